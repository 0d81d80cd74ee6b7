package com.mm.android.mobilecommon.login;

/**
 * Told by LoginModule when a logged-in device drops; errorInfo carries the device id.
 */
public interface ILoginStateChangeListener {
    void onDisconnect(String ip, int port, String errorInfo);
}
