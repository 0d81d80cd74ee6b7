package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_OUT_LIGHTINGCONTROL_CAPS implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int[] anLightTypeComplex = new int[16];
    public int[] anModes = new int[16];
    public boolean bSupportModesComplex;
    public int emConfigVersion;
    public int emLightType;
    public int nLightTypeComplexLen;
    public int nModesLen;
    public NET_OUT_LIGHTINGCONTROL_CAPS_stuModesComplex stuModesComplex = new NET_OUT_LIGHTINGCONTROL_CAPS_stuModesComplex();
}
