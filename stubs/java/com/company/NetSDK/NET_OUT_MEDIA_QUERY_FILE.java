package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_OUT_MEDIA_QUERY_FILE implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int byVideoStream;
    public NET_TIME stuEndTime = new NET_TIME();
    public NET_TIME stuStartTime = new NET_TIME();
    public char[] szFilePath = new char[256];
    public byte[] szThumbnail = new byte[256];
}
