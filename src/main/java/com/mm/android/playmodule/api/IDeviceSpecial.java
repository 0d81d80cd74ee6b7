package com.mm.android.playmodule.api;

import android.content.Context;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.WindowInfo;

import java.util.Date;

/**
 * Playback and control operations for device channels, addressed by play window index.
 */
public interface IDeviceSpecial {


    void playDevice(final Device device, final int channelId, final int stream, final int index, final String url);

    /**
     * 根据时间回放录像
     *
     * @param index      窗口号
     * @param begin      开始时间
     * @param end        结束时间
     * @param recordType 录像类型(普通录像，报警录像)
     */
    void playRecordByTime(int index, Date begin, Date end, int recordType, int filePos);

    /**
     * isPlayBack selects whether the PTZ command applies to a playback window rather than a live
     * one.
     */
    void controlPtz(PTZDispatcher.PtzOperationType operatiionType, boolean isPtzStop, WindowInfo winInfo, boolean isPlayBack);

    /**
     * Ends play in every window; stopWindow ends only the window at winIndex.
     */
    void stopAll();

    void stopWindow(int winIndex);

    void setWindowInfo(int save, WindowInfo recordWindowInfo);

    /**
     * @param index       窗口号
     * @param mainStream  是否是主码流
     * @param controlType 过程码流切换的状态
     * @param b           是否为回放切主辅码流
     */
    void switchStream(int index, boolean mainStream, int controlType, boolean b);

    /**
     * 刷新窗口上设备的最新画面
     *
     * @param windowInfo  待刷新的窗口信息
     */
    void refreshWindow(WindowInfo windowInfo, boolean playRecord);

    /**
     * 信令开通通道
     *
     * @param deviceSn           设备sn
     * @param channelId          通道id
     */
    void openChannel(String deviceSn, int channelId, Context requestQueueThread);

}
