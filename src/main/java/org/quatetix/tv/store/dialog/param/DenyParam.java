/*
 * Has no fields; the dialog is configured only through the DialogParam settings and callbacks it
 * inherits.
 */
package org.quatetix.tv.store.dialog.param;

import org.quatetix.tv.store.dialog.support.DialogParam;

public class DenyParam extends DialogParam {

    public DenyParam() {
    }
}
