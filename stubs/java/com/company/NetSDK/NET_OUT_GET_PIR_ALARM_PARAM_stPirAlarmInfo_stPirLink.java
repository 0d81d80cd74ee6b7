package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_OUT_GET_PIR_ALARM_PARAM_stPirAlarmInfo_stPirLink implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bRecordEnable;
    public int nDejitter;
    public int nRecordLatch;
    public NET_OUT_GET_PIR_ALARM_PARAM_stPirAlarmInfo_stPirLink_stLightingLink stLightingLink = new NET_OUT_GET_PIR_ALARM_PARAM_stPirAlarmInfo_stPirLink_stLightingLink();
    public NET_OUT_GET_PIR_ALARM_PARAM_stPirAlarmInfo_stPirLink_stTimeShecule stTimeShecule = new NET_OUT_GET_PIR_ALARM_PARAM_stPirAlarmInfo_stPirLink_stTimeShecule();
}
