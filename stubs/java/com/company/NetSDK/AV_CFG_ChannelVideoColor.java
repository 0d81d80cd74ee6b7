package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class AV_CFG_ChannelVideoColor implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int nColorNum;
    public AV_CFG_VideoColor[] stuColor;

    public AV_CFG_ChannelVideoColor() {
        alloc();
    }

    private void alloc() {
        stuColor = new AV_CFG_VideoColor[16];
        for (int i = 0; i < stuColor.length; i++) {
            stuColor[i] = new AV_CFG_VideoColor();
        }
    }
}
