package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_OUT_GET_SMART_LOCK_REGISTER_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int nReturnCount;
    public int nTotalCount;
    public NET_OUT_GET_SMART_LOCK_REGISTER_INFO_stuRegisterInfo[] stuRegisterInfo;

    public NET_OUT_GET_SMART_LOCK_REGISTER_INFO() {
        alloc();
    }

    private void alloc() {
        stuRegisterInfo = new NET_OUT_GET_SMART_LOCK_REGISTER_INFO_stuRegisterInfo[16];
        for (int i = 0; i < stuRegisterInfo.length; i++) {
            stuRegisterInfo[i] = new NET_OUT_GET_SMART_LOCK_REGISTER_INFO_stuRegisterInfo();
        }
    }
}
