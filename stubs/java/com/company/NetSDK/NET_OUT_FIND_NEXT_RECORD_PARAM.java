package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_OUT_FIND_NEXT_RECORD_PARAM implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int nMaxRecordNum;
    public int nRetRecordNum;
    public Object[] pRecordList = new Object[16];
}
