package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class SDKDEV_WLAN_DEVICE_LIST_EX_lstWlanDev implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int byAuthMode;
    public int byEncrAlgr;
    public int nRSSIQuality;
    public byte[] szSSID = new byte[256];
}
