/*
 * Declares account customisation calls. Encryption permission is read and written with results
 * posted to a Handler, and policy pages are opened from a Context. Plain getters return a username
 * by device id, the country and the account email.
 */
package com.mm.android.unifiedapimodule.user;

import android.content.Context;
import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;

public interface IAccountCustom extends IBaseProvider {
    void getEncryptPermisson(Handler handler);

    void setEncryptPermisson(boolean enable, Handler handler);

    String getUsername(int nMyDeviceId);

    void goUserPolicy(Context context);

    void goPrivacyPolicy(Context context);

    void goCCPAPrivacyNotice(Context context);

    String getCountry(Context context);

    String getAccountEmail();
}
