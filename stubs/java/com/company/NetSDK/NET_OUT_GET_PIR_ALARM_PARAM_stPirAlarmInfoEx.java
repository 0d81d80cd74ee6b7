package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
// One PIR alarm entry as a Set takes it: the entry's settings and how many of its detect windows count.
public class NET_OUT_GET_PIR_ALARM_PARAM_stPirAlarmInfoEx extends NET_OUT_GET_PIR_ALARM_PARAM_stPirAlarmInfo {
    private static final long serialVersionUID = 1L;
    public int nDetectWindowCount;
}
