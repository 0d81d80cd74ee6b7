package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class CFG_PTZ_PROTOCOL_CAPS_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bAux;
    public boolean bWiper;
    public byte[][] szAuxs = new byte[16][256];
}
