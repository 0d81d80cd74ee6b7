package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_OUT_GET_COAXIAL_SENSOR_INFO_stSensorInfo implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bIsOnLine;
    public NET_OUT_GET_COAXIAL_SENSOR_INFO_stSensorInfo_stSensorID stSensorID = new NET_OUT_GET_COAXIAL_SENSOR_INFO_stSensorInfo_stSensorID();
    public byte[] szAlarmName = new byte[256];
    public byte[] szSN = new byte[256];
}
