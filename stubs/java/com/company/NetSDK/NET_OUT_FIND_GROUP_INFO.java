package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_OUT_FIND_GROUP_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int nRetGroupNum;
    public NET_OUT_FIND_GROUP_INFO_pGroupInfos[] pGroupInfos;

    public NET_OUT_FIND_GROUP_INFO() {
        this(16);
    }

    /** n0 sizes the lists of this struct. */
    public NET_OUT_FIND_GROUP_INFO(int n0) {
        alloc(n0);
    }

    private void alloc(int n) {
        pGroupInfos = new NET_OUT_FIND_GROUP_INFO_pGroupInfos[n];
        for (int i = 0; i < pGroupInfos.length; i++) {
            pGroupInfos[i] = new NET_OUT_FIND_GROUP_INFO_pGroupInfos();
        }
    }
}
