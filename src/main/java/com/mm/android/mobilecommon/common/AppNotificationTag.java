package com.mm.android.mobilecommon.common;

public class AppNotificationTag {
    public static final String MsgSourceType = "MsgSourceType";
}
