package org.quatetix.tv.store.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import org.quatetix.tv.store.Gateway;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.activity.binding.MainBinding;
import org.quatetix.tv.store.utils.GlobalCacheTest;

import stubs.host.DeviceHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class AppDialogTest {

    /** 主页 ALL 网格中该应用上按 OK，返回对话框窗口 */
    private static View openApp(DeviceHost host, String name) {
        MainBinding b = ((MainActivity) host.top()).mBinding;
        host.key("DOWN"); // ALL
        ArrayList<View> items = new ArrayList<>();
        b.grid_apps.findViewsWithText(items, name, View.FIND_VIEWS_WITH_TEXT);
        View item = items.get(0);
        while (item.getParent() != b.grid_apps) item = (View) item.getParent();
        MainActivityTest.focusAndOk(host, item);
        return host.focusedWindow();
    }

    @Test
    public void installDownloadsHandsTheApkToTheInstallerThenOpenUninstallAndDetail() {
        Gateway.start();
        DeviceHost host = MainActivityTest.openMain();
        View dialog = openApp(host, "Pixel Racer");
        assertTrue(host.visibleTexts(dialog).contains("INSTALL"));
        assertFalse(host.visibleTexts(dialog).contains("UNINSTALL"));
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

    @Test
    public void olderInstalledVersionOffersUpgradeAndUninstalls() {
        Gateway.start();
        GlobalCacheTest.install("org.sampleapps.livechannels", 203);
        DeviceHost host = MainActivityTest.openMain();
        View dialog = openApp(host, "Live Channels Plus");
        assertTrue(host.visibleTexts(dialog).contains("UPGRADE"));
        MainActivityTest.focusAndOk(host, dialog.findViewById(R.id.btn_uninstall));
        assertTrue(host.installer.log.contains("uninstall:org.sampleapps.livechannels"));
    }

    @Test
    public void backClosesTheDialogAndOpensNothing() {
        Gateway.start();
        DeviceHost host = MainActivityTest.openMain();
        openApp(host, "FileDock");
        Dialog d = host.dialog();
        int events = host.events.size();
        host.key("BACK");
        assertFalse(d.isShowing());
        assertEquals(host.events.toString(), events, host.events.size()); // 没有打开界面、没有交给安装器
    }
}
