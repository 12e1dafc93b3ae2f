package org.quatetix.tv.store.enums;

/**
 * Declaration order fixes each ordinal(), so reordering these constants changes their ordinals.
 */
public enum AppSetupStatus {
    /** 未知 */
    UNKNOWN,
    /** 卸载 */
    UNINSTALL,
    /** 安装 */
    INSTALLED,
    /** 升级 */
    UPGRADE
}
