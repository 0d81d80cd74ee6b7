/*
 * Marker interface with no methods, so implementing it requires nothing.
 */
package com.mm.android.eventcollectionmodule.JJEvent;

public interface OnUploadDataListener {
}
