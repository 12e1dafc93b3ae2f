package org.quatetix.tv.store.widget;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quatetix.tv.store.Gateway;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.activity.MainActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.host.DeviceHost;

/** 左侧菜单获焦展开、失焦恢复 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class TransitionConstraintHelperTest {

    @Test
    public void menuWidensOnFocusAndNarrowsOnBlur() {
        Gateway.start();
        DeviceHost host = new DeviceHost();
        MainActivity main = host.<MainActivity>start(new Intent(host.app, MainActivity.class)).get();
        View menu = main.findViewById(R.id.left_menu);
        int narrow = main.getResources().getDimensionPixelSize(R.dimen.menu_min_width);
        int wide = main.getResources().getDimensionPixelSize(R.dimen.menu_transition_width);

        main.findViewById(R.id.search_menu).requestFocus();
        host.settle();
        assertEquals(wide, menu.getWidth());

        ((android.view.ViewGroup) main.findViewById(R.id.search_keyboard)).getChildAt(0).requestFocus();
        host.settle();
        assertEquals(narrow, menu.getWidth());
    }
}
