package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class CFG_NETALARMIN_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bEnable;
    public int nAlarmType;
    public int nChannelID;
    public CFG_ALARM_MSG_HANDLE stuEventHandler = new CFG_ALARM_MSG_HANDLE();
    public CFG_TIME_SECTION[][] stuTimeSection;

    public CFG_NETALARMIN_INFO() {
        alloc();
    }

    private void alloc() {
        stuTimeSection = new CFG_TIME_SECTION[7][10];
        for (CFG_TIME_SECTION[] row : stuTimeSection) {
            for (int j = 0; j < row.length; j++) {
                row[j] = new CFG_TIME_SECTION();
            }
        }
    }
}
