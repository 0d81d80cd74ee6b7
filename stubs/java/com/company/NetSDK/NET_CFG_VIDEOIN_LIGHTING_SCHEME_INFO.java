package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_CFG_VIDEOIN_LIGHTING_SCHEME_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int[] emMode = new int[3];
    public int nModeNum;
}
