package com.mm.android.base.provider;

import android.content.Context;
import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.device.IDevice;

import java.util.List;

/**
 * Device queries against the local device and channel tables of the current plain user name.
 */
@Route(path = "/apiModule/provider/DeviceProvider")
public class  DeviceProvider implements IDevice<UniDeviceInfo> {
    private RxThread rxThread;

    @Override
    public void init(Context context) {
        rxThread = new RxThread();
    }

    @Override
    public void uninit() {
        // rxThread is cleared after uninit, so it has to be recreated by init before reuse.
        rxThread.uninit();
        rxThread = null;
    }


    @Override
    public boolean isOnline(String deviceId) {
        DeviceEntity deviceInfo = DeviceDao.getInstance(ProviderManager.getAppProvider().getContext(),ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceId);
        // Only device types 5 and 12 count as online here.
        boolean result = (deviceInfo.getDeviceType() == 5 || deviceInfo.getDeviceType() == 12);
        return result;
    }

    @Override
    public boolean isShared(String deviceId) {
        DeviceEntity deviceInfo = DeviceDao.getInstance(ProviderManager.getAppProvider().getContext(),ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceId);
        // An unknown device counts as not shared. Only the value 1 means shared.
        return deviceInfo != null && deviceInfo.getIsShared() == 1;
    }

    @Override
    public void updateProperty(String deviceSN, String onlineStatus) {
        List<ChannelEntity> list = ChannelDao.getInstance(ProviderManager.getAppProvider().getContext(),ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelListBySN(deviceSN);
        if (list != null && list.size() > 0) {
            for (ChannelEntity channelEntity : list) {
                // "true".equals tolerates a null status. Exactly "true" gives 1, and anything
                // else, including null, gives 0.
                channelEntity.setOnlineStatus("true".equals(onlineStatus) ? 1 : 0);
            }
        }
    }

    @Override
    public void updatePropertyRemote(String deviceSN, boolean noTip, Handler handler) {

    }

    @Override
    public boolean isReady() throws BusinessException {
        return false;
    }

    @Override
    public void setPropertyRemote(String name, boolean value, Handler handleRes) {

    }

    @Override
    public String getProperty(String deviceSN) {
        DeviceEntity deviceInfo = DeviceDao.getInstance(ProviderManager.getAppProvider().getContext(),ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceSN);
        if (deviceInfo != null){
            return deviceInfo.getCloudFreePwd();
        }
        // An unknown device yields "" rather than null.
        return "";
    }

    @Override
    public void setProperty(String deviceSN, String resetPasswordContext) {
        DeviceDao deviceDao = DeviceDao.getInstance(ProviderManager.getAppProvider().getContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
        DeviceEntity deviceInfo = deviceDao.getDeviceBySN(deviceSN);
        deviceInfo.setIsOnline(resetPasswordContext);
        deviceDao.updateDevice(deviceInfo);
    }

    @Override
    public DeviceEntity getDeviceEntity(String deviceId) {
        return DeviceDao.getInstance(ProviderManager.getAppProvider().getContext(),ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceId);
    }

    @Override
    public int getStatus(String deviceId) {
        DeviceDao deviceDao = DeviceDao.getInstance(ProviderManager.getAppProvider().getContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
        DeviceEntity deviceInfo = deviceDao.getDeviceBySN(deviceId);
        // Returns the row id offset by 1000000. For example, id 42 gives 1000042.
        return deviceInfo.getId() + 1000000;
    }

    @Override
    public boolean isDeviceSupported(UniDeviceInfo info) {
        return false;
    }


    /** The ring settings of a door device's relate type (e.g. reply), from the cloud. */
    @Override
    public RingstoneConfig getRingstoneConfig(String deviceId, String channelId, String relateType, int timeout) throws BusinessException {
        return ProviderManager.getSaasService().getRingstoneConfig(deviceId, channelId, relateType, timeout);
    }

    @Override
    public boolean setRingstone(String deviceId, String channelId, int ringtoneId, String relateType, int timeout) throws BusinessException {
        return ProviderManager.getSaasService().setRingstoneConfig(deviceId, channelId, ringtoneId, relateType, timeout);
    }

    @Override
    public VerifyEncryptInfo verifyEncryptionPassword(String deviceId, String pwd, int value) throws BusinessException {
        return ProviderManager.getSaasService().verifySecretKey(deviceId, pwd, value);
    }
}
