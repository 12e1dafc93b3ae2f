/*
 * STAND-IN for the device host: the start of the store on this machine (see README "Start"). Not part of
 * the store. Starts the gateway replacement on loopback, then the store under Robolectric from
 * SplashActivity, sends the keys of -Dkeys (UP, DOWN, LEFT, RIGHT, OK, BACK, WAIT[:ms]), and after each
 * step prints the screen and saves target/screens/NN-KEY.png.
 *   mvn -B -o -q test -Dtest=StoreHost -Dsurefire.failIfNoSpecifiedTests=false -Dkeys=DOWN,OK,BACK
 *   [-Ddata=stubs/gateway/data-update:stubs/gateway/data] [-Dgateway=off] [-Dactivity=InstallActivity]
 */
package stubs.host;

import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.gateway.GatewayServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreHost {

    @Test
    public void run() throws Exception {
        String data = System.getProperty("data", GatewayServer.DEFAULT_DATA);
        String keys = System.getProperty("keys", "");
        File dir = new File(System.getProperty("screens", "target/screens"));
        GatewayServer gateway = "off".equals(System.getProperty("gateway"))
            ? null : GatewayServer.start(GatewayServer.DEFAULT_PORT, data, new File(GatewayServer.DEFAULT_APKS));
        try {
            File[] old = dir.listFiles((d, n) -> n.endsWith(".png"));
            if (old != null) for (File f : old) f.delete();
            DeviceHost host = new DeviceHost();
            String activity = System.getProperty("activity");
            if (activity == null) {
                host.launch();
            } else {
                // 像 am start -n org.quatetix.tv.store/.activity.<activity> 一样直接打开（未导出的界面被拒绝）
                Intent intent = new Intent().setClassName(host.app, "org.quatetix.tv.store.activity." + activity);
                if (host.app.getPackageManager().getActivityInfo(intent.getComponent(), 0).exported) {
                    host.start(intent);
                } else {
                    System.out.println("[host] am start refused: " + activity + " is not exported");
                }
            }
            host.print("00 start");
            host.savePng(dir, "00-start");
            int n = 1;
            for (String k : keys.split(",")) {
                if (k.isBlank()) continue;
                if (host.isExited()) break;
                host.run(k);
                String label = String.format("%02d-%s", n++, k.trim().toUpperCase().replace(':', '_'));
                host.print(label);
                host.savePng(dir, label);
            }
            System.out.println("[host] installer: " + host.installer.log);
            System.out.println("[host] remote-control listeners: " + host.agent.getListeners().size());
            if (gateway != null) System.out.println("[host] gateway events: " + gateway.getEvents().size());
        } finally {
            if (gateway != null) gateway.stop();
        }
    }
}
