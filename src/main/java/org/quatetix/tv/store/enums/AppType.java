/*
 * Defines app categories, each with a code, title, I18n key and icon resource, and packs them into
 * an int bitmask where code n occupies bit n-1. getBits builds the mask bit, while isIn,
 * isCodeInTypes and hasNoDefine test a mask.
 */
package org.quatetix.tv.store.enums;

import org.quatetix.tv.common.enums.I18n;
import org.quatetix.tv.store.R;

public enum AppType {
    ALL(0, "未定义", I18n.MENU_ALL, R.string.font_all),
    TV(10, "电视类", I18n.MENU_TV, R.string.font_tv),
    TOOL(11, "工具类", I18n.MENU_TOOL, R.string.font_tool),
    GAME(12, "游戏类", I18n.MENU_GAME, R.string.font_game),
    OFFICIAL(13, "办公", I18n.MENU_OFFICIAL, R.string.font_official),
    MESSENGER(14, "通讯", I18n.MENU_MESSENGER, R.string.font_messenger),
    SOCIAL(15, "社交", I18n.MENU_SOCIAL, R.string.font_social),
    HEALTH(16, "健康", I18n.MENU_HEALTH, R.string.font_health),
    SHOW(17, "娱乐", I18n.MENU_SHOW, R.string.font_show),
    EDU(18, "教育", I18n.MENU_EDU, R.string.font_edu),
    NEWS(19, "新闻", I18n.MENU_NEWS, R.string.font_news),
    ROM(20, "ROC", I18n.MENU_ROM, R.string.font_rom),
    SHOP(21, "购物", I18n.MENU_SHOP, R.string.font_shop),

    OTHER(30, "其他", I18n.MENU_OTHER, R.string.font_other);

    private final int code;
    private final String title;
    private final I18n i18n;
    private final int iconResId;

    AppType(int code, String title, I18n i18n, int iconResId) {
        this.code = code;
        this.title = title;
        this.i18n = i18n;
        this.iconResId = iconResId;
    }

    /**
     * Null counts as 0. Otherwise each constant's bit is cleared, and true means a bit with no
     * constant remains: 1<<29 (OTHER, code 30) gives false, and 1<<21 (no constant has code 22)
     * gives true.
     */
    public static boolean hasNoDefine(Integer type) {
        type = type == null ? 0 : type;
        if (type != 0) {
            for (AppType t : values()) {
                type = type & ~t.getBits();
            }
        }
        return type != 0;
    }

    /**
     * Tests bit code-1 without needing a constant, so code 11 checks 1<<10 = 1024; codes outside 1
     * to 32 and a null mask give false.
     */
    public static boolean isCodeInTypes(int code, Integer types) {
        if (types != null && code >= 1 && code <= 32) {
            return (1 << code - 1 & types.intValue()) != 0;
        }
        return false;
    }

    public boolean isIn(Integer bits) {
        return bits != null && isIn(bits.intValue());
    }

    public boolean isIn(int bits) {
        return (bits & getBits()) != 0;
    }

    /**
     * ALL (code 0) maps to no bit, so ALL.isIn always returns false; TV (code 10) maps to 1<<9 =
     * 512.
     */
    public int getBits() {
        return code == 0 ? 0 : 1 << code - 1;
    }

    public boolean isCode(Integer code) {
        return code != null && this.code == code.intValue();
    }

    public boolean isCode(int code) {
        return this.code == code;
    }

    public int getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public I18n getI18n() {
        return i18n;
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * TV 512 | TOOL 1024 | GAME 2048 = 3584.
     */
    public static int getDefaultMenuTypes() {
        return TV.getBits() | TOOL.getBits() | GAME.getBits();
    }
}
