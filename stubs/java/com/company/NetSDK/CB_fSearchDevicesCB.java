package com.company.NetSDK;

// Device SDK stand-in: callback interface as its callers implement it.
public interface CB_fSearchDevicesCB {
    void invoke(DEVICE_NET_INFO_EX pDevNetInfo);
}
