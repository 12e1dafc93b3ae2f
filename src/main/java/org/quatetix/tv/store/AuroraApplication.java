/*
 * Sets up process-wide helpers once when the application starts, and logs any exception rather
 * than letting startup fail.
 */
package org.quatetix.tv.store;

import android.app.Application;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.quatetix.tv.common.CrashHandler;
import org.quatetix.tv.common.I18nStrings;
import org.quatetix.tv.common.Logs;
import org.quatetix.tv.store.utils.RemoteControl;
import org.quatetix.tv.widget.TextIconView;

public class AuroraApplication extends Application {

    private static final String TAG = "【APP】";

    @Override
    public void onCreate() {
        super.onCreate();
        // One try covers all four steps, so a throw in one skips the steps after it.
        try {
            CrashHandler.getInstance().init(this);
            I18nStrings.onLocaleChanged();
            TextIconView.loadTypeface(this);
            RemoteControl.getInstance().start(this);
        } catch (Exception e) {
            Logs.error(e, TAG, "onCreate");
        }
    }

    private void setGlobalOnClickListeners() {
        try {
            View rootView = ((View)this.getSystemService(Context.WINDOW_SERVICE)).getRootView();
            // Returning true marks every touch as handled, while only ACTION_UP reaches
            // onGlobalClick.
            rootView.setOnTouchListener((v, event) -> {
                try {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        onGlobalClick();
                    }
                } catch (Throwable throwable) {
                    Logs.error(throwable, TAG, "setOnTouchListener");
                }
                return true;
            });
        } catch (Throwable e) {
            Logs.error(e, TAG, "setGlobalOnClickListeners");
        }
    }

    private void onGlobalClick() {
        Logs.debug(TAG, "onGlobalClick");
    }

}
