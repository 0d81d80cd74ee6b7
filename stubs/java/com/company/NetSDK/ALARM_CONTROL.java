package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class ALARM_CONTROL implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public short index;
    public short state;
}
