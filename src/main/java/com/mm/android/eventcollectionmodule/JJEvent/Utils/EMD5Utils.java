/*
 * Empty class with no members; it gives callers nothing to use.
 */
package com.mm.android.eventcollectionmodule.JJEvent.Utils;

public class EMD5Utils {
}
