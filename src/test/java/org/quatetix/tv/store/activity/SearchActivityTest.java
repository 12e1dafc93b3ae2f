package org.quatetix.tv.store.activity;

import static org.junit.Assert.*;

import static android.view.KeyEvent.*;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quatetix.tv.store.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * SearchActivity（am start 直接启动）：屏幕键盘输入到搜索框
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class SearchActivityTest {

    @Test
    public void keyboardTypesIntoField() {
        SearchActivity a = Tv.open(SearchActivity.class, null).get();
        EditText value = a.findViewById(R.id.search_value);
        // 焦点在输入框：下到键盘的 A，按 OK；右到 B，按 OK
        Tv.key(a, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER);
        assertEquals("AB", value.getText().toString());
    }
}
