/*
 * Base activity for TV screens that builds a view binding, routes clicks and remote-control keys
 * through an EventManager, and offers toast, navigation and deny helpers. onCreate is final and
 * fixes the setup order: binding, framework create, resources, event manager, and then the
 * subclass's onCreateInternal. dispatchKeyEvent is also final and lets the two overridable
 * internal dispatch methods decide which key events the framework still sees.
 */
package org.quatetix.tv.store.activity.support;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.AppUtils;

import java.io.Serializable;
import java.util.Locale;

import org.quatetix.tv.common.ActivityContext;
import org.quatetix.tv.common.Locales;
import org.quatetix.tv.common.Logs;
import org.quatetix.tv.common.Trys;
import org.quatetix.tv.common.ViewBinding;
import org.quatetix.tv.common.Views;
import org.quatetix.tv.common.event.EventKeys;
import org.quatetix.tv.common.event.EventManager;
import org.quatetix.tv.store.activity.MainActivity;
import org.quatetix.tv.store.dialog.DenyDialog;
import org.quatetix.tv.store.dialog.param.DenyParam;
import org.quatetix.tv.store.utils.Res;

public abstract class TVCompatActivity<VB extends ViewBinding> extends AppCompatActivity implements ActivityContext {
    public         VB                   mBinding;
    protected EventManager mEventManager;
    protected boolean mKeyPress = false;
    /**
     * Shared click handler that forwards to the event manager once it exists; clicks that arrive
     * before onCreate sets the manager are ignored.
     */
    protected final View.OnClickListener mGlobalOnClickListener = v-> {
        if(mEventManager != null) mEventManager.onClickListener(v);
    };

    protected abstract void onCreateInternal(Bundle savedInstanceState);

    protected abstract VB createViewBinding();

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // The binding is built first and onCreateInternal runs last, so subclasses find the
        // binding, the loaded resources and the event manager ready.
        mBinding = createViewBinding();
        super.onCreate(savedInstanceState);
        Res.load(this);
        mEventManager = new EventManager(this);
        onCreateInternal(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the new locale app-wide and lets the binding refresh its text; a null locale
        // leaves both untouched.
        Locale locale = newConfig.locale;
        if(locale != null){
            Locales.use(locale);
            if(mBinding != null){
                mBinding.onLocaleChanged();
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public View getContentView() {
        return super.getWindow().getDecorView().getRootView();
    }

    protected boolean dispatchKeyDownEventInternal(KeyEvent event) {
        // Returning true swallows the key press. This happens when there is no event manager, for
        // Enter and Back (which act on key-up), when the manager consumes the event, and for
        // navigation keys, so only other unconsumed keys reach the framework.
        return mEventManager == null
            || EventKeys.isEnter(event)
            || EventKeys.isBack(event)
            || mEventManager.onEvent(event) || EventKeys.isNav(event);
    }

    protected boolean dispatchKeyUpEventInternal(KeyEvent event) {
        // Only Enter and Back key-ups reach the event manager and all other key-ups are swallowed;
        // an Enter or Back that the manager ignores goes on to the framework.
        return mEventManager == null || !(EventKeys.isEnter(event) || EventKeys.isBack(event)) || mEventManager.onEvent(event);
    }

    @Override
    public void toast(CharSequence val) {
        // Posting to the decor view shows the toast on the UI thread, so callers may be on any
        // thread.
        getWindow().getDecorView().post(()-> Trys.run(() -> Toast.makeText(this, val, Toast.LENGTH_LONG).show()));
    }

    @Override
    public void setErrTips(String val) {
        this.toast(val);
    }

    public boolean back(){
        try {
            finish();
            return true;
        } catch (Throwable e){
            Logs.error(e, "TVCompatActivity", "back");
            return false;
        }
    }

    public void navTo(Class<?> target) {
        // Posted to the decor view so the activity starts on the UI thread after already queued
        // work.
        getWindow().getDecorView().post(() -> {
            startActivity(Views.newIntent(this, target));
        });
    }

    public void navTo(Class<?> target, String key, Serializable data) {
        getWindow().getDecorView().post(()-> {
            startActivity(Views.newIntent(this, target, key, data));
        });
    }

    public void navToIf(boolean p, Class<?> target, String key, Serializable data) {
        if(p) navTo(target, key, data);
    }

    public void navToMain(){
        navTo(MainActivity.class);
        finish();
    }

    public void onDeny() {
        // Whatever the dialog's answer, the pre callback exits the whole app.
        new DenyDialog(this, new DenyParam().pre((ok, action) -> {
            AppUtils.exitApp();
        })).show();
    }

    @Override
    public ViewTreeObserver getRootViewTreeObserver() {
        return getWindow().getDecorView().getViewTreeObserver();
    }

    @Override
    public View.OnClickListener getGlobalOnClickListener() {
        return mGlobalOnClickListener;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        try {
            // Tracks whether a key is held; any action other than down clears it.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                mKeyPress = true;
                if (!dispatchKeyDownEventInternal(event))
                    super.dispatchKeyEvent(event);
            } else {
                mKeyPress = false;
                if (!dispatchKeyUpEventInternal(event))
                    super.dispatchKeyEvent(event);
            }
        } catch (Exception e) {
            Logs.error(e, "TVCompatActivity", "dispatchKeyEvent exception");
            // If a handler throws, the framework handles the event and its result is returned;
            // otherwise the event is always reported as handled.
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

}
