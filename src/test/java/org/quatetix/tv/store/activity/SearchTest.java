package org.quatetix.tv.store.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import org.quatetix.tv.store.Gateway;
import org.quatetix.tv.store.activity.binding.MainBinding;
import org.quatetix.tv.store.utils.Matchers;

import stubs.host.DeviceHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class SearchTest {

    private static void press(DeviceHost host, ViewGroup keys, String text) {
        for (int i = 0; i < keys.getChildCount(); i++) {
            View k = keys.getChildAt(i);
            if (k instanceof TextView && text.contentEquals(((TextView) k).getText())) {
                MainActivityTest.focusAndOk(host, k);
                return;
            }
        }
        throw new AssertionError("no key " + text);
    }

    private static TextView nameOf(View item, String name) {
        java.util.ArrayList<View> out = new java.util.ArrayList<>();
        item.findViewsWithText(out, name, View.FIND_VIEWS_WITH_TEXT);
        return (TextView) out.get(0);
    }

    @Test
    public void keyboardTypesAndResultsMatchWithColouredLettersThenOkOpensTheAppDialog() {
        Gateway.start();
        DeviceHost host = MainActivityTest.openMain();
        MainBinding b = ((MainActivity) host.top()).mBinding;
        press(host, b.search_keyboard, "P");
        press(host, b.search_keyboard, "R");
        MainActivityTest.focusAndOk(host, b.search_tool_bar.getChildAt(3)); // 空格
        assertEquals("PR ", b.search_value.getText().toString());
        MainActivityTest.focusAndOk(host, b.search_tool_bar.getChildAt(4)); // 删除
        assertEquals(1, b.search_apps.getAdapter().getItemCount());
        Spanned name = (Spanned) nameOf(b.search_apps.getChildAt(0), "Pixel Racer").getText();
        assertEquals(2, name.getSpans(0, name.length(), ForegroundColorSpan.class).length);

        MainActivityTest.focusAndOk(host, b.search_tool_bar.getChildAt(0)); // 123
        press(host, b.search_keyboard, "1");
        MainActivityTest.focusAndOk(host, b.search_tool_bar.getChildAt(2)); // АБВ
        press(host, b.search_keyboard, "\u0411");
        assertEquals("PR1\u0411", b.search_value.getText().toString());
        assertEquals(0, b.search_apps.getAdapter().getItemCount());
        MainActivityTest.focusAndOk(host, b.search_tool_bar.getChildAt(4));
        MainActivityTest.focusAndOk(host, b.search_tool_bar.getChildAt(4));
        assertEquals(1, b.search_apps.getAdapter().getItemCount());

        MainActivityTest.focusAndOk(host, b.search_apps.getChildAt(0));
        assertTrue(host.visibleTexts(host.focusedWindow()).contains("Pixel Racer"));
        assertTrue(host.dialog() != null);
    }

    @Test
    public void pinyinInitialsMatchChineseNames() {
        Spanned s = (Spanned) Matchers.markKeyColor(Color.RED, "\u50cf\u7d20\u8d5b\u8f66", "xs");
        ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        assertEquals(0, s.getSpanStart(spans[0]));
        assertEquals(1, s.getSpanStart(spans[1]));
    }
}
