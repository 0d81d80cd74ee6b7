package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_IN_GET_MOBILE_PUSHER_CAPS implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
}
