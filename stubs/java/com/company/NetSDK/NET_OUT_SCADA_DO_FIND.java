package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_OUT_SCADA_DO_FIND implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int nMaxNum;
    public int nRetNum;
    public NET_OUT_SCADA_DO_FIND_pstuInfo[] pstuInfo;

    public NET_OUT_SCADA_DO_FIND() {
        this(16);
    }

    /** n0 sizes the lists of this struct. */
    public NET_OUT_SCADA_DO_FIND(int n0) {
        alloc(n0);
    }

    private void alloc(int n) {
        pstuInfo = new NET_OUT_SCADA_DO_FIND_pstuInfo[n];
        for (int i = 0; i < pstuInfo.length; i++) {
            pstuInfo[i] = new NET_OUT_SCADA_DO_FIND_pstuInfo();
        }
    }
}
