package org.quatetix.tv.store.activity.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quatetix.tv.common.Lists;
import org.quatetix.tv.store.Gateway;
import org.quatetix.tv.store.activity.MainActivity;
import org.quatetix.tv.store.activity.MainActivityTest;
import org.quatetix.tv.store.api.support.ApiParams;
import org.quatetix.tv.store.api.support.ApiService;
import org.quatetix.tv.store.entity.ApplogEntity;
import org.quatetix.tv.store.enums.AppEventType;
import org.quatetix.tv.store.model.App;
import org.quatetix.tv.store.utils.EntityDB;
import org.quatetix.tv.store.utils.GlobalCacheTest;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.gateway.GatewayServer;
import stubs.gateway.KeptEvent;
import stubs.host.DeviceHost;
import stubs.host.PackageInstallerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class AppEventServiceTest {

    @Test
    public void installDownloadAndAdvertEventsAreSentWhenTheAppDialogClosesThenDeleted() throws Exception {
        GatewayServer gateway = Gateway.start();
        DeviceHost host = MainActivityTest.openMain();
        MainActivity main = (MainActivity) host.top();
        // 广告轮播计时器记录展示；OK 点击广告（打开其页面，再返回）
        EntityDB db = EntityDB.getInstance(host.app);
        assertTrue(host.until(() -> Lists.isNotEmpty(db.getAllAdvLogs()), 15000));
        MainActivityTest.focusAndOk(host, main.mBinding.adv_btn_action);
        int advId = db.getAllAdvLogs().stream().filter(l -> l.getEvent_type() == 22).findFirst().get().getAdvid();
        host.key("BACK"); // 从详情页返回：主页重查安装状态并发送事件
        // OK 打开第一个应用的对话框，再 OK 安装：下载后交给系统安装器
        MainActivityTest.focusAndOk(host, main.mBinding.grid_apps.getChildAt(0));
        assertNotNull(host.dialog());
        host.key("OK");
        assertTrue(host.until(() -> Lists.size(db.getAllAppLogs()) == 2, 15000));
        ApplogEntity log = db.getAllAppLogs().get(0);
        // 系统安装器装好了该版本
        assertTrue(host.until(() -> host.installer.log.contains("install:" + log.getPkgid() + ":" + log.getVersion_code()), 10000));
        // 关闭对话框：强制发送
        host.key("BACK");
        assertTrue(host.until(() -> gateway.getEvents().size() >= 4, 15000));

        Set<String> kept = gateway.getEvents().stream().map(e -> e.getType() + ":" + e.getId()).collect(Collectors.toSet());
        assertTrue(kept.toString(), kept.containsAll(Arrays.asList("11:" + log.getAppid(), "19:" + log.getAppid(), "20:" + advId, "22:" + advId)));
        // 已发送的记录被删除
        assertTrue(host.until(() -> Lists.isEmpty(db.getAllAppLogs())
                && (Lists.isEmpty(db.getAllAdvLogs()) || db.getAllAdvLogs().stream().noneMatch(l -> kept.contains(l.getEvent_type() + ":" + l.getAdvid()))), 15000));
    }

    @Test
    public void upgradeAndUninstallWaitForTheDeviceAndUnforcedSendsWaitFifteenMinutes() throws Exception {
        GatewayServer gateway = Gateway.start();
        DeviceHost host = new DeviceHost();
        Application ctx = host.app;
        App app = app(host, 142L);
        GlobalCacheTest.install(app.getPkgid(), 141);
        AppEventService.addAppEvent(ctx, AppEventType.UPGRADE, app);
        AppEventService.addAppEvent(ctx, AppEventType.UNINSTALL, app);
        send(host, true);
        assertEquals(Arrays.asList(), types(gateway, app));
        // 系统安装器升级到该版本，但非强制发送在15分钟内不发
        install(host, "org.sampleapps.filedock_1.4.2_142.apk");
        send(host, false);
        assertEquals(Arrays.asList(), types(gateway, app));
        send(host, true);
        assertEquals(Arrays.asList(12), types(gateway, app));
        // 系统卸载器卸载后发送卸载事件
        host.installer.handle(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.getPkgid())));
        send(host, true);
        assertEquals(Arrays.asList(12, 13), types(gateway, app));
        List<ApplogEntity> left = EntityDB.getInstance(ctx).getAllAppLogs();
        assertTrue(left == null || left.stream().noneMatch(l -> l.getAppid().equals(app.getId())));
    }

    private static List<Integer> types(GatewayServer gateway, App app) {
        return gateway.getEvents().stream().filter(e -> e.getType() < 20 && e.getId() == app.getId())
                .map(KeptEvent::getType).collect(Collectors.toList());
    }

    private static void send(DeviceHost host, boolean force) {
        AtomicBoolean done = new AtomicBoolean();
        AppEventService.sendAllEvents(host.app, true, force, () -> done.set(true));
        assertTrue(host.until(done::get, 15000));
    }

    /** 网关应用目录中该版本号的应用 */
    public static App app(DeviceHost host, long code) {
        List<App> apps = Gateway.<List<App>>await(host, cb -> ApiService.getInstance().getAppList(ApiParams.appList(host.app), cb)).getData();
        return apps.stream().filter(a -> a.getVersion().getCode() == code).findFirst().get();
    }

    /** 系统安装器装上网关替身的这个 APK */
    public static void install(DeviceHost host, String apk) throws Exception {
        host.installer.handle(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File(GatewayServer.DEFAULT_APKS, apk)), PackageInstallerStandIn.APK_MIME));
    }
}
