package com.mm.android.base.provider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.unifiedapimodule.device.IDeviceCache;

/**
 * The device cache of the message pages: the device provider's queries of the device table, under
 * the route ProviderManager.getDeviceCacheProvider looks up.
 */
@Route(path = "/LogicModule/provider/DeviceCacheProvider")
public class DeviceCacheProvider extends DeviceProvider implements IDeviceCache<UniDeviceInfo> {
}
