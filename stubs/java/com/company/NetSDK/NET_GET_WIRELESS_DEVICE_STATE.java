package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_GET_WIRELESS_DEVICE_STATE implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int nQueryNum;
    public int nRetQueryNum;
    public int nStartIndex;
    public NET_WIRELESS_DEVICE_INFO[] pstuDeviceInfo;

    public NET_GET_WIRELESS_DEVICE_STATE() {
        this(16);
    }

    /** n0 sizes the lists of this struct, and is how many a query asks for. */
    public NET_GET_WIRELESS_DEVICE_STATE(int n0) {
        alloc(n0);
        nQueryNum = n0;
    }

    private void alloc(int n) {
        pstuDeviceInfo = new NET_WIRELESS_DEVICE_INFO[n];
        for (int i = 0; i < pstuDeviceInfo.length; i++) {
            pstuDeviceInfo[i] = new NET_WIRELESS_DEVICE_INFO();
        }
    }
}
