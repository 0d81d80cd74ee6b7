package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class CFG_ANALYSERULES_INFO_pRuleBuf implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int dwRuleType;
}
