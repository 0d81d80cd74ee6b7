package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_CFG_SMART_MOTION_DETECT implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bEnable;
    public int emMotionDetectSensitivityLevel;
    public NET_CFG_SMART_MOTION_DETECT_stuMotionDetectObject stuMotionDetectObject = new NET_CFG_SMART_MOTION_DETECT_stuMotionDetectObject();
}
