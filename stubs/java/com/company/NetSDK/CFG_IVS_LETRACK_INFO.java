package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class CFG_IVS_LETRACK_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bRuleEnable;
    public CFG_IVS_LETRACK_INFO_stuTimeSection[][] stuTimeSection;

    public CFG_IVS_LETRACK_INFO() {
        alloc();
    }

    private void alloc() {
        stuTimeSection = new CFG_IVS_LETRACK_INFO_stuTimeSection[7][10];
        for (CFG_IVS_LETRACK_INFO_stuTimeSection[] row : stuTimeSection) {
            for (int j = 0; j < row.length; j++) {
                row[j] = new CFG_IVS_LETRACK_INFO_stuTimeSection();
            }
        }
    }
}
