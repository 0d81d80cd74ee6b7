package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_OUT_GET_SCADA_STATUS_stuStatusInfo_stuDevInfo implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int emDevStatus;
    public byte[] szDeviceID = new byte[256];
    public byte[] szDeviceName = new byte[256];
}
