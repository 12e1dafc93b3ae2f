/*
 * Shows one app passed in the "app" intent extra and drives open, install, upgrade and uninstall
 * through an AppManager bound to the action button. The action button's tag holds an I18n value
 * that onAction reads on each press to pick what to do, while the uninstall button always maps to
 * APP_UNINSTALL. onResume refreshes the manager, the button label from the app's version, and
 * focus every time the screen comes back. Back goes through confirmCancel, which asks before
 * cancelling a running download.
 */
package org.quatetix.tv.store.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.AppUtils;

import org.quatetix.tv.common.Beans;
import org.quatetix.tv.common.Bindings;
import org.quatetix.tv.common.Strs;
import org.quatetix.tv.common.Trys;
import org.quatetix.tv.common.Views;
import org.quatetix.tv.common.enums.I18n;
import org.quatetix.tv.common.event.EventContext;
import org.quatetix.tv.common.event.EventKeys;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.activity.adapter.DetailListAdapter;
import org.quatetix.tv.store.activity.adapter.GlobalTermAdapter;
import org.quatetix.tv.store.activity.binding.DetailBinding;
import org.quatetix.tv.store.activity.helper.AppEventService;
import org.quatetix.tv.store.activity.helper.AppManager;
import org.quatetix.tv.store.activity.support.TVCompatActivity;
import org.quatetix.tv.store.dialog.MoreDialog;
import org.quatetix.tv.store.dialog.ToastDialog;
import org.quatetix.tv.store.dialog.param.MoreParam;
import org.quatetix.tv.store.dialog.param.ToastParam;
import org.quatetix.tv.store.enums.AppEventType;
import org.quatetix.tv.store.enums.AppSetupStatus;
import org.quatetix.tv.store.model.App;
import org.quatetix.tv.store.utils.GlobalCache;
import org.quatetix.tv.store.utils.Res;

public class DetailActivity extends TVCompatActivity<DetailBinding> {
    private static final String TAG = "【Detail】";

    // 获取当前应用
    private App mApp;
    // 获取当前应用管理器
    private AppManager mAppManager;
    // 应用图片列表适配器
    private DetailListAdapter mListAdapter;
    // 全局条款列表适配器
    private GlobalTermAdapter mTermAdapter;

    @Override
    protected DetailBinding createViewBinding() {
        return new DetailBinding();
    }

    @Override
    protected void onCreateInternal(Bundle savedInstanceState) {
        // 0. Create view
        View layout = getLayoutInflater().inflate(R.layout.activity_detail, null);
        setContentView(layout);

        // 1. Get extra params
        Intent intent = getIntent();
        // Like any activity launched without the "app" extra, mApp would be null here and
        // mBinding.init and mApp.getLocaleTerms() would receive or dereference null.
        mApp = (App) intent.getSerializableExtra("app");

        // 2. 构建 view binding 对象
        mBinding = Bindings.build(layout, mBinding);
        mBinding.init(mApp, this);
        // Created after binding init because it takes btn_action; onResume and onAction rely on it
        // being set.
        mAppManager = new AppManager(this, mApp, mBinding.btn_action);

        // 3. 初始化应用图片列表
        mListAdapter = new DetailListAdapter(this, mBinding, mApp).init();
        // 4. 初始化需要固定展示的词条
        mTermAdapter = new GlobalTermAdapter(getLayoutInflater(), mBinding.other_terms).init(mApp.getLocaleTerms());
        // 5. 初始化事件
        registerKeyEvents();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 1. 刷新操作按钮状态
        mAppManager.onResume();
        // Runs on every resume, not only the first, so the label and focus are reset whenever the
        // user returns to this screen.
        mBinding.setBtnAction(mApp.getVersion());
        Views.requestFocus(mBinding.btn_action);
    }

