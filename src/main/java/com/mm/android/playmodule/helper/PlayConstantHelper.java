/*
 * Holds shared play values in static fields. defaultType has no initializer, so it starts at 0.
 */
package com.mm.android.playmodule.helper;

public class PlayConstantHelper {
    public static int invalidValue = -1;
    public static String separator = "&&";
    public static int maxRetries = 5;
    public static long timeoutMillis = 3000;

    public static int defaultType;
    public static int typeOne = 1;
    public static int typeTwo = 2;

    public interface IntentKey {

    }
}
