/*
 * Base class for dialogs. It wraps an AppCompat AlertDialog configured by a DialogParam, sends key
 * events and clicks to an EventManager, can run a once-per-second countdown that closes the
 * dialog, and delivers the result to the param's callbacks. The first call to show builds the
 * dialog through onInitialize, which asks the subclass for its view. The show listener then
 * attaches that view, creates a new EventManager and calls the subclass's onShow. Closing goes
 * through close, which posts closeInternal to the window's view so that dismissal and the
 * callbacks run after UI work already queued there.
 */
package org.quatetix.tv.store.dialog.support;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.Objects;

import org.quatetix.tv.common.ActivityContext;
import org.quatetix.tv.common.Logs;
import org.quatetix.tv.common.Trys;
import org.quatetix.tv.common.Views;
import org.quatetix.tv.common.event.EventKeys;
import org.quatetix.tv.common.event.EventManager;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.utils.Res;

public abstract class AbstractDialog<P extends DialogParam> implements ActivityContext {

    private static final String TAG = "【Dialog】";

    private final Context mContext;
    protected EventManager mEventManager;
    private AlertDialog mDialog;
    private final P mParam;

    /**
     * Kept as a single instance so that closeInternal can cancel the pending tick by passing this
     * same object to removeCallbacks.
     */
    private final Runnable mTickRunnable = this::nextTick;

    /**
     * Counts the seconds that nextTick has already ticked since the last show; show resets it to
     * 0.
     */
    private int autoCloseAcc = 0;

    /**
     * Clicks are ignored until the show listener has created mEventManager.
     */
    protected final View.OnClickListener mGlobalOnClickListener = v -> {
        if (mEventManager != null) {
            mEventManager.onClickListener(v);
        }
    };

    public AbstractDialog(Context context, P param) {
        mContext = context;
        mParam = param;
        Res.load(context);
    }

    public P getParam() {
        return mParam;
    }

    public AlertDialog getDialog(){
        return mDialog;
    }

    /**
     * Builds the dialog; show calls this only while mDialog is null. The content view is created
     * here but is attached to the window only in the show listener, and the window style is
     * applied again after that setContentView.
     */
    public void onInitialize() {
        mDialog = new AlertDialog.Builder(mContext, R.style.default_dialog_style)
                .setCancelable(false)
                .create();
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);

        Window window = mDialog.getWindow();

        View contentView = getContentView(mDialog.getLayoutInflater());
        Logs.debug(TAG, "onInitialize: param: %b, window: %b, contentView: %b",
                mParam != null, window != null, contentView != null);

        if (window != null) {
            setWindowStyle(window);
        }

        // Runs on every show, so each show gets a new EventManager bound to this dialog.
        mDialog.setOnShowListener(dialog -> {
            mEventManager = new EventManager(this);
            if (mDialog.getWindow() != null) {
                mDialog.getWindow().setContentView(contentView);
                setWindowStyle(window);
            }
            onShow();
        });

