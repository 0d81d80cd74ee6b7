package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class MEDIAFILE_FACE_DETECTION_PARAM implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bDetailEnable;
    public int emPicType;
    public int nChannelID;
    public NET_TIME stuEndTime = new NET_TIME();
    public NET_TIME stuStartTime = new NET_TIME();
}
