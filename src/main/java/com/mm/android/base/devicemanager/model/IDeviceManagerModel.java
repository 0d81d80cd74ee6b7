/*
 * Device-manager model interface with no methods.
 */
package com.mm.android.base.devicemanager.model;

public interface IDeviceManagerModel {

}
