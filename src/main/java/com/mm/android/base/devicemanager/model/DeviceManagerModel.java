/*
 * Empty implementation of IDeviceManagerModel. It is used as the model bound of
 * DeviceManagerPresenter.
 */
package com.mm.android.base.devicemanager.model;

public class DeviceManagerModel implements IDeviceManagerModel {
}
