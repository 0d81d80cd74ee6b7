package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_WLAN_ACCESSPOINT_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int nAuthMode;
    public int nEncrAlgr;
    public int nStrength;
    public byte[] szSSID = new byte[256];
}
