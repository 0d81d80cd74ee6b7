package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class SDKDEV_WLAN_DEVICE_LIST_EX implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public byte bWlanDevCount;
    public SDKDEV_WLAN_DEVICE_LIST_EX_lstWlanDev[] lstWlanDev;

    public SDKDEV_WLAN_DEVICE_LIST_EX() {
        alloc();
    }

    private void alloc() {
        lstWlanDev = new SDKDEV_WLAN_DEVICE_LIST_EX_lstWlanDev[16];
        for (int i = 0; i < lstWlanDev.length; i++) {
            lstWlanDev[i] = new SDKDEV_WLAN_DEVICE_LIST_EX_lstWlanDev();
        }
    }
}
