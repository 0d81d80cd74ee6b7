/*
 * Serializable holder pairing an account string with a state string, set and read through plain
 * accessors; both stay null until set.
 */
package com.mm.android.mobilecommon.cloud.bean;

import java.io.Serializable;

public class AccountState implements Serializable {
    private String account;
    private String state;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAccount() {
        return account;
    }

    public String getState() {
        return state;
    }
}
