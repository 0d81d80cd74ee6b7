/*
 * Holds a country's short name, full name and format string. fullName has a setter but no getter,
 * so this class never hands it back out.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class CountryBean implements Serializable {
    private String shortName;
    private String fullName;
    private String format;

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getShortName() {
        return shortName;
    }

    public String getFormat() {
        return format;
    }
}
