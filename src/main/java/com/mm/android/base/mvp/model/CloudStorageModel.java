/*
 * Supplies the cloud-storage home page with the channels of one device serial number and with the
 * device list. Both are read from DAOs obtained on each call for the app context and the
 * getUsername(3) account.
 */
package com.mm.android.base.mvp.model;

import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

/**
 * Description:云存储主页
 */

public class CloudStorageModel implements ICloudStorageModel{

    @Override
    public List<ChannelEntity> getChannels(String deviceSN) {
        ChannelDao channelDao = ChannelDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
        return channelDao.getChannelListBySN(deviceSN);
    }

    @Override
    public List<DeviceEntity> getDevices() {
        DeviceDao deviceDao = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
        // Returns the stored device list with no filter arguments, unlike the query used by
        // CloudStorageCreateListModel.
        return deviceDao.getALLDeviceList();
    }
}
