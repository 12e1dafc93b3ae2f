package org.quatetix.tv.store.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.function.BooleanSupplier;

import com.blankj.utilcode.util.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * 测试用：向当前窗口（有对话框时为对话框）发送按键，并驱动主线程
 */
final class Tv {

    private Tv() {}

    /**
     * 像 am start 一样启动界面。TV 没有触摸模式；Robolectric 的 Activity.getCurrentFocus()
     * 只返回 setCurrentFocus 设的值，这里让它跟随窗口的真实焦点。
     */
    static <A extends Activity> ActivityController<A> open(Class<A> cls, Intent intent) {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // 设备启动应用时清单里的 UtilsFileProvider 在主线程做这一步，Robolectric 不创建它
        Utils.init(RuntimeEnvironment.getApplication());
        // 电视的外部存储（下载目录所在）已挂载
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<A> c = Robolectric.buildActivity(cls, intent).setup();
        A a = c.get();
        View decor = a.getWindow().getDecorView();
        decor.getViewTreeObserver().addOnGlobalFocusChangeListener((o, n) -> shadowOf(a).setCurrentFocus(n));
        shadowOf(a).setCurrentFocus(decor.findFocus());
        idle(100);
        return c;
    }

    /** 驱动主线程 ms 毫秒（期间让应用线程工作） */
    static void idle(long ms) {
        for (long i = 0; i <= ms / 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    /** 驱动主线程直到条件成立（最多 5 秒） */
    static boolean until(BooleanSupplier p) {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (p.getAsBoolean()) {
                return true;
            }
            sleep(20);
        }
        return false;
    }

    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** 按键 down+up，发往焦点窗口的 decor view */
    static void key(Activity a, int... codes) {
        for (int code : codes) {
            View root = dialog() != null ? dialog().getWindow().getDecorView() : a.getWindow().getDecorView();
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            idle(0);
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            idle(30);
        }
    }

    /** 窗口中可见的全部文字 */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
