/*
 * Drives a three-column vertical grid of apps and re-queries the app list whenever the menu, the
 * search keywords or the install-status filter change. Each handler updates one of the fields
 * currentMenu, searchKeys or currentFilterStatus and then calls doQuery. doQuery builds an
 * AppQuery from all three, remembers it in lastQuery, and on the UI thread drops any response that
 * is not for that latest query before replacing the adapter's list. init must run first because it
 * creates mAdapter, which the other methods use without a null check. Install badges and locale
 * text are refreshed by rebinding the holders of the rows on screen.
 */
package org.quatetix.tv.store.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.quatetix.tv.common.Lists;
import org.quatetix.tv.common.Logs;
import org.quatetix.tv.common.Page;
import org.quatetix.tv.common.Strs;
import org.quatetix.tv.common.Tasks;
import org.quatetix.tv.common.Views;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.activity.MainActivity;
import org.quatetix.tv.store.activity.binding.MainBinding;
import org.quatetix.tv.store.activity.helper.AppEventService;
import org.quatetix.tv.store.api.model.AppQuery;
import org.quatetix.tv.store.api.support.ApiParams;
import org.quatetix.tv.store.api.support.ApiService;
import org.quatetix.tv.store.enums.AppSetupStatus;
import org.quatetix.tv.store.enums.AppType;
import org.quatetix.tv.store.model.App;
import org.quatetix.tv.store.model.Menu;
import org.quatetix.tv.store.utils.GlobalCache;
import org.quatetix.tv.store.utils.Images;
import org.quatetix.tv.store.utils.Res;
import org.quatetix.tv.store.utils.ViewBindings;

public class MainGridAdapter {
    private static final String TAG = "【Grid】";
    private static final int ITEM_LAYOUT = R.layout.main_grid_item;

    protected final MainActivity mActivity;
    private final RecyclerView mGridView;
    protected final MainBinding mBinding;
    protected GridAdapter mAdapter;

    protected Menu currentMenu;
    protected String searchKeys;
    protected AppQuery lastQuery;
    protected AppSetupStatus currentFilterStatus = AppSetupStatus.UNKNOWN;

    public MainGridAdapter(MainActivity activity, RecyclerView gridView, MainBinding binding) {
        this.mActivity = activity;
        this.mGridView = gridView;
        this.mBinding = binding;
    }

    /**
     * The unchecked cast lets subclasses chain init() and get their own type back. The 2000 is
     * only the initial capacity of the backing list, not a limit on how many apps it holds.
     */
    public <A extends MainGridAdapter> A init() {
        int spanCount = 3;
        LinearLayoutManager layout = new GridLayoutManager(mActivity, spanCount, LinearLayoutManager.VERTICAL, false);

        mAdapter = new GridAdapter(new ArrayList<>(2000));
        mGridView.setLayoutManager(layout);
        mGridView.setAdapter(mAdapter);
        return (A) this;
    }

    protected void doQuery() {
        // With no menu chosen there is nothing to query, so the grid keeps whatever it shows.
        if (currentMenu != null) {
            final long start = System.currentTimeMillis();
            // The menu is captured here so the log line reports the menu this query was built for,
            // even if currentMenu has changed by the time the response arrives.
            final Menu menu = currentMenu;
            AppQuery query = ApiParams.appList(mActivity)
                    .type(currentMenu.getType().getCode())
                    .typesNOT(currentMenu.getTypesNOT())
                    .setup(currentFilterStatus.ordinal())
                    .name(searchKeys);
            // Recorded before the request is sent so the callback can tell whether a newer query
            // has been issued since.
            lastQuery = query;
            setGridTitle();
            ApiService.getInstance().queryAppList(query, result -> {
                mActivity.runOnUiThread(() -> {
                    // Compares by identity. For example, if the user searches twice quickly and
                    // the first response arrives after the second request was sent, the first
                    // response is discarded here.
                    if (query != lastQuery) {
                        return; // 已有更新的查询
                    }
                    Page<App> data = result.getData();
                    List<App> list = data == null ? null : data.getList();
                    Logs.debug(TAG, "queryAppList: cost: %dms, ok: %b, type: %s(%d), typesNOT: %d, setup: %s, searchKeys: %s, page: %b, list: %d, msg: %s",
                            (System.currentTimeMillis() - start), result.isOk(), menu.getType().name(), menu.getType().getCode(), query.getTypesNOT(),
                            currentFilterStatus.name(), query.getName(), data!=null, Lists.size(list), result.getMsg());

                    // On failure the grid keeps its previous rows and only a toast is shown.
                    if (result.notOk()) {
                        mActivity.toast(result.getMsg());
                    } else {
                        mAdapter.setQuery(query);
                        // An empty result clears the grid. A non-empty one replaces the whole list
                        // and scrolls back to the top, because add is called with clear set to
                        // true.
                        if (Lists.isEmpty(list)) {
                            // 清空数据
                            mAdapter.clear();
                        } else {
                            mAdapter.add(list, true);
                        }
                    }
                });
            });
        }
    }

