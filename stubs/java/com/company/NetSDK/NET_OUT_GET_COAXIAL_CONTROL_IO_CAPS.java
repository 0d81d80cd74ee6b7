package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bSupportControlLight;
    public boolean bSupportControlSpeaker;
}
