package org.quatetix.tv.store.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quatetix.tv.store.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.host.DeviceHost;

/**
 * SearchActivity（am start 直接启动）：屏幕键盘输入到搜索框
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class SearchActivityTest {

    @Test
    public void keyboardTypesIntoField() {
        DeviceHost host = new DeviceHost();
        SearchActivity a = host.<SearchActivity>start(new Intent(host.app, SearchActivity.class)).get();
        EditText value = a.findViewById(R.id.search_value);
        // 焦点在输入框：下到键盘的 A，按 OK；右到 B，按 OK
        MainActivityTest.keys(host, "DOWN OK RIGHT OK");
        assertEquals("AB", value.getText().toString());
    }
}
