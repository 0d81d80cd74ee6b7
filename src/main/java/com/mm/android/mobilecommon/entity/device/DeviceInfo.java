/*
 * Holds a device name, serial number and IP address, all written only through setters and null
 * until set.
 */
package com.mm.android.mobilecommon.entity.device;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    private String name;
    private String sn;
    private String ip;

    public void setName(String name) {
        this.name = name;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
