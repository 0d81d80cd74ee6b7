/*
 * Holds the enum that tells message sources apart: AP or SYSTEM.
 */
package com.mm.android.mobilecommon.common;

public class AppNotificationTag {

    public enum MsgSourceType {
        AP, SYSTEM
    }
}
