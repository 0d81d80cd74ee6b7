package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class CFG_LIGHTING_V2_INFO_anDNLightInfo implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public CFG_LIGHTING_V2_INFO_anDNLightInfo_anLightInfo[] anLightInfo;
    public int nLightInfoLen;

    public CFG_LIGHTING_V2_INFO_anDNLightInfo() {
        alloc();
    }

    private void alloc() {
        anLightInfo = new CFG_LIGHTING_V2_INFO_anDNLightInfo_anLightInfo[16];
        for (int i = 0; i < anLightInfo.length; i++) {
            anLightInfo[i] = new CFG_LIGHTING_V2_INFO_anDNLightInfo_anLightInfo();
        }
    }
}
