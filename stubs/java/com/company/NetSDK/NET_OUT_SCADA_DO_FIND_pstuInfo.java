package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_OUT_SCADA_DO_FIND_pstuInfo implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public float fMeasureVal;
    public NET_TIME stuTime = new NET_TIME();
    public byte[] szID = new byte[256];
}
