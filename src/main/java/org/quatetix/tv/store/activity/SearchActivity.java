/*
 * Shows the search keyboard layout on its own screen. It forces the inflated root visible, fills
 * SearchBinding, and attaches a KBManager to the input, key grid and toolbar. It then registers
 * those three regions with the event manager and asks it for focus.
 */
package org.quatetix.tv.store.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;

import org.quatetix.tv.common.Bindings;
import org.quatetix.tv.common.KBManager;
import org.quatetix.tv.common.Views;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.activity.binding.SearchBinding;
import org.quatetix.tv.store.activity.support.TVCompatActivity;

public class SearchActivity extends TVCompatActivity<SearchBinding> {
    private static final String TAG = "【Search】";
    private KBManager mKBManager;

    @Override
    protected SearchBinding createViewBinding() {
        return new SearchBinding();
    }

    @Override
    protected void onCreateInternal(Bundle savedInstanceState) {
        View root = getLayoutInflater().inflate(R.layout.main_search_layout, null);
        // The root is made visible explicitly before it is set as content.
        root.setVisibility(View.VISIBLE);
        setContentView(root);
        Bindings.build(root, mBinding);
        /*Init KBManager*/
        mKBManager = new KBManager(findViewById(R.id.search_value),
                findViewById(R.id.search_keyboard), findViewById(R.id.search_tool_bar), getLayoutInflater(),
                s -> onInputChanged()).init();
        /*Register Key Events*/
        registerKeyEvents();
    }

    private void onInputChanged() {
    }

    private void registerKeyEvents() {
        EditText searchValue = findViewById(R.id.search_value);
        GridLayout searchKeyboard = findViewById(R.id.search_keyboard);
        /*Register Key Events*/
        mEventManager.setDefaultEventHandler(s -> Views.requestFocus(searchKeyboard.getChildAt(0)));
        mEventManager.register("search_value", searchValue);
        mEventManager.register("search_keyboard", searchKeyboard, (v, b) -> mKBManager.onPressedValueKey(v));
        mEventManager.register("search_tool_bar", findViewById(R.id.search_tool_bar),
                (v, b) -> mKBManager.onPressedControlKey(v));
        // This runs after all regions are registered, so the event manager can pick a registered
        // target.
        mEventManager.requestFocus();
    }
}
