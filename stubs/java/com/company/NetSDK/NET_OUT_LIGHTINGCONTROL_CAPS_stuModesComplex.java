package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_OUT_LIGHTINGCONTROL_CAPS_stuModesComplex implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int[] anInfraredLight = new int[16];
    public int[] anWhiteLight = new int[16];
    public int[] emAIMixLight = new int[16];
    public int nAIMixLight;
    public int nInfraredLightLen;
    public int nWhiteLightLen;
}
