package com.lechange.opensdk;

// Open SDK stand-in: the login component's listener, as LoginModule implements it.
public interface LCOpenSDK_LoginListener {
    void onP2PLogInfo(String info);

    void onDeviceState(String deviceKey, int state, String info);

    void onNetSDKDisconnect(String deviceKey, int type);

    int onLoginResult(int state, String deviceKey, int result, int devType, String loginInfoJson);
}
