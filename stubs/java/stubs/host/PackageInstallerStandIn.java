/*
 * STAND-IN for the device host: the system package installer of the TV. Not part of the store.
 * It takes the intents that the store hands to the system (AppUtils.installApp: ACTION_VIEW /
 * ACTION_INSTALL_PACKAGE with the APK uri; AppUtils.uninstallApp: ACTION_DELETE "package:<pkg>";
 * AppUtils.launchApp: ACTION_MAIN of another package) and records the result in Robolectric's
 * package manager, so the store sees installs and uninstalls as it would on a TV.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowPackageManager;

public class PackageInstallerStandIn {
    public static final String APK_MIME = "application/vnd.android.package-archive";

    private final Context context;
    /** 记录：install:<pkg>:<versionCode>, uninstall:<pkg>, launch:<pkg> */
    public final List<String> log = new ArrayList<>();

    public PackageInstallerStandIn(Context context) {
        this.context = context;
    }

    /** 是否是交给系统安装器的 Intent */
    public boolean accepts(Intent intent) {
        String a = intent.getAction();
        return (Intent.ACTION_VIEW.equals(a) && APK_MIME.equals(intent.getType()))
            || Intent.ACTION_INSTALL_PACKAGE.equals(a)
            || Intent.ACTION_DELETE.equals(a) || Intent.ACTION_UNINSTALL_PACKAGE.equals(a)
            || (Intent.ACTION_MAIN.equals(a) && intent.getComponent() != null
                && !context.getPackageName().equals(intent.getComponent().getPackageName()));
    }

    /** 处理一个 Intent，返回记录的结果 */
    public String handle(Intent intent) throws Exception {
        String a = intent.getAction();
        String r;
        if (Intent.ACTION_DELETE.equals(a) || Intent.ACTION_UNINSTALL_PACKAGE.equals(a)) {
            String pkg = intent.getData().getSchemeSpecificPart();
            shadowOf(context.getPackageManager()).deletePackage(pkg);
            r = "uninstall:" + pkg;
        } else if (Intent.ACTION_MAIN.equals(a)) {
            r = "launch:" + intent.getComponent().getPackageName();
        } else {
            r = install(intent.getData());
        }
        log.add(r);
        return r;
    }

    private String install(Uri uri) throws Exception {
        File apk = File.createTempFile("installer-", ".apk");
        try (InputStream in = "file".equals(uri.getScheme()) ? Files.newInputStream(new File(uri.getPath()).toPath())
            : context.getContentResolver().openInputStream(uri)) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        if (info == null) {
            return "install-failed:" + uri;
        }
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        info.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        ShadowPackageManager spm = shadowOf(pm);
        spm.installPackage(info);
        // 安装后的应用有一个启动界面，以便 launchApp 能找到它
        ComponentName main = new ComponentName(info.packageName, info.packageName + ".MainActivity");
        spm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(main, filter);
        return "install:" + info.packageName + ":" + info.getLongVersionCode();
    }
}
