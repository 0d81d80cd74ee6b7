package com.mm.android.mobilecommon.common;

public class LCConfiguration {
    public static final String screenDensity = "screenDensity";
}
