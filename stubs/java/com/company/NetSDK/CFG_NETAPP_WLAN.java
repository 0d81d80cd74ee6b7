package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class CFG_NETAPP_WLAN implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public CFG_NETAPP_WLAN_stuWlanInfo[] stuWlanInfo;

    public CFG_NETAPP_WLAN() {
        alloc();
    }

    private void alloc() {
        stuWlanInfo = new CFG_NETAPP_WLAN_stuWlanInfo[16];
        for (int i = 0; i < stuWlanInfo.length; i++) {
            stuWlanInfo[i] = new CFG_NETAPP_WLAN_stuWlanInfo();
        }
    }
}
