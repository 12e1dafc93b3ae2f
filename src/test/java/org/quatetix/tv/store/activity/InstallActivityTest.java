package org.quatetix.tv.store.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.utils.SilentInstallUtils;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.host.DeviceHost;


/**
 * InstallActivity（am start 直接启动）：系统信息、桌面入口包、已安装包三个按钮显示各自的列表。
 * 下载按钮访问固定的外部地址，测试不按它（不得访问外网）。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class InstallActivityTest {

    @Test
    public void buttonsShowTheirLists() {
        DeviceHost host = new DeviceHost();
        Context ctx = host.app;
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "org.sampleapps.orbitvideo";
        pkg.versionName = "3.2.1";
        pkg.setLongVersionCode(321);
        shadowOf(ctx.getPackageManager()).installPackage(pkg);
        // 系统信息里的 NetworkUtils.isWifiAvailable() 在 Wi-Fi 开着时会查 DNS 并 ping 外部地址：关掉 Wi-Fi（有线 TV）
        ((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        InstallActivity a = host.<InstallActivity>start(new Intent(ctx, InstallActivity.class)).get();
        TextView progress = a.findViewById(R.id.progress);
        assertTrue(a.findViewById(R.id.btn_install).isFocused());

        // INSTALL -> SESSION -> SILENT -> SYSTEM INFO
        MainActivityTest.keys(host, "RIGHT RIGHT RIGHT OK");
        assertTrue(host.until(() -> progress.getText().toString().contains("API级别: 35"), 5000));

        MainActivityTest.keys(host, "RIGHT OK");
        assertEquals(ctx.getPackageName() + "\n", progress.getText().toString()); // 只有本应用有桌面入口

        MainActivityTest.keys(host, "RIGHT OK");
        String all = progress.getText().toString();
        assertTrue(all, all.contains("org.sampleapps.orbitvideo, 3.2.1, 321")
                && all.contains(ctx.getPackageName()) && all.contains("Apks.getInstalledApplications: "));
    }

    @Test
    public void sessionInstallReportsTheCommitAndKeepsTheSession() throws Exception {
        DeviceHost host = new DeviceHost();
        assertTrue(SilentInstallUtils.install(host.app, "target/gateway-apks/org.sampleapps.filedock_1.4.2_142.apk", null));
        // 提交后的会话交给安装器完成，不被放弃
        assertEquals(1, host.app.getPackageManager().getPackageInstaller().getMySessions().size());
    }
}
