/*
 * Declares an empty class with no fields or methods.
 */
package com.mm.android.usermodule.widget;

public class ImageValidCodeMethodName {
}
