package org.quatetix.tv.store.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import org.quatetix.tv.common.enums.I18n;
import org.quatetix.tv.store.AppPreferences;
import org.quatetix.tv.store.Gateway;
import org.quatetix.tv.store.utils.GlobalCache;

import stubs.host.DeviceHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class StoreUpdateTest {

    @After
    public void tearDown() {
        GlobalCache.setStoreVersion(null);
    }

    @Test
    public void newerStoreVersionIsDownloadedWithProgressAndHandedToTheInstaller() {
        Gateway.start("stubs/gateway/data-update" + java.io.File.pathSeparator + "stubs/gateway/data");
        DeviceHost host = new DeviceHost();
        new AppPreferences(host.app).setAgreeAppTerms(true);
        host.launch();
        SplashActivity splash = (SplashActivity) host.top();
        assertTrue(host.until(() -> splash.mBinding.btn_action.getTag() == I18n.BTN_INSTALL, 10000));
        assertEquals(splash.mBinding.progress_bar.getMax(), splash.mBinding.progress_bar.getProgress());
        assertTrue(splash.mBinding.progress_tips.getText().toString().contains("100"));

        splash.mBinding.btn_action.requestFocus();
        host.key("OK");
        assertEquals("install:org.quatetix.tv.store:1018", host.installer.log.get(0));
    }
}
