package org.quatetix.tv.store.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quatetix.tv.store.Gateway;
import org.quatetix.tv.store.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.host.DeviceHost;

/**
 * 地区封锁：电视的地区 AQ（_Lang=en_AQ）在网关替身的 app_deny 名单里
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rAQ-w960dp-h540dp-land-television")
public class RegionGateTest {

    private static final String DENIED = "Sorry, this service is not available in your region";

    @Test
    public void splashOffersRetryAndMainShowsDenyThenExits() {
        Gateway.start();
        DeviceHost host = new DeviceHost().launch();
        SplashActivity s = (SplashActivity) host.top();
        TextView action = s.findViewById(R.id.btn_action);
        TextView err = s.findViewById(R.id.error_tips);
        assertTrue(host.until(() -> action.getText().toString().endsWith("RETRY NOW"), 5000));
        assertEquals(DENIED, err.getText().toString());
        // RETRY：再问一次网关，仍被拒，仍停在启动页
        host.key("OK");
        assertTrue(host.until(() -> err.getVisibility() == View.VISIBLE && DENIED.contentEquals(err.getText()), 5000));
        assertSame(s, host.top());

        // 主页（启动页已载入目录）；过了 30 分钟的检查间隔后，在应用上按 OK
        MainActivity m = host.<MainActivity>start(new Intent(host.app, MainActivity.class)).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        // 焦点在 SEARCH 菜单：下到 ALL，右到第一个应用，OK
        MainActivityTest.keys(host, "DOWN RIGHT OK");
        assertTrue(host.until(() -> host.dialog() != null, 5000));
        assertEquals("REGION SERVICE UNAVAILABLE", ((TextView) host.dialog().findViewById(R.id.title)).getText().toString());
        host.key("OK");
        assertTrue(host.isExited() && m.isFinishing());
    }
}
