/*
 * Holds six strings (bind status, device name, user account, record save days, stream type and
 * service time), each with a setter; only bindStatus has a getter.
 */
package com.mm.android.mobilecommon.entity.deviceadd;

import java.io.Serializable;

public class DeviceBindResult implements Serializable {
    private String bindStatus;
    private String deviceName;
    private String userAccount;
    /**
     * recordSaveDays and serviceTime are strings, so no numeric range is enforced on them.
     */
    private String recordSaveDays;
    private String streamType;
    private String serviceTime;

    public void setBindStatus(String bindStatus) {
        this.bindStatus = bindStatus;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setRecordSaveDays(String recordSaveDays) {
        this.recordSaveDays = recordSaveDays;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getBindStatus() {
        return bindStatus;
    }
}
