package org.quatetix.tv.store.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quatetix.tv.store.Gateway;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.activity.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 左侧菜单获焦展开、失焦恢复 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class TransitionConstraintHelperTest {

    @Test
    public void menuWidensOnFocusAndNarrowsOnBlur() {
        Gateway.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View menu = main.findViewById(R.id.left_menu);
        int narrow = main.getResources().getDimensionPixelSize(R.dimen.menu_min_width);
        int wide = main.getResources().getDimensionPixelSize(R.dimen.menu_transition_width);

        main.findViewById(R.id.search_menu).requestFocusFromTouch();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(wide, menu.getWidth());

        ((android.view.ViewGroup) main.findViewById(R.id.search_keyboard)).getChildAt(0).requestFocusFromTouch();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(narrow, menu.getWidth());
    }
}
