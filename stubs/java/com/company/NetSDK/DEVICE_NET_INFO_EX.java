package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class DEVICE_NET_INFO_EX implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public byte byInitStatus;
    public byte byPwdResetWay;
    public byte[] szDetailType = new byte[256];
    public byte[] szDeviceType = new byte[256];
    public byte[] szIP = new byte[256];
    public byte[] szMac = new byte[256];
    public byte[] szSerialNo = new byte[256];
}
