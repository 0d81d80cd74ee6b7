package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_POWER_STATUS implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bEnable;
    public int nCount;
    public NET_POWER_STATUS_stuBatteries[] stuBatteries;

    public NET_POWER_STATUS() {
        alloc();
    }

    private void alloc() {
        stuBatteries = new NET_POWER_STATUS_stuBatteries[16];
        for (int i = 0; i < stuBatteries.length; i++) {
            stuBatteries[i] = new NET_POWER_STATUS_stuBatteries();
        }
    }
}
