package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class CFG_VIDEO_FORMAT implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public boolean abProfile;
    public int emBitRateControl;
    public int emCompression;
    public int emImageQuality;
    public int emProfile;
    public int nBitRate;
    public int nFrameRate;
    public int nHeight;
    public int nIFrameInterval;
    public int nWidth;
}
