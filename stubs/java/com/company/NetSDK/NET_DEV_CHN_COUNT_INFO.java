package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_DEV_CHN_COUNT_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public NET_DEV_CHN_COUNT_INFO_stuVideoIn stuVideoIn = new NET_DEV_CHN_COUNT_INFO_stuVideoIn();
}
