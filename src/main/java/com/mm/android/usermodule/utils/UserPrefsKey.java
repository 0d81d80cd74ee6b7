/*
 * Exposes the login module's access-key and secret-key request constants under this module's
 * names.
 */
package com.mm.android.usermodule.utils;

import com.mm.android.mobilecommon.login.LoginModule;

public class UserPrefsKey {

    // access key
    public static final String accessKey = LoginModule.REQUEST_AK;

    // secret key
    public static final String secretKey = LoginModule.REQUEST_SK;
}
