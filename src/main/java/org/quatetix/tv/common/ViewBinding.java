/*
 * Re-applies bound text through Bindings whenever the locale changes.
 */
package org.quatetix.tv.common;

public class ViewBinding {

    public void onLocaleChanged() {
        Bindings.resetBindingText(this);
    }
}
