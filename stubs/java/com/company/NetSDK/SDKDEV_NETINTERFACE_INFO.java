package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class SDKDEV_NETINTERFACE_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szName = new byte[256];
}
