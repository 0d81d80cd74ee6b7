package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class FIND_RECORD_ACCESSCTLCARDREC_CONDITION_EX_stuOrders implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int emField;
    public int emOrderType;
}
