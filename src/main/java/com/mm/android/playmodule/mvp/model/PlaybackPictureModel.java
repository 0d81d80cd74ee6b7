/*
 * Starts a background search for a device channel's playback pictures in a time window and hands
 * the work to PlaybackPictureManager. Devices with an id at or above
 * DeviceEntity.CLOUD_DEVICE_BASE use queryPictures, and others use queryPicturesByType. The task
 * is built with a null handler and posts nothing itself.
 */
package com.mm.android.playmodule.mvp.model;

import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.playmodule.playback.image.PlaybackPictureManager;

public class PlaybackPictureModel extends BasePlayModel implements IPlaybackPictureModle {

    @Override
    public void searchPlaybackPictures(final PlaybackPictureManager manager, final Device device, final int channel, final NET_TIME netStartTime, final NET_TIME netEndTime) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(null) {
            @Override
            public void doTask() {
                if(device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE){
                    manager.queryPictures(device, channel, netStartTime, netEndTime);
                } else {
                    manager.queryPicturesByType(device, channel, netStartTime, netEndTime);
                }
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }
}
