package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_IN_DEV_VARIABLE_CAPS_MANAGER_CHECK_START_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int emFuncType;
    public int nChannel;
    public int nPtzPresetNum;
    public NET_CFG_SMART_MOTION_DETECT pFuncTypeInfo = new NET_CFG_SMART_MOTION_DETECT();
}
