package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class DISKCTRL_PARAM implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int ctrlType;
    public int nIndex;
    public NET_DEV_DISKSTATE stuDisk = new NET_DEV_DISKSTATE();
}