    /**
     * With a download in progress, a toast dialog waits up to 6 seconds for expectedKeyCode, whose
     * glyph is keyFont; only its ok callback cancels the download and then runs onOk, so if the
     * dialog closes without ok nothing happens. With no manager yet or no download, onOk runs at
     * once.
     */
    private void confirmCancel(int expectedKeyCode, String keyFont, Runnable onOk) {
        if (mAppManager != null && mAppManager.isDownloading()) {
            new ToastDialog(getContext(),
                    new ToastParam().expectedKeyCode(expectedKeyCode).keyFont(keyFont).content(I18n.TIPS_PRESS_CANCEL_DOWN.getValue()).closeInSecs(6).ok(param -> {
                mAppManager.cancel();
                Trys.run(onOk);
            })).show();
        } else {
            Trys.run(onOk);
        }
    }

    /**
     * Returns true to mark back as handled even when the toast dialog is shown; leaving then
     * happens later through the dialog's callback.
     */
    private boolean onBack() {
        confirmCancel(EventKeys.getBackKeyCode(), Res.font_retn, this::back);
        return true;
    }

    private void registerKeyEvents() {
        // 1. Register default dispatcher
        mEventManager
                .enableScrollToCenterOnFocused(true)
                .setDefaultEventHandler((e) -> Views.requestFocus(mBinding.btn_action))
                .setDefaultBackListener((view, e) -> onBack());
        // 2. Register key events
        mEventManager.register("intro", mBinding.intro, (view, e) -> {
            // The dialog receives the full intro text as it currently stands in the view.
            new MoreDialog(this, new MoreParam().title(I18n.TITLE_INTRO.getValue()).content(mBinding.intro.getText())).show();
        });
        // The tag is read at press time, so whatever value the binding last stored there selects
        // the action without re-registering.
        mEventManager.register(new EventContext("btn_action", mBinding.btn_action, (view, e) -> onAction(Beans.as(mBinding.btn_action.getTag(), I18n.class))));
        mEventManager.register(new EventContext("btn_uninstall", mBinding.btn_uninstall, (view, e) -> onAction(I18n.APP_UNINSTALL)));
        mEventManager.register(new EventContext("list_images", mBinding.list_images));
        mEventManager.register(new EventContext("other_terms", mBinding.other_terms));
        // 3. require focus
        mEventManager.requestFocus();
    }

    /**
     * Values other than open, uninstall, install and upgrade, including a null tag, fall through
     * every branch and do nothing.
     */
    private void onAction(I18n action) {
        App app = mApp;
        if (action == I18n.APP_OPEN) {
            // Launches by the app's own pkgid, while the installed check below uses the version's
            // pkgid.
            Trys.run(() -> AppUtils.launchApp(app.getPkgid()));
        } else if (action == I18n.APP_UNINSTALL) {
            // The uninstall event is recorded before the manager starts the uninstall.
            AppEventService.addAppEvent(getContext(), AppEventType.UNINSTALL, app);
            mAppManager.uninstall();
        } else if (action == I18n.APP_INSTALL || action == I18n.APP_UPGRADE) {
            // 1. check app version is valid
            if (!app.isValidVersion()) {
                // An invalid version stops install or upgrade with a toast before any package
                // check or download.
                toast(I18n.TIPS_INVALID_VERSION.getValue());
                return;
            }

            // 2. check app is installed
            AppEventType event = (action == I18n.APP_INSTALL) ? AppEventType.INSTALL : AppEventType.UPGRADE;
            // If the version's package is already on the device, the cache is updated and the
            // setup status recomputed; _setup stores its ordinal, and only INSTALLED returns
            // early, so other statuses still fall through to download.
            AppUtils.AppInfo appInfo = AppUtils.getAppInfo(app.getVersion().getPkgid());
            if (appInfo != null && Strs.isNotBlank(appInfo.getPackageName())) {
                GlobalCache.addInstalled(appInfo);
                AppSetupStatus status = GlobalCache.getAppSetupStatus(app);
                app._setup = status.ordinal();
                if (status == AppSetupStatus.INSTALLED) {
                    return;
                }
            }

            // 3. do download
            if (mAppManager.canDownloadForInstall()) {
                AppEventService.addAppEvent(getContext(), event, app);
                mAppManager.download(mAppManager::install);
            }
        }
    }
}
