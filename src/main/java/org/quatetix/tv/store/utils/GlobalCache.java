/*
 * Holds process-wide static state for the store: the localized name list, the store's own version,
 * and a map of installed packages keyed by package id. The installed map is filled wholesale by
 * reloadAllInstallApps or setAllInstallApps, or entry by entry through addInstalled and
 * uninstalled, and the install-status queries read it. Until one of those runs the map is null and
 * every query treats packages as not installed.
 */
package org.quatetix.tv.store.utils;

import android.content.Context;

import com.blankj.utilcode.util.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.quatetix.tv.Apks;
import org.quatetix.tv.common.Lists;
import org.quatetix.tv.common.Locales;
import org.quatetix.tv.common.Logs;
import org.quatetix.tv.common.Maps;
import org.quatetix.tv.common.Numbers;
import org.quatetix.tv.common.PKGInfo;
import org.quatetix.tv.common.Strs;
import org.quatetix.tv.store.enums.AppSetupStatus;
import org.quatetix.tv.store.model.App;
import org.quatetix.tv.store.model.Appver;
import org.quatetix.tv.store.model.I18nstr;

public class GlobalCache {

    private static final String TAG = "【Global】";
    /**
     * 国际化列表
      */
    private static List<I18nstr> GLOBAL_I18NS;
    /**
     * 版本
     */
    private static Appver STORE_VERSION;
    /**
     * 全局已安装列表
     * key: pkgid
     */
    private static Map<String, PKGInfo> ALL_INSTALL_APPS;

    /**
     * 软件是否已安装
     */
    public static boolean isInstalled(final String pkgid) {
        return ALL_INSTALL_APPS != null && ALL_INSTALL_APPS.containsKey(pkgid);
    }

    /**
     * 软件是否需要更新
     * @param pkgid 包名
     * @param appverCode 版本号
     * @return true=已安装且已安装的版本低于appverCode
     */
    public static boolean hasNeedUpgrade(final String pkgid, final Long appverCode){
        final PKGInfo pkgInfo = getPKGInfo(pkgid);
        // True only when both version codes are present and the installed one is lower; example:
        // installed 5, target 7 gives true, installed 7, target 7 gives false, and a package that
        // is not installed gives false.
        return pkgInfo != null && pkgInfo.getVersionCode() != null && appverCode != null
                && pkgInfo.getVersionCode() < appverCode;
    }

    public static PKGInfo getPKGInfo(String pkgid) {
        return ALL_INSTALL_APPS == null ? null : ALL_INSTALL_APPS.get(pkgid);
    }

    /**
     * 添加已安装的软件到全局变量ALL_INSTALL_APPS中<br>
     * @param appInfo 基本信息
     */
    public static void addInstalled(final AppUtils.AppInfo appInfo) {
        // Blank package names are skipped; an existing entry for the same package is replaced, and
        // the map is created on first use.
        if (appInfo != null && Strs.isNotBlank(appInfo.getPackageName())) {
            if (ALL_INSTALL_APPS == null) {
                ALL_INSTALL_APPS = new HashMap<>();
            }
            ALL_INSTALL_APPS.put(appInfo.getPackageName(), PKGInfo.of(appInfo.getPackageName(),
                    appInfo.getVersionName(), appInfo.getVersionCode()));
        }
    }

    /**
     * 卸载
     * @param pkgid 包名
     */
    public static void uninstalled(String pkgid) {
        if (Strs.isNotBlank(pkgid) && ALL_INSTALL_APPS != null) {
            ALL_INSTALL_APPS.remove(pkgid);
        }
    }

    /**
     * 获取软件安装状态
     *
     * @param app app
     * @return 安装状态
     */
    public static AppSetupStatus getAppSetupStatus(final App app) {
        // Delegates to the Appver overload only when the app reports a valid version; otherwise
        // UNKNOWN.
        return app.isValidVersion() ? getAppSetupStatus(app.getVersion()) : AppSetupStatus.UNKNOWN;
    }

    /**
     * 获取软件安装状态
     *
     * @param app appver
     * @return 安装状态
     */
    public static AppSetupStatus getAppSetupStatus(final Appver app) {
        if (app != null && app.isValidVersion()) {
            final PKGInfo pkgInfo = getPKGInfo(app.getPkgid());
            if (pkgInfo == null) {
                return AppSetupStatus.UNINSTALL;
            }
            // 已安装版本 >= 目标版本即视为已安装
            return Numbers.def(pkgInfo.getVersionCode()) >= Numbers.def(app.getCode())
                    ? AppSetupStatus.INSTALLED : AppSetupStatus.UPGRADE;
        }
        return AppSetupStatus.UNKNOWN;
    }

    /**
     * @param allInstallApps 所有已安装的app列表
     * @return 转为pkgid为map
     */
    public static Map<String, PKGInfo> toPKGMap(List<PKGInfo> allInstallApps) {
        final Map<String, PKGInfo> ret = new HashMap<>();
        if (!Lists.isEmpty(allInstallApps)) {
            for (PKGInfo appInfo : allInstallApps) {
                // If two entries share a package id, the later one wins.
                ret.put(appInfo.getPkgid(), appInfo);
            }
        }
        return ret;
    }

    /**
     * 重新设置所有已安装的app
     * @param context context
     * @return 所有app
     */
    public static Map<String, PKGInfo> reloadAllInstallApps(Context context) {
        try {
            final Map<String, PKGInfo> ret = toPKGMap(Apks.getAllInstalledInfos(context));
            // An empty scan result does not replace the cache, so the previous map stays in place;
            // the empty map is still returned, and null means the scan threw.
            if (Maps.isNotEmpty(ret)) {
                setAllInstallApps(ret);
            }
            return ret;
        } catch (Throwable e) {
            Logs.error(e, TAG, "reloadAllInstallApps");
        }
        return null;
    }

    /**
     * 软件名称最合适的语言
     * @param pkgid pkgid
     * @return I18nstr
     */
    public static I18nstr getBestI18nString(final String pkgid) {
        // pkgid must not be null because equals is called on it; each entry maps to its language
        // only when its name equals pkgid, and to null otherwise, for Locales.findBest to choose
        // from.
        return Locales.findBest(GLOBAL_I18NS, i18n -> pkgid.equals(i18n.getName()) ? i18n.getLang() : null);
    }


    public static List<I18nstr> getGlobalI18ns() {
        return GLOBAL_I18NS;
    }

    public static void setGlobalI18ns(List<I18nstr> GLOBAL_I18NS) {
        GlobalCache.GLOBAL_I18NS = GLOBAL_I18NS;
    }

    public static Appver getStoreVersion() {
        return STORE_VERSION;
    }

    public static void setStoreVersion(Appver storeVersion) {
        STORE_VERSION = storeVersion;
    }

    public static Map<String, PKGInfo> getAllInstallApps() {
        return ALL_INSTALL_APPS;
    }

    public static void setAllInstallApps(Map<String, PKGInfo> ALL_INSTALL_APPS) {
        // Stores the caller's map reference itself, so later addInstalled and uninstalled calls
        // modify that same map.
        GlobalCache.ALL_INSTALL_APPS = ALL_INSTALL_APPS;
    }
}
