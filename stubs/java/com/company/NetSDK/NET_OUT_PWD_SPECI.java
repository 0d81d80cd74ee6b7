package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_OUT_PWD_SPECI implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int nCombine;
    public int nMaxPwdLen;
    public int nMinPwdLen;
    public byte[] szCharList = new byte[256];
    public byte[] szType = new byte[256];
}
