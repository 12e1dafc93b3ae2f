package org.quatetix.tv.store.activity.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quatetix.tv.common.Sdcards;
import org.quatetix.tv.store.Gateway;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.host.DeviceHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class SplashLoadingTest {

    @Test
    public void splashKeepsTheTenNewestDownloadedApks() throws Exception {
        Gateway.start();
        DeviceHost host = new DeviceHost();
        File dir = Sdcards.getPrivateApkDownloadDirectory(host.app);
        assertTrue(dir.mkdirs() || dir.isDirectory());
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 13; i++) {
            File apk = new File(dir, "a" + i + ".apk");
            assertTrue(apk.createNewFile() && apk.setLastModified(now - i * 60000L));
        }

        host.launch();
        assertTrue(host.until(() -> dir.list().length == 10, 15000));
        Set<String> kept = new TreeSet<>(Arrays.asList(dir.list()));
        assertEquals(new TreeSet<>(Arrays.asList("a1.apk", "a2.apk", "a3.apk", "a4.apk", "a5.apk", "a6.apk", "a7.apk", "a8.apk", "a9.apk", "a10.apk")), kept);
    }
}
