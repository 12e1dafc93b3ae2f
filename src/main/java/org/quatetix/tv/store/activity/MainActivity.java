/*
 * Builds the store's main screen and routes remote-control input. onCreateInternal inflates the
 * layout, fills the shared MainBinding, and creates a keyboard manager plus five adapters that all
 * work on that binding. registerKeyEvents then registers each focus region with the event manager
 * and fixes explicit next-focus ids. Clicking an app first runs the region check and then opens an
 * AppDialog. The dialog callbacks and the navTo override set the mLastOpenAppDialog and
 * checkAppStatusOnResume state, and onResume reads it to decide how to refresh install status.
 */
package org.quatetix.tv.store.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import java.io.Serializable;

import org.quatetix.tv.common.Apps;
import org.quatetix.tv.common.Bindings;
import org.quatetix.tv.common.KBManager;
import org.quatetix.tv.common.Strs;
import org.quatetix.tv.common.Trys;
import org.quatetix.tv.common.Views;
import org.quatetix.tv.common.enums.I18n;
import org.quatetix.tv.common.event.EventContext;
import org.quatetix.tv.common.event.EventKeys;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.activity.adapter.MainGridAdapter;
import org.quatetix.tv.store.activity.adapter.MainMenuAdapter;
import org.quatetix.tv.store.activity.adapter.MainRecListAdapter;
import org.quatetix.tv.store.activity.adapter.MainSearchAdapter;
import org.quatetix.tv.store.activity.adapter.MainSliderAdapter;
import org.quatetix.tv.store.activity.binding.MainBinding;
import org.quatetix.tv.store.activity.helper.AppEventService;
import org.quatetix.tv.store.activity.helper.DenyRegionService;
import org.quatetix.tv.store.activity.support.TVCompatActivity;
import org.quatetix.tv.store.dialog.AppDialog;
import org.quatetix.tv.store.dialog.ToastDialog;
import org.quatetix.tv.store.dialog.param.AppParam;
import org.quatetix.tv.store.dialog.param.ToastParam;
import org.quatetix.tv.store.enums.ErrCode;
import org.quatetix.tv.store.model.App;
import org.quatetix.tv.store.model.Menu;
import org.quatetix.tv.store.utils.Res;

public class MainActivity extends TVCompatActivity<MainBinding> {
    private static final String TAG = "【Main】";
    /*State Variables*/
    private boolean checkAppStatusOnResume;
    /**
     * Holds the dialog opened by onClicked until the dialog's pre callback clears it. onResume
     * checks it before checkAppStatusOnResume.
     */
    private AppDialog mLastOpenAppDialog;
    private KBManager mKBManager;
    private MainGridAdapter mGridAdapter;
    private MainSearchAdapter mSearchAdapter;
    private MainMenuAdapter mMenuAdapter;
    private MainSliderAdapter mSliderAdapter;
    private MainRecListAdapter mRecListAdapter;

    @Override
    protected MainBinding createViewBinding() {
        return new MainBinding();
    }

    @Override
    protected void onCreateInternal(Bundle savedInstanceState) {
        // Inflated with no parent and set as the whole content view, so the root's own layout
        // params come from setContentView.
        View root = getLayoutInflater().inflate(R.layout.activity_main, null);
        setContentView(root);
        // The returned binding replaces mBinding. The init call below and every adapter read their
        // views from it, so this must run first.
        mBinding = Bindings.build(root, mBinding);
        /*Init Views*/
        mBinding.init();
        mBinding.nonClick();
        /*Init KBManager*/
        mKBManager = new KBManager(mBinding.search_value, mBinding.search_keyboard, mBinding.search_tool_bar, getLayoutInflater(), s -> onInputChanged()).init();
        /*Grid Adapter*/
        mGridAdapter = new MainGridAdapter(this, mBinding.grid_apps, mBinding).init();
        /*Search Adapter*/
        mSearchAdapter = new MainSearchAdapter(this, mBinding.search_apps, mBinding).init();
        /*Menu Adapter*/
        mMenuAdapter = new MainMenuAdapter(this, mBinding).init();
        /*Adv Adapter*/
        mSliderAdapter = new MainSliderAdapter(this, mBinding).init();
        /*Init Rec Adapter*/
        mRecListAdapter = new MainRecListAdapter(this, mBinding).init();
        /*Register Key Events*/
        registerKeyEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An open dialog takes priority. In that branch the flag is not cleared, so a pending
        // recheck waits for a later resume with no dialog held.
        if (mLastOpenAppDialog != null) {
            mLastOpenAppDialog.onResume();
            mGridAdapter.updateAppSetupStatus();
        } else if (checkAppStatusOnResume) {
            mGridAdapter.onRecheckSetupStatus();
            checkAppStatusOnResume = false;
        }
    }

