package org.quatetix.tv.store.api.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quatetix.tv.common.Locales;
import org.quatetix.tv.common.Result;
import org.quatetix.tv.store.api.StoreApiError;
import org.quatetix.tv.store.model.Adv;
import org.quatetix.tv.store.model.App;
import org.quatetix.tv.store.model.Resimg;
import org.quatetix.tv.store.model.Setting;
import org.robolectric.RobolectricTestRunner;

/** 网关应答 -> 模型，以及 App/Adv 按语言选取 Resimg/Resi18n */
@RunWith(RobolectricTestRunner.class)
public class ApiJSONParserTest {
    private static final String APP = """
            {"id":7,"name":"Orbit","pkgid":"a.orbit","types":512,"stars":4.5,
             "version":{"id":70,"pkgid":"a.orbit","name":"1.2","code":12,"url1":"apk/o.apk","size":2048},
             "i18ns":[{"prop":"name","lang":"en","val":"Orbit"},{"prop":"name","lang":"zh","val":"轨道"},
               {"prop":"terms","lang":"zh","val":"<terms><term title='T1'>C1</term><term title='T2'>C2</term></terms>"}],
             "images":[{"prop":"poster","lang":"*","url":"p.png"},{"prop":"poster","lang":"zh","url":"p_zh.png"},
               {"prop":"intro","lang":"*","url":"i2.png","seq":2},{"prop":"intro","lang":"*","url":"i1.png","seq":1}]}""";

    @After
    public void tearDown() {
        Locales.use(Locale.US);
    }

    @Test
    public void appListWithVersionImagesAndI18ns() {
        Result<List<App>> rs = Result.newOk();
        App app = ApiJSONParser.parseAppList("{\"code\":0,\"data\":[" + APP + "]}", rs).get(0);
        assertTrue(rs.isOk());
        assertEquals("a.orbit", app.getPkgid());
        assertEquals(512, (int) app.getTypes());
        assertEquals(4.5f, app.getStars(), 0f);
        assertEquals(12L, (long) app.getVersion().getCode());
        assertEquals(2048L, app.getApkByteSize());
        assertTrue(app.isValidVersion());

        Locales.use(Locale.CHINA);
        assertEquals("轨道", app.getLocaleName());
        assertEquals("p_zh.png", app.getLocalePosterImage().getUrl());
        assertEquals("[p_zh.png, i1.png, i2.png]", urls(app.getLocaleImages()));
        assertEquals(2, app.getLocaleTerms().size());
        assertEquals("T2", app.getLocaleTerms().get(1).getTitle());
        assertEquals("C2", app.getLocaleTerms().get(1).getContent());

        Locales.use(Locale.US);
        assertEquals("Orbit", app.getLocaleName());
        assertEquals("p.png", app.getLocalePosterImage().getUrl());
        assertTrue(app.getLocaleTerms().isEmpty());
    }

    @Test
    public void advertTakesTheLocaleSloganAndFallsBackToItsAppPoster() {
        Result<List<Adv>> rs = Result.newOk();
        Adv adv = ApiJSONParser.parseAdvList("{\"code\":0,\"data\":[{\"id\":3,\"type\":1,\"stats\":1,\"slogan\":\"Go\","
                + "\"i18ns\":[{\"prop\":\"slogan\",\"lang\":\"zh_CN\",\"val\":\"出发\"}],\"app\":" + APP + "}]}", rs).get(0);
        assertEquals("a.orbit", adv.getApp().getPkgid());
        Locales.use(Locale.CHINA);
        assertEquals("出发", adv.getLocaleSlogan());
        assertEquals("p_zh.png", adv.getLocalePosterUrl());
        Locales.use(Locale.US);
        assertEquals("Go", adv.getLocaleSlogan());
        assertEquals("p.png", adv.getLocalePosterUrl());
    }

    @Test
    public void settingsWithDefaults() {
        Result<Setting> rs = Result.newOk();
        Setting s = ApiJSONParser.parseSetting("{\"code\":0,\"data\":{\"show_menu_types\":7,\"home_grid_cols\":5}}", rs);
        assertEquals(7, (int) s.getShow_menu_types());
        assertEquals(5, (int) s.getHome_grid_cols());
        assertEquals(1, (int) s.getShow_home_adv());
        assertEquals(0, (int) s.getShow_home_top());
    }

    @Test
    public void errorCodeAndBadBodyFailTheResult() {
        Result<Setting> rs = Result.newOk();
        assertNull(ApiJSONParser.parseSetting("{\"code\":90900,\"msg\":\"denied\",\"data\":{}}", rs));
        assertEquals(90900, rs.getCode());
        assertEquals("denied", rs.getMsg());
        Result<List<App>> bad = Result.newOk();
        assertNull(ApiJSONParser.parseAppList("<html>", bad));
        assertEquals(StoreApiError.FAILED_PARSE_JSON.getCode(), bad.getCode());
    }

    private static String urls(List<Resimg> images) {
        StringBuilder b = new StringBuilder();
        for (Resimg r : images) b.append(b.length() == 0 ? "" : ", ").append(r.getUrl());
        return "[" + b + "]";
    }
}
