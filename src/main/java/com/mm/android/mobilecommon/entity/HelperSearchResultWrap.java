/*
 * Holds a count and a help type, both as strings. Unlike HelperSearchResultInfo, the count here is
 * text and is not parsed.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class HelperSearchResultWrap implements Serializable {
    private String count;
    private String helperTyep;

    public String getCount() {
        return count;
    }

    public String getHelperTyep() {
        return helperTyep;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setHelperTyep(String helperTyep) {
        this.helperTyep = helperTyep;
    }
}
