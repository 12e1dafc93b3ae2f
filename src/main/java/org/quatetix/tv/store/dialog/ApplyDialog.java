package org.quatetix.tv.store.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import org.quatetix.tv.common.Bindings;
import org.quatetix.tv.common.KBManager;
import org.quatetix.tv.common.Logs;
import org.quatetix.tv.common.Strs;
import org.quatetix.tv.common.Views;
import org.quatetix.tv.common.enums.I18n;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.api.support.ApiParams;
import org.quatetix.tv.store.api.support.ApiService;
import org.quatetix.tv.store.dialog.binding.ApplyBinding;
import org.quatetix.tv.store.dialog.param.ApplyParam;
import org.quatetix.tv.store.dialog.support.AbstractDialog;
import org.quatetix.tv.store.enums.ContactMethod;
import org.quatetix.tv.store.model.Adv;
import org.quatetix.tv.store.utils.EntityDB;

public class ApplyDialog extends AbstractDialog<ApplyParam> {
    private static final String TAG = "【ApplyDialog】";
    private ApplyBinding mBinding;
    private KBManager mKBManager;

    public ApplyDialog(Context context, ApplyParam param) {
        super(context, param);
    }

    @Override
    public View getContentView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.dialog_apply, null);
        mBinding = Bindings.create(contentView, ApplyBinding.class);
        mBinding.init();
        mBinding.addContactTypes(inflater);
        mBinding.addFastKeys(getContext(), inflater);
        // 输入键盘
        mKBManager = new KBManager(mBinding.contact_number, mBinding.keyboard, null, inflater, s -> mBinding.hidErrTips());
        mKBManager.addKeyboard(KBManager.buildApplyKeyboard());
        return contentView;
    }

    @Override
    public void onShow() {
        registerKeyEvents();
    }

    @Override
    public void setErrTips(String tip) {
        runOnUiThread(() -> mBinding.setErrTips(tip));
    }

    private void registerKeyEvents() {
        mEventManager.setDefaultBackListener((View v, KeyEvent e) -> close(false))
                .setDefaultEventHandler((KeyEvent e) -> Views.requestFocus(mBinding.keyboard.getChildAt(0)));
        mEventManager.register("contact_methods", mBinding.contact_methods, (v, b) -> onContactMethod(v));
        mEventManager.register("fast_keys", mBinding.fast_keys, (v, b) -> mKBManager.addValue(Views.getText(v)));
        mEventManager.register("keyboard", mBinding.keyboard, (v, b) -> mKBManager.onPressedValueKey(v));
        mEventManager.register("btn_sure", mBinding.btn_sure, (v, b) -> onSure());
        mEventManager.register("btn_cancel", mBinding.btn_cancel, (v, b) -> close(false));
        mEventManager.requestFocus();
    }

    private void onContactMethod(View view) {
        int index = Views.getChildAt(view, mBinding.contact_methods, true);
        if (index >= 0) {
            Views.unSelectedOthers(index, mBinding.contact_methods);
            mBinding.hidErrTips();
        }
    }

    private void onSure() {
        ContactMethod method = mBinding.getSelectedContactMethod();
        String number = Strs.trim(mKBManager.getInputValue());
        if (method == null) {
            setErrTips(I18n.REQUIRED_CONTACT_METHOD.getValue());
            return;
        }
        if (Strs.isBlank(number)) {
            setErrTips(I18n.REQUIRED_CONTACT_NUMBER.getValue());
            return;
        }

        // 1. 本地记录，同一方式最多3个号码
        Adv adv = getParam().getAdv();
        EntityDB db = EntityDB.getInstance(getContext());
        int r = db.addApply(adv.getId(), method, number);
        Logs.debug(TAG, "onSure: adv: %d, method: %s, addApply: %d", adv.getId(), method.name(), r);
        if (r == 1) {
            setErrTips(Strs.replaceFirstVar(I18n.TIPS_SUBMIT_CONTACT_DUPLICATE.getValue(), number));
            return;
        } else if (r > 1) {
            setErrTips(Strs.replaceFirstVar(I18n.TIPS_SUBMIT_CONTACT_LIMIT.getValue(), Integer.toString(r)));
            return;
        } else if (r < 0) {
            setErrTips(I18n.TIPS_EXCEPTION.getValue());
            return;
        }

        // 2. 提交申请
        mBinding.hidErrTips();
        ApiService.getInstance().submitApplyForm(ApiParams.apply(getContext(), adv, method, number), result -> runOnUiThread(() -> {
            Logs.debug(TAG, "submitApplyForm: ok: %b, msg: %s", result.isOk(), result.getMsg());
            if (result.isOk()) {
                close(true);
            } else {
                // 提交失败，删除本地记录
                db.delApply(adv.getId(), method, number);
                setErrTips(Strs.firstNotBlank(result.getMsg(), I18n.TIPS_UNKNOWN.getValue()));
            }
        }));
    }
}
