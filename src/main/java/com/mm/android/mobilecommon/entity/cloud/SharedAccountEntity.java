/*
 * Holds a device serial, a target account and a user id, each of which can only be written through
 * its setter. All three stay null until set.
 */
package com.mm.android.mobilecommon.entity.cloud;

import java.io.Serializable;

public class SharedAccountEntity implements Serializable {
    private String deviceSN;
    private String toAccount;

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public void setToAccount(String toAccount) {
        this.toAccount = toAccount;
    }
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
