/*
 * Holds the result of an image upload: addresses of the full picture and of its small version,
 * each paired with an MD5 value. Only the two addresses have getters; both MD5 values can only be
 * set here.
 */
package com.mm.android.mobilecommon.entity.user;

import java.io.Serializable;

public class UploadImageBean implements Serializable {
    private String avatarUrl;
    private String smallPicUrl;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getSmallPicUrl() {
        return smallPicUrl;
    }
    private String avatarMD5;
    private String smallPicMD5;

    public void setAvatarMD5(String avatarMD5) {
        this.avatarMD5 = avatarMD5;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setSmallPicMD5(String smallPicMD5) {
        this.smallPicMD5 = smallPicMD5;
    }

    public void setSmallPicUrl(String smallPicUrl) {
        this.smallPicUrl = smallPicUrl;
    }
}
