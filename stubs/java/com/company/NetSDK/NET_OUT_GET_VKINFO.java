package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_OUT_GET_VKINFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public NET_OUT_GET_VKINFO_stuVKInfo stuVKInfo = new NET_OUT_GET_VKINFO_stuVKInfo();
}
