package org.quatetix.tv.store.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.blankj.utilcode.util.AppUtils;

import org.quatetix.tv.common.Beans;
import org.quatetix.tv.common.Bindings;
import org.quatetix.tv.common.Logs;
import org.quatetix.tv.common.Strs;
import org.quatetix.tv.common.Trys;
import org.quatetix.tv.common.Views;
import org.quatetix.tv.common.enums.I18n;
import org.quatetix.tv.common.event.EventContext;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.activity.helper.AppEventService;
import org.quatetix.tv.store.activity.helper.AppManager;
import org.quatetix.tv.store.dialog.binding.AppBinding;
import org.quatetix.tv.store.dialog.param.AppParam;
import org.quatetix.tv.store.dialog.support.AbstractDialog;
import org.quatetix.tv.store.enums.AppEventType;
import org.quatetix.tv.store.enums.AppSetupStatus;
import org.quatetix.tv.store.model.App;
import org.quatetix.tv.store.utils.GlobalCache;

public class AppDialog extends AbstractDialog<AppParam> {
    private static final String TAG = "【AppDialog】";
    // 查看详情
    public static final int ACTION_DETAIL = 1;

    private AppBinding mBinding;
    private AppManager mAppManager;

    public AppDialog(Context context, AppParam param) {
        super(context, param);
    }

    @Override
    public View getContentView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.dialog_app, null);
        (mBinding = Bindings.create(contentView, AppBinding.class)).init(getParam(), getContext());
        mAppManager = new AppManager(this, getParam().getApp(), mBinding.btn_action);
        return contentView;
    }

    @Override
    public void onShow() {
        registerKeyEvents();
    }

    /**
     * 从安装/卸载界面返回后刷新按钮状态
     */
    public void onResume() {
        mAppManager.onResume();
        mBinding.setBtnAction(getParam().getApp());
        Views.requestFocus(mBinding.btn_action, mBinding.btn_detail);
    }

    private void registerKeyEvents() {
        mEventManager.setDefaultBackListener((View v, KeyEvent e) -> onClose())
                .setDefaultEventHandler((KeyEvent e) -> Views.requestFocus(mBinding.btn_action, mBinding.btn_detail));
        mEventManager.register(new EventContext("btn_action", mBinding.btn_action,
                (v, b) -> onAction(Beans.as(mBinding.btn_action.getTag(), I18n.class))));
        mEventManager.register(new EventContext("btn_uninstall", mBinding.btn_uninstall,
                (v, b) -> onAction(I18n.APP_UNINSTALL)));
        mEventManager.register(new EventContext("btn_detail", mBinding.btn_detail,
                (v, b) -> close(true, ACTION_DETAIL)));
        mEventManager.requestFocus();
    }

    private boolean onClose() {
        // 关闭时取消未完成的下载
        mAppManager.cancel();
        return close(false);
    }

    private void onAction(I18n action) {
        App app = getParam().getApp();
        Logs.debug(TAG, "onAction: %s, app: %s", action, app.getPkgid());
        if (action == I18n.APP_OPEN) {
            Trys.run(() -> AppUtils.launchApp(app.getPkgid()));
        } else if (action == I18n.APP_UNINSTALL) {
            AppEventService.addAppEvent(getContext(), AppEventType.UNINSTALL, app);
            mAppManager.uninstall();
        } else if (action == I18n.APP_INSTALL || action == I18n.APP_UPGRADE) {
            // 1. 检查版本是否有效
            if (!app.isValidVersion()) {
                toast(I18n.TIPS_INVALID_VERSION.getValue());
                return;
            }
            // 2. 检查是否已安装
            AppEventType event = (action == I18n.APP_INSTALL) ? AppEventType.INSTALL : AppEventType.UPGRADE;
            AppUtils.AppInfo appInfo = AppUtils.getAppInfo(app.getVersion().getPkgid());
            if (appInfo != null && Strs.isNotBlank(appInfo.getPackageName())) {
                GlobalCache.addInstalled(appInfo);
                AppSetupStatus status = GlobalCache.getAppSetupStatus(app);
                app._setup = status.ordinal();
                if (status == AppSetupStatus.INSTALLED) {
                    mBinding.setBtnAction(app);
                    return;
                }
            }
            // 3. 下载后安装
            if (mAppManager.canDownloadForInstall()) {
                AppEventService.addAppEvent(getContext(), event, app);
                mAppManager.download(mAppManager::install);
            }
        }
    }
}
