/*
 * Holds a code, a grey flag, an id and a url. Only code and grey can be read back; id and url have
 * setters only.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class GreyReleaseBean implements Serializable {
    private String code;
    private boolean grey;

    public String getCode() {
        return code;
    }

    public boolean isGrey() {
        return grey;
    }
    private int id;
    private String url;

    public void setId(int id) {
        this.id = id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setGrey(boolean grey) {
        this.grey = grey;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