    @Override
    protected void onDestroy() {
        // The slider is released before the base teardown.
        mSliderAdapter.release();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A locale change is passed to all five adapters so their text is rebuilt without
        // recreating the activity.
        mRecListAdapter.onLocaleChanged();
        mSliderAdapter.onLocaleChanged();
        mGridAdapter.onLocaleChanged();
        mSearchAdapter.onLocaleChanged();
        mMenuAdapter.onLocaleChanged();
    }

    private void onInputChanged() {
        // The query is trimmed before searching, so added spaces alone should not change the
        // result set.
        String text = Strs.trim(mKBManager.getInputValue());
        mSearchAdapter.onSearch(text);
    }

    public void onClicked(App app) {
        // The region check answers through a callback that is wrapped in runOnUiThread before
        // touching dialogs.
        DenyRegionService.check(this, r -> runOnUiThread(() -> {
            // A DENY_REGION_SERVICE code shows the deny notice; any other code opens the app
            // dialog.
            if (r.getCode() == ErrCode.DENY_REGION_SERVICE.getCode()) {
                Apps.showDeny(this, true);
            } else {
                mLastOpenAppDialog = new AppDialog(this, new AppParam(app)
                        .pre((ok, action) -> {
                            // Clearing the reference here means the next onResume no longer treats
                            // a dialog as open.
                            mLastOpenAppDialog = null;
                            mGridAdapter.onRecheckSetupStatus();
                        })
                        .ok(param -> navToIf(param.getAction() == AppDialog.ACTION_DETAIL,
                                DetailActivity.class, "app", app))
                ).show();
            }
        }));
    }

    @Override
    public void navTo(Class<?> target, String key, Serializable data) {
        // 详情页可安装/升级/卸载应用，返回时重新检查安装状态
        checkAppStatusOnResume |= target == DetailActivity.class;
        super.navTo(target, key, data);
    }

    public void denyCheck() {
        // Runs the same region check as onClicked and passes whether the code equals
        // DENY_REGION_SERVICE to Apps.showDeny.
        DenyRegionService.check(this, r -> runOnUiThread(
                () -> Apps.showDeny(this, ErrCode.DENY_REGION_SERVICE.getCode() == r.getCode())));
    }

    public void onMenuSelected(Menu menu) {
        // getMenuAt can give null for a focused view, and that case leaves the grid unchanged.
        if (menu != null) {
            mGridAdapter.onMenuSelected(menu);
        }
    }

