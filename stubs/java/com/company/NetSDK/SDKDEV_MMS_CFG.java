package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class SDKDEV_MMS_CFG implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public byte[][] SZReceiver = new byte[16][256];
    public byte[] SZTitle = new byte[256];
    public int byType;
    public int dwEnable;
    public int dwReceiverNum;
}
