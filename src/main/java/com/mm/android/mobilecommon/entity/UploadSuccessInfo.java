package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class UploadSuccessInfo implements java.io.Serializable {
    private String data;

    public String getData() {
        return data;
    }
}
