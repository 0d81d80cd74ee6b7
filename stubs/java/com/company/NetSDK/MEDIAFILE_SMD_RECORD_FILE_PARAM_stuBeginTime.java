package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class MEDIAFILE_SMD_RECORD_FILE_PARAM_stuBeginTime implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public long dwDay;
    public long dwHour;
    public int dwMinute;
    public long dwMonth;
    public int dwSecond;
    public int dwYear;
}
