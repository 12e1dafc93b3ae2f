package org.quatetix.tv.store.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.blankj.utilcode.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quatetix.tv.store.enums.AppSetupStatus;
import org.quatetix.tv.store.model.App;
import org.quatetix.tv.store.model.Appver;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 设备上已安装的包 -> 应用的安装状态（主界面网格按它筛选） */
@RunWith(RobolectricTestRunner.class)
public class GlobalCacheTest {

    /** 在 Robolectric 的包管理器中安装一个包 */
    public static void install(String pkg, long code) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.versionName = "v" + code;
        p.setLongVersionCode(code);
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    private static App app(String pkg, long code) {
        Appver v = new Appver();
        v.setPkgid(pkg);
        v.setCode(code);
        v.setUrl1("apk/" + pkg + ".apk");
        App a = new App();
        a.setPkgid(pkg);
        a.setVersion(v);
        return a;
    }

    @Test
    public void setupStatusFollowsInstalledPackages() {
        install("a.same", 20);
        install("a.old", 19);
        install("a.newer", 30);
        GlobalCache.reloadAllInstallApps(RuntimeEnvironment.getApplication());
        assertTrue(GlobalCache.isInstalled("a.same"));

        assertEquals(AppSetupStatus.INSTALLED, GlobalCache.getAppSetupStatus(app("a.same", 20)));
        assertEquals(AppSetupStatus.INSTALLED, GlobalCache.getAppSetupStatus(app("a.newer", 20)));
        assertEquals(AppSetupStatus.UPGRADE, GlobalCache.getAppSetupStatus(app("a.old", 20)));
        assertEquals(AppSetupStatus.UNINSTALL, GlobalCache.getAppSetupStatus(app("a.absent", 20)));
        App noApk = app("a.same", 20);
        noApk.getVersion().setUrl1(null);
        assertEquals(AppSetupStatus.UNKNOWN, GlobalCache.getAppSetupStatus(noApk));
    }

    @Test
    public void installEventsBeforeTheInstalledListIsLoaded() {
        GlobalCache.setAllInstallApps(null); // 尚未载入已安装列表
        GlobalCache.uninstalled("a.gone");
        GlobalCache.addInstalled(new AppUtils.AppInfo("a.new", "A", null, "", "v3", 3, 21, 29, false));
        assertTrue(GlobalCache.isInstalled("a.new"));
    }
}
