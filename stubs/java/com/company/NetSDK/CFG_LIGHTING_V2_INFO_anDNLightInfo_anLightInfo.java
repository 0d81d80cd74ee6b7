package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class CFG_LIGHTING_V2_INFO_anDNLightInfo_anLightInfo implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int emLightType;
    public int emMode;
}
