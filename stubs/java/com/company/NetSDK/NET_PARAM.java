package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_PARAM implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int byNetType;
    public int nConnectTime;
    public int nGetConnInfoTime;
    public int nGetDevInfoTime;
    public int nSearchRecordTime;
    public int nSubConnectSpaceTime;
    public int nWaittime;
}
