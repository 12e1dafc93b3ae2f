package org.quatetix.tv.store.utils;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import android.view.KeyEvent;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quatetix.tv.common.Logs;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.host.DeviceHost;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {

    @Test
    public void agentReceivesListenerAndItsEventReachesOnEvent() throws Exception {
        // 设备启动：宿主登记遥控代理替身，应用连接它（AuroraApplication.onCreate 的那次绑定早于登记，
        // Robolectric 以空 binder 回调它并记下一条错误；设备上代理早已在，没有这一步，故只看连接之后的日志）
        DeviceHost host = new DeviceHost();
        assertTrue(host.until(() -> !host.agent.getListeners().isEmpty(), 2000));
        assertSame(RemoteControl.getInstance(), host.agent.getListeners().get(0));
        int seen = ShadowLog.getLogsForTag("【Control】").size();
        // 打开 Logs.debug（发布版默认关闭），以便看到 onEvent 的日志
        Field level = Logs.class.getDeclaredField("LEVEL");
        level.setAccessible(true);
        level.setInt(null, 2);
        // 代理在 binder 线程上回调
        Thread binder = new Thread(() -> {
            try {
                host.agent.send(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        binder.start();
        boolean done = host.until(() -> !binder.isAlive(), 2000);
        level.setInt(null, 1);
        assertTrue(done);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("【Control】");
        logs = logs.subList(seen, logs.size());
        assertTrue(logs.stream().anyMatch(l -> l.msg.equals("action: 0, keyCode: 20")));
        assertTrue(logs.stream().noneMatch(l -> l.type == Log.ERROR));
    }
}
