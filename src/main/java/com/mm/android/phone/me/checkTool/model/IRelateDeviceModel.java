/*
 * Decrypts relate info with a key from the device id and password, relates the device, and reports
 * through a Handler.
 */
package com.mm.android.phone.me.checkTool.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.DeviceRelateEncryptInfo;

public interface IRelateDeviceModel {

    void decryptAndRelate(Handler handler, DeviceRelateEncryptInfo encryptInfo, String deviceId, String newPwd);
}
