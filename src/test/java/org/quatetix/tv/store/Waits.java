package org.quatetix.tv.store;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.blankj.utilcode.util.UtilsFileProvider;

import java.util.function.BooleanSupplier;

import org.quatetix.tv.store.activity.MainActivity;
import org.quatetix.tv.store.activity.SplashActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * 测试用：在应用的线程与 HTTP 工作时，以短暂的真实休眠驱动主线程消息队列；从闪屏启动到主页；按键
 */
public final class Waits {

    private Waits() {}

    public static void until(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** 设备状态：存储已挂载；清单里的 UtilsFileProvider 如设备启动时那样在主线程创建（它调用 Utils.init） */
    public static Application device() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ProviderInfo info = app.getPackageManager().getProviderInfo(new ComponentName(app, UtilsFileProvider.class), PackageManager.GET_META_DATA);
        Robolectric.buildContentProvider(UtilsFileProvider.class).create(info);
        return app;
    }

    /** 如电视上的启动：闪屏加载完成（已同意条款）后打开主页，等到应用格子出现 */
    public static ActivityController<MainActivity> main() throws Exception {
        Application app = device();
        new AppPreferences(app).setAgreeAppTerms(true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        until("splash opens main", () -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        until("main grid", () -> main.get().mBinding.grid_apps.getChildCount() > 0);
        return main;
    }

    /** 向窗口（活动或对话框）发送一次按键；Robolectric 的 Activity.getCurrentFocus 只返回 setCurrentFocus 设的值，先同步窗口焦点 */
    public static void key(Window window, int keyCode) {
        if (window.getContext() instanceof Activity) {
            shadowOf((Activity) window.getContext()).setCurrentFocus(window.getCurrentFocus());
        }
        View decor = window.getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
