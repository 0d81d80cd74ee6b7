package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_IN_CONTROL_COAXIAL_CONTROL_IO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int nChannel;
    public int nInfoCount;
    public NET_IN_CONTROL_COAXIAL_CONTROL_IO_stInfo[] stInfo;

    public NET_IN_CONTROL_COAXIAL_CONTROL_IO() {
        alloc();
    }

    private void alloc() {
        stInfo = new NET_IN_CONTROL_COAXIAL_CONTROL_IO_stInfo[16];
        for (int i = 0; i < stInfo.length; i++) {
            stInfo[i] = new NET_IN_CONTROL_COAXIAL_CONTROL_IO_stInfo();
        }
    }
}
