package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_RECORD_STATUS implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int[] flag = new int[32];
}
