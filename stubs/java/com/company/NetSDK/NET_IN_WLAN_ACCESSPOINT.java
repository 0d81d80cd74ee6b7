package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_IN_WLAN_ACCESSPOINT implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szName = new byte[256];
    public byte[] szSSID = new byte[256];
}
