package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int emPushResult;
    public int nRecNo;
    public byte[] szAppID = new byte[256];
    public byte[] szAppRegisterID = new byte[256];
    public byte[] szDevName = new byte[256];
    public byte[] szEventName = new byte[256];
}
