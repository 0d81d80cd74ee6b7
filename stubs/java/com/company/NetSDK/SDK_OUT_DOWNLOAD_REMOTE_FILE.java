package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class SDK_OUT_DOWNLOAD_REMOTE_FILE implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
}
