/*
 * Builds the left-hand menu of the main screen and switches the main panels as menu items gain or
 * lose focus. init() fills the search and about entries, then fills list_menus with an "all" item
 * followed by one item per enabled app type code, sorted by sequence. Every menu view shares this
 * instance as its focus listener. On each focus change, all selection marks are cleared first. The
 * item gaining focus then decides which of the search, about or content layouts is shown. The item
 * losing focus is marked selected, so the last chosen entry stays highlighted while focus is
 * elsewhere.
 */
package org.quatetix.tv.store.activity.adapter;

import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import java.util.ArrayList;
import java.util.List;

import org.quatetix.tv.common.Lists;
import org.quatetix.tv.common.Numbers;
import org.quatetix.tv.common.Views;
import org.quatetix.tv.common.enums.I18n;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.activity.MainActivity;
import org.quatetix.tv.store.activity.binding.MainBinding;
import org.quatetix.tv.store.enums.AppType;
import org.quatetix.tv.store.model.I18nstr;
import org.quatetix.tv.store.utils.GlobalCache;
import org.quatetix.tv.store.utils.Res;

public class MainMenuAdapterBak implements View.OnFocusChangeListener {
    private static final String TAG = "【Menu】";

    private static final int ITEM_LAYOUT_ID = R.layout.main_left_menu_item;
    private final MainActivity mActivity;
    private final MainBinding mBinding;

    public MainMenuAdapterBak(MainActivity activity, MainBinding binding) {
        mActivity = activity;
        mBinding = binding;
    }

    public MainMenuAdapterBak init() {
        initMenusActions();
        return this;
    }

    /**
     * Called for the view that just lost focus, after every item was unselected. Re-selecting it
     * keeps the menu showing which entry the visible panel belongs to. A view found in neither
     * fixed menu nor list_menus (index below zero) leaves nothing selected.
     */
    private void onMenuBlur(View menuFocus) {
        MainBinding b = this.mBinding;
        if (Views.isChildIn(b.search_menu, menuFocus)) {
            b.search_menu.setSelected(true);
        } else if (Views.isChildIn(b.about_menu, menuFocus)) {
            b.about_menu.setSelected(true);
        } else {
            int index = Views.getChildAt(menuFocus, b.list_menus);
            if (index >= 0) {
                b.list_menus.getChildAt(index).setSelected(true);
            }
        }
        b.transition_helper.onMenuFocusChanged(false);
    }


    /**
     * Search hides content but does not touch about_layout. About and the list items set all three
     * layouts explicitly, so the list entries always return to the content panel.
     */
    private void onMenuFocused(View menuFocus) {
        MainBinding b = this.mBinding;
        if (Views.isChildIn(b.search_menu, menuFocus)) {
            b.search_layout.setVisibility(View.VISIBLE);
            b.content_layout.setVisibility(View.INVISIBLE);
        } else if (Views.isChildIn(b.about_menu, menuFocus)) {
            b.about_layout.setVisibility(View.VISIBLE);
            b.content_layout.setVisibility(View.INVISIBLE);
            b.search_layout.setVisibility(View.GONE);
        } else {
            b.content_layout.setVisibility(View.VISIBLE);
            b.search_layout.setVisibility(View.GONE);
            b.about_layout.setVisibility(View.GONE);
        }
        b.transition_helper.onMenuFocusChanged(true);
    }

