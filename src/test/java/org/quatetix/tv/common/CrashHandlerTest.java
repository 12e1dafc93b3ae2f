package org.quatetix.tv.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quatetix.tv.store.Gateway;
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
}
