package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class SDKDEV_WLAN_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int byConnectedFlag;
    public int nEncryption;
    public byte[][] szKeys = new byte[4][256];
    public byte[] szSSID = new byte[256];
    public byte[] szWPAKeys = new byte[256];
}
