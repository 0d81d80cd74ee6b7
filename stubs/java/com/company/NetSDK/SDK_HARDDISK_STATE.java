package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class SDK_HARDDISK_STATE implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int dwDiskNum;
    public NET_DEV_DISKSTATE[] stDisks;

    public SDK_HARDDISK_STATE() {
        alloc();
    }

    private void alloc() {
        stDisks = new NET_DEV_DISKSTATE[16];
        for (int i = 0; i < stDisks.length; i++) {
            stDisks[i] = new NET_DEV_DISKSTATE();
        }
    }
}
