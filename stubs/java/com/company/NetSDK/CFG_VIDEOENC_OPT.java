package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class CFG_VIDEOENC_OPT implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bAudioEnable;
    public boolean bVideoEnable;
    public CFG_VIDEO_FORMAT stuVideoFormat = new CFG_VIDEO_FORMAT();
}
