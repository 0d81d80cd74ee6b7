package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_IN_MEDIA_QUERY_FILE implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int byVideoStream;
    public int[] emFalgLists = new int[16];
    public int nChannelID;
    public int nFalgCount;
    public int nMediaType;
    public NET_IN_MEDIA_QUERY_FILE_stuEndTime stuEndTime = new NET_IN_MEDIA_QUERY_FILE_stuEndTime();
    public NET_IN_MEDIA_QUERY_FILE_stuStartTime stuStartTime = new NET_IN_MEDIA_QUERY_FILE_stuStartTime();
    public String szDirs;
}
