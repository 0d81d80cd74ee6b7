package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_IN_SET_ALARMMODE implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int[] arrAreas = new int[16];
    public int emArmType;
    public int nAreaNum;
    public byte[] szPwd = new byte[256];
}
