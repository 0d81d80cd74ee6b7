package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class TRIGGER_MODE_CONTROL implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public short index;
    public short mode;
}
