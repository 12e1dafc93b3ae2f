package org.quatetix.tv.store.activity;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quatetix.tv.common.enums.I18n;
import org.quatetix.tv.store.Gateway;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.activity.helper.AppEventServiceTest;
import org.quatetix.tv.store.enums.AppSetupStatus;
import org.quatetix.tv.store.model.App;
import org.quatetix.tv.store.utils.GlobalCache;
import org.quatetix.tv.store.utils.GlobalCacheTest;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.host.DeviceHost;

/**
 * 详情页：内容、操作按钮与网格的安装状态一致并执行、卸载、简介 MoreDialog、下载中返回先询问
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // 真实字体度量下的布局，导航按控件位置找下一个焦点
public class DetailActivityTest {

    private DeviceHost host;
    private App app;

    @Before
    public void setUp() {
        Gateway.start();
        host = new DeviceHost();
        app = AppEventServiceTest.app(host, 321L); // Orbit Video 3.2.1 (321)
    }

    private DetailActivity open() {
        return host.<DetailActivity>start(new Intent(host.app, DetailActivity.class).putExtra("app", app)).get();
    }

    /** 焦点窗口（对话框或详情页）中的文字 */
    private String text(int id) {
        return ((TextView) host.focusedWindow().findViewById(id)).getText().toString();
    }

    @Test
    public void showsAppThenUpgradesAndIntroOpensMore() {
        GlobalCacheTest.install(app.getPkgid(), 300);
        GlobalCache.reloadAllInstallApps(host.app); // 像启动页那样重载已安装列表
        assertEquals(AppSetupStatus.UPGRADE, GlobalCache.getAppSetupStatus(app)); // 网格显示的状态
        DetailActivity a = open();
        String texts = host.visibleTexts(a.getWindow().getDecorView()).toString();
        for (String s : new String[]{"Orbit Video", "3.2.1", "506B", "remote-friendly player", "UPGRADE", "UNINSTALL",
                "PERMISSIONS", "PRIVACY POLICY", "Terms of Use", "Updates", "support@orbitvideo.example.org"}) {
            assertTrue(s, texts.contains(s));
        }
        assertEquals("UPGRADE", text(R.id.btn_action));
        RecyclerView shots = a.findViewById(R.id.list_images);
        assertEquals(app.getLocaleImages().size(), shots.getAdapter().getItemCount());
        assertTrue(host.until(() -> ((ImageView) a.findViewById(R.id.logo)).getDrawable() != null, 5000));

        // 焦点到操作按钮，下到简介，OK -> MoreDialog；返回或 OK 关闭
        MainActivityTest.keys(host, "DOWN DOWN");
        assertSame(a.findViewById(R.id.intro), host.focused());
        for (String close : new String[]{"BACK", "OK"}) {
            host.key("OK");
            Dialog d = host.dialog();
            assertEquals(I18n.TITLE_INTRO.getValue(), text(R.id.title));
            assertEquals(app.getLocaleIntro(), text(R.id.content));
            host.key(close);
            assertTrue(!d.isShowing() && !a.isFinishing());
        }
        // 简介下到截图
        host.key("DOWN");
        assertSame(shots, host.focused().getParent());

        // 回到 UPGRADE，OK：从网关下载 APK 后交给系统安装器
        MainActivityTest.keys(host, "UP UP OK");
        assertTrue(host.until(() -> host.installer.log.contains("install:org.sampleapps.orbitvideo:321"), 10000));
    }

    @Test
    public void opensAndUninstalls() throws Exception {
        AppEventServiceTest.install(host, "org.sampleapps.orbitvideo_3.2.1_321.apk");
        GlobalCache.reloadAllInstallApps(host.app);
        assertEquals(AppSetupStatus.INSTALLED, GlobalCache.getAppSetupStatus(app));
        DetailActivity a = open();
        assertEquals("OPEN", text(R.id.btn_action));
        MainActivityTest.keys(host, "DOWN OK");
        assertTrue(host.installer.log.contains("launch:" + app.getPkgid()));

        // 系统卸载器完成后回到详情页：按钮变回 INSTALL，与网格状态一致
        MainActivityTest.keys(host, "RIGHT OK");
        assertTrue(host.installer.log.contains("uninstall:" + app.getPkgid()));
        assertEquals(AppSetupStatus.UNINSTALL, GlobalCache.getAppSetupStatus(app));
        assertEquals("INSTALL", text(R.id.btn_action));
    }

    @Test
    public void backDuringDownloadAsksBeforeCancelling() throws Exception {
        // 下载地址连得上但不回应：下载一直进行中
        try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            app.getVersion().setUrl1("http://127.0.0.1:" + stalled.getLocalPort() + "/slow.apk");
            GlobalCache.reloadAllInstallApps(host.app);
            DetailActivity a = open();
            assertEquals("INSTALL", text(R.id.btn_action));
            MainActivityTest.keys(host, "DOWN OK BACK");
            assertNotNull(host.dialog());
            assertTrue(host.visibleTexts(host.focusedWindow()).toString().contains("again to cancel download"));
            assertFalse(a.isFinishing());
            host.key("BACK");
            assertTrue(host.dialog() == null && a.isFinishing());
        }
    }
}
