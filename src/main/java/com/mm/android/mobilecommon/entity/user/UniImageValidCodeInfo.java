/*
 * Holds an image verification code: its id, the image as a string, and when it expires. Only the
 * id and image have getters; expiredTime is kept as text and can only be set.
 */
package com.mm.android.mobilecommon.entity.user;

import java.io.Serializable;

public class UniImageValidCodeInfo implements Serializable {
    private String codeId;

    public String getCodeId() {
        return codeId;
    }
    private String image;
    private String expiredTime;

    public void setImage(String image) {
        this.image = image;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getImage() {
        return image;
    }
}
