/*
 * Declares resetting an encryption password either by account info or by code, device id and
 * account type. It also declares verifying an account. All three take a Handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;

public interface IEncryptionForgetPassword {
    void resetEncryptionPasswordByAccount(UniAccountUniversalInfo accountInfo, Handler handler);
    void resetEncryptionPassword(String code, String deviceId, String accountType, Handler handler);
    void verifyAccountForReset(UniAccountUniversalInfo accountInfo, Handler handler);
}
