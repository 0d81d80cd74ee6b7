package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class CFG_ANALYSEGLOBAL_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szSceneType = new byte[256];
    public byte[][] szSceneTypeList = new byte[16][256];

    public CFG_ANALYSEGLOBAL_INFO() {
    }

    public CFG_ANALYSEGLOBAL_INFO(int n0, int n1) {
    }
}
