/*
 * STAND-IN for the device host (the TV's launcher, window manager, input and package installer). Not part
 * of the store. Under Robolectric it does the host's part only: starts the store at SplashActivity, opens
 * each activity the store starts (with its extras), drives the main looper while the store's threads work,
 * sends D-pad/OK/Back keys to the focused window (a showing dialog's, else the top activity's), hands the
 * installer intents to PackageInstallerStandIn, registers the remote-control agent stand-in, and prints /
 * saves (PNG) what the screen shows.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import org.quatetix.tv.store.activity.SplashActivity;
import org.quatetix.tv.store.utils.RemoteControl;

public class DeviceHost {
    private static final long STEP_MS = 50;

    public final Application app;
    public final PackageInstallerStandIn installer;
    public final RemoteControlAgent agent = new RemoteControlAgent();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** 宿主记录：打开的界面、安装器动作、退出等 */
    public final List<String> events = new ArrayList<>();
    public boolean verbose;
    private String lastToast;

    /** 应用调用 System.exit（AppUtils.exitApp）时抛出，宿主记为进程退出 */
    public static class ExitException extends SecurityException {
        ExitException(int status) {
            super("exit " + status);
        }
    }

    private static boolean sExited;

    public DeviceHost() {
        app = RuntimeEnvironment.getApplication();
        installer = new PackageInstallerStandIn(app);
        // 设备在进程启动时于主线程创建清单中的 ContentProvider（UtilsFileProvider 在其中初始化 Utils）
        // 每次启动是新进程：清掉 FileProvider 按 authority 缓存的目录（Robolectric 每个测试的目录不同）
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (Exception ignored) { }
        Robolectric.setupContentProvider(com.blankj.utilcode.util.UtilsFileProvider.class);
        // 遥控代理是另一个程序：登记到 RemoteControl 绑定的 Intent，再连接一次（onCreate 时尚未登记）
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            RemoteControlAgent.bindIntent(), RemoteControlAgent.component(), agent);
        RemoteControl.getInstance().start(app);
        trapExit();
        // 电视用遥控器操作，不处于触摸模式（否则 requestFocus 对不可触摸聚焦的视图无效）
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // 电视的外部存储已挂载（下载目录在其中）
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        if (Boolean.getBoolean("hostlog")) {
            // 诊断：应用日志打到标准输出，含 debug 级
            ShadowLog.stream = System.out;
            try {
                java.lang.reflect.Field f = org.quatetix.tv.common.Logs.class.getDeclaredField("LEVEL");
                f.setAccessible(true);
                f.setInt(null, 2);
            } catch (Exception ignored) { }
        }
    }

    private static synchronized void trapExit() {
        sExited = false;
        if (!(System.getSecurityManager() instanceof ExitTrap)) {
            System.setSecurityManager(new ExitTrap());
        }
    }

    private static class ExitTrap extends SecurityManager {
        @Override public void checkPermission(Permission perm) { }
        @Override public void checkPermission(Permission perm, Object context) { }
        @Override public void checkExit(int status) {
            // 只拦下应用的退出（AppUtils.exitApp），测试框架自己的退出照常
            boolean byApp = StackWalker.getInstance().walk(f -> f.anyMatch(
                x -> x.getClassName().startsWith("com.blankj.") || x.getClassName().startsWith("org.quatetix.")));
            if (!byApp) return;
            sExited = true;
            throw new ExitException(status);
        }
    }

    public boolean isExited() {
        return sExited || stack.isEmpty();
    }

    /** 启动器：从 SplashActivity 启动商店 */
    public DeviceHost launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(app, SplashActivity.class);
        open(intent);
        settle();
        return this;
    }

    /** 像 am start 一样打开一个界面（带 Intent 的 extras），等画面稳定；返回它的控制器（配置变化等由系统送达） */
    @SuppressWarnings("unchecked")
    public <A extends Activity> ActivityController<A> start(Intent intent) {
        open(intent);
        settle();
        return (ActivityController<A>) topController();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> top = topController();
            if (top != null && !top.get().isFinishing()) {
                top.pause();
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            stack.add(c);
            // 设备上 Activity.getCurrentFocus() 即窗口中的焦点；Robolectric 的 ShadowActivity 只返回设置的值，宿主随焦点同步
            Activity a = c.get();
            View decor = a.getWindow().getDecorView();
            shadowOf(a).setCurrentFocus(decor.findFocus());
            decor.getViewTreeObserver().addOnGlobalFocusChangeListener((o, n) -> shadowOf(a).setCurrentFocus(decor.findFocus()));
            if (top != null && !top.get().isFinishing()) {
                top.stop();
            }
            note("open " + cls.getSimpleName());
        } catch (Exception e) {
            note("open failed " + intent + ": " + e);
        }
    }

    private void note(String s) {
        events.add(s);
        System.out.println("[host] " + s);
    }

    private ActivityController<? extends Activity> topController() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    public Activity top() {
        ActivityController<? extends Activity> c = topController();
        return c == null ? null : c.get();
    }

    /** 当前显示的对话框（最后显示的一个） */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        Activity top = top();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && ownerOf(d) == top && d.getWindow() != null && d.getWindow().getDecorView().isAttachedToWindow()) {
                return d;
            }
        }
        return null;
    }

    /** 对话框所属的界面（窗口随界面关闭而去） */
    private static Activity ownerOf(Dialog d) {
        android.content.Context c = d.getContext();
        while (c instanceof android.content.ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /** 一步：运行主线程、打开被启动的界面、交给安装器、回收结束的界面 */
    private void step() {
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        } catch (ExitException e) {
            // 已记录
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (installer.accepts(intent)) {
                try {
                    // 系统安装器的界面来了又走：商店界面暂停，再恢复
                    ActivityController<? extends Activity> top = topController();
                    if (top != null) top.pause();
                    note("installer " + installer.handle(intent));
                    if (top != null) top.resume();
                } catch (Exception e) {
                    note("installer failed " + e);
                }
            } else if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
                open(intent);
            } else {
                note("not handled " + intent);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                try {
                    c.pause().stop().destroy();
                } catch (Exception e) {
                    // 已暂停过
                    try { c.destroy(); } catch (Exception ignored) { }
                }
                note("close " + c.get().getClass().getSimpleName());
                ActivityController<? extends Activity> prev = topController();
                if (wasTop && prev != null) {
                    prev.restart().resume();
                }
            }
        }
        if (sExited && !stack.isEmpty()) {
            for (ActivityController<? extends Activity> c : stack) {
                c.get().finish();
            }
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            lastToast = toast;
            note("toast: " + toast);
        }
    }

    /** 让时间过去（主线程与应用的线程一起运行） */
    public void waitFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            step();
            sleep(STEP_MS);
        }
    }

    /** 运行直到画面不再变化（网络与线程已完成），最多 maxMs */
    public void settle(long maxMs) {
        long end = System.currentTimeMillis() + maxMs;
        String last = null;
        int same = 0;
        while (System.currentTimeMillis() < end && same < 12) {
            step();
            sleep(STEP_MS);
            String sig = isExited() ? "exited" : screenText();
            same = sig.equals(last) ? same + 1 : 0;
            last = sig;
        }
    }

    public void settle() {
        settle(10000);
    }

    /** 运行直到条件成立，最多 maxMs */
    public boolean until(java.util.function.BooleanSupplier p, long maxMs) {
        long end = System.currentTimeMillis() + maxMs;
        while (System.currentTimeMillis() < end) {
            step();
            if (p.getAsBoolean()) return true;
            sleep(STEP_MS);
        }
        return p.getAsBoolean();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** 焦点所在的窗口：显示中的对话框的，否则顶层界面的 */
    public View focusedWindow() {
        Dialog d = dialog();
        if (d != null && d.getWindow() != null) return d.getWindow().getDecorView();
        Activity a = top();
        return a == null ? null : a.getWindow().getDecorView();
    }

    public static int keyCode(String name) {
        switch (name.trim().toUpperCase()) {
            case "UP": return KeyEvent.KEYCODE_DPAD_UP;
            case "DOWN": return KeyEvent.KEYCODE_DPAD_DOWN;
            case "LEFT": return KeyEvent.KEYCODE_DPAD_LEFT;
            case "RIGHT": return KeyEvent.KEYCODE_DPAD_RIGHT;
            case "OK": case "CENTER": return KeyEvent.KEYCODE_DPAD_CENTER;
            case "ENTER": return KeyEvent.KEYCODE_ENTER;
            case "BACK": return KeyEvent.KEYCODE_BACK;
            case "MENU": return KeyEvent.KEYCODE_MENU;
            default: throw new IllegalArgumentException("unknown key " + name);
        }
    }

    /** 按一个键（按下、抬起）并等画面稳定 */
    public void key(String name) {
        press(keyCode(name));
        settle();
    }

    public void press(int code) {
        View w = focusedWindow();
        if (w == null) {
            note("no window for key " + KeyEvent.keyCodeToString(code));
            return;
        }
        long t = SystemClock.uptimeMillis();
        try {
            w.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
            shadowOf(Looper.getMainLooper()).idle();
            w.dispatchKeyEvent(new KeyEvent(t, t + 80, KeyEvent.ACTION_UP, code, 0));
        } catch (ExitException e) {
            // 已记录
        }
    }

    /** 一系列步骤：键名或 WAIT / WAIT:毫秒 */
    public void run(String step) {
        String s = step.trim().toUpperCase();
        if (s.startsWith("WAIT")) {
            waitFor(s.contains(":") ? Long.parseLong(s.substring(s.indexOf(':') + 1)) : 2000);
            settle();
        } else {
            key(s);
        }
    }

    // ---- 画面 ----

    /** 可见文字（对话框在上时含对话框的文字） */
    public String screenText() {
        StringBuilder sb = new StringBuilder();
        Activity a = top();
        if (a != null) texts(a.getWindow().getDecorView(), sb);
        Dialog d = dialog();
        if (d != null && d.getWindow() != null) {
            sb.append("| dialog: ");
            texts(d.getWindow().getDecorView(), sb);
        }
        View f = focused();
        sb.append("| focus: ").append(describe(f));
        return sb.toString();
    }

    public List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private void collect(View v, List<String> out) {
        if (v == null || !v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    private void texts(View root, StringBuilder sb) {
        for (String t : visibleTexts(root)) sb.append('[').append(t).append("] ");
    }

    public View focused() {
        Dialog d = dialog();
        if (d != null) return d.getCurrentFocus();
        Activity a = top();
        return a == null ? null : a.getCurrentFocus();
    }

    public String describe(View v) {
        if (v == null) return "none";
        String id = "";
        try {
            if (v.getId() != View.NO_ID) id = v.getResources().getResourceEntryName(v.getId());
        } catch (Exception ignored) { }
        List<String> t = visibleTexts(v);
        return v.getClass().getSimpleName() + (id.isEmpty() ? "" : "#" + id) + (t.isEmpty() ? "" : " " + t);
    }

    public void print(String label) {
        System.out.println("=== " + label + " ===");
        if (isExited()) {
            System.out.println("  (app exited)");
            return;
        }
        System.out.println("  activity: " + top().getClass().getSimpleName()
            + (dialog() != null ? "   dialog: showing" : ""));
        System.out.println("  texts: " + visibleTexts(top().getWindow().getDecorView()));
        Dialog d = dialog();
        if (d != null && d.getWindow() != null) {
            System.out.println("  dialog texts: " + visibleTexts(d.getWindow().getDecorView()));
        }
        System.out.println("  focus: " + describe(focused()));
    }

    /** 保存画面为 PNG（需 @GraphicsMode(NATIVE)） */
    public File savePng(File dir, String name) {
        if (isExited()) return null;
        View decor = top().getWindow().getDecorView();
        int w = Math.max(1, decor.getWidth()), h = Math.max(1, decor.getHeight());
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.BLACK);
        decor.draw(c);
        Dialog d = dialog();
        if (d != null && d.getWindow() != null) {
            View dv = d.getWindow().getDecorView();
            c.drawColor(0x99000000);
            c.save();
            c.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
            dv.draw(c);
            c.restore();
        }
        dir.mkdirs();
        File f = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            note("png failed " + e);
        }
        return f;
    }
}
