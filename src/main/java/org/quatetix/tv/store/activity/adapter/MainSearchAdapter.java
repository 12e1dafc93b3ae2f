/*
 * Reuses the main app grid for search results. init() fixes the grid to the ALL type, runs the
 * base setup and then issues a query. App names are returned with the current query name marked in
 * the search key colour.
 */
package org.quatetix.tv.store.activity.adapter;

import androidx.recyclerview.widget.RecyclerView;

import org.quatetix.tv.common.Strs;
import org.quatetix.tv.store.activity.MainActivity;
import org.quatetix.tv.store.activity.binding.MainBinding;
import org.quatetix.tv.store.enums.AppType;
import org.quatetix.tv.store.model.App;
import org.quatetix.tv.store.model.Menu;
import org.quatetix.tv.store.utils.Matchers;
import org.quatetix.tv.store.utils.Res;

public class MainSearchAdapter extends MainGridAdapter {
    private static final String TAG = "【Search】";

    public MainSearchAdapter(MainActivity activity, RecyclerView appGrid, MainBinding binding) {
        super(activity, appGrid, binding);
    }

    @Override
    public <A extends MainGridAdapter> A init() {
        // The menu name comes from the string resource referenced by AppType.ALL's icon id.
        currentMenu = new Menu(AppType.ALL,
                mActivity.getResources().getString(AppType.ALL.getIconResId()));
        super.init();
        doQuery();
        return (A) this;
    }

    @Override
    protected CharSequence getLocaleName(App app) {
        CharSequence name = super.getLocaleName(app);
        // With no adapter or query yet, names are shown unmarked. A blank name or blank key also
        // skips the marking.
        if (mAdapter == null || mAdapter.getQuery() == null) {
            return name;
        }
        if (Strs.isNotBlank(name)) {
            String key = mAdapter.getQuery().getName();
            if (Strs.isNotBlank(key)) {
                name = Matchers.markKeyColor(Res.search_key_color, name, key);
            }
        }
        return name;
    }

}