    /**
     * Runs before either focus branch so that at most one item ends up selected.
     */
    private void unSelectedAllMenuItems() {
        MainBinding b = this.mBinding;
        b.search_menu.setSelected(false);
        b.about_menu.setSelected(false);
        int count = b.list_menus.getChildCount();
        for (int i = 0; i < count; i++) {
            b.list_menus.getChildAt(i).setSelected(false);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        unSelectedAllMenuItems();
        if (hasFocus) {
            onMenuFocused(v);
        } else {
            onMenuBlur(v);
        }
    }


    /**
     * Each binding view is null-checked, so layouts lacking a menu are skipped. The "all" entry
     * always comes first with id 0 and starts selected. Further entries are added in ascending seq
     * order.
     */
    public void initMenusActions() {
        MainBinding b = this.mBinding;
        if (b.search_menu != null) {
            b.setMenuNameAndIcon(b.search_menu, I18n.MENU_SEARCH.getValue(), Res.font_search);
            b.search_menu.setOnFocusChangeListener(this);
        }
        if (b.about_menu != null) {
            b.setMenuNameAndIcon(b.about_menu, I18n.MENU_ABOUT.getValue(), Res.font_about);
            b.about_menu.setOnFocusChangeListener(this);
        }
        if (b.list_menus != null) {
            b.list_menus.removeAllViews();
            I18nstr i18nstr = new I18nstr(I18n.MENU_ALL).index(0);
            addMenuItem(i18nstr.index(), i18nstr).setSelected(true);
            int showAppTypes = getShowAppTypes();
            List<I18nstr> list = new ArrayList<>(60);
            // Codes 1 to 32 map to bits 0 to 31 of the mask; for example, code 3 is kept only when
            // bit value 4 is set. Code 32 shifts into the sign bit, which the & test still
            // handles.
            for (int code = 1; code <= 32; code++) {
                // skip type codes whose bit is not set
                if ((showAppTypes & ((1 << (code - 1)))) == 0) {
                    continue;
                }
                i18nstr = null;
                // TV, TOOL and GAME fall back to a built-in string with seq equal to the code when
                // the cache has none, so they always appear. Other codes appear only if the cache
                // holds a "MENU_" + zero-padded code string.
                if (AppType.TV.isCode(code)) {
                    i18nstr = GlobalCache.getBestI18nString(I18n.MENU_TV.name());
                    if (i18nstr == null) {
                        i18nstr = new I18nstr(I18n.MENU_TV).seq(code);
                    }
                    list.add(i18nstr.index(code).font(Res.font_tv));
                } else if (AppType.TOOL.isCode(code)) {
                    i18nstr = GlobalCache.getBestI18nString(I18n.MENU_TOOL.name());
                    if (i18nstr == null) {
                        i18nstr = new I18nstr(I18n.MENU_TOOL).seq(code);
                    }
                    list.add(i18nstr.index(code).font(Res.font_tool));
                } else if (AppType.GAME.isCode(code)) {
                    i18nstr = GlobalCache.getBestI18nString(I18n.MENU_GAME.name());
                    if (i18nstr == null) {
                        i18nstr = new I18nstr(I18n.MENU_GAME).seq(code);
                    }
                    list.add(i18nstr.index(code).font(Res.font_game));
                } else {
                    i18nstr = GlobalCache.getBestI18nString("MENU_" + Numbers.lpad0(code));
                    if (i18nstr != null) {
                        list.add(i18nstr.index(code));
                    }
                }
            }
            if (Lists.isNotEmpty(list)) {
                // Sorting by seq rather than code lets cached strings reorder the menu. Ids stay
                // equal to the type code because index(code) was set before sorting.
                Lists.sort(list, (n, m) -> Numbers.compare(n.getSeq(), m.getSeq()));
                for (I18nstr i : list) {
                    addMenuItem(i.index(), i);
                }
            }
        }
    }

    /**
     * The view is inflated without a parent, so layout params are set here by hand. The view id is
     * the type code, and the tag holds the I18nstr for later lookups.
     */
    private View addMenuItem(int id, I18nstr i18n) {
        View item = mActivity.getLayoutInflater().inflate(ITEM_LAYOUT_ID, null);
        item.setId(id);
        mBinding.setMenuNameAndIcon(item, i18n.getVal(), i18n.getIchar());
        item.setOnFocusChangeListener(this);
        item.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
        item.setTag(i18n);
        mBinding.list_menus.addView(item);
        return item;
    }

    /**
     * Only these three types feed the bit mask that initMenusActions scans.
     */
    private int getShowAppTypes() {
        return AppType.TV.getBits() | AppType.GAME.getBits() | AppType.TOOL.getBits();
    }
}
