/*
 * Passes one App to a dialog; the App is fixed when the param is constructed and is read back with
 * getApp.
 */
package org.quatetix.tv.store.dialog.param;

import org.quatetix.tv.store.dialog.support.DialogParam;
import org.quatetix.tv.store.model.App;

public class AppParam extends DialogParam {

    private App app;

    public AppParam(App app) {
        this.app = app;
    }

    public App getApp() {
        return app;
    }
}
