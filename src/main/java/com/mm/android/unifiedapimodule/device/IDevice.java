package com.mm.android.unifiedapimodule.device;

import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * Provider for one device family. The methods shown take UniDeviceInfo and device ids directly
 * rather than T.
 */
public interface IDevice<T extends UniDeviceInfo> extends IBaseProvider {

    String getProperty(String key);

    void setProperty(String key, String property);

    /**
     * Returns void, so any outcome of the remote call can only reach the caller through the
     * Handler.
     */
    void setPropertyRemote(String key, boolean isConfigItem,Handler handler);

    /**
     * May throw BusinessException as well as return false, so callers must handle both.
     */
    boolean isReady()throws BusinessException;

    boolean isDeviceSupported(UniDeviceInfo data);

    int getStatus(String deviceId);

    void updateProperty(String id, String content);

    void updatePropertyRemote(String key, boolean isConfigItem,Handler handler);

    boolean isOnline(String deviceId);

    boolean isShared(String deviceId);

    DeviceEntity getDeviceEntity(String deviceId);
}