        // Returning true consumes the key. Navigation keys are consumed here on every action, even
        // when the dispatch methods return false.
        mDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return dispatchKeyDownEventInternal(event) || EventKeys.isNav(event);
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                return dispatchKeyUpEventInternal(event) || EventKeys.isNav(event);
            }
            return EventKeys.isNav(event);
        });
    }


    @Override
    public ViewTreeObserver getRootViewTreeObserver() {
        return mDialog != null && mDialog.getWindow() != null ?
                mDialog.getWindow().getDecorView().getViewTreeObserver() : null;
    }

    @Override
    public View.OnClickListener getGlobalOnClickListener() {
        return mGlobalOnClickListener;
    }

    @Override
    public View getContentView() {
        // Throws NullPointerException if the dialog exists but has no window.
        return mDialog == null ? null : Objects.requireNonNull(mDialog.getWindow()).getDecorView().getRootView();
    }

    @Override
    public View getCurrentFocus() {
        return mDialog == null ? null : mDialog.getCurrentFocus();
    }

    public abstract View getContentView(LayoutInflater factory);

    @Override
    public <T extends View> T findViewById(int id) {
        return mDialog == null ? null : mDialog.findViewById(id);
    }

    /**
     * Every key is consumed until the first show has created mEventManager. Enter and Back are
     * consumed on key down without reaching mEventManager, because they are handed to it on key up
     * instead.
     */
    protected boolean dispatchKeyDownEventInternal(KeyEvent event) {
        return mEventManager == null
                || EventKeys.isEnter(event)
                || EventKeys.isBack(event)
                || mEventManager.onEvent(event)
                || EventKeys.isNav(event);
    }

    protected boolean dispatchKeyUpEventInternal(KeyEvent event) {
        // Only Enter and Back reach mEventManager on key up; every other key is consumed here.
        if (mEventManager == null || !(EventKeys.isEnter(event) || EventKeys.isBack(event))) {
            return true;
        }
        return mEventManager.onEvent(event);
    }

    public synchronized final <D extends AbstractDialog<P>> D show() {
        if (mDialog == null) {
            onInitialize();
        }

        if (mDialog != null) {
            mDialog.show();
        }

        // 启动定时关闭
        if (getParam().getAutoCloseInSecs() > 0 && getParam().getAutoCloseInSecs() <= 180) {
            // Auto-close runs only for 1 to 180 seconds; 0, negative values and larger values turn
            // it off. Resetting the counter makes a dialog that is shown again count from zero.
            autoCloseAcc = 0;
            nextTick();
        }

        // This is an unchecked cast: D is inferred at the call site, so assigning the result to an
        // unrelated dialog type fails there with ClassCastException.
        return (D) this;
    }

    private void nextTick() {
        // Example with 3 seconds: onTick(0,3), onTick(1,3) and onTick(2,3) run one second apart,
        // and the fourth call sees 3 >= 3 and closes with ok false. If there is no decor view, no
        // further tick is posted and the countdown stops without closing.
        int totalSeconds = getParam().getAutoCloseInSecs();
        if (autoCloseAcc >= totalSeconds) {
            close(false);
        } else {
            try {
                View decorView = getDecorView();
                if (decorView != null) {
                    // onTick gets the count before it is incremented, so elapsedSeconds runs from
                    // 0 to totalSeconds-1.
                    onTick(autoCloseAcc++, totalSeconds);
                    decorView.postDelayed(mTickRunnable, 1000);
                }
            } catch (Throwable e) {
                Logs.error(e, TAG, "nextTick");
            }
        }
    }


    public abstract void onShow();

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void toast(CharSequence s) {
        // The toast is dropped when the dialog has no view, and a null text is shown as an empty
        // toast.
        if (getContentView() != null) {
            runOnUiThread(() -> Toast.makeText(mContext, s == null ? "" : s, Toast.LENGTH_LONG).show());
        }
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        View view = getContentView();
        // The runnable runs later on the view's thread, or never if there is no view yet.
        if (view != null && runnable != null) {
            view.post(runnable);
        }
    }

    @Override
    public void setErrTips(final String tip) {
        toast(tip);
    }

    /**
     * 关闭
     *
     * @param ok 是否成功
     * @return 是否成功
     */
    public boolean close(boolean ok) {
        // Closes with action 0.
        return close(ok, 0);
    }

    public View getDecorView(){
        return mDialog != null && mDialog.getWindow() != null ?
                mDialog.getWindow().getDecorView() : null;
    }

    /**
     * 关闭
     *
     * @param ok     是否成功
     * @param action 操作按钮
     * @return 是否成功
     */
    public boolean close(boolean ok, int action) {
        // Returns true as soon as a close is scheduled, before the dialog is actually dismissed;
        // it returns false only if the dialog was never initialized.
        if (mDialog != null) {
            View decorView = getDecorView();
            if (decorView != null) {
                // Posting delays the close until work already queued on the view has run.
                Trys.post(decorView, () -> closeInternal(ok, action));
            } else {
                closeInternal(ok, action);
            }
            return true;
        }
        return false;
    }

    private void closeInternal(boolean ok, int action) {
        if (mDialog != null) {
            // The action is stored before dismissal so that the callbacks can read it through
            // getAction.
            mParam.action(action);
            // Cancels any pending countdown tick so that an auto-close cannot fire after this
            // close.
            Trys.removeCallbacks(getDecorView(), mTickRunnable);
            Trys.run(() -> mDialog.dismiss());
            if (mParam.getPreCallback() != null) {
                // The pre callback receives ok and action before the ok and nk callbacks are
                // handled.
                Trys.run(() -> mParam.getPreCallback().doWith(ok, action));
            }
            // Passes the ok flag, the ok and nk callbacks and the param itself to Trys.runIf.
            Trys.runIf(ok, mParam.getOkCallback(), mParam.getNkCallback(), mParam);
        }
    }

    /**
     * 初始化窗口
     *
     * @param window 窗口
     */
    private void setWindowStyle(Window window) {
        // A null param is treated as not full screen.
        final boolean fullScreen = this.mParam != null && this.mParam.isFullScreen();
        Logs.debug(TAG, "setWindowStyle: fullScreen: %b", fullScreen);
        // Full screen makes the window fill its parent and hides the status bar; otherwise the
        // window wraps its content.
        if (fullScreen) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                    , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // In both cases the window is centered and the decor padding is cleared.
        window.setGravity(Gravity.CENTER);
        View rootView = window.getDecorView();
        rootView.setPadding(0, 0, 0, 0);
    }


    /**
     * Hook called once for each countdown second; it does nothing by default.
     */
    public void onTick(int elapsedSeconds, int totalSeconds) {
    }

    /** 只有一个确认按钮：点击或确认键关闭(ok)，返回键关闭(取消) */
    protected void registerSureKeyEvents(View btnSure) {
        // Needs mEventManager, so this must be called from onShow or later, not before the show
        // listener has run.
        btnSure.setOnClickListener(v -> close(true));
        // Back closes the dialog with ok false.
        mEventManager.setDefaultBackListener((View v, KeyEvent e) -> close(false))
            .setDefaultEventHandler((KeyEvent event) -> {
                Views.requestFocusIf(!btnSure.isFocused(), btnSure);
                if (event != null && EventKeys.isEnter(event)) {
                    close(true);
                }
                return true;
            });
        mEventManager.requestFocus();
    }

}
