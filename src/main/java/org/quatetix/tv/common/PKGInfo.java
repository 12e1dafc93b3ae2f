package org.quatetix.tv.common;

/**
 * 已安装软件的包名与版本
 */
public class PKGInfo {
    private final String pkgid;
    private final String versionName;
    private final Long versionCode;

    private PKGInfo(String pkgid, String versionName, Long versionCode) {
        this.pkgid = pkgid;
        this.versionName = versionName;
        this.versionCode = versionCode;
    }

    public static PKGInfo of(String pkgid, String versionName, long versionCode) {
        return new PKGInfo(pkgid, versionName, versionCode);
    }

    public String getPkgid() {
        return pkgid;
    }

    public Long getVersionCode() {
        return versionCode;
    }
}
