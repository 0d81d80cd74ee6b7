package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_IN_SCADA_START_FIND implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bEndTime;
    public int nIDsNum;
    public NET_TIME stuEndTime = new NET_TIME();
    public NET_TIME stuStartTime = new NET_TIME();
    public byte[] szDeviceID = new byte[256];
    public byte[][] szIDs = new byte[2][256];
}
