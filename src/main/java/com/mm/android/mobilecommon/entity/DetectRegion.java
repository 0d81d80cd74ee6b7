/*
 * Holds three IVS region values as raw strings, each starting as the text "[]" so an unset region
 * reads as an empty list rather than null.
 */
package com.mm.android.mobilecommon.entity;

public class DetectRegion extends DataInfo {
    /**
     * IVS2 : []
     * IVS3 : []
     * IVS1 : []
     */

    public String IVS2="[]";
    public String IVS3="[]";
    public String IVS1="[]";

    public String getIVS2() {
        return IVS2;
    }

    public void setIVS2(String IVS2) {
        this.IVS2 = IVS2;
    }

    public String getIVS3() {
        return IVS3;
    }

    public void setIVS3(String IVS3) {
        this.IVS3 = IVS3;
    }

    public String getIVS1() {
        return IVS1;
    }

    public void setIVS1(String IVS1) {
        this.IVS1 = IVS1;
    }

    @Override
    public String toString() {
        // Wraps each value in single quotes, so a null set through a setter prints as 'null'.
        return "DetectRegion{" +
                "IVS2='" + IVS2 + '\'' +
                ", IVS3='" + IVS3 + '\'' +
                ", IVS1='" + IVS1 + '\'' +
                '}';
    }
}
