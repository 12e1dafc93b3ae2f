package org.quatetix.tv.store.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quatetix.tv.common.Apps;
import org.quatetix.tv.common.Result;
import org.quatetix.tv.common.enums.I18n;
import org.quatetix.tv.store.Gateway;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.activity.AdvertActivity;
import org.quatetix.tv.store.activity.DetailActivity;
import org.quatetix.tv.store.activity.MainActivity;
import org.quatetix.tv.store.api.support.ApiJSONParser;
import org.quatetix.tv.store.model.Adv;
import org.quatetix.tv.store.model.App;
import org.quatetix.tv.store.utils.GlobalCache;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import stubs.gateway.GatewayServer;

/** 五个对话框：由真实调用方打开，按键驱动 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class DialogsTest {
    private GatewayServer gateway;

    @Before
    public void setUp() {
        gateway = Gateway.start();
        GlobalCache.setAllInstallApps(new HashMap<>());
        // 设备上由 utilcode 的 ContentProvider 初始化（每个进程一次）
        Utils.init(RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    static JSONArray data(String file) throws Exception {
        return new JSONArray(new String(Files.readAllBytes(Paths.get(GatewayServer.DEFAULT_DATA, file)), "UTF-8"));
    }

    static App app(int i) throws Exception {
        return ApiJSONParser.parseApp(data("app_list.json").getJSONObject(i));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** 按下并松开一个键，送到窗口的 decor view */
    static void key(View root, int code) {
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle();
    }

    static void ok(View v) {
        assertTrue(v.requestFocusFromTouch());
        if (v.getContext() instanceof Activity) {
            // Robolectric 的 Activity.getCurrentFocus() 只返回手动设置的值
            shadowOf((Activity) v.getContext()).setCurrentFocus(v);
        }
        key(v.getRootView(), KeyEvent.KEYCODE_DPAD_CENTER);
    }

    static void back(Dialog d) {
        key(d.getWindow().getDecorView(), KeyEvent.KEYCODE_BACK);
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static void install(App app, long code) {
        PackageInfo info = new PackageInfo();
        info.packageName = app.getPkgid();
        info.versionName = "v" + code;
        info.setLongVersionCode(code);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    private Dialog openApp(MainActivity main, App app) throws Exception {
        Dialog last = ShadowDialog.getLatestDialog();
        main.onClicked(app);
        await(() -> ShadowDialog.getLatestDialog() != last && ShadowDialog.getLatestDialog().isShowing());
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void appDialogInstallsThenOpens() throws Exception {
        App app = app(0);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog d = openApp(main.get(), app);
        assertEquals(I18n.APP_INSTALL.getValue(), text(d, R.id.btn_action));
        assertEquals(View.INVISIBLE, d.findViewById(R.id.btn_uninstall).getVisibility());

        ok(d.findViewById(R.id.btn_action));
        await(() -> started() != null);
        assertEquals("application/vnd.android.package-archive", started().getType());

        // 安装器返回
        install(app, app.getVersion().getCode());
        main.pause().resume();
        idle();
        assertEquals(I18n.APP_OPEN.getValue(), text(d, R.id.btn_action));
        assertEquals(View.VISIBLE, d.findViewById(R.id.btn_uninstall).getVisibility());
    }

    @Test
    public void appDialogUpgradableUninstalls() throws Exception {
        App app = app(1);
        install(app, app.getVersion().getCode() - 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog d = openApp(main, app);
        assertEquals(I18n.APP_UPGRADE.getValue(), text(d, R.id.btn_action));
        ok(d.findViewById(R.id.btn_uninstall));
        Intent uninstall = started();
        assertEquals(app.getPkgid(), uninstall.getData().getSchemeSpecificPart());
    }

    @Test
    public void appDialogDetailAndBack() throws Exception {
        App app = app(2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog d = openApp(main, app);
        back(d);
        assertFalse(d.isShowing());
        assertNull(started());

        d = openApp(main, app);
        ok(d.findViewById(R.id.btn_detail));
        assertFalse(d.isShowing());
        Intent detail = started();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(app.getPkgid(), ((App) detail.getSerializableExtra("app")).getPkgid());
    }

    @Test
    public void moreDialogOpensFromIntroAndCloses() throws Exception {
        App app = app(3);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("app", app)).setup().get();
        for (int code : new int[]{KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_DPAD_CENTER}) {
            ok(detail.findViewById(R.id.intro));
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            assertEquals(I18n.TITLE_INTRO.getValue(), text(d, R.id.title));
            assertEquals(app.getLocaleIntro(), text(d, R.id.content));
            key(d.getWindow().getDecorView(), code);
            assertFalse(d.isShowing());
        }
    }

    private Dialog openApply(AdvertActivity advert) {
        ok(advert.findViewById(R.id.btn_action));
        return ShadowDialog.getLatestDialog();
    }

    /** 用屏幕键盘输入号码 */
    static void type(Dialog d, String number) {
        android.widget.GridLayout kb = d.findViewById(R.id.keyboard);
        for (char c : number.toCharArray()) {
            for (int i = 0; i < kb.getChildCount(); i++) {
                if (String.valueOf(c).contentEquals(((TextView) kb.getChildAt(i)).getText())) {
                    ok(kb.getChildAt(i));
                }
            }
        }
    }

    private AdvertActivity advert() throws Exception {
        Result<Object> r = new Result<>();
        Adv adv = ApiJSONParser.parseAdvList("{\"code\":0,\"data\":" + data("adv_list.json") + "}", r).get(0);
        return Robolectric.buildActivity(AdvertActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdvertActivity.class).putExtra("adv", adv)).setup().get();
    }

    @Test
    public void applyDialogRefusesEmptyNumber() throws Exception {
        Dialog d = openApply(advert());
        ok(d.findViewById(R.id.btn_sure));
        assertTrue(d.isShowing());
        assertEquals(View.VISIBLE, d.findViewById(R.id.error_tips).getVisibility());
        assertTrue(text(d, R.id.error_tips).endsWith(I18n.REQUIRED_CONTACT_NUMBER.getValue()));
        assertTrue(gateway.getApplyForms().isEmpty());
    }

    @Test
    public void applyDialogSubmitsThreeNumbersOfOneMethodOnly() throws Exception {
        AdvertActivity advert = advert();
        for (int n = 1; n <= 4; n++) {
            Dialog d = openApply(advert);
            type(d, "55500" + n);
            ok(d.findViewById(R.id.btn_sure));
            if (n < 4) {
                await(() -> !d.isShowing() && ShadowDialog.getLatestDialog() != d);
                Dialog confirm = ShadowDialog.getLatestDialog();
                assertEquals(I18n.TIPS_SUBMIT_OK.getValue(), text(confirm, R.id.title));
                back(confirm);
                assertFalse(confirm.isShowing());
            } else {
                assertTrue(d.isShowing());
                assertTrue(text(d, R.id.error_tips), text(d, R.id.error_tips).contains("(3)"));
            }
        }
        assertEquals(3, gateway.getApplyForms().size());
        assertEquals("555003", gateway.getApplyForms().get(2).get("number"));
    }

    @Test
    public void denyDialogExits() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int code : new int[]{KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_BACK}) {
            Apps.showDeny(main, true);
            idle();
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals(I18n.TITLE_DENY.getValue(), text(d, R.id.title));
            int[] status = {-1};
            SecurityManager sm = System.getSecurityManager();
            System.setSecurityManager(new SecurityManager() {
                @Override public void checkPermission(java.security.Permission p) {}
                @Override public void checkExit(int s) { status[0] = s; throw new SecurityException("exit"); }
            });
            try {
                key(d.getWindow().getDecorView(), code);
            } finally {
                System.setSecurityManager(sm);
            }
            assertFalse(d.isShowing());
            assertEquals(0, status[0]);
        }
    }
}
