package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_CFG_DISABLE_LINKAGE_TIME_SECTION implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bEnable;
    public SDK_TSECT[][] stuTimeSection;

    public NET_CFG_DISABLE_LINKAGE_TIME_SECTION() {
        alloc();
    }

    private void alloc() {
        stuTimeSection = new SDK_TSECT[7][10];
        for (SDK_TSECT[] row : stuTimeSection) {
            for (int j = 0; j < row.length; j++) {
                row[j] = new SDK_TSECT();
            }
        }
    }
}
