package org.quatetix.tv.store.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import org.quatetix.tv.store.Gateway;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.activity.binding.MainBinding;

import stubs.host.DeviceHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class AppDialogTest {

    @Test
    public void installDownloadsHandsTheApkToTheInstallerThenOpenUninstallAndDetail() {
        Gateway.start();
        DeviceHost host = MainActivityTest.openMain();
        MainBinding b = ((MainActivity) host.top()).mBinding;
        host.key("DOWN"); // ALL
        ArrayList<View> items = new ArrayList<>();
        b.grid_apps.findViewsWithText(items, "Pixel Racer", View.FIND_VIEWS_WITH_TEXT);
        View item = items.get(0);
        while (item.getParent() != b.grid_apps) item = (View) item.getParent();
        MainActivityTest.focusAndOk(host, item);

        View dialog = host.focusedWindow();
        assertTrue(host.visibleTexts(dialog).contains("INSTALL"));
        MainActivityTest.focusAndOk(host, dialog.findViewById(R.id.btn_action));
        assertTrue(host.until(() -> host.installer.log.contains("install:org.sampleapps.pixelracer:107"), 10000));
        host.settle();
        assertTrue(host.visibleTexts(dialog).containsAll(java.util.Arrays.asList("OPEN", "UNINSTALL")));

        MainActivityTest.focusAndOk(host, dialog.findViewById(R.id.btn_action));
        assertTrue(host.installer.log.contains("launch:org.sampleapps.pixelracer"));
        MainActivityTest.focusAndOk(host, dialog.findViewById(R.id.btn_uninstall));
        assertTrue(host.installer.log.contains("uninstall:org.sampleapps.pixelracer"));
        assertTrue(host.visibleTexts(dialog).contains("INSTALL"));

        MainActivityTest.focusAndOk(host, dialog.findViewById(R.id.btn_detail));
        assertTrue(host.top() instanceof DetailActivity);
        assertEquals("Pixel Racer", host.visibleTexts(host.top().getWindow().getDecorView()).get(0));
    }
}
