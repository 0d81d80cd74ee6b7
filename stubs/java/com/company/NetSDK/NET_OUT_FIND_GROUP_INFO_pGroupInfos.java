package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_OUT_FIND_GROUP_INFO_pGroupInfos implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szGroupId = new byte[256];
    public byte[] szGroupName = new byte[256];
}
