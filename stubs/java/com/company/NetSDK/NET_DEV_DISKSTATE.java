package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_DEV_DISKSTATE implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int bDiskNum;
    public int dwFreeSpace;
    public int dwStatus;
    public int dwVolume;
}
