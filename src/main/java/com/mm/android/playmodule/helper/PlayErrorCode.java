/*
 * An empty class with no fields or methods.
 */
package com.mm.android.playmodule.helper;

public class PlayErrorCode {
}
