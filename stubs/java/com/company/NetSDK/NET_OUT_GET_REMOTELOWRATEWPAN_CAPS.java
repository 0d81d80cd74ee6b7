package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_OUT_GET_REMOTELOWRATEWPAN_CAPS implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int nRetChannelCount;
    public NET_OUT_GET_REMOTELOWRATEWPAN_CAPS_stCaps[] stCaps;

    public NET_OUT_GET_REMOTELOWRATEWPAN_CAPS() {
        alloc();
    }

    private void alloc() {
        stCaps = new NET_OUT_GET_REMOTELOWRATEWPAN_CAPS_stCaps[16];
        for (int i = 0; i < stCaps.length; i++) {
            stCaps[i] = new NET_OUT_GET_REMOTELOWRATEWPAN_CAPS_stCaps();
        }
    }
}
