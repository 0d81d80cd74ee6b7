package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_GET_CODEID_LIST implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int nQueryNum;
    public int nRetCodeIDNum;
    public int nStartIndex;
    public NET_CODEID_INFO[] pstuCodeIDInfo;

    public NET_GET_CODEID_LIST() {
        this(16);
    }

    /** n0 sizes the lists of this struct, and is how many a query asks for. */
    public NET_GET_CODEID_LIST(int n0) {
        alloc(n0);
        nQueryNum = n0;
    }

    private void alloc(int n) {
        pstuCodeIDInfo = new NET_CODEID_INFO[n];
        for (int i = 0; i < pstuCodeIDInfo.length; i++) {
            pstuCodeIDInfo[i] = new NET_CODEID_INFO();
        }
    }
}
