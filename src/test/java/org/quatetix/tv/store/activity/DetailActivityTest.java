package org.quatetix.tv.store.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import static android.view.KeyEvent.*;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.AppUtils;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quatetix.tv.common.Lists;
import org.quatetix.tv.common.Sdcards;
import org.quatetix.tv.store.Gateway;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.api.model.AppQuery;
import org.quatetix.tv.store.api.support.ApiParams;
import org.quatetix.tv.store.api.support.ApiService;
import org.quatetix.tv.store.enums.AppSetupStatus;
import org.quatetix.tv.store.model.App;
import org.quatetix.tv.store.utils.GlobalCache;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * 详情页：内容、操作按钮与网格的安装状态一致并执行、卸载、简介 MoreDialog、下载中返回先询问
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class DetailActivityTest {

    private final Application ctx = RuntimeEnvironment.getApplication();
    private App app;

    @Before
    public void setUp() {
        Gateway.start();
        List<App> apps = new ArrayList<>();
        ApiService.getInstance().getAppList((AppQuery) ApiParams.appList(ctx).async(false), r -> apps.addAll(r.getData()));
        app = Lists.find(apps, a -> a.getId() == 101L); // Orbit Video 3.2.1 (321)
    }

    /** 电视上装着该应用的 code 版本（带桌面入口），像启动页那样重载已安装列表 */
    private void installed(int code) {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = app.getPkgid();
        pkg.versionName = "v" + code;
        pkg.setLongVersionCode(code);
        shadowOf(ctx.getPackageManager()).installPackage(pkg);
        ComponentName main = new ComponentName(pkg.packageName, pkg.packageName + ".Main");
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(main,
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        GlobalCache.reloadAllInstallApps(ctx);
    }

    private ActivityController<DetailActivity> open() {
        return Tv.open(DetailActivity.class, new Intent(ctx, DetailActivity.class).putExtra("app", app));
    }

    private String action(DetailActivity a) {
        return ((TextView) a.findViewById(R.id.btn_action)).getText().toString();
    }

    @Test
    public void showsAppThenUpgradesAndIntroOpensMore() {
        installed(300);
        assertEquals(AppSetupStatus.UPGRADE, GlobalCache.getAppSetupStatus(app)); // 网格显示的状态
        DetailActivity a = open().get();
        String texts = Tv.texts(a.getWindow().getDecorView());
        for (String s : new String[]{"Orbit Video", "3.2.1", "506B", "remote-friendly player", "UPGRADE", "UNINSTALL",
                "PERMISSIONS", "PRIVACY POLICY", "Terms of Use", "Updates", "support@orbitvideo.example.org"}) {
            assertTrue(s, texts.contains(s));
        }
        assertEquals("UPGRADE", action(a));
        RecyclerView shots = a.findViewById(R.id.list_images);
        assertEquals(app.getLocaleImages().size(), shots.getAdapter().getItemCount());
        assertTrue(Tv.until(() -> ((ImageView) a.findViewById(R.id.logo)).getDrawable() != null));

        // 焦点到操作按钮，下到简介，OK -> MoreDialog；返回关闭
        Tv.key(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertNotNull(Tv.dialog());
        String more = Tv.texts(Tv.dialog().getWindow().getDecorView());
        assertTrue(more, more.contains("INTRODUCE") && more.contains("remote-friendly player"));
        Tv.key(a, KEYCODE_BACK);
        assertTrue(Tv.dialog() == null && !a.isFinishing());

        // 回到 UPGRADE，OK：从网关下载 APK 后交给系统安装器
        Tv.key(a, KEYCODE_DPAD_UP, KEYCODE_DPAD_CENTER);
        assertTrue(Tv.until(() -> shadowOf(ctx).peekNextStartedActivity() != null));
        Intent install = shadowOf(ctx).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(321, AppUtils.getApkInfo(Sdcards.getPrivateDownloadApkFile(a, app.getVersion())).getVersionCode());
    }

    @Test
    public void opensAndUninstalls() {
        installed(321);
        assertEquals(AppSetupStatus.INSTALLED, GlobalCache.getAppSetupStatus(app));
        ActivityController<DetailActivity> c = open();
        DetailActivity a = c.get();
        assertEquals("OPEN", action(a));
        Tv.key(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        Intent launch = shadowOf(ctx).getNextStartedActivity();
        assertEquals(app.getPkgid() + ".Main", launch.getComponent().getClassName());

        Tv.key(a, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER);
        Intent uninstall = shadowOf(ctx).getNextStartedActivity();
        assertEquals("package:" + app.getPkgid(), uninstall.getDataString());
        // 系统卸载器完成后回到详情页：按钮变回 INSTALL，与网格状态一致
        shadowOf(ctx.getPackageManager()).deletePackage(app.getPkgid());
        c.pause().resume();
        assertEquals(AppSetupStatus.UNINSTALL, GlobalCache.getAppSetupStatus(app));
        assertEquals("INSTALL", action(a));
    }

    @Test
    public void backDuringDownloadAsksBeforeCancelling() throws Exception {
        // 下载地址连得上但不回应：下载一直进行中
        try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            app.getVersion().setUrl1("http://127.0.0.1:" + stalled.getLocalPort() + "/slow.apk");
            GlobalCache.reloadAllInstallApps(ctx);
            DetailActivity a = open().get();
            assertEquals("INSTALL", action(a));
            Tv.key(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER, KEYCODE_BACK);
            assertNotNull(Tv.dialog());
            assertTrue(Tv.texts(Tv.dialog().getWindow().getDecorView()).contains("again to cancel download"));
            assertFalse(a.isFinishing());
            Tv.key(a, KEYCODE_BACK);
            assertTrue(Tv.dialog() == null && a.isFinishing());
        }
    }
}
