/*
 * STAND-IN for another program: the remote-control agent app (org.quatetix.mc.remotecontrol.agent) that runs
 * on the TV next to the store. Not part of the store. The store binds to it with the action
 * "aurora.intent.action.REMOTE_CONTROL_SERVICE" (utils/RemoteControl) and adds itself as a listener;
 * the device host (DeviceHost) registers this stand-in for that intent in Robolectric.
 */
package stubs.host;

import android.content.ComponentName;
import android.content.Intent;
import android.os.RemoteException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.quatetix.app.service.IRemoteControlListener;
import org.quatetix.app.service.IRemoteControlService;

public class RemoteControlAgent extends IRemoteControlService.Stub {
    public static final String PACKAGE = "org.quatetix.mc.remotecontrol.agent";
    public static final String ACTION = "aurora.intent.action.REMOTE_CONTROL_SERVICE";

    private final List<IRemoteControlListener> listeners = new CopyOnWriteArrayList<>();

    /** 与 RemoteControl 绑定时所用的 Intent 相同 */
    public static Intent bindIntent() {
        return new Intent().setPackage(PACKAGE).setAction(ACTION);
    }

    public static ComponentName component() {
        return new ComponentName(PACKAGE, PACKAGE + ".RemoteControlService");
    }

    @Override
    public void addListener(IRemoteControlListener listener) {
        listeners.add(listener);
    }

    public List<IRemoteControlListener> getListeners() {
        return listeners;
    }

    /** 模拟遥控器（手机端）发来的按键 */
    public void send(int action, int keyCode) throws RemoteException {
        for (IRemoteControlListener l : listeners) {
            l.onEvent(action, keyCode);
        }
    }
}
