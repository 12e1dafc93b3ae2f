/*
 * Builds the left menu column: a vertical list of app-type menus decided by server settings, plus
 * fixed search and about items, and switches the visible content panel as focus moves among them.
 * init sets up the list once, then load fetches the settings, builds the menus through initMenus
 * and hands the first menu to the activity. Every focus change on a menu item passes through
 * onFocusChange. It clears all selection, then either shows the panel for the item gaining focus
 * or marks the item losing focus as selected. Selection is kept both in the Menu objects and in
 * the item views.
 */
package org.quatetix.tv.store.activity.adapter;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.quatetix.tv.common.Lists;
import org.quatetix.tv.common.Logs;
import org.quatetix.tv.common.Numbers;
import org.quatetix.tv.common.Views;
import org.quatetix.tv.common.enums.I18n;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.activity.MainActivity;
import org.quatetix.tv.store.activity.binding.MainBinding;
import org.quatetix.tv.store.api.support.ApiParams;
import org.quatetix.tv.store.api.support.ApiService;
import org.quatetix.tv.store.enums.AppType;
import org.quatetix.tv.store.model.I18nstr;
import org.quatetix.tv.store.model.Menu;
import org.quatetix.tv.store.model.Setting;
import org.quatetix.tv.store.utils.GlobalCache;
import org.quatetix.tv.store.utils.Res;

public class MainMenuAdapter implements View.OnFocusChangeListener {
    private static final String TAG = "【Menu】";
    private static final int ITEM_LAYOUT_ID = R.layout.main_left_menu_item;

    private final MainActivity mActivity;
    private final RecyclerView mListMenus;
    private final MainBinding mBinding;
    private MenuAdapter mMenuAdapter;

    public MainMenuAdapter(MainActivity activity, MainBinding binding) {
        this.mActivity = activity;
        this.mBinding = binding;
        this.mListMenus = binding.list_menus;
    }

