/*
 * Lists contact methods, each with a code, an I18n label key and a font resource id.
 */
package org.quatetix.tv.store.enums;

import org.quatetix.tv.common.enums.I18n;

public enum ContactMethod {
    /**
     * Every constant passes 0 as fontResId, and the codes skip from 2 to 10.
     */
    EMAIL(1, I18n.CONTACT_EMAIL, 0),
    TEL(2, I18n.CONTACT_TELEPHONE, 0),
    WHATSAPP(10, I18n.CONTACT_WHATS_APP, 0);

    private final int code;
    private final I18n i18n;
    private final int fontResId;

    ContactMethod(int code, I18n i18n, int fontResId) {
        this.code = code;
        this.i18n = i18n;
        this.fontResId = fontResId;
    }

    public int getCode() {
        return code;
    }

    public I18n getI18n() {
        return i18n;
    }

    public int getFontResId() {
        return fontResId;
    }
}
