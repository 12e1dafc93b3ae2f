/*
 * Shows one advert passed in through the launching intent, lists its localized images and the
 * global terms, and wires remote-control keys so the action button starts an apply flow.
 * onCreateInternal must keep its order: inflate and set the content view, read the advert, build
 * and init the binding, build the adapters from the binding's views, then register key events that
 * refer to those same views. Confirming the apply dialog opens a second dialog with the
 * submit-success tips.
 */
package org.quatetix.tv.store.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.quatetix.tv.common.Bindings;
import org.quatetix.tv.common.Views;
import org.quatetix.tv.common.enums.I18n;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.activity.adapter.AdvertListAdapter;
import org.quatetix.tv.store.activity.adapter.GlobalTermAdapter;
import org.quatetix.tv.store.activity.binding.AdvertBinding;
import org.quatetix.tv.store.activity.support.TVCompatActivity;
import org.quatetix.tv.store.dialog.ApplyDialog;
import org.quatetix.tv.store.dialog.ConfirmDialog;
import org.quatetix.tv.store.dialog.param.ApplyParam;
import org.quatetix.tv.store.dialog.param.ConfirmParam;
import org.quatetix.tv.store.model.Adv;

public class AdvertActivity extends TVCompatActivity<AdvertBinding> {
    private static final String TAG = "【Advert】";

    // 获取当前广告
    private Adv mAdv;
    // 广告图片列表适配器
    private AdvertListAdapter mListAdapter;
    // 全局条款列表适配器
    private GlobalTermAdapter mTermAdapter;

    @Override
    protected AdvertBinding createViewBinding() {
        return new AdvertBinding();
    }

    @Override
    protected void onCreateInternal(Bundle savedInstanceState) {
        // 0. Create view
        View layout = getLayoutInflater().inflate(R.layout.activity_advert, null);
        setContentView(layout);

        // 1. Get extra params
        Intent intent = getIntent();
        // The "adv" extra is required: without it mAdv is null and mAdv.getLocaleImages() below
        // throws a NullPointerException.
        mAdv = (Adv) intent.getSerializableExtra("adv");

        // 2. 构建 view binding 对象
        mBinding = Bindings.build(layout, mBinding);
        mBinding.init(mAdv);

        // 3. 初始化需要固定展示的词条
        mListAdapter = new AdvertListAdapter(this, mBinding).init(mAdv.getLocaleImages());
        mTermAdapter = new GlobalTermAdapter(getLayoutInflater(), mBinding.other_terms).init(mAdv.getLocaleTerms());

        // 4. 初始化事件
        registerKeyEvents();
    }

    /**
     * Keys with no registered target move focus back to btn_action, and back leaves through
     * back(); focus is requested only after every view is registered.
     */
    private void registerKeyEvents() {
        // 1. Register default dispatcher
        mEventManager
                .enableScrollToCenterOnFocused(true)
                .setDefaultEventHandler((e) -> Views.requestFocus(mBinding.btn_action))
                .setDefaultBackListener((view, e) -> back());
        // 2. Register key events
        mEventManager.register("adv_images", mBinding.adv_images);
        // The ok callback of ApplyDialog is the only place the ConfirmDialog is created, so the
        // success tips appear only after the apply dialog reports ok for this advert.
        mEventManager.register("btn_action", mBinding.btn_action, (view, e) -> {
            new ApplyDialog(this, new ApplyParam().adv(mAdv).ok(param -> {
                new ConfirmDialog(this,
                        new ConfirmParam().title(I18n.TIPS_SUBMIT_OK.getValue()).desc(I18n.TIPS_SUBMIT_OK_DESC.getValue())).show();
            })).show();
        });
        mEventManager.register("other_terms", mBinding.other_terms);
        // 3. require focus
        mEventManager.requestFocus();
    }
}
