package com.mm.android.mobilecommon.entity.user;

import java.io.Serializable;

public class UniImageValidCodeInfo implements Serializable {
    private int codeId;

    public int getCodeId() {
        return codeId;
    }
    private String image;
    private String expiredTime;

    public void setImage(String image) {
        this.image = image;
    }

    public void setCodeId(int codeId) {
        this.codeId = codeId;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getImage() {
        return image;
    }
}
