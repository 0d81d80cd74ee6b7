package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_OUT_GET_VKINFO_stuVKInfo implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szVK = new byte[256];
    public byte[] szVKID = new byte[256];
}
