/*
 * Holds a title and a description for a dialog. Each setter stores its text and returns this so
 * calls can be chained, and each getter returns null until its setter has run.
 */
package org.quatetix.tv.store.dialog.param;

import org.quatetix.tv.store.dialog.support.DialogParam;

public class ConfirmParam extends DialogParam {

    private CharSequence title;
    private CharSequence desc;

    public ConfirmParam title(CharSequence title) {
        this.title = title;
        return this;
    }

    public ConfirmParam desc(CharSequence desc) {
        this.desc = desc;
        return this;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getDesc() {
        return desc;
    }
}
