/*
 * Holds the settings and result callbacks shared by the dialog params: the full-screen flag, the
 * auto-close seconds, the ok, nk and pre callbacks, and the action code that AbstractDialog
 * records when it closes. The setters return this cast to a type the caller chooses, so they can
 * be chained with a subclass's own setters.
 */
package org.quatetix.tv.store.dialog.support;

import org.quatetix.tv.common.Callback;
import org.quatetix.tv.common.Callback2;

public class DialogParam {

    /**
     * Full screen by default; ToastParam turns it off.
     */
    private boolean fullScreen = true;

    private Callback<?> nkCallback;
    private Callback<?> okCallback;
    private Callback2<Boolean, Integer> preCallback;

    private int action;

    /**
     * 0 leaves auto-close off; show honors only values from 1 to 180.
     */
    private int autoCloseInSecs;

    /**
     * This is an unchecked cast: D is inferred from the call site, so a wrong target type fails
     * there with ClassCastException.
     */
    public <D extends DialogParam> D fullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return (D) this;
    }

    public <D extends DialogParam> D ok(Callback<D> okCallback) {
        this.okCallback = okCallback;
        return (D) this;
    }

    public <D extends DialogParam> D nk(Callback<D> nkCallback) {
        this.nkCallback = nkCallback;
        return (D) this;
    }

    public <D extends DialogParam> D pre(Callback2<Boolean, Integer> preCallback) {
        this.preCallback = preCallback;
        return (D) this;
    }

    public <D extends DialogParam> D action(int action) {
        this.action = action;
        return (D) this;
    }

    public <D extends DialogParam> D closeInSecs(int autoCloseInSecs) {
        this.autoCloseInSecs = autoCloseInSecs;
        return (D) this;
    }


    public boolean isFullScreen() {
        return fullScreen;
    }

    public <D> Callback<D> getOkCallback() {
        return (Callback<D>) okCallback;
    }

    public <D> Callback<D> getNkCallback() {
        return (Callback<D>) nkCallback;
    }

    public Callback2<Boolean, Integer> getPreCallback() {
        return preCallback;
    }

    public int getAction() {
        return action;
    }

    public int getAutoCloseInSecs() {
        return autoCloseInSecs;
    }
}
