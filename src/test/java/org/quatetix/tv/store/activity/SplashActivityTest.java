package org.quatetix.tv.store.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import org.quatetix.tv.common.enums.I18n;
import org.quatetix.tv.store.AppPreferences;
import org.quatetix.tv.store.Gateway;

import stubs.host.DeviceHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class SplashActivityTest {

    @Test
    public void loadsAllTasksThenAgreeingTermsStoresItAndOpensMain() {
        Gateway.start();
        DeviceHost host = new DeviceHost().launch();
        SplashActivity splash = (SplashActivity) host.top();
        assertEquals(splash.mBinding.progress_bar.getMax(), splash.mBinding.progress_bar.getProgress());
        assertEquals(View.INVISIBLE, splash.mBinding.btn_action.getVisibility());
        assertTrue(host.visibleTexts(host.focusedWindow()).contains("AGREE"));
        host.key("RIGHT");
        host.key("OK");
        assertTrue(new AppPreferences(host.app).isAgreeAppTerms());
        assertTrue(host.top() instanceof MainActivity);
        assertTrue(splash.isDestroyed());
    }

    @Test
    public void cancellingTermsExitsAndLaterRunsSkipThem() {
        Gateway.start();
        DeviceHost first = new DeviceHost().launch();
        first.key("OK"); // 焦点在 CANCEL
        assertTrue(first.isExited());
        assertFalse(new AppPreferences(first.app).isAgreeAppTerms());

        new AppPreferences(first.app).setAgreeAppTerms(true);
        DeviceHost later = new DeviceHost().launch();
        assertTrue(later.top() instanceof MainActivity);
        assertNull(later.dialog());
    }

    @Test
    public void gatewayDownShowsErrorAndRetryRerunsTheFailedTasks() {
        Gateway.start().stop();
        DeviceHost host = new DeviceHost().launch();
        SplashActivity splash = (SplashActivity) host.top();
        assertEquals(I18n.BTN_RETRY, splash.mBinding.btn_action.getTag());
        assertEquals(View.VISIBLE, splash.mBinding.error_tips.getVisibility());
        assertNull(host.dialog());

        Gateway.start();
        splash.mBinding.btn_action.requestFocus();
        host.key("OK");
        assertNotNull(host.dialog()); // 全部任务成功后弹出条款
        assertEquals(View.INVISIBLE, splash.mBinding.error_tips.getVisibility());
    }
}
