/*
 * Motion-detection fields; the constructor fills 4 regions and a 7-by-10 time-section grid so no
 * element is null.
 */
package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class CFG_MOTION_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public boolean abDetectRegion;
    public boolean bEnable;
    public byte[][] byRegion = new byte[32][32];
    public int nChannelID;
    public int nMotionCol;
    public int nMotionRow;
    public int nSenseLevel;
    public CFG_ALARM_MSG_HANDLE stuEventHandler = new CFG_ALARM_MSG_HANDLE();
    public CFG_MOTION_INFO_stuRegion[] stuRegion;
    public CFG_TIME_SECTION[][] stuTimeSection;

    public CFG_MOTION_INFO() {
        alloc();
    }

    private void alloc() {
        stuRegion = new CFG_MOTION_INFO_stuRegion[4];
        for (int i = 0; i < stuRegion.length; i++) {
            stuRegion[i] = new CFG_MOTION_INFO_stuRegion();
        }
        stuTimeSection = new CFG_TIME_SECTION[7][10];
        for (CFG_TIME_SECTION[] row : stuTimeSection) {
            for (int j = 0; j < row.length; j++) {
                row[j] = new CFG_TIME_SECTION();
            }
        }
    }
}
