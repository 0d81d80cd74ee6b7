/*
 * Holds whether a check passed and the access token that goes with it.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class VerifyEncryptInfo implements Serializable {
    /**
     * Defaults to false, so an object that was never set reads as invalid.
     */
    private boolean valid;
    private String accessToken;

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean isValid() {
        return valid;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
