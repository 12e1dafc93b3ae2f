package org.quatetix.app.service;

import org.quatetix.app.service.IRemoteControlListener;

interface IRemoteControlService {
    void addListener(IRemoteControlListener listener);
}
