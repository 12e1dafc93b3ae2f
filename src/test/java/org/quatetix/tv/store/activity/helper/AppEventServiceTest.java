package org.quatetix.tv.store.activity.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quatetix.tv.common.Lists;
import org.quatetix.tv.store.Gateway;
import org.quatetix.tv.store.Waits;
import org.quatetix.tv.store.activity.MainActivity;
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
        Waits.until("download event", () -> db.getAllAppLogs().size() == 2);
        String pkg = db.getAllAppLogs().get(0).getPkgid();
        installed(ctx, pkg, db.getAllAppLogs().get(0).getVersion_code().intValue());
        // 关闭对话框：强制发送
        Waits.key(dialog.getWindow(), KeyEvent.KEYCODE_BACK);
        Waits.until("events sent", () -> gateway.getEvents().size() >= 4);

        List<String> kept = gateway.getEvents().stream().map(e -> e.getType() + ":" + e.getId()).sorted().collect(Collectors.toList());
        int appId = db.getAllAppLogs().isEmpty() ? -1 : 0;
        System.out.println("KEPT " + kept + " " + appId);
        assertTrue(Lists.isEmpty(db.getAllAppLogs()));
        assertTrue(Lists.isEmpty(db.getAllAdvLogs()));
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
