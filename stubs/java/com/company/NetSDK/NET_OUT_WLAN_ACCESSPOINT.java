package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_OUT_WLAN_ACCESSPOINT implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int nCount;
    public NET_WLAN_ACCESSPOINT_INFO[] stuInfo;

    public NET_OUT_WLAN_ACCESSPOINT() {
        alloc();
    }

    private void alloc() {
        stuInfo = new NET_WLAN_ACCESSPOINT_INFO[16];
        for (int i = 0; i < stuInfo.length; i++) {
            stuInfo[i] = new NET_WLAN_ACCESSPOINT_INFO();
        }
    }
}
