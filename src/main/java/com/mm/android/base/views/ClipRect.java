/*
 * An empty class with no fields or methods.
 */
package com.mm.android.base.views;

public class ClipRect {
}
