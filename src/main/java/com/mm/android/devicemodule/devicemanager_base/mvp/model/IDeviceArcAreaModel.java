/*
 * An empty interface that declares no methods.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

public interface IDeviceArcAreaModel {
}
