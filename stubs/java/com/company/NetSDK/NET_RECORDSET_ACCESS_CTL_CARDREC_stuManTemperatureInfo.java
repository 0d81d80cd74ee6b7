package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_RECORDSET_ACCESS_CTL_CARDREC_stuManTemperatureInfo implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bIsOverTemperature;
    public int emTemperatureUnit;
    public float fCurrentTemperature;
}
