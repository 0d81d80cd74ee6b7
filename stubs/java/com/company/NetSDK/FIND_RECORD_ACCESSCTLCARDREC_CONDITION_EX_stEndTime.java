package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class FIND_RECORD_ACCESSCTLCARDREC_CONDITION_EX_stEndTime implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int dwDay;
    public int dwHour;
    public int dwMinute;
    public int dwMonth;
    public int dwSecond;
    public int dwYear;
}
