/*
 * Holds a title and a content text for a dialog. Each setter stores its value and returns this so
 * calls can be chained with the inherited DialogParam setters, and each getter returns null until
 * its setter has run.
 */
package org.quatetix.tv.store.dialog.param;

import org.quatetix.tv.store.dialog.support.DialogParam;

public class MoreParam extends DialogParam {

    private CharSequence title;
    private CharSequence content;

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getContent() {
        return content;
    }

    public MoreParam title(CharSequence title) {
        this.title = title;
        return this;
    }

    public MoreParam content(CharSequence content) {
        this.content = content;
        return this;
    }
}
