package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_OUT_GET_SCADA_STATUS_stuStatusInfo implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int emDevType;
    public int nDevInfoNum;
    public NET_OUT_GET_SCADA_STATUS_stuStatusInfo_stuDevInfo[] stuDevInfo;

    public NET_OUT_GET_SCADA_STATUS_stuStatusInfo() {
        alloc();
    }

    private void alloc() {
        stuDevInfo = new NET_OUT_GET_SCADA_STATUS_stuStatusInfo_stuDevInfo[16];
        for (int i = 0; i < stuDevInfo.length; i++) {
            stuDevInfo[i] = new NET_OUT_GET_SCADA_STATUS_stuStatusInfo_stuDevInfo();
        }
    }
}
