package org.quatetix.tv.store;

import android.os.Looper;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.quatetix.tv.common.Result;
import org.quatetix.tv.common.ResultCallback;
import org.robolectric.Shadows;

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

    /** 等待条件成立（最多 20 秒），期间驱动主线程 Looper（Robolectric PAUSED 模式） */
    public static void awaitTrue(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** 发起一个异步调用并等待其回调的结果 */
    public static <D> Result<D> await(Consumer<ResultCallback<D>> call) {
        AtomicReference<Result<D>> ref = new AtomicReference<>();
        call.accept(ref::set);
        awaitTrue(() -> ref.get() != null);
        return ref.get();
    }
}
