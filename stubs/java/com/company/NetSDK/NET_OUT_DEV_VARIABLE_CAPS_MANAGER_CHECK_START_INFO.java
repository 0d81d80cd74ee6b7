package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class NET_OUT_DEV_VARIABLE_CAPS_MANAGER_CHECK_START_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public DEV_VARIABLE_CARS_MANAGER_FUN_TYPE_INFO[] pstuCheckStartInfo;

    public NET_OUT_DEV_VARIABLE_CAPS_MANAGER_CHECK_START_INFO() {
        this(16);
    }

    /** n0 sizes the lists of this struct. */
    public NET_OUT_DEV_VARIABLE_CAPS_MANAGER_CHECK_START_INFO(int n0) {
        alloc(n0);
    }

    private void alloc(int n) {
        pstuCheckStartInfo = new DEV_VARIABLE_CARS_MANAGER_FUN_TYPE_INFO[n];
        for (int i = 0; i < pstuCheckStartInfo.length; i++) {
            pstuCheckStartInfo[i] = new DEV_VARIABLE_CARS_MANAGER_FUN_TYPE_INFO();
        }
    }
}
