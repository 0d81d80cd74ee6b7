package com.mm.android.mobilecommon.login;

import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * A snapshot of the signed-in user's data that the device layer reads without the providers:
 * AppProvider fills it after login, later changes show only after it runs again. The device layer
 * reads the account name and password; the user id, data and association are not read here.
 */
public class GlobalCommonProviderData {
    private static GlobalCommonProviderData sInstance;
    private String username;
    private String loginPassword;

    public static synchronized GlobalCommonProviderData getInstance() {
        if (sInstance == null) {
            sInstance = new GlobalCommonProviderData();
        }
        return sInstance;
    }

    public void setCommonProviderData(long userId, String userData, String username, String loginPassword, boolean associatedUser) {
        this.username = username;
        this.loginPassword = loginPassword;
    }

    /** The country code the app is set to, e.g. "TM". */
    public String getCountryInfo() {
        return ProviderManager.getAppProvider().getCountryCode();
    }

    public String getUsername() {
        return username;
    }

    public String getLoginPassword() {
        return loginPassword;
    }
}
