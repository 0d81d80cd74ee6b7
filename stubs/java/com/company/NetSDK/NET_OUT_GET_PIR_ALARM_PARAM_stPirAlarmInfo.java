/*
 * Data holder whose constructor fills the detect-window array with sixteen new entries.
 */
package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_OUT_GET_PIR_ALARM_PARAM_stPirAlarmInfo implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bEnable;
    public NET_OUT_GET_PIR_ALARM_PARAM_stPirAlarmInfo_stDetectWindow[] stDetectWindow;
    public NET_OUT_GET_PIR_ALARM_PARAM_stPirAlarmInfo_stPirLink stPirLink = new NET_OUT_GET_PIR_ALARM_PARAM_stPirAlarmInfo_stPirLink();

    public NET_OUT_GET_PIR_ALARM_PARAM_stPirAlarmInfo() {
        alloc();
    }

    private void alloc() {
        stDetectWindow = new NET_OUT_GET_PIR_ALARM_PARAM_stPirAlarmInfo_stDetectWindow[16];
        for (int i = 0; i < stDetectWindow.length; i++) {
            stDetectWindow[i] = new NET_OUT_GET_PIR_ALARM_PARAM_stPirAlarmInfo_stDetectWindow();
        }
    }
}
