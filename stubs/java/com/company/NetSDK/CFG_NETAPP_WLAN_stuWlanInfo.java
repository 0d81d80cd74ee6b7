package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class CFG_NETAPP_WLAN_stuWlanInfo implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bConnectEnable;
    public boolean bEnable;
    public boolean bKeyFlag;
    public boolean bLinkEnable;
    public int nEncryption;
    public int nKeyID;
    public byte[][] szKeys = new byte[4][256];
    public byte[] szSSID = new byte[256];
    public byte[] szWlanName = new byte[256];
}
