package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class AV_CFG_VideoColor implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int nBrightness;
    public int nContrast;
    public int nHue;
    public int nSaturation;
}
