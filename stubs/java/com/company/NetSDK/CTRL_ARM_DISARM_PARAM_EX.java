package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class CTRL_ARM_DISARM_PARAM_EX implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public CTRL_ARM_DISARM_PARAM_EX_IN stuIn = new CTRL_ARM_DISARM_PARAM_EX_IN();
}
