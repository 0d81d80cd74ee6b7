package com.company.NetSDK;

// Device SDK stand-in: callback interface as its callers implement it.
public interface CB_fMessageCallBack {
    boolean invoke(int lCommand, long lLoginID, Object obj, String pchDVRIP, int nDVRPort);
}
