package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_SCADA_INFO_BY_ID implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bIsHandle;
    public int nIDs;
    public int nRetCount;
    public NET_SCADA_INFO_BY_ID_pstuInfo[] pstuInfo;
    public byte[] szSensorID = new byte[256];

    public NET_SCADA_INFO_BY_ID() {
        this(16);
    }

    /** n0 sizes the lists of this struct. */
    public NET_SCADA_INFO_BY_ID(int n0) {
        alloc(n0);
    }

    private void alloc(int n) {
        pstuInfo = new NET_SCADA_INFO_BY_ID_pstuInfo[n];
        for (int i = 0; i < pstuInfo.length; i++) {
            pstuInfo[i] = new NET_SCADA_INFO_BY_ID_pstuInfo();
        }
    }
}
