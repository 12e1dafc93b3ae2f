package org.quatetix.tv.store.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import org.quatetix.tv.common.Bindings;
import org.quatetix.tv.common.Views;
import org.quatetix.tv.common.event.EventKeys;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.dialog.binding.ConfirmBinding;
import org.quatetix.tv.store.dialog.param.ConfirmParam;
import org.quatetix.tv.store.dialog.support.AbstractDialog;

public class ConfirmDialog extends AbstractDialog<ConfirmParam> {
    private static final String TAG = "【ConfirmDialog】";
    private ConfirmBinding mBinding;

    public ConfirmDialog(Context context, ConfirmParam param) {
        super(context, param);
    }

    @Override
    public View getContentView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.dialog_confirm, null);
        (mBinding = Bindings.create(contentView, ConfirmBinding.class)).init(getParam());
        return contentView;
    }

    @Override
    public void onShow() {
        registerKeyEvents();
    }

    private void registerKeyEvents() {
        mBinding.btn_sure.setOnClickListener(v -> close(true));
        mEventManager.setDefaultBackListener((View v, KeyEvent e) -> close(false))
            .setDefaultEventHandler((KeyEvent event) -> {
                Views.requestFocusIf(!mBinding.btn_sure.isFocused(), mBinding.btn_sure);
                if (event != null && EventKeys.isEnter(event)) {
                    close(true);
                }
                return true;
            });
        mEventManager.requestFocus();
    }
}
