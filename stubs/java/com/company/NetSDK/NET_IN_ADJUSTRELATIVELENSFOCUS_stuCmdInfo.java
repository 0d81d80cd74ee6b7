package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_IN_ADJUSTRELATIVELENSFOCUS_stuCmdInfo implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int emLensAction;
    public int nFocus;
    public int nZoom;
}
