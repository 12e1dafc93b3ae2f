package org.quatetix.tv.store.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.quatetix.tv.common.Bindings;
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
        registerSureKeyEvents(mBinding.btn_sure);
    }
}
