/*
 * Adds one operation to IBasePlayModel: searching stored pictures for a Device within a NET_TIME
 * range.
 */
package com.mm.android.playmodule.mvp.model;

import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.playmodule.playback.image.PlaybackPictureManager;

public interface IPlaybackPictureModle extends IBasePlayModel {
    /**
     * Receives the PlaybackPictureManager from the caller, along with the stream type and the time
     * range.
     */
    void searchPlaybackPictures(PlaybackPictureManager playbackPictureManager, Device device, int streamType, NET_TIME startTime, NET_TIME endTime);

}