    /**
     * The adapter, layout manager and spacing decoration are created only on the first call. load
     * runs on every call, so calling init again fetches the settings and rebuilds the menus.
     */
    public MainMenuAdapter init() {
        if (mMenuAdapter == null) {
            this.mMenuAdapter = new MenuAdapter(new ArrayList<>(32));
            this.mListMenus.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
            this.mListMenus.setAdapter(mMenuAdapter);
            this.mListMenus.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    // Adds spacing above every item except the first. A view with no adapter
                    // position gets -1, which also adds no spacing.
                    int itemPosition = parent.getChildAdapterPosition(view);

                    if (itemPosition > 0) {
                        // 非第一个
                        outRect.top = Res.menu_item_spacing;
                    }
                }
            });
        }
        // 加载菜单数据
        load();
        return this;
    }

    private void load() {
        ApiService.getInstance().getSettings(ApiParams.settings(mActivity), result-> {
            Setting setting = result.getData();
            // A missing setting passes 0 as the set of menu types to show.
            int showMenuTypes = setting == null ? 0 : Numbers.def(setting.getShow_menu_types());
            initMenus(showMenuTypes);

            // The first menu after sorting, normally ALL, becomes the initial selection passed to
            // the activity.
            Menu menu = mMenuAdapter.getMenu(0);
            Logs.debug(TAG, "load: setting: %b, menu: %b, name: %s", (setting!=null), (menu!=null), (menu==null? "":menu.getType().name()));
            mActivity.onMenuSelected(menu);
        });
    }

    public Menu getMenuAt(View view) {
        // Resolves any view inside a list item to that item's Menu, or returns null when the view
        // is not inside one.
        int indexAt = Views.getChildAt(view, mListMenus, true);
        View itemView = Views.getChildAt(indexAt, mListMenus);
        if (itemView != null) {
            int position = mListMenus.getChildAdapterPosition(itemView);
            return mMenuAdapter.getMenu(position);
        }
        return null;
    }

    public void onLocaleChanged() {
        try {
            // 重新设置搜索和关于菜单项
            mBinding.setMenuNameAndIcon(mBinding.search_menu, I18n.MENU_SEARCH.getValue(), Res.font_search);

            mBinding.setMenuNameAndIcon(mBinding.about_menu, I18n.MENU_ABOUT.getValue(), Res.font_about);

            // Only list items on screen are rebound; others are rebound through onBindViewHolder
            // when they scroll in.
            Views.forEach(mListMenus, null, childView -> {
                ItemViewHolder holder = (ItemViewHolder) mListMenus.getChildViewHolder(childView);
                if (holder != null) {
                    int position = mListMenus.getChildAdapterPosition(childView);
                    Menu menu = mMenuAdapter.getMenu(position);
                    holder.bindValue(menu);
                }
            });
        } catch (Throwable e) {
            Logs.error(e, TAG, "onLocaleChanged");
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // unselected all
        unSelectedAllMenuItems();

        if (hasFocus) {
            // focus in
            onMenuFocused(v);
        } else {
            // focus out
            onMenuBlur(v);
        }
    }

    /**
     * The item losing focus stays marked as selected, so the menu still shows which entry is
     * active while focus is in the content area.
     */
    private void onMenuBlur(View view) {
        if (Views.isChildIn(mBinding.search_menu, view)) {
            // 搜索菜单项失焦
            mBinding.search_menu.setSelected(true);
        } else if (Views.isChildIn(mBinding.about_menu, view)) {
            // 关于菜单项失焦
            mBinding.about_menu.setSelected(true);
        } else {
            // 应用列表Menu项失焦
            int indexAt = Views.getChildAt(view, mBinding.list_menus);
            // getChildAt returns -1 when the view is not inside any list item; the selection is
            // then left cleared.
            if (indexAt >= 0) {
                mMenuAdapter.setSelected(mListMenus.getChildAdapterPosition(mListMenus.getChildAt(indexAt)));
            }
        }
        mBinding.transition_helper.onMenuFocusChanged(false);
    }

    /**
     * Shows the panel for the focused item: the search layout, the about layout, or the app
     * content for any list menu.
     */
    private void onMenuFocused(View view) {
        if (Views.isChildIn(mBinding.search_menu, view)) {
            // 搜索菜单项获焦
            mBinding.search_layout.setVisibility(View.VISIBLE);
            mBinding.content_layout.setVisibility(View.INVISIBLE);
        } else if (Views.isChildIn(mBinding.about_menu, view)) {
            // 关于菜单项获焦
            mBinding.about_layout.setVisibility(View.VISIBLE);
            mBinding.content_layout.setVisibility(View.INVISIBLE);
            mBinding.search_layout.setVisibility(View.GONE);
        } else {
            // 应用列表Menu项获焦
            mBinding.content_layout.setVisibility(View.VISIBLE);
            mBinding.search_layout.setVisibility(View.GONE);
            mBinding.about_layout.setVisibility(View.GONE);
        }
        mBinding.transition_helper.onMenuFocusChanged(true);
    }

    private void unSelectedAllMenuItems() {
        mBinding.search_menu.setSelected(false);
        mBinding.about_menu.setSelected(false);
        // No index equals -1, so every list menu is deselected.
        mMenuAdapter.setSelected(-1);
    }

    /**
     * 初始化所有的菜单项
     */
    private void initMenus(int showMenuTypes) {
        if (mBinding.search_menu != null) {
            // 初始化搜索菜单项
            mBinding.setMenuNameAndIcon(mBinding.search_menu, I18n.MENU_SEARCH.getValue(), Res.font_search);
            mBinding.search_menu.setOnFocusChangeListener(this);
        }

        if (mBinding.about_menu != null) {
            // 初始化About菜单项
            mBinding.setMenuNameAndIcon(mBinding.about_menu, I18n.MENU_ABOUT.getValue(), Res.font_about);
            mBinding.about_menu.setOnFocusChangeListener(this);
        }

        List<Menu> menus = new ArrayList<>();

        // add default ALL items
        menus.add(new Menu(AppType.ALL, mActivity.getResources().getString(AppType.ALL.getIconResId()))
                .seq(Integer.MIN_VALUE)
                .selected(true));

        // 添加应用菜单项
        int ix = 0;
        int otherNotTypes = 0;
        for (AppType t: AppType.values()) {
            ++ix;
            if (!t.isIn(showMenuTypes) || t == AppType.OTHER) {
                continue;
            }

            // 获取国际化对象
            I18nstr i18n = GlobalCache.getBestI18nString(t.getI18n().name());
            // 获取菜单项目Icon
            String icon = mActivity.getResources().getString(t.getIconResId());
            // 获取序号
            int seq = (i18n == null || i18n.getSeq() == null) ?
                    ix : i18n.getSeq();
            // 创建Menu对象
            Menu menu = new Menu(t, icon).seq(seq);

            // Collects the bits of every listed type, so the OTHER menu can exclude all of them
            // from its query.
            otherNotTypes |= t.getBits();
            menus.add(menu);
        }

        // sort by seq
        Lists.sort(menus, (o1, o2)-> Numbers.compare(o1.getSeq(), o2.getSeq()));

        // add other if show other
        if (AppType.OTHER.isIn(showMenuTypes)) {
            menus.add(new Menu(AppType.OTHER, mActivity.getResources().getString(AppType.OTHER.getIconResId()))
                      .seq(Integer.MIN_VALUE).typesNOT(otherNotTypes));
        }

        // Replaces any menus from an earlier load.
        mMenuAdapter.add(menus, true);
    }

    private class MenuAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        private final List<Menu> mMenuList;

        public MenuAdapter(List<Menu> menus) {
            this.mMenuList = menus;
        }

        public Menu getMenu(int position) {
            return Lists.get(mMenuList, position);
        }

        @Override
        public int getItemCount() {
            return Lists.size(mMenuList);
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            View v = inflater.inflate(ITEM_LAYOUT_ID, parent, false);
            // Forces each item to fill the column width, whatever width the inflated layout asked
            // for.
            v.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            return new ItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            holder.bindValue(getMenu(position));
        }

        public void add(List<Menu> menus, boolean clear) {
            if (clear) {
                mMenuList.clear();
                if (Lists.isNotEmpty(menus)) {
                    mMenuList.addAll(menus);
                }
                this.notifyDataSetChanged();
            } else if (Lists.isNotEmpty(menus)) {
                int pos = Lists.size(mMenuList);
                mMenuList.addAll(menus);
                this.notifyItemRangeInserted(pos, Lists.size(menus));
            }
        }

        /**
         * Only menus whose state actually changes are updated. For example, with 5 menus and menu
         * 0 selected, setSelected(2) turns menu 0 off and menu 2 on. Views off screen are skipped
         * here and read isSelected when they are bound.
         */
        public void setSelected(int idx) {
            int count = Lists.size(mMenuList);
            for (int ix=0; ix<count; ix++) {
                Menu menu = getMenu(ix);
                boolean selected = (ix == idx);
                if (menu.isSelected() != selected) {
                    menu.selected(selected);
                    View view = Views.getByPosition(mListMenus, ix);
                    if (view != null) {
                        view.setSelected(selected);
                    }
                }
            }
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView icon;
        private final TextView title;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.icon);
            this.title = itemView.findViewById(R.id.title);
            // The click listener is set once per holder, because it does not depend on the menu
            // being bound.
            itemView.setOnClickListener(mActivity.getGlobalOnClickListener());
        }

        public void bindValue(Menu menu) {
            if (menu != null) {
                // Routes focus changes on every list item through onFocusChange of the outer
                // adapter.
                itemView.setOnFocusChangeListener(MainMenuAdapter.this);
                Views.setText(this.icon, menu.getIconFont());
                Views.setText(this.title, menu.getTitle());
                itemView.setSelected(menu.isSelected());
            }
        }
    }
}
