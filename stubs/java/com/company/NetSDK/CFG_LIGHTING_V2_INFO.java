package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class CFG_LIGHTING_V2_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public CFG_LIGHTING_V2_INFO_anDNLightInfo[] anDNLightInfo;
    public int nChannel;
    public int nDNLightInfoNum;

    public CFG_LIGHTING_V2_INFO() {
        alloc();
    }

    private void alloc() {
        anDNLightInfo = new CFG_LIGHTING_V2_INFO_anDNLightInfo[3];
        for (int i = 0; i < anDNLightInfo.length; i++) {
            anDNLightInfo[i] = new CFG_LIGHTING_V2_INFO_anDNLightInfo();
        }
    }
}