    public void onItemClicked(View clickedView) {
        // Walks up from the clicked view to the grid child that contains it, then maps that child
        // to its adapter position. Nothing happens if no child or no app is found.
        int indexAt = Views.getChildAt(clickedView, mGridView, true);
        View childAt = Views.getChildAt(indexAt, mGridView);
        if (childAt != null) {
            int position = mGridView.getChildAdapterPosition(childAt);
            App app = mAdapter.getApp(position);
            if (app != null) {
                Logs.debug(TAG, "onItemClicked: index: %d, position: %d, name: %s, types: %d", indexAt, position, app.getName(), app.getTypes());
                mActivity.onClicked(app);
            }
        }
    }

    /**
     * 点击查询条件时重新加载数据
     * @param clickedView 点击的View
     */
    public void onFilterOptionClick(View clickedView) {
        // Makes the options behave as a single-choice toggle. Others are unselected first, then
        // the clicked one flips. For example, with Installed selected, clicking Upgrade selects
        // only Upgrade; clicking Upgrade again leaves none selected, so the filter falls back to
        // UNKNOWN.
        int indexAt = Views.getChildAt(clickedView, mBinding.grid_options);
        if (indexAt >= 0) {
            View option = mBinding.grid_options.getChildAt(indexAt);
            boolean selected = option.isSelected();
            Views.unSelectedOthers(indexAt, mBinding.grid_options);
            option.setSelected(!selected);

            // Only options tagged with an AppSetupStatus change the filter and trigger a new
            // query; any other option just toggles its selection.
            if (option.getTag() instanceof AppSetupStatus) {
                currentFilterStatus = option.isSelected() ? (AppSetupStatus)option.getTag() : AppSetupStatus.UNKNOWN;
                setGridTitle();
                doQuery();
            }
        }
    }

    public void onSearch(String keywords) {
        // Any exception from building or sending the query is logged and swallowed.
        try {
            this.searchKeys = keywords;
            doQuery();
        } catch (Throwable e) {
            Logs.error(e, TAG, "onSearch");
        }
    }

    public void onMenuSelected(Menu selectedMenu) {
        Logs.debug(TAG,"onMenuSelected: menu: %b, name: %s",
                (selectedMenu!=null), (selectedMenu==null? "":selectedMenu.getType().name()));

        // Choosing the same menu again does not re-query. Passing null clears currentMenu, and
        // doQuery then does nothing, so the old rows stay.
        if (selectedMenu == null || selectedMenu != currentMenu) {
            this.currentMenu = selectedMenu;
            setGridTitle();
            doQuery();
        }
    }

    /**
     * 重新检测安装
     */
    public void onRecheckSetupStatus() {
        try {
            // The order matters: the install cache is reloaded first so that updateAppSetupStatus
            // reads fresh statuses, and only after that are the events sent.
            Tasks.add(() -> {
                GlobalCache.reloadAllInstallApps(mActivity);
                updateAppSetupStatus();
                AppEventService.sendAllEvents(mActivity, false, true);
            });
        } catch (Throwable e) {
            Logs.error(e, TAG, "onCheckSetupStatus");
        }
    }

    public void updateAppSetupStatus() {
        // Posts to the UI thread, so it can be called from the task in onRecheckSetupStatus. Only
        // rows on screen are rebound. Because the new status is written into the App objects
        // themselves, rows bound later by scrolling also show it.
        mActivity.runOnUiThread(() -> {
            Views.forEach(mGridView, childView -> {
                ItemViewHolder holder = (ItemViewHolder) mGridView.getChildViewHolder(childView);
                int position = mGridView.getChildAdapterPosition(childView);
                App app = mAdapter.getApp(position);
                if (app != null && holder != null) {
                    app._setup = (GlobalCache.getAppSetupStatus(app).ordinal());
                    holder.bindValue(app);
                }
            });
        });
    }

    public void onLocaleChanged() {
        // Only visible rows are rebound here; rows scrolled in later pick up the new locale
        // through onBindViewHolder.
        try {
            setGridTitle();
            Views.forEach(mGridView, null, childView -> {
                ItemViewHolder holder = (ItemViewHolder) mGridView.getChildViewHolder(childView);
                if (holder != null) {
                    int position = mGridView.getChildAdapterPosition(childView);
                    holder.bindValue(mAdapter.getApp(position));
                }
            });
        } catch (Throwable e) {
            Logs.error(e, TAG, "onLocaleChanged");
        }
    }

