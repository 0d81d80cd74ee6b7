package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_RECORDFILE_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int bHint;
    public byte bImportantRecID;
    public int bRecType;
    public int ch;
    public int driveno;
    public NET_TIME endtime = new NET_TIME();
    public char[] filename = new char[256];
    public int framenum;
    public int nRecordFileType;
    public int size;
    public int startcluster;
    public NET_TIME starttime = new NET_TIME();
}
