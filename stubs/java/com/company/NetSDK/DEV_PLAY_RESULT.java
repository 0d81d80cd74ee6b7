package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class DEV_PLAY_RESULT implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int dwResultCode;
    public long lPlayHandle;
}
