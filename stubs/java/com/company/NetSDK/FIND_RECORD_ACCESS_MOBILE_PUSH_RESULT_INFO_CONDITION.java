package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class FIND_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO_CONDITION implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bValidChannel;
    public boolean bValidTime;
    public int emFindPushResultType;
}
