/*
 * Shows a terms dialog whose text scrolls inside a ScrollView and closes with accept or reject.
 * getContentView builds the TermBinding that onShow and every key handler read through mBinding.
 * onShow wires the clicks and a default key handler that keeps focus on one of the two buttons. Up
 * and down keys scroll through onScroll, which swaps the scroller background to mark a border.
 */
package org.quatetix.tv.store.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import org.quatetix.tv.common.Bindings;
import org.quatetix.tv.common.Logs;
import org.quatetix.tv.common.Views;
import org.quatetix.tv.common.event.EventKeys;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.dialog.binding.TermBinding;
import org.quatetix.tv.store.dialog.param.TermParam;
import org.quatetix.tv.store.dialog.support.AbstractDialog;

public class TermDialog extends AbstractDialog<TermParam> {
    private static final String TAG = "【TermDialog】";
    private TermBinding mBinding;

    public TermDialog(Context context, TermParam param) {
        super(context, param);
    }

    /**
     * Builds the dialog and returns the result of show().
     */
    public static TermDialog open(Context context, TermParam param){
        TermDialog dialog = new TermDialog(context, param);
        return dialog.show();
    }

    @Override
    public View getContentView(LayoutInflater inflater) {
        // The layout is inflated with no parent, and the binding is stored before init runs.
        // onShow and every key handler use mBinding, which is only assigned here.
        View contentView = inflater.inflate(R.layout.dialog_term, null);
        (mBinding = Bindings.create(contentView, TermBinding.class)).init(getParam());
        return contentView;
    }

    @Override
    public void onShow() {
        registerKeyEvents();
        // Clears the scroll border so none shows until the first up or down key calls
        // showScrollBorder.
        mBinding.scroller.setBackground(null);
    }

    private void registerKeyEvents() {
        mBinding.btn_ok.setOnClickListener(v -> onConfirm(true));
        mBinding.btn_nk.setOnClickListener(v -> onConfirm(false));

        // Moves focus to btn_nk only when neither button has it, so reject is the default choice.
        Runnable requestBtnFocus = () -> Views.requestFocusIf(!mBinding.btn_ok.isFocused() && !mBinding.btn_nk.isFocused(), mBinding.btn_nk);

        // Back always rejects. The default handler consumes every key by returning true.
        mEventManager.setDefaultBackListener((View v, KeyEvent e) -> close(false))
            .setDefaultEventHandler((KeyEvent event) -> {
                // Runs before the key checks, so an Enter pressed while neither button has focus
                // first focuses btn_nk and then confirms false.
                requestBtnFocus.run();
                if (event != null) {
                    if (EventKeys.isLeft(event.getKeyCode())) {
                        // Left only moves from btn_ok to btn_nk, and right only moves back, so
                        // each key does nothing when focus is already at its end.
                        Views.requestFocusIf(mBinding.btn_ok.isFocused(), mBinding.btn_nk);
                    } else if (EventKeys.isRight(event.getKeyCode())) {
                        Views.requestFocusIf(mBinding.btn_nk.isFocused(), mBinding.btn_ok);
                    } else if (EventKeys.isDown(event.getKeyCode())) {
                        onScroll(false);
                    } else if (EventKeys.isUp(event.getKeyCode())) {
                        onScroll(true);
                    } else if (EventKeys.isEnter(event)) {
                        onConfirm(mBinding.btn_ok.isFocused());
                    }
                }
                return true;
            });
        mEventManager.requestFocus();
    }

    private void onConfirm(boolean accepted){
        // Any Throwable from close is logged and swallowed, so a failing close does not escape the
        // click or key handler.
        try{
            close(accepted);
        }catch (Throwable e){
            Logs.error(e, TAG, "onConfirm");
        }
    }

    private void onScroll(boolean up){
        // Scrolls only when the text is taller than the viewport. The step is twice the line
        // height, with a floor of 10 px: a line height of 24 gives 48 px, and a line height of 6
        // gives 20 px.
        if(mBinding.content.getHeight() > mBinding.scroller.getHeight()){
            int scrollY = mBinding.scroller.getScrollY();
            int line_height = Math.max(10, mBinding.content.getLineHeight()) * 2;
            if(up){
                if(scrollY > 0){
                    mBinding.scroller.smoothScrollTo(0, scrollY - line_height);
                    showScrollBorder(true);
                }else{
                    showScrollBorder(false);
                }
            }else{
                // This is judged before scrolling. With a 400 px viewport over 1000 px of text,
                // scrollY 560 gives 960 < 1000, so it scrolls to 608 with a bottom border. The
                // next press gives 1008 >= 1000, so only the top border shows.
                if(mBinding.scroller.getHeight() + scrollY >= mBinding.content.getHeight()){
                    showScrollBorder(true);
                }else{
                    mBinding.scroller.smoothScrollTo(0, scrollY + line_height);
                    showScrollBorder(false);
                }
            }
        }
    }

    /**
     * true selects the top-border drawable and false the bottom-border drawable.
     */
    private void showScrollBorder(boolean topBorder){
        mBinding.scroller.setBackgroundResource(topBorder ? R.drawable.dialog_term_scroll_top_bg : R.drawable.dialog_term_scroll_btm_bg);
    }
}
