package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_RECORDSET_ACCESS_CTL_CARDREC implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bStatus;
    public int emMethod;
    public int nErrorCode;
    public NET_RECORDSET_ACCESS_CTL_CARDREC_stuManTemperatureInfo stuManTemperatureInfo = new NET_RECORDSET_ACCESS_CTL_CARDREC_stuManTemperatureInfo();
    public NET_TIME stuTime = new NET_TIME();
    public byte[] szCardName = new byte[256];
    public byte[] szUserID = new byte[256];
}
