package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class LOG_SET_PRINT_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bSetFilePath;
    public boolean bSetPrintStrategy;
    public int nPrintStrategy;
    public byte[] szLogFilePath = new byte[256];
}