    private void setGridTitle() {
        // Only the grid whose id is grid_apps writes the shared title view. The secondary i18n
        // value is preferred, and the main value is used when it is blank.
        if (currentMenu != null && mGridView.getId() == R.id.grid_apps) {
            Views.setText(mBinding.grid_title,
                Strs.firstNotBlank(
                    currentMenu.getType().getI18n().getSecondaryValue(),
                    currentMenu.getType().getI18n().getValue()
                ));
        }
    }

    private boolean isAllCurrent() {
        return (currentMenu==null || currentMenu.getType() == AppType.ALL);
    }

    private boolean isOtherCurrent() {
        return (currentMenu==null || currentMenu.getType() == AppType.OTHER);
    }

    /**
     * Returns an empty name for a null app. It is protected, so subclasses can change the text
     * shown as the title.
     */
    protected CharSequence getLocaleName(App app) {
        if (app == null) {
            return "";
        } else {
            return app.getLocaleName();
        }
    }

    /**
     * Holds the apps shown in the grid and the query behind the last successful load.
     */
    protected class GridAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        private final List<App> mAppList;
        private AppQuery query;

        public GridAdapter(List<App> apps) {
            this.mAppList = apps;
        }

        public App getApp(int position) {
            return Lists.get(mAppList, position);
        }

        @Override
        public int getItemCount() {
            return Lists.size(mAppList);
        }

        public AppQuery getQuery() {
            return query;
        }

        public void setQuery(AppQuery query) {
            this.query = query;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(ITEM_LAYOUT, parent, false);
            return new ItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            holder.bindValue(getApp(position));
        }

        public void clear() {
            if (!Lists.isEmpty(mAppList)) {
                mAppList.clear();
                this.notifyDataSetChanged();
            }
        }

        /**
         * clear=true replaces the whole list, refreshes every row and scrolls to the top. The
         * scroll is posted so it runs after the refresh is laid out. clear=false appends: for
         * example, 30 rows plus 20 new apps notifies an insertion of 20 items starting at position
         * 30.
         */
        public void add(List<App> apps, boolean clear) {
            if (clear) {
                mAppList.clear();
                if (Lists.isNotEmpty(apps)) {
                    mAppList.addAll(apps);
                }
                // mAdapter is this same adapter, as assigned in init.
                mAdapter.notifyDataSetChanged();
                if (mGridView.getLayoutManager() instanceof LinearLayoutManager) {
                    mGridView.post(()-> ((LinearLayoutManager)mGridView.getLayoutManager()).scrollToPositionWithOffset(0,0));
                }
            } else if (Lists.isNotEmpty(apps)) {
                int itemCount = Lists.size(mAppList);
                mAppList.addAll(apps);
                mAdapter.notifyItemRangeInserted(itemCount, Lists.size(apps));
            }
        }
    }

    protected class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView status;
        private final ImageView icon;
        private final TextView title;
        private final LinearLayoutCompat type_tags;
        private final TextView desc;

        /**
         * The child views are looked up once, and every later bind reuses them.
         */
        public ItemViewHolder(View view) {
            super(view);
            this.status = view.findViewById(R.id.status);
            this.icon = view.findViewById(R.id.icon);
            this.title = view.findViewById(R.id.title);
            this.type_tags = view.findViewById(R.id.type_tags);
            this.desc = view.findViewById(R.id.desc);
        }

        private void addTypeTags(App app) {
            ViewBindings.addAppTypes(type_tags, mActivity.getLayoutInflater(), app);
        }

        public void bindValue(App app) {
            // A null app is skipped, so the row keeps whatever it was last bound with.
            if (app != null) {
                itemView.setOnClickListener(mActivity.getGlobalOnClickListener());

                Images.loadImage(mActivity, Images.ImageType.HOME_APP_LIST_ICON, icon, app.getLocaleLogo());
                title.setText(getLocaleName(app));
                addTypeTags(app);
                this.desc.setText(app.getLocaleIntro());

                // A badge is shown only for UNINSTALL, INSTALLED and UPGRADE. Any other _setup
                // value, such as UNKNOWN's ordinal, makes it INVISIBLE, which keeps its space in
                // the layout.
                status.setVisibility(View.VISIBLE);
                if (app._setup == AppSetupStatus.UNINSTALL.ordinal()) {
                    Views.setText(status, Res.font_status_uninstall);
                    status.setBackgroundResource(R.drawable.main_grid_item_status_uninstall_bg);
                } else if (app._setup == AppSetupStatus.INSTALLED.ordinal()) {
                    Views.setText(status, Res.font_status_installed);
                    status.setBackgroundResource(R.drawable.main_grid_item_status_installed_bg);
                } else if (app._setup == AppSetupStatus.UPGRADE.ordinal()) {
                    Views.setText(status, Res.font_status_upgrade);
                    status.setBackgroundResource(R.drawable.main_grid_item_status_upgrade_bg);
                } else {
                    status.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
