package org.quatetix.tv.store.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quatetix.app.service.IRemoteControlListener;
import org.quatetix.app.service.IRemoteControlService;
import org.quatetix.tv.common.Logs;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {

    @Test
    public void agentReceivesListenerAndItsEventReachesOnEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 打开 Logs.debug（发布版默认关闭），以便看到 onEvent 的日志
        Field level = Logs.class.getDeclaredField("LEVEL");
        level.setAccessible(true);
        level.setInt(null, 2);
        IRemoteControlListener[] got = new IRemoteControlListener[1];
        // 遥控代理替身：只记录 addListener 收到的监听者
        IRemoteControlService.Stub agent = new IRemoteControlService.Stub() {
            @Override
            public void addListener(IRemoteControlListener listener) {
                got[0] = listener;
            }
        };
        Intent intent = new Intent("aurora.intent.action.REMOTE_CONTROL_SERVICE").setPackage("org.quatetix.mc.remotecontrol.agent");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("org.quatetix.mc.remotecontrol.agent", "Agent"), agent);

        RemoteControl.getInstance().start(app);
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(RemoteControl.getInstance(), got[0]);
        // 代理在 binder 线程上回调
        Thread binder = new Thread(() -> {
            try {
                got[0].onEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        binder.start();
        for (int i = 0; i < 100 && binder.isAlive(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            binder.join(20);
        }
        level.setInt(null, 1);
        assertFalse(binder.isAlive());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("【Control】");
        assertTrue(logs.stream().anyMatch(l -> l.msg.equals("action: 0, keyCode: 20")));
        assertTrue(logs.stream().noneMatch(l -> l.type == Log.ERROR));
    }
}
