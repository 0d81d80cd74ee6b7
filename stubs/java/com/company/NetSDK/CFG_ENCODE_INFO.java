package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class CFG_ENCODE_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public CFG_VIDEOENC_OPT[] stuExtraStream;
    public CFG_VIDEOENC_OPT[] stuMainStream;

    public CFG_ENCODE_INFO() {
        alloc();
    }

    private void alloc() {
        stuExtraStream = new CFG_VIDEOENC_OPT[16];
        for (int i = 0; i < stuExtraStream.length; i++) {
            stuExtraStream[i] = new CFG_VIDEOENC_OPT();
        }
        stuMainStream = new CFG_VIDEOENC_OPT[16];
        for (int i = 0; i < stuMainStream.length; i++) {
            stuMainStream[i] = new CFG_VIDEOENC_OPT();
        }
    }
}
