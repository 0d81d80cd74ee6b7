package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class MEDIAFILE_FACE_DETECTION_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int bDriveNo;
    public int ch;
    public NET_TIME endtime = new NET_TIME();
    public int nCluster;
    public byte nPicIndex;
    public int size;
    public NET_TIME starttime = new NET_TIME();
    public char[] szFilePath = new char[256];
}
