package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_IN_INIT_DEVICE_ACCOUNT implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public byte byInitStatus;
    public byte byPwdResetWay;
    public byte[] szCellPhone = new byte[256];
    public byte[] szMac = new byte[256];
    public byte[] szMail = new byte[256];
    public byte[] szPwd = new byte[256];
    public byte[] szUserName = new byte[256];
}
