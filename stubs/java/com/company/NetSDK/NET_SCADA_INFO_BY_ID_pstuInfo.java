package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_SCADA_INFO_BY_ID_pstuInfo implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public float fMeasureVal;
    public int nMeasuredVal;
    public byte[] szID = new byte[256];
}
