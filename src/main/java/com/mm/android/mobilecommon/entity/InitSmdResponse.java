/*
 * Holds an int result code and an int session number. The class does not check either value.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class InitSmdResponse implements Serializable {
    private int result;
    private int session;

    public int getResult() {
        return result;
    }

    public int getSession() {
        return session;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setSession(int session) {
        this.session = session;
    }
}
