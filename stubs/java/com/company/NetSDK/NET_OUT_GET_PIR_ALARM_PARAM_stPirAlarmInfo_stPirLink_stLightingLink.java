package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_OUT_GET_PIR_ALARM_PARAM_stPirAlarmInfo_stPirLink_stLightingLink implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int emLightLinkType;
    public int nLightDuration;
}
