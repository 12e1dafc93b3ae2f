package org.quatetix.tv.store.activity.support;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;

import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quatetix.tv.common.Locales;
import org.quatetix.tv.store.Gateway;
import org.quatetix.tv.store.activity.MainActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.host.DeviceHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS-w960dp-h540dp-land-television")
public class TVCompatActivityTest {

    @After
    public void restoreLocale() {
        Locales.use(Locale.US);
    }

    @Test
    public void localeChangeReappliesServerElseBuiltInTextsOnTheOpenScreen() throws Exception {
        Gateway.start();
        // 启动页载入目录与文本后（条款待同意），像 am start 一样打开主页
        DeviceHost host = new DeviceHost().launch();
        ActivityController<MainActivity> controller = host.start(new Intent(host.app, MainActivity.class));
        MainActivity main = controller.get();
        host.key("DOWN"); // ALL：网格上方显示安装状态标签
        List<String> before = host.visibleTexts(main.getWindow().getDecorView());
        assertTrue(before.toString(), before.contains("TELEVISION") && before.stream().anyMatch(s -> s.endsWith("  INSTALLED")));

        Configuration zh = new Configuration(main.getResources().getConfiguration());
        zh.setLocale(Locale.SIMPLIFIED_CHINESE);
        controller.configurationChange(zh);

        // 同一屏幕：服务端中文文本（菜单），否则内置中文文本（标签、搜索菜单）
        assertTrue(main == controller.get() && !main.isDestroyed());
        List<String> after = host.visibleTexts(main.getWindow().getDecorView());
        assertTrue(after.toString(), after.contains("电视") && after.contains("搜索")
                && after.stream().anyMatch(s -> s.endsWith("  已安装")) && !after.contains("TELEVISION"));
    }
}
