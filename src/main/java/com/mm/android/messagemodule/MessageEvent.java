/*
 * Holds one static, non-final key string, "messageTag".
 */
package com.mm.android.messagemodule;

public class MessageEvent {
    public static String messageTagKey = "messageTag";
}
