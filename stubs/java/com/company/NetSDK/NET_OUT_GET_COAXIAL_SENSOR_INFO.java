package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_OUT_GET_COAXIAL_SENSOR_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int nRetCount;
    public NET_OUT_GET_COAXIAL_SENSOR_INFO_stSensorInfo[] stSensorInfo;

    public NET_OUT_GET_COAXIAL_SENSOR_INFO() {
        alloc();
    }

    private void alloc() {
        stSensorInfo = new NET_OUT_GET_COAXIAL_SENSOR_INFO_stSensorInfo[16];
        for (int i = 0; i < stSensorInfo.length; i++) {
            stSensorInfo[i] = new NET_OUT_GET_COAXIAL_SENSOR_INFO_stSensorInfo();
        }
    }
}
