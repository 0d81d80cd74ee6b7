package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class USER_INFO_NEW implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public char[] name = new char[256];
    public char[] passWord = new char[256];
}
