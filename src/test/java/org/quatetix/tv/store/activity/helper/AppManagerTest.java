package org.quatetix.tv.store.activity.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quatetix.tv.common.Sdcards;
import org.quatetix.tv.store.Gateway;
import org.quatetix.tv.store.Waits;
import org.quatetix.tv.store.activity.DetailActivity;
import org.quatetix.tv.store.model.App;
import org.quatetix.tv.store.utils.GlobalCache;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class AppManagerTest {

    @Test
    public void apkIsDeletedOnceItsVersionIsInstalled() throws Exception {
        Gateway.start();
        Application ctx = Waits.device();
        App app = AppEventServiceTest.app(ctx, 142L);
        File apk = Sdcards.getPrivateDownloadApkFile(ctx, app.getVersion());
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());

        // 已安装旧版本：保留安装包
        AppEventServiceTest.installed(ctx, app.getPkgid(), 141);
        GlobalCache.reloadAllInstallApps(ctx); // 如闪屏的 load-installs
        ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(ctx, DetailActivity.class).putExtra("app", app)).setup();
        assertTrue(apk.exists());
        // 安装了该版本后回到页面：删除安装包
        AppEventServiceTest.installed(ctx, app.getPkgid(), 142);
        detail.pause().resume();
        assertFalse(apk.exists());
    }
}
