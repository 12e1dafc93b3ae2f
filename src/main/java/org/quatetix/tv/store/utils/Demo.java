/*
 * Calls the utilcode screen-lock, ADB, root, MAC address, Android ID and app-install helpers from
 * one private method, discarding every result.
 */
package org.quatetix.tv.store.utils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.ScreenUtils;

public class Demo {

    private void code(){
        ScreenUtils.isScreenLock();
        DeviceUtils.isAdbEnabled();
        DeviceUtils.isDeviceRooted();
        DeviceUtils.getMacAddress();
        DeviceUtils.getAndroidID();

        AppUtils.installApp("");
    }
}
