package org.quatetix.tv.store.activity.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quatetix.tv.common.Lists;
import org.quatetix.tv.store.Gateway;
import org.quatetix.tv.store.Waits;
import org.quatetix.tv.store.activity.MainActivity;
import org.quatetix.tv.store.api.support.ApiParams;
import org.quatetix.tv.store.api.support.ApiService;
import org.quatetix.tv.store.entity.ApplogEntity;
import org.quatetix.tv.store.enums.AppEventType;
import org.quatetix.tv.store.model.App;
import org.quatetix.tv.store.utils.EntityDB;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.gateway.GatewayServer;
import stubs.gateway.KeptEvent;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class AppEventServiceTest {

    @Test
    public void installDownloadAndAdvertEventsAreSentWhenTheAppDialogClosesThenDeleted() throws Exception {
        GatewayServer gateway = Gateway.start();
        Application ctx = RuntimeEnvironment.getApplication();
        MainActivity main = Waits.main().get();
        // 广告轮播计时器记录展示；OK 点击广告
        EntityDB db = EntityDB.getInstance(ctx);
        Waits.until("advert show", () -> Lists.isNotEmpty(db.getAllAdvLogs()));
        main.mBinding.adv_btn_action.requestFocus();
        Waits.key(main.getWindow(), KeyEvent.KEYCODE_DPAD_CENTER);
        // OK 打开第一个应用的对话框，再 OK 安装：下载后交给系统安装
        main.mBinding.grid_apps.getChildAt(0).requestFocus();
        Waits.key(main.getWindow(), KeyEvent.KEYCODE_DPAD_CENTER);
        Waits.until("app dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        Waits.key(dialog.getWindow(), KeyEvent.KEYCODE_DPAD_CENTER);
        Waits.until("download event", () -> Lists.size(db.getAllAppLogs()) == 2);
        ApplogEntity log = db.getAllAppLogs().get(0);
        int advId = db.getAllAdvLogs().stream().filter(l -> l.getEvent_type() == 22).findFirst().get().getAdvid();
        // 系统安装器装好了该版本
        installed(ctx, log.getPkgid(), log.getVersion_code().intValue());
        // 关闭对话框：强制发送
        Waits.key(dialog.getWindow(), KeyEvent.KEYCODE_BACK);
        Waits.until("events sent", () -> gateway.getEvents().size() >= 4);

        Set<String> kept = gateway.getEvents().stream().map(e -> e.getType() + ":" + e.getId()).collect(Collectors.toSet());
        assertTrue(kept.toString(), kept.containsAll(Arrays.asList("11:" + log.getAppid(), "19:" + log.getAppid(), "20:" + advId, "22:" + advId)));
        // 已发送的记录被删除
        Waits.until("sent rows deleted", () -> Lists.isEmpty(db.getAllAppLogs())
                && (Lists.isEmpty(db.getAllAdvLogs()) || db.getAllAdvLogs().stream().noneMatch(l -> kept.contains(l.getEvent_type() + ":" + l.getAdvid()))));
    }

    @Test
    public void upgradeAndUninstallWaitForTheDeviceAndUnforcedSendsWaitFifteenMinutes() throws Exception {
        GatewayServer gateway = Gateway.start();
        Application ctx = Waits.device();
        App app = app(ctx, 142L);
        installed(ctx, app.getPkgid(), 141);
        AppEventService.addAppEvent(ctx, AppEventType.UPGRADE, app);
        AppEventService.addAppEvent(ctx, AppEventType.UNINSTALL, app);
        send(ctx, true);
        assertEquals(Arrays.asList(), types(gateway, app));
        // 已升级到该版本，但非强制发送在15分钟内不发
        installed(ctx, app.getPkgid(), 142);
        send(ctx, false);
        assertEquals(Arrays.asList(), types(gateway, app));
        send(ctx, true);
        assertEquals(Arrays.asList(12), types(gateway, app));
        // 卸载后发送卸载事件
        shadowOf(ctx.getPackageManager()).removePackage(app.getPkgid());
        send(ctx, true);
        assertEquals(Arrays.asList(12, 13), types(gateway, app));
        List<ApplogEntity> left = EntityDB.getInstance(ctx).getAllAppLogs();
        assertTrue(left == null || left.stream().noneMatch(l -> l.getAppid().equals(app.getId())));
    }

    private static List<Integer> types(GatewayServer gateway, App app) {
        return gateway.getEvents().stream().filter(e -> e.getType() < 20 && e.getId() == app.getId())
                .map(KeptEvent::getType).collect(Collectors.toList());
    }

    private static void send(Application ctx, boolean force) throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        AppEventService.sendAllEvents(ctx, true, force, () -> done.set(true));
        Waits.until("send", done::get);
    }

    /** 网关应用目录中该版本号的应用 */
    static App app(Application ctx, long code) throws InterruptedException {
        AtomicReference<List<App>> apps = new AtomicReference<>();
        ApiService.getInstance().getAppList(ApiParams.appList(ctx), r -> apps.set(r.getData()));
        Waits.until("app_list", () -> apps.get() != null);
        return apps.get().stream().filter(a -> a.getVersion().getCode() == code).findFirst().get();
    }

    static void installed(Application ctx, String pkg, int code) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "v" + code;
        info.versionCode = code;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(ctx.getPackageManager()).installPackage(info);
    }
}
