/*
 * Declares the tele configuration contract. The presenter loads it, saves it with a request URL
 * and hands out the Device. The view shows a defense status, a NetSDK SDK_HARDDISK_STATE by disk
 * index and a list of channel ids.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface TeleConfigConstract {

    interface View extends IBaseView {

        void showTeleStatus(int opDefenseStatus);

        void showHardDiskState(int index, SDK_HARDDISK_STATE hardDiskState);

        void showChannelIds(List<Long> channelIds);
    }

    interface Presenter extends IBasePresenter {
        void loadTeleConfig();

        void saveTeleConfig(String reqUrl);

        Device getTeleDevice();
    }
}
