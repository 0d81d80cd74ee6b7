package com.mm.android.mobilecommon.login;

/**
 * Receives a typed device config read: outData holds the struct(s) the SDK fills.
 */
public class OUT_GetDevConfig {
    public Object[] outData;
    public int nErrorCode;
}
