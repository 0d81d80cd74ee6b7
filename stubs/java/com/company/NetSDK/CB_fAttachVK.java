package com.company.NetSDK;

// Device SDK stand-in: callback interface as its callers implement it.
public interface CB_fAttachVK {
    void invoke(long lLoginID, long lAttachHandle, int nChannelID, NET_VKINFO pVKInfo);
}
