package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_OUT_GET_PIR_ALARM_PARAM implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public NET_OUT_GET_PIR_ALARM_PARAM_stPirAlarmInfo stPirAlarmInfo = new NET_OUT_GET_PIR_ALARM_PARAM_stPirAlarmInfo();
    public NET_OUT_GET_PIR_ALARM_PARAM_stPirAlarmInfoEx[] stPirAlarmInfoEx;

    public NET_OUT_GET_PIR_ALARM_PARAM() {
        alloc();
    }

    private void alloc() {
        stPirAlarmInfoEx = new NET_OUT_GET_PIR_ALARM_PARAM_stPirAlarmInfoEx[16];
        for (int i = 0; i < stPirAlarmInfoEx.length; i++) {
            stPirAlarmInfoEx[i] = new NET_OUT_GET_PIR_ALARM_PARAM_stPirAlarmInfoEx();
        }
    }
}
