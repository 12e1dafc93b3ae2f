package org.quatetix.tv.store.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import org.quatetix.tv.common.Apps;
import org.quatetix.tv.common.enums.I18n;
import org.quatetix.tv.store.AppPreferences;
import org.quatetix.tv.store.Gateway;
import org.quatetix.tv.store.R;
import org.quatetix.tv.store.activity.binding.MainBinding;
import org.quatetix.tv.store.enums.AppType;
import org.quatetix.tv.store.model.App;
import org.quatetix.tv.store.utils.Res;
import org.quatetix.tv.store.utils.GlobalCacheTest;
import org.quatetix.tv.store.utils.ViewBindings;

import stubs.gateway.GatewayServer;
import stubs.host.DeviceHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class MainActivityTest {

    /** 条款已同意，从启动页进入主页 */
    public static DeviceHost openMain() {
        DeviceHost host = new DeviceHost();
        new AppPreferences(host.app).setAgreeAppTerms(true);
        host.launch();
        assertTrue(host.top() instanceof MainActivity);
        return host;
    }

    public static void focusAndOk(DeviceHost host, View view) {
        assertTrue(view.requestFocus());
        host.key("OK");
    }

    /** 依次按键，如 "DOWN OK" */
    public static void keys(DeviceHost host, String keys) {
        for (String k : keys.split(" ")) host.key(k);
    }

    @Test
    public void menusFillTheGridAndFiltersRecommendedListAndAbout() {
        Gateway.start();
        GlobalCacheTest.install("org.sampleapps.orbitvideo", 0); // 装有旧版本的 Orbit Video（可升级）
        DeviceHost host = openMain();
        MainBinding b = ((MainActivity) host.top()).mBinding;

        assertEquals(Arrays.asList("ALL", "TELEVISION", "SHOW", "GAME", "EDU", "TOOL"), host.visibleTexts(b.list_menus).stream().filter(t -> t.matches("[A-Z]+")).collect(Collectors.toList()));
        host.key("DOWN");
        assertEquals(8, b.grid_apps.getAdapter().getItemCount());
        host.key("DOWN");
        host.key("DOWN");
        host.key("DOWN"); // GAME
        List<String> grid = host.visibleTexts(b.grid_apps);
        assertEquals(2, b.grid_apps.getAdapter().getItemCount());
        assertTrue(grid.contains("Pixel Racer") && grid.contains("Chess Garden"));
        LinearLayoutCompat tags = b.grid_apps.getChildAt(0).findViewById(R.id.type_tags);
        App app = new App();
        ViewBindings.addAppTypes(tags, host.top().getLayoutInflater(), app); // 无类型的应用
        app.setTypes(AppType.GAME.getBits()); // 同一格子再绑定有类型的应用
        ViewBindings.addAppTypes(tags, host.top().getLayoutInflater(), app);
        assertEquals(View.VISIBLE, tags.getVisibility());

        host.key("UP");
        host.key("UP");
        host.key("UP"); // ALL
        focusAndOk(host, b.grid_options.findViewById(R.id.tag_upgradable));
        assertEquals(1, b.grid_apps.getAdapter().getItemCount());
        assertTrue(host.visibleTexts(b.grid_apps).contains("Orbit Video"));
        focusAndOk(host, b.grid_options.findViewById(R.id.tag_installed)); // 只有旧版本，不算已安装
        assertEquals(0, b.grid_apps.getAdapter().getItemCount());
        focusAndOk(host, b.grid_options.findViewById(R.id.tag_uninstalled));
        assertEquals(7, b.grid_apps.getAdapter().getItemCount());
        assertFalse(host.visibleTexts(b.grid_apps).contains("Orbit Video"));

        assertEquals(Arrays.asList("RECOMMENDED", "Orbit Video", "TELEVISION", "SHOW", "FileDock", "TOOL", "Live Channels Plus", "TELEVISION"),
            host.visibleTexts(b.body_top_layout).subList(host.visibleTexts(b.body_top_layout).indexOf("RECOMMENDED"), host.visibleTexts(b.body_top_layout).size()));

        assertTrue(b.search_menu.requestFocus());
        assertTrue(b.about_menu.requestFocus()); // 从搜索直接到关于：只显示关于
        host.settle();
        assertEquals(View.VISIBLE, b.about_layout.getVisibility());
        assertEquals(View.GONE, b.search_layout.getVisibility());
        assertEquals(View.INVISIBLE, b.content_layout.getVisibility());
        assertTrue(b.about_version_name.getText().toString().contains("V25.04.23"));
        assertFalse(b.about_copyright.getText().toString().isEmpty());
    }

    @Test
    public void installOnDetailPageShowsInGridAfterBack() {
        Gateway.start();
        DeviceHost host = openMain();
        MainBinding b = ((MainActivity) host.top()).mBinding;
        // ALL，网格的 Orbit Video：应用对话框，VIEW NOW 到详情页，INSTALL
        keys(host, "DOWN RIGHT OK RIGHT OK DOWN OK");
        assertTrue(host.until(() -> host.installer.log.contains("install:org.sampleapps.orbitvideo:321"), 10000));
        host.key("BACK");
        assertTrue(host.top() instanceof MainActivity);
        TextView status = b.grid_apps.getChildAt(0).findViewById(R.id.status);
        assertTrue(host.until(() -> Res.font_status_installed.equals(status.getText().toString()), 5000));
        focusAndOk(host, b.grid_options.findViewById(R.id.tag_installed));
        assertEquals(1, b.grid_apps.getAdapter().getItemCount());
        assertTrue(host.visibleTexts(b.grid_apps).contains("Orbit Video"));
    }

    @Test
    public void advertViewNowOpensDetailForAnAppAdvertAndAdvertPageForOthers() {
        Gateway.start();
        DeviceHost host = openMain();
        MainBinding b = ((MainActivity) host.top()).mBinding;
        focusAndOk(host, b.adv_btn_action);
        assertTrue(host.top() instanceof DetailActivity);
        assertNotNull(host.top().getIntent().getSerializableExtra("app"));
        host.top().finish();
        host.settle();

        View next = b.slider_nav_bar.findViewById(R.id.next_adv_banner);
        for (int i = 0; i < 3; i++) focusAndOk(host, next); // 第 2 个广告有两页
        assertEquals(3, b.slider_pager.getCurrentItem());
        focusAndOk(host, b.adv_btn_action);
        assertTrue(host.top() instanceof AdvertActivity);
        assertNotNull(host.top().getIntent().getSerializableExtra("adv"));
    }

    @Test
    public void sliderTimerEndsWhenMainCloses() {
        Gateway.start();
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        DeviceHost host = openMain();
        List<Thread> timers = Thread.getAllStackTraces().keySet().stream()
            .filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")).collect(Collectors.toList());
        host.top().finish(); // 新计时器：广告轮播的，另可有 utilcode ThreadUtils 的（一直在）
        assertTrue(host.until(() -> timers.stream().filter(Thread::isAlive).count() == timers.size() - 1, 5000));
    }

    @Test
    public void backAsksAndBackAgainExitsAfterSendingEvents() {
        GatewayServer gateway = Gateway.start();
        DeviceHost host = openMain();
        host.key("BACK");
        assertTrue(host.visibleTexts(host.focusedWindow()).toString().contains("again to exit"));
        host.key("BACK");
        assertTrue(host.isExited());
        assertFalse(gateway.getEvents().isEmpty());
    }

    @Test
    public void denyDialogExitsOnOkAndOnBack() {
        for (String k : new String[]{"OK", "BACK"}) {
            DeviceHost host = new DeviceHost();
            host.start(new Intent(host.app, MainActivity.class));
            Apps.showDeny(host.top(), true);
            host.settle();
            Dialog d = host.dialog();
            assertEquals(I18n.TITLE_DENY.getValue(), ((TextView) d.findViewById(R.id.title)).getText().toString());
            host.key(k);
            assertFalse(d.isShowing());
            assertTrue(host.isExited());
        }
    }
}
