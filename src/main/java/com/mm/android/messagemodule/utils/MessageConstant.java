/*
 * Holds two mutable static settings: a catalog name string and a message count of 20.
 */
package com.mm.android.messagemodule.utils;

public class MessageConstant {
    public static String catalogName = "Message_Catalog";
    public static int maxMessages = 20;

}
