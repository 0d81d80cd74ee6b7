/*
 * Declares an empty class with no fields, constants or methods.
 */
package com.mm.android.messagemodule.utils;

public class MessagePrefsKey {
}
