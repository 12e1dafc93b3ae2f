/*
 * Configures a dialog that does not fill the screen, with a key font name, a content text, a tips
 * text and an expected key code. Each value is set through a chainable setter that returns this
 * and is read back by a getter. The constructor turns full screen off, so AbstractDialog sizes the
 * window to wrap its content.
 */
package org.quatetix.tv.store.dialog.param;

import org.quatetix.tv.store.dialog.support.DialogParam;

public class ToastParam extends DialogParam {

    private String keyFont;
    private CharSequence content;
    private CharSequence tips;
    /**
     * Stays 0 until expectedKeyCode is called.
     */
    private int expectedKeyCode;

    public ToastParam() {
        fullScreen(false);
    }

    public ToastParam keyFont(String keyFont) {
        this.keyFont = keyFont;
        return this;
    }

    public ToastParam content(CharSequence content) {
        this.content = content;
        return this;
    }

    public ToastParam tips(CharSequence tips) {
        this.tips = tips;
        return this;
    }

    public ToastParam expectedKeyCode(int expectedKeyCode) {
        this.expectedKeyCode = expectedKeyCode;
        return this;
    }

    public String getKeyFont() {
        return keyFont;
    }

    public CharSequence getContent() {
        return content;
    }

    public CharSequence getTips() {
        return tips;
    }

    public int getExpectedKeyCode() {
        return expectedKeyCode;
    }
}
