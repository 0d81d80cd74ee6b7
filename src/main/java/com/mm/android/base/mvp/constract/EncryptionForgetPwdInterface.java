/*
 * View callbacks for an error code with its countdown, countdown ticks, a successful reset and the
 * next activity.
 */
package com.mm.android.base.mvp.constract;

public interface EncryptionForgetPwdInterface {

    void showErrorCode(int errorCode, int countdown);

    void showCountdown(int countdown);

    void onResetSucceeded();

    void startConfirmPwdActivity();
}
