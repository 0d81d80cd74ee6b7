/*
 * Declares verifying a device password and setting its encryption password, each call also taking
 * an android Handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

public interface IEncryptionPassword {
    void verifyPassword(String deviceId, String psw, Handler handler);

    void setEncryptionPassword(String deviceId, String psw, String pwdId, Handler handler);
}
