package org.quatetix.tv.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quatetix.tv.common.enums.I18n;
import org.quatetix.tv.store.BuildConfig;
import org.quatetix.tv.store.Gateway;
import org.quatetix.tv.store.activity.SplashActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.gateway.GatewayServer;
import stubs.host.DeviceHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class CrashHandlerTest {

    @Test
    public void uncaughtExceptionWritesTraceThatNextStartUploadsAndDeletes() throws Exception {
        GatewayServer gateway = Gateway.start();
        DeviceHost host = new DeviceHost();
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("boom-in-worker");
        });
        crash.start();
        crash.join();

        File[] traces = new File(host.app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "logs").listFiles();
        assertEquals(1, traces.length);
        String text = new String(Files.readAllBytes(traces[0].toPath()), "UTF-8");
        assertTrue(text, text.contains("java.lang.IllegalStateException: boom-in-worker"));

        // 下次启动：闪屏上传并删除
        DeviceHost next = new DeviceHost().launch();
        assertTrue(next.until(() -> gateway.getLogs().contains(text) && !traces[0].exists(), 15000));
    }

    @Test
    public void uploadDeletesATraceOnlyOnceTheServerTookIt() throws Exception {
        GatewayServer gateway = Gateway.start();
        DeviceHost host = new DeviceHost();
        CrashHandler.getInstance().dumpThrowable(new IllegalStateException("boom-upload"));
        File trace = new File(host.app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "logs").listFiles()[0];
        Map<String, String> headers = Map.of(GatewayServer.HEADER_TV_SERVICE, "app_log");

        CrashHandler.getInstance().upload("http://127.0.0.1:" + GatewayServer.DEFAULT_PORT + "/missing", headers); // 404
        assertTrue(trace.exists());

        CrashHandler.getInstance().upload(BuildConfig.DEV_GATEWAY_URL, headers);
        assertEquals(1, gateway.getLogs().size());
        assertTrue(gateway.getLogs().get(0).contains("boom-upload"));
        assertFalse(trace.exists());
    }

    @Test
    public void splashKeepsTheTraceWhileTheGatewayIsDown() {
        Gateway.start().stop();
        DeviceHost host = new DeviceHost();
        CrashHandler.getInstance().dumpThrowable(new IllegalStateException("boom-offline"));
        File trace = new File(host.app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "logs").listFiles()[0];

        host.launch();
        assertEquals(I18n.BTN_RETRY, ((SplashActivity) host.top()).mBinding.btn_action.getTag()); // 闪屏的任务都已结束
        assertTrue(trace.exists());
    }
}
