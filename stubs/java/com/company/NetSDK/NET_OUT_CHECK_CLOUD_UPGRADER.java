package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_OUT_CHECK_CLOUD_UPGRADER implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int emState;
    public byte[] szAttention = new byte[256];
    public byte[] szNewVersion = new byte[256];
    public byte[] szOldVersion = new byte[256];
}
