package org.quatetix.tv.store.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.quatetix.tv.common.Bindings;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.dialog.binding.DenyBinding;
import org.quatetix.tv.store.dialog.param.DenyParam;
import org.quatetix.tv.store.dialog.support.AbstractDialog;

public class DenyDialog extends AbstractDialog<DenyParam> {
    private static final String TAG = "【DenyDialog】";
    private DenyBinding mBinding;

    public DenyDialog(Context context, DenyParam param) {
        super(context, param);
    }

    @Override
    public View getContentView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.dialog_deny, null);
        mBinding = Bindings.create(contentView, DenyBinding.class);
        return contentView;
    }

    @Override
    public void onShow() {
        // 确认或返回都关闭，由 pre 回调决定去向(退出)
        registerSureKeyEvents(mBinding.btn_sure);
    }
}
