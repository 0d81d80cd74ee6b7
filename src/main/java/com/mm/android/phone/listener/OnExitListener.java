/*
 * Declares an empty interface with no methods for implementers to provide.
 */
package com.mm.android.phone.listener;

public interface OnExitListener {
}
