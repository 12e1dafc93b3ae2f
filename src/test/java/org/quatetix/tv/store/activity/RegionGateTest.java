package org.quatetix.tv.store.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import static android.view.KeyEvent.*;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.security.Permission;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quatetix.tv.store.Gateway;
import org.quatetix.tv.store.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
        SplashActivity s = Tv.open(SplashActivity.class, null).get();
        TextView action = s.findViewById(R.id.btn_action);
        TextView err = s.findViewById(R.id.error_tips);
        assertTrue(Tv.until(() -> action.getText().toString().endsWith("RETRY NOW")));
        assertEquals(DENIED, err.getText().toString());
        // RETRY：再问一次网关，仍被拒，仍停在启动页
        Tv.key(s, KEYCODE_DPAD_CENTER);
        assertTrue(Tv.until(() -> err.getVisibility() == View.VISIBLE && DENIED.contentEquals(err.getText())));
        assertNull(shadowOf(s).getNextStartedActivity());

        // 主页（启动页已载入目录）；过了 30 分钟的检查间隔后，在应用上按 OK
        MainActivity m = Tv.open(MainActivity.class, null).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        int[] exit = {-1};
        SecurityManager sm = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission p) {}
            @Override public void checkExit(int status) { exit[0] = status; throw new SecurityException("exit"); }
        });
        try {
            // 焦点在 SEARCH 菜单：下到 ALL，右到第一个应用，OK
            Tv.key(m, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER);
            assertTrue(Tv.until(() -> Tv.dialog() != null));
            assertEquals("REGION SERVICE UNAVAILABLE", ((TextView) Tv.dialog().findViewById(R.id.title)).getText().toString());
            Tv.key(m, KEYCODE_DPAD_CENTER);
            assertEquals(0, exit[0]);
            assertTrue(m.isFinishing());
        } finally {
            System.setSecurityManager(sm);
        }
    }
}
