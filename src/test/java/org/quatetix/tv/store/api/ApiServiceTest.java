package org.quatetix.tv.store.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.quatetix.tv.store.Gateway.await;
import static org.quatetix.tv.store.utils.GlobalCacheTest.install;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quatetix.tv.common.Locales;
import org.quatetix.tv.common.Page;
import org.quatetix.tv.common.Query;
import org.quatetix.tv.common.Result;
import org.quatetix.tv.store.Gateway;
import org.quatetix.tv.store.activity.helper.AppEventService;
import org.quatetix.tv.store.api.impl.RemoteApiService;
import org.quatetix.tv.store.api.model.AppQuery;
import org.quatetix.tv.store.api.support.ApiJSONParser;
import org.quatetix.tv.store.api.support.ApiParams;
import org.quatetix.tv.store.api.support.ApiService;
import org.quatetix.tv.store.api.support.ApiUrls;
import org.quatetix.tv.store.entity.ApplogEntity;
import org.quatetix.tv.store.enums.AppEventType;
import org.quatetix.tv.store.enums.AppSetupStatus;
import org.quatetix.tv.store.enums.AppType;
import org.quatetix.tv.store.enums.ContactMethod;
import org.quatetix.tv.store.enums.ErrCode;
import org.quatetix.tv.store.model.Adv;
import org.quatetix.tv.store.model.App;
import org.quatetix.tv.store.model.Setting;
import org.quatetix.tv.store.utils.EntityDB;
import org.quatetix.tv.store.utils.GlobalCache;
import org.quatetix.tv.store.utils.HTTP;
import org.robolectric.RobolectricTestRunner;

import stubs.gateway.GatewayServer;
import stubs.host.DeviceHost;
import stubs.gateway.KeptEvent;

