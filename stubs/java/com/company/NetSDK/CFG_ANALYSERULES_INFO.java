package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class CFG_ANALYSERULES_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int nRuleCount;
    public CFG_IVS_LETRACK_INFO[] pIvsRuleBuf;
    public CFG_ANALYSERULES_INFO_pRuleBuf[] pRuleBuf;

    public CFG_ANALYSERULES_INFO() {
        this(16);
    }

    /** n0 sizes the lists of this struct. */
    public CFG_ANALYSERULES_INFO(int n0) {
        alloc(n0);
    }

    private void alloc(int n) {
        pIvsRuleBuf = new CFG_IVS_LETRACK_INFO[n];
        for (int i = 0; i < pIvsRuleBuf.length; i++) {
            pIvsRuleBuf[i] = new CFG_IVS_LETRACK_INFO();
        }
        pRuleBuf = new CFG_ANALYSERULES_INFO_pRuleBuf[n];
        for (int i = 0; i < pRuleBuf.length; i++) {
            pRuleBuf[i] = new CFG_ANALYSERULES_INFO_pRuleBuf();
        }
    }
}
