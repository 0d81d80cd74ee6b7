package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class CFG_MOTION_INFO_stuRegion implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public byte[][] byRegion = new byte[32][32];
    public int nMotionCol;
    public int nMotionRow;
    public int nSenseLevel;
}
