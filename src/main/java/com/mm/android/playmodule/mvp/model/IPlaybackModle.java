/*
 * Adds playback control to IBasePlayModel: starting and stopping playback per window and querying
 * cut-download status.
 */
package com.mm.android.playmodule.mvp.model;

import android.os.Handler;

import com.company.NetSDK.NET_TIME;
import com.mm.android.playmodule.helper.WindowInfo;

public interface IPlaybackModle extends IBasePlayModel {
    void setPlaybackHandler(Handler handler);

    void setPlaybackState(boolean isPlay);

    /**
     * Takes start and end times as NetSDK NET_TIME values, together with an RTSP URL and a
     * Handler.
     */
    void startPlayback(WindowInfo windowInfo, int direction, NET_TIME startTime, NET_TIME endTime, String rtspUrl, Handler refreshHandler);

    void stopPlayback(WindowInfo windowInfo, Handler refreshHandler);

    boolean isCutDownloading();

    int getCutDownloadWindow();

}
