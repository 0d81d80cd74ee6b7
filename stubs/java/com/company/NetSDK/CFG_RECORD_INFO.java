package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class CFG_RECORD_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public CFG_TIME_SECTION[][] stuTimeSection;

    public CFG_RECORD_INFO() {
        alloc();
    }

    private void alloc() {
        stuTimeSection = new CFG_TIME_SECTION[7][10];
        for (CFG_TIME_SECTION[] row : stuTimeSection) {
            for (int j = 0; j < row.length; j++) {
                row[j] = new CFG_TIME_SECTION();
            }
        }
    }
}
