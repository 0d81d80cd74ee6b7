package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_OUT_GET_SCADA_STATUS implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int nDevStatusNum;
    public NET_OUT_GET_SCADA_STATUS_stuStatusInfo[] stuStatusInfo;

    public NET_OUT_GET_SCADA_STATUS() {
        alloc();
    }

    private void alloc() {
        stuStatusInfo = new NET_OUT_GET_SCADA_STATUS_stuStatusInfo[16];
        for (int i = 0; i < stuStatusInfo.length; i++) {
            stuStatusInfo[i] = new NET_OUT_GET_SCADA_STATUS_stuStatusInfo();
        }
    }
}
