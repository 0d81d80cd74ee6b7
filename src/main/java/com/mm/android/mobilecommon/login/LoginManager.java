package com.mm.android.mobilecommon.login;

/**
 * Callers release a device login when they are done with it. The logins stay with
 * LoginSAASModule, which keeps them connected for reuse and drops them on logout, so a release
 * leaves the connection as it is.
 */
public class LoginManager {
    private static LoginManager sInstance;

    public static synchronized LoginManager instance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void release(String deviceId) {
    }
}
