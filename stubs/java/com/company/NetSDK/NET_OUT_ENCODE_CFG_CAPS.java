/*
 * Data holder whose constructor fills both caps arrays with sixteen new entries.
 */
package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_OUT_ENCODE_CFG_CAPS implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public NET_STREAM_CFG_CAPS[] stuExtraFormatCaps;
    public NET_STREAM_CFG_CAPS[] stuMainFormatCaps;

    public NET_OUT_ENCODE_CFG_CAPS() {
        alloc();
    }

    private void alloc() {
        stuExtraFormatCaps = new NET_STREAM_CFG_CAPS[16];
        for (int i = 0; i < stuExtraFormatCaps.length; i++) {
            stuExtraFormatCaps[i] = new NET_STREAM_CFG_CAPS();
        }
        stuMainFormatCaps = new NET_STREAM_CFG_CAPS[16];
        for (int i = 0; i < stuMainFormatCaps.length; i++) {
            stuMainFormatCaps[i] = new NET_STREAM_CFG_CAPS();
        }
    }
}
