package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_IN_ENCODE_CFG_CAPS implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int nChannelId;
    public int nStreamType;
    public byte[] pchEncodeJson = new byte[256];
}
