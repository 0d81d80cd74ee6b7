package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class DeviceRelateEncryptInfo implements Serializable {
    private String pswRst;

    public String getPswRst() {
        return pswRst;
    }
    private String sn;

    public String getSn() {
        return sn;
    }
}
