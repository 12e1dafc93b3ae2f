package org.quatetix.tv.store.activity.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quatetix.tv.common.Sdcards;
import org.quatetix.tv.store.Gateway;
import org.quatetix.tv.store.activity.DetailActivity;
import org.quatetix.tv.store.model.App;
import org.quatetix.tv.store.utils.GlobalCache;
import org.quatetix.tv.store.utils.GlobalCacheTest;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.host.DeviceHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class AppManagerTest {

    @Test
    public void apkIsDeletedOnceItsVersionIsInstalled() throws Exception {
        Gateway.start();
        DeviceHost host = new DeviceHost();
        App app = AppEventServiceTest.app(host, 142L);
        File apk = Sdcards.getPrivateDownloadApkFile(host.app, app.getVersion());
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());

        // 已安装旧版本：保留安装包
        GlobalCacheTest.install(app.getPkgid(), 141);
        GlobalCache.reloadAllInstallApps(host.app); // 如闪屏的 load-installs
        ActivityController<DetailActivity> detail = host.start(new Intent(host.app, DetailActivity.class).putExtra("app", app));
        assertTrue(apk.exists());
        // 系统安装器装上该版本后回到页面：删除安装包
        AppEventServiceTest.install(host, "org.sampleapps.filedock_1.4.2_142.apk");
        detail.pause().resume();
        assertFalse(apk.exists());
    }
}
