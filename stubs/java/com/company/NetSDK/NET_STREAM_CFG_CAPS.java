/*
 * The constructor fills the 10-by-16 and 16-element resolution arrays with new zeroed elements, so
 * no slot is null.
 */
package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_STREAM_CFG_CAPS implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public boolean abIndivResolution;
    public int[] bH264ProfileRank = new int[16];
    public int dwEncodeModeMask;
    public int nFPSMax;
    public int nH264ProfileRankNum;
    public int[] nIndivResolutionNums = new int[10];
    public int nMaxBitRateOptions;
    public int nMinBitRateOptions;
    public int[] nResolutionFPSMax = new int[16];
    public int nResolutionTypeNum;
    public NET_STREAM_CFG_CAPS_stuIndivResolutionTypes[][] stuIndivResolutionTypes;
    public NET_STREAM_CFG_CAPS_stuResolutionTypes[] stuResolutionTypes;

    public NET_STREAM_CFG_CAPS() {
        alloc();
    }

    private void alloc() {
        stuIndivResolutionTypes = new NET_STREAM_CFG_CAPS_stuIndivResolutionTypes[10][16];
        for (NET_STREAM_CFG_CAPS_stuIndivResolutionTypes[] row : stuIndivResolutionTypes) {
            for (int j = 0; j < row.length; j++) {
                row[j] = new NET_STREAM_CFG_CAPS_stuIndivResolutionTypes();
            }
        }
        stuResolutionTypes = new NET_STREAM_CFG_CAPS_stuResolutionTypes[16];
        for (int i = 0; i < stuResolutionTypes.length; i++) {
            stuResolutionTypes[i] = new NET_STREAM_CFG_CAPS_stuResolutionTypes();
        }
    }
}
