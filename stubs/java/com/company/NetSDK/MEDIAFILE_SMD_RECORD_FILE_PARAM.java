package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class MEDIAFILE_SMD_RECORD_FILE_PARAM implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int[] emSmdRecordType = new int[16];
    public int nChannelID;
    public int nSmdRecordTypeNum;
    public MEDIAFILE_SMD_RECORD_FILE_PARAM_stuBeginTime stuBeginTime = new MEDIAFILE_SMD_RECORD_FILE_PARAM_stuBeginTime();
    public MEDIAFILE_SMD_RECORD_FILE_PARAM_stuEndTime stuEndTime = new MEDIAFILE_SMD_RECORD_FILE_PARAM_stuEndTime();
}
