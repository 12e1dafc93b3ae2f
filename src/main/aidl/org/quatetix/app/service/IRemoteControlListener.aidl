package org.quatetix.app.service;

interface IRemoteControlListener {
    void onEvent(int action, int keyCode);
}
