package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_EXALARMCHANNELS implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int nRetExAlarmInCount;
    public int nRetExAlarmOutCount;
    public NET_EXALARMCHANNELS_INFO[] pstuExAlarmInInfo;

    public NET_EXALARMCHANNELS() {
        this(16, 16);
    }

    /** n0 sizes the lists of this struct; n1 is the second list size the SDK takes, kept for the callers. */
    public NET_EXALARMCHANNELS(int n0, int n1) {
        alloc(n0);
    }

    private void alloc(int n) {
        pstuExAlarmInInfo = new NET_EXALARMCHANNELS_INFO[n];
        for (int i = 0; i < pstuExAlarmInInfo.length; i++) {
            pstuExAlarmInInfo[i] = new NET_EXALARMCHANNELS_INFO();
        }
    }
}
