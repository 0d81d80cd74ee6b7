package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class CFG_LIGHTING_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int nLightingDetailNum;
    public CFG_LIGHTING_INFO_stuLightingDetail[] stuLightingDetail;

    public CFG_LIGHTING_INFO() {
        alloc();
    }

    private void alloc() {
        stuLightingDetail = new CFG_LIGHTING_INFO_stuLightingDetail[16];
        for (int i = 0; i < stuLightingDetail.length; i++) {
            stuLightingDetail[i] = new CFG_LIGHTING_INFO_stuLightingDetail();
        }
    }
}
