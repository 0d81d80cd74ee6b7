package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_CFG_SCADA_CONTROLLER_SITE_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int nControllerNum;
    public NET_CFG_SCADA_CONTROLLER_SITE_INFO_stuControllerInfo[] stuControllerInfo;

    public NET_CFG_SCADA_CONTROLLER_SITE_INFO() {
        alloc();
    }

    private void alloc() {
        stuControllerInfo = new NET_CFG_SCADA_CONTROLLER_SITE_INFO_stuControllerInfo[16];
        for (int i = 0; i < stuControllerInfo.length; i++) {
            stuControllerInfo[i] = new NET_CFG_SCADA_CONTROLLER_SITE_INFO_stuControllerInfo();
        }
    }
}
