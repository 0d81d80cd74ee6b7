/*
 * Marker interface for the Wi-Fi check model; it declares no methods.
 */
package com.mm.android.deviceaddbase.model;

public interface IWifiCheckModel {
}
