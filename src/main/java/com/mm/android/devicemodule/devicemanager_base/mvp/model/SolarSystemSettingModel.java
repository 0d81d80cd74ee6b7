/*
 * Marker interface for the solar setting model; it declares no methods.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

public interface SolarSystemSettingModel {
}
