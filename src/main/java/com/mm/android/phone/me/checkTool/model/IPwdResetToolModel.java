/*
 * Runs reset-token, password-reset and related-device-page requests, each reporting its result as
 * a message to the given Handler.
 */
package com.mm.android.phone.me.checkTool.model;

import android.os.Handler;

public interface IPwdResetToolModel {

    void getResetToken(Handler handler, String qrCode);

    void resetPassword(String deviceSN, Handler handler);

    void getRelateDevices(Handler handler, int start, int count);
}
