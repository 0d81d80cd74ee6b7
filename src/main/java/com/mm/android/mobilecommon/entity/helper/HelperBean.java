package com.mm.android.mobilecommon.entity.helper;

import java.io.Serializable;

/** A help topic: the document type the help page is opened with, and its title. */
public class HelperBean implements Serializable {
    private final String helpType;
    private final String helpText;

    public HelperBean(String helpType, String helpText) {
        this.helpType = helpType;
        this.helpText = helpText;
    }

    public String getHelpType() {
        return helpType;
    }

    public String getHelpText() {
        return helpText;
    }
}
