/*
 * Declares two ways to change a device password: with the old password or with a phone code.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

public interface IEncryptionModifyPassword {
    void modifyPassword(String deviceId, String oldPsw, String newPsw, Handler handler);

    void modifyPasswordByCode(String deviceId, String phoneCode, String newPsw, Handler handler);
}
