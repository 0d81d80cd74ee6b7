package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class DEV_VARIABLE_CARS_MANAGER_FUN_TYPE_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int nMutexFuncTypeNum;
}
