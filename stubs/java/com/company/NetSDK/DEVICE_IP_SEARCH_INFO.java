package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class DEVICE_IP_SEARCH_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int nIpNum;
    public byte[][] szIP = new byte[16][256];
}
