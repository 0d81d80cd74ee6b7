package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_CFG_REMOTE_ALARM_BELL_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int emMode;
}
