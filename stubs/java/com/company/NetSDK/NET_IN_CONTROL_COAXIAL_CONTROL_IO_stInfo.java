package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_IN_CONTROL_COAXIAL_CONTROL_IO_stInfo implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int emMode;
    public int emSwicth;
    public int emType;
}
