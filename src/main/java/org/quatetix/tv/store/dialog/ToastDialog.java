/*
 * Shows a toast-style dialog whose tips text counts down the seconds left and that closes on an
 * expected key. The binding built in getContentView fills content and tips once. onTick then
 * rewrites the tips on each tick. Key handling compares each key with the param's expected key
 * code to decide the value passed to close.
 */
package org.quatetix.tv.store.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import org.quatetix.tv.common.Bindings;
import org.quatetix.tv.common.Strs;
import org.quatetix.tv.common.Views;
import org.quatetix.tv.common.enums.I18n;
import org.quatetix.tv.common.event.EventKeys;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.dialog.binding.ToastBinding;
import org.quatetix.tv.store.dialog.param.ToastParam;
import org.quatetix.tv.store.dialog.support.AbstractDialog;
import org.quatetix.tv.store.utils.Res;

public class ToastDialog extends AbstractDialog<ToastParam> {
    private static final String TAG = "【ToastDialog】";
    private ToastBinding mBinding;

    public ToastDialog(Context context, ToastParam param) {
        super(context, param);
    }

    @Override
    public View getContentView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.dialog_toast, null);
        (mBinding = Bindings.create(contentView, ToastBinding.class)).init(getParam());
        return contentView;
    }

    public static ToastDialog open(Context context, ToastParam param) {
        ToastDialog dialog = new ToastDialog(context, param);
        return dialog.show();
    }

    @Override
    public void onShow() {
        registerKeyEvents();
    }

    @Override
    public void onTick(int secondsPass, int totalSeconds) {
        // For example, 2 of 5 seconds passed leaves 3. A negative remainder changes nothing.
        int timeLeft = totalSeconds - secondsPass;
        if(timeLeft >= 0){
            CharSequence tips = getParam().getTips();
            // Blank tips fall back to the localized delay-close text, with its span filled by the
            // count in white.
            if(Strs.isBlank(tips)){
                SpannableString res = Views.replaceSpan(I18n.TIPS_DELAY_CLOSE.getValue(), Integer.toString(timeLeft), Res.white);
                mBinding.setTips(res);
            }else{
                // Only a plain String that holds a span marker gets the count written into it.
                // Spanned or marker-free tips are shown unchanged, and the count goes to the
                // separate time view.
                if(tips instanceof String && Strs.getFirstSpanIndex(tips) != -1){
                    SpannableString res = Views.replaceSpan(tips.toString(), Integer.toString(timeLeft), Res.white);
                    mBinding.setTips(res);
                } else {
                    mBinding.setTips(tips);
                    mBinding.setTime(timeLeft);
                }
            }
        }
    }

    private void registerKeyEvents() {
        // Back closes with true only when the back key itself is the expected key.
        mEventManager.setDefaultBackListener((View v, KeyEvent e) -> close(getParam().getExpectedKeyCode() == e.getKeyCode()))
            .setDefaultEventHandler((KeyEvent event) -> {
                if(event != null){
                    int expectedKeyCode = getParam().getExpectedKeyCode();
                    if(event.getKeyCode() == expectedKeyCode){
                        // An exact key-code match accepts. Any other Enter-type key accepts only
                        // when the expected code is also an Enter-type code. All other keys are
                        // consumed without closing.
                        return close(true);
                    } else if(EventKeys.isEnter(event)) {
                        return close(EventKeys.isEnter(expectedKeyCode));
                    }
                }
                return true;
            });
        // Focus moves to the content view one second after the handlers are set.
        mBinding.content.postDelayed(() -> Views.requestFocus(mBinding.content), 1000);
    }
}
