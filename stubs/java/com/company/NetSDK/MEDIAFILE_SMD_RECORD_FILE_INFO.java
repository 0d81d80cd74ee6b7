package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class MEDIAFILE_SMD_RECORD_FILE_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int nChannelID;
    public int nCluster;
    public int nDriveNo;
    public int nFileSize;
    public int nVideoStream;
    public NET_TIME stuEndTime = new NET_TIME();
    public NET_TIME stuStartTime = new NET_TIME();
    public byte[] szFilePath = new byte[256];
}
