package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_OUT_CONTROL_COAXIAL_CONTROL_IO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
}
