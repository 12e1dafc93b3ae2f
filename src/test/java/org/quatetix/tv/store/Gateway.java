package org.quatetix.tv.store;

import java.io.File;

import stubs.gateway.GatewayServer;

/**
 * 测试用：在本机回环地址上启动网关替身（整个 JVM 只启动一次）
 */
public final class Gateway {

    private static String sDataDirs;

    private Gateway() {}

    public static synchronized GatewayServer start() {
        return start(GatewayServer.DEFAULT_DATA);
    }

    /** 以指定数据目录重新启动 */
    public static synchronized GatewayServer start(String dataDirs) {
        try {
            GatewayServer server = GatewayServer.current();
            if (server != null && dataDirs.equals(sDataDirs)) {
                server.clearKept();
                return server;
            }
            if (server != null) {
                server.stop();
            }
            sDataDirs = dataDirs;
            return GatewayServer.start(GatewayServer.DEFAULT_PORT, dataDirs, new File(GatewayServer.DEFAULT_APKS));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
