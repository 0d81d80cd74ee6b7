package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_WIRELESS_DEVICE_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int emOnlineState;
    public int emPowerState;
    public byte[] szSerialNumber = new byte[256];
}
