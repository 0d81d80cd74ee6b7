/*
 * Declares a provider type that adds no members to IBaseProvider.
 */
package com.mm.android.unifiedapimodule.commonApi;

import com.mm.android.mobilecommon.base.IBaseProvider;

public interface IDMSSAddDeviceCompatible extends IBaseProvider {
}
