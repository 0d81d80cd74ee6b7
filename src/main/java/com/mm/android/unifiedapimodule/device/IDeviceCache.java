/*
 * Declares a device cache provider whose list methods mirror IDevice but return
 * List<UniDeviceInfo>. Only getDeviceInfoBySnCode returns the unbounded type parameter T, and it
 * is the only member that declares BusinessException.
 */
package com.mm.android.unifiedapimodule.device;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.List;

public interface IDeviceCache<T> extends IBaseProvider {

    List<UniDeviceInfo> getBoxDevices(boolean isLocal, boolean checkIpcLimit);

    List<UniDeviceInfo> getDBDevices(boolean isLocal, boolean checkIpcLimit);

    boolean isCanLinkAp(UniDeviceInfo deviceInfo);

    boolean isChildExist(String deviceId);

    T getDeviceInfoBySnCode(String deviceSn) throws BusinessException;

    List<UniDeviceInfo> getCCTVDevices(boolean isLocal, boolean checkIpcLimit);

    List<UniDeviceInfo> getAllDevices(boolean isLocal, boolean checkIpcLimit);
}
