/*
 * Record search condition: enable flags, start and end times, and sixteen preallocated order
 * entries.
 */
package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class FIND_RECORD_ACCESSCTLCARDREC_CONDITION_EX implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bCardNoEnable;
    public boolean bTimeEnable;
    public int nOrderNum;
    public FIND_RECORD_ACCESSCTLCARDREC_CONDITION_EX_stEndTime stEndTime = new FIND_RECORD_ACCESSCTLCARDREC_CONDITION_EX_stEndTime();
    public FIND_RECORD_ACCESSCTLCARDREC_CONDITION_EX_stStartTime stStartTime = new FIND_RECORD_ACCESSCTLCARDREC_CONDITION_EX_stStartTime();
    public FIND_RECORD_ACCESSCTLCARDREC_CONDITION_EX_stuOrders[] stuOrders;

    public FIND_RECORD_ACCESSCTLCARDREC_CONDITION_EX() {
        alloc();
    }

    private void alloc() {
        stuOrders = new FIND_RECORD_ACCESSCTLCARDREC_CONDITION_EX_stuOrders[16];
        for (int i = 0; i < stuOrders.length; i++) {
            stuOrders[i] = new FIND_RECORD_ACCESSCTLCARDREC_CONDITION_EX_stuOrders();
        }
    }
}