    private void registerKeyEvents() {
        mEventManager.setDefaultBackListener((w, k) -> back());
        mEventManager.setDefaultEventHandler(s -> {
            try {
                // The slider is stopped while focus moves. The finally block calls stop(false)
                // even if requestFocus throws.
                mSliderAdapter.stop(true);
                // Focus goes to the first available target in this order: the ad area when it is
                // shown, then the first grid item, then the first menu entry, then search_menu.
                return mSliderAdapter.isShowAdvLayout() ? Views.requestFocus(mBinding.adv_btn_action, mBinding.slider_nav_bar) :
                        mBinding.grid_apps.getChildCount() > 0 ? Views.requestFocus(mBinding.grid_apps.getChildAt(0)) :
                                mBinding.list_menus.getChildCount() > 0 ? Views.requestFocus(mBinding.list_menus.getChildAt(0)) :
                                        Views.requestFocus(mBinding.search_menu);
            } finally {
                mSliderAdapter.stop(false);
            }
        });
        /*Search Menu*/
        mEventManager.register(new EventContext("search_menu", mBinding.search_menu)
                .ignoreViews(0, mBinding.content_layout).ignoreKeys(KeyEvent.KEYCODE_DPAD_UP));
        // With selected priority, moving focus through the menu list selects each entry, and the
        // grid is reloaded as each entry gains focus.
        mEventManager.register(new EventContext("list_menus", mBinding.list_menus).setSelectedPriority(true)
                .setFocusChanged((v, b) -> {
                    if (b) onMenuSelected(mMenuAdapter.getMenuAt(v));
                }));
        mEventManager.register(new EventContext("about_menu", mBinding.about_menu)
                .ignoreViews(0, mBinding.content_layout).ignoreKeys(KeyEvent.KEYCODE_DPAD_DOWN));
        /*Slider*/
        mEventManager.register(new EventContext("slider_nav_bar", mBinding.slider_nav_bar)
                .ignoreKeys(KeyEvent.KEYCODE_DPAD_UP)
                .setEnterListener((v, b) -> mSliderAdapter.onNav(v.getId() == R.id.next_adv_banner )));
        mEventManager.register(new EventContext("adv_btn_action", mBinding.adv_btn_action)
                .ignoreViews(KeyEvent.KEYCODE_DPAD_UP, mBinding.list_rec_apps)
                .setEnterListener((v, b) -> mSliderAdapter.onEnter()));
        mEventManager.register(new EventContext("list_rec_apps", mBinding.list_rec_apps)
                .ignoreKeys(KeyEvent.KEYCODE_DPAD_UP)
                .setEnterListener((v, b) -> mRecListAdapter.onItemClicked(v)));
        /*Grid*/
        mEventManager.register(new EventContext("grid_options", mBinding.grid_options)
                .ignoreViews(KeyEvent.KEYCODE_DPAD_UP, mBinding.left_menu)
                .ignoreViews(KeyEvent.KEYCODE_DPAD_DOWN, mBinding.left_menu)
                .setNavOutBefore(k -> Trys.runIf(EventKeys.isUp(k), () -> mSliderAdapter.showAdvLayout(true)))
                .setEnterListener((v, b) -> mGridAdapter.onFilterOptionClick(v)));
        mEventManager.register(new EventContext("grid_apps", mBinding.grid_apps)
                .ignoreKeys(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)
                .ignoreViews(KeyEvent.KEYCODE_DPAD_UP, mBinding.left_menu)
                .ignoreViews(KeyEvent.KEYCODE_DPAD_DOWN, mBinding.left_menu)
                .setNavOutBefore(k -> Trys.postIf(
                        EventKeys.isUp(k),
                        mBinding.grid_apps, () -> mSliderAdapter.showAdvLayout(true)))
                .setFocusChanged((v, b) ->
                        Trys.postIf(b, mBinding.grid_apps, () -> mSliderAdapter.showAdvLayout(false)))
                .setEnterListener((v, b) -> mGridAdapter.onItemClicked(v))
        );
        /*Search*/
        mEventManager.register("search_value", mBinding.search_value);
        // Keyboard keys add values, while toolbar keys go to control handling in KBManager.
        mEventManager.register("search_keyboard", mBinding.search_keyboard, (v, b) -> mKBManager.onPressedValueKey(v));
        mEventManager.register("search_tool_bar", mBinding.search_tool_bar, (v, b) -> mKBManager.onPressedControlKey(v));
        mEventManager.register(new EventContext("search_apps", mBinding.search_apps)
                .ignoreKeys(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)
                .ignoreViews(KeyEvent.KEYCODE_DPAD_UP, mBinding.left_menu)
                .setNavOutBefore(k -> Trys.postIf(EventKeys.isUpOrLeft(k),
                        mBinding.search_apps, () -> mBinding.search_group.setVisibility(View.VISIBLE)))
                .setFocusChanged((v, b) ->
                        Trys.postIf(b, mBinding.search_apps, () -> mBinding.search_group.setVisibility(View.GONE)))
                .setEnterListener((v, b) -> mSearchAdapter.onItemClicked(v)));
        /*Config*/
        mBinding.slider_nav_bar.setNextFocusDownId(mBinding.adv_btn_action.getId());
        // Paired up/down ids link the slider bar and its action button both ways.
        mBinding.adv_btn_action.setNextFocusUpId(mBinding.slider_nav_bar.getId());
        mBinding.adv_layout.setNextFocusLeftId(mBinding.left_menu.getId());
        mBinding.grid_options.setNextFocusLeftId(mBinding.list_menus.getId());
        mBinding.grid_apps.setNextFocusLeftId(mBinding.list_menus.getId());
        // Every search view points left to search_menu.
        mBinding.search_value.setNextFocusLeftId(mBinding.search_menu.getId());
        mBinding.search_keyboard.setNextFocusLeftId(mBinding.search_menu.getId());
        mBinding.search_tool_bar.setNextFocusLeftId(mBinding.search_menu.getId());
        mBinding.search_apps.setNextFocusLeftId(mBinding.search_menu.getId());
        mBinding.search_apps.setNextFocusUpId(mBinding.search_tool_bar.getId());
        // search_menu, list_menus and about_menu form an up/down chain in the left menu.
        mBinding.search_menu.setNextFocusDownId(mBinding.list_menus.getId());
        mBinding.list_menus.setNextFocusUpId(mBinding.search_menu.getId());
        mBinding.list_menus.setNextFocusDownId(mBinding.about_menu.getId());
        mBinding.about_menu.setNextFocusUpId(mBinding.list_menus.getId());
    }

    @Override
    public boolean back() {
        // When search has focus and delLast removes a character, back only edits the input.
        // Otherwise an exit toast is posted; it expects the back key code and closes after six
        // seconds.
        if (!Views.isFocused(mBinding.search_layout, true) || !mKBManager.delLast()) {
            getWindow().getDecorView().post(() -> ToastDialog.open(this,
                    new ToastParam().keyFont(Res.font_retn)
                            .content(I18n.TIPS_PRESS_EXIT.getValue())
                            .expectedKeyCode(EventKeys.getBackKeyCode())
                            .closeInSecs(6)
                            .ok(v -> AppEventService.sendAllEvents(this, true, true, Apps::exitApp)))
            );
        }
        // Returning true in every case keeps the system from finishing the activity on back.
        return true;
    }
}
