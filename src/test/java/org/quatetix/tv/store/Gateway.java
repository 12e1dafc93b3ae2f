package org.quatetix.tv.store;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.quatetix.tv.common.Result;
import org.quatetix.tv.common.ResultCallback;

import stubs.gateway.GatewayServer;
import stubs.host.DeviceHost;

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

    /** 发起一个异步调用，宿主运行直到其回调给出结果 */
    public static <D> Result<D> await(DeviceHost host, Consumer<ResultCallback<D>> call) {
        AtomicReference<Result<D>> ref = new AtomicReference<>();
        call.accept(ref::set);
        assertTrue("no result", host.until(() -> ref.get() != null, 20000));
        return ref.get();
    }
}
