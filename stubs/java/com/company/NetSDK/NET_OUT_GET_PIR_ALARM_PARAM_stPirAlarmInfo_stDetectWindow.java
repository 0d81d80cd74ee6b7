package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_OUT_GET_PIR_ALARM_PARAM_stPirAlarmInfo_stDetectWindow implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public byte[][] byRegion = new byte[16][256];
    public int nRegionCol;
    public int nRegionRow;
    public int nSensitive;
}
