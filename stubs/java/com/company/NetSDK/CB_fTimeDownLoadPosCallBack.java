package com.company.NetSDK;

// Device SDK stand-in: callback interface as its callers implement it.
public interface CB_fTimeDownLoadPosCallBack {
    void invoke(long lPlayHandle, int dwTotalSize, int dwDownLoadSize, int index, NET_RECORDFILE_INFO recordfileinfo);
}
