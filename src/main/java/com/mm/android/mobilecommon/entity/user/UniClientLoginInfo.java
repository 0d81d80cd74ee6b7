/*
 * Records one client login as its timestamp and client name, both text; the class has setters but
 * no getters.
 */
package com.mm.android.mobilecommon.entity.user;

import java.io.Serializable;

public class UniClientLoginInfo implements Serializable {
    private String timestamp;
    private String clientName;

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }
}
