package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_DEV_CHN_COUNT_INFO_stuVideoIn implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int nMaxLocal;
    public int nMaxTotal;
}
