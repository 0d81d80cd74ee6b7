/*
 * Declares the video encryption model: returning the logged-in user's info directly, loading
 * account info, verifying a password for a user, and setting encryption from two credential
 * strings.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;

public interface IVideoEncryptionModel {
    UniUserInfo getLoginUserInfo();

    void loadAccountInfo(UniAccountUniversalInfo accountInfo, Handler mHandler);

    void verifyVideoEncryption(String password, String userId, Handler mHandler);

    void setVideoEncryption(String creditCardValue, String authenticationCode,Handler mHandler);
}
