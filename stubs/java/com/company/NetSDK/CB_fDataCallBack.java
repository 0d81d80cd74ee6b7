package com.company.NetSDK;

// Device SDK stand-in: callback interface as its callers implement it.
public interface CB_fDataCallBack {
    int invoke(long lRealHandle, int dwDataType, byte[] pBuffer, int dwBufSize);
}