/** ApiService.getInstance() 对本机回环上的网关替身 */
@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {
    private final StoreApiService api = ApiService.getInstance();
    private DeviceHost host;
    private Context ctx;
    private GatewayServer server;

    @Before
    public void setUp() {
        host = new DeviceHost();
        ctx = host.app;
        server = Gateway.start();
        Locales.use(Locale.US);
    }

    @After
    public void tearDown() {
        Locales.use(Locale.US);
    }

    @Test
    public void settingsAreFetchedOnceThenServedFromCache() {
        Result<Setting> first = await(host, cb -> api.getSettings(ApiParams.settings(ctx), cb));
        assertTrue(first.getMsg(), first.isOk());
        assertEquals(4, (int) first.getData().getHome_grid_cols());
        assertEquals("320x180", first.getData().getHome_grid_cell_WH());
        Result<Setting> again = await(host, cb -> api.getSettings(ApiParams.settings(ctx), cb));
        assertSame(first.getData(), again.getData());
    }

    @Test
    public void appListIsCachedAndQueriedByTypeSetupAndName() {
        install("org.sampleapps.filedock", 142);
        install("org.sampleapps.pixelracer", 100);
        GlobalCache.reloadAllInstallApps(ctx);
        Result<List<App>> all = await(host, cb -> api.getAppList(ApiParams.appList(ctx), cb));
        assertTrue(all.getMsg(), all.isOk());
        assertEquals(8, all.getData().size());
        assertSame(all.getData(), query(ApiParams.appList(ctx)).getList());

        assertEquals("[Orbit Video, Live Channels Plus]", names(ApiParams.appList(ctx).type(AppType.TV.getCode())));
        int shown = AppType.TV.getBits() | AppType.TOOL.getBits() | AppType.GAME.getBits();
        assertEquals("[Daily Headlines, Yoga Coach]",
                names(ApiParams.appList(ctx).type(AppType.OTHER.getCode()).typesNOT(shown)));
        assertEquals("[FileDock]", names(ApiParams.appList(ctx).setup(AppSetupStatus.INSTALLED.ordinal())));
        assertEquals("[Pixel Racer]", names(ApiParams.appList(ctx).setup(AppSetupStatus.UPGRADE.ordinal())));
        assertEquals(6, query(ApiParams.appList(ctx).setup(AppSetupStatus.UNINSTALL.ordinal())).getTotal());
        assertEquals("[Chess Garden]", names(ApiParams.appList(ctx).type(AppType.GAME.getCode()).name("cg")));
        AppQuery games = ApiParams.appList(ctx).type(AppType.GAME.getCode());
        games.setPageNum(2);
        games.setPageSize(1); // 第二页：第二个游戏
        assertEquals("[Chess Garden]", names(games));
        assertEquals(2, query(games).getTotal());
        Locales.use(Locale.CHINA);
        assertEquals("[每日头条]", names(ApiParams.appList(ctx).name("mrtt")));
    }

    @Test
    public void badSignatureAndUnknownActionFailWithTheServersMessage() {
        Query q = ApiParams.settings(ctx).url(ApiUrls.getGatewayUrl()).head("SG-Md5", "0123");
        Result<Object> bad = await(host, cb -> HTTP.postJSON(q, "{\"_Action\":\"app_settings\"}", cb, (r, rs) -> {
            ApiJSONParser.parseResult(r.body().string(), rs);
            return null;
        }));
        assertEquals(20401, bad.getCode());
        assertEquals("Invalid signature", bad.getMsg());

        RemoteApiService remote = new RemoteApiService(null);
        Query q2 = ApiParams.settings(ctx);
        Result<Object> unknown = await(host, cb -> remote.postJSONQuery(ApiUrls.getGatewayUrl(), "app_nothing", q2, cb,
                data -> HTTP.postJSON(q2, data, cb, (r, rs) -> { ApiJSONParser.parseResult(r.body().string(), rs); return null; })));
        assertFalse(unknown.isOk());
        assertEquals("Unknown action: app_nothing", unknown.getMsg());

        Result<Object> blank = await(host, cb -> remote.postJSONQuery(ApiUrls.getGatewayUrl(), " ", q2, cb, data -> {}));
        assertEquals(500, blank.getCode());
    }

    @Test
    public void failedDownloadAndFailedListFetchAreReportedAsFailures() throws Exception {
        File apk = new File(ctx.getCacheDir(), "missing.apk");
        Result<HTTP.DownloadInfo> missing = await(host, cb -> HTTP.download(ApiUrls.fixResUrl("apk/missing.apk"), apk.getPath(), null, cb));
        assertEquals(404, missing.getCode());
        assertFalse(apk.exists());

        Field all = ApiDataCache.class.getDeclaredField("ALL_APPS"); // 新进程：还没有应用列表缓存
        all.setAccessible(true);
        all.set(null, null);
        server.stop(); // 网关不可达
        Result<Page<App>> rs = await(host, cb -> api.queryAppList(ApiParams.appList(ctx), cb));
        assertFalse(rs.isOk());
    }

    @Test
    public void denyRegionFollowsTheLocaleRegion() {
        Locales.use(new Locale("en", "AQ"));
        Result<Boolean> denied = await(host, cb -> api.denyRegion(ApiParams.deny(ctx), cb));
        assertEquals(ErrCode.DENY_REGION_SERVICE.getCode(), denied.getCode());
        assertTrue(denied.getData());
        Locales.use(Locale.US);
        Result<Boolean> ok = await(host, cb -> api.denyRegion(ApiParams.deny(ctx), cb));
        assertTrue(ok.getMsg(), ok.isOk());
        assertFalse(ok.getData());
    }

    @Test
    public void eventsApplyFormAndLogReachTheServer() throws Exception {
        Result<List<App>> apps = await(host, cb -> api.getAppList(ApiParams.appList(ctx), cb));
        App app = apps.getData().get(2);
        AppEventService.addAppEvent(ctx, AppEventType.DOWNLOAD, app);
        boolean[] sent = {false};
        AppEventService.sendAllEvents(ctx, true, true, () -> sent[0] = true);
        assertTrue(host.until(() -> sent[0], 20000));
        KeptEvent e = server.getEvents().stream().filter(k -> k.getId() == app.getId()).findFirst().get();
        assertEquals(AppEventType.DOWNLOAD.getCode(), e.getType());
        assertEquals((int) app.getId(), e.getId());
        assertEquals((long) app.getVersion().getCode(), e.getVal());
        List<ApplogEntity> left = EntityDB.getInstance(ctx).getAllAppLogs();
        assertTrue("sent rows are deleted", left == null || left.stream().noneMatch(l -> l.getAppid().equals(app.getId())));

        Adv adv = new Adv();
        adv.setId(31);
        Result<Boolean> join = await(host, cb -> api.submitApplyForm(ApiParams.apply(ctx, adv, ContactMethod.EMAIL, "me@x.org"), cb));
        assertTrue(join.getMsg(), join.isOk());
        Map<String, String> form = server.getApplyForms().get(0);
        assertEquals("31", form.get("aid"));
        assertEquals("1", form.get("method"));
        assertEquals("me@x.org", form.get("number"));

        File log = File.createTempFile("crash", ".log");
        Files.writeString(log.toPath(), "boom at line 7");
        Result<Boolean> up = await(host, cb -> api.uploadLog(ApiParams.crash(ctx, log), cb));
        assertTrue(up.isOk());
        assertEquals(List.of("boom at line 7"), server.getLogs());
    }

    private Page<App> query(AppQuery q) {
        Result<Page<App>> rs = await(host, cb -> api.queryAppList(q, cb));
        assertTrue(rs.getMsg(), rs.isOk());
        return rs.getData();
    }

    private String names(AppQuery q) {
        List<String> l = new ArrayList<>();
        List<App> apps = query(q).getList();
        for (int i = 0; apps != null && i < apps.size(); i++) l.add(apps.get(i).getLocaleName());
        return l.toString();
    }
}
