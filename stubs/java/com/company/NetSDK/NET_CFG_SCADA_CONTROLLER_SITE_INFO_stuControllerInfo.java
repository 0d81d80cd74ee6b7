package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_CFG_SCADA_CONTROLLER_SITE_INFO_stuControllerInfo implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szDevName = new byte[256];
    public byte[] szDeviceID = new byte[256];
}
