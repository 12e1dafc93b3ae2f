/*
 * Passes an Adv to a dialog through the chainable adv setter, which returns this; getAdv returns
 * null until adv is called.
 */
package org.quatetix.tv.store.dialog.param;

import org.quatetix.tv.store.dialog.support.DialogParam;
import org.quatetix.tv.store.model.Adv;

public class ApplyParam extends DialogParam {

    private Adv adv;

    public Adv getAdv() {
        return adv;
    }

    public ApplyParam adv(Adv adv) {
        this.adv = adv;
        return this;
    }
}
