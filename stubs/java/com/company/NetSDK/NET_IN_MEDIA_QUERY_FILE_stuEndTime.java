package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_IN_MEDIA_QUERY_FILE_stuEndTime implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public long dwDay;
    public int dwHour;
    public int dwMinute;
    public long dwMonth;
    public int dwSecond;
    public long dwYear;
}
