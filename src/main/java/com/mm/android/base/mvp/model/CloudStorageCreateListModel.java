/*
 * Reads channels and devices for the cloud-storage creation list from local DAOs bound to the app
 * context and the account name from getUsername(3). The DAO is looked up again on every call.
 */
package com.mm.android.base.mvp.model;

import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

/**
 * Description: 云存储创建列表引入的Model类
 */

public class CloudStorageCreateListModel implements ICloudStorageCreateListModel {

    @Override
    public List<ChannelEntity> getChannels(String deviceSN) {
        ChannelDao channelDao=ChannelDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
        return channelDao.getChannelListBySN(deviceSN);
    }

    @Override
    public List<DeviceEntity> getDevices() {
        DeviceDao deviceDao=DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
        // Unlike CloudStorageModel.getDevices, this passes a fixed set of integer arguments to the
        // DAO instead of reading the full device list.
        return deviceDao.getAllDeviceListWithNeedWithOutShared(2, 3, 5,
                7, 9, 8, 10);
    }
}
