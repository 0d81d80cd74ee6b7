package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_OUT_GET_SMART_LOCK_REGISTER_INFO_stuRegisterInfo implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int emType;
    public byte[] szName = new byte[256];
    public byte[] szUserID = new byte[256];
}
