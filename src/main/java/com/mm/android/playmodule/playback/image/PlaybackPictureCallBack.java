package com.mm.android.playmodule.playback.image;

import android.util.Pair;

import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;

/**
 * The manager calls these from its timer and download threads, so views must be updated on the UI
 * thread.
 */
public interface PlaybackPictureCallBack {

    /**
     * 拍照回放时截图完成
     * @param path 图片存储路径
     */
    void onPictureCaptured(String path);

    /**
     * 记录位图拍照回放时每张图片的时间
     * @param index 第几张图片
     * @param time 图片时间
     */
    void onTimeChanged(int index, NET_TIME time);

    /**
     * 拍照回放时的错误消息
     * @param what 错误类别信息
     */
    void onError(int what, int errorCode);

    /**
     * 拍照回放时播放状态改变
     * @param playing 是否播放
     */
    void onPlayingChanged(boolean playing);

    /**
     * 拍照回放时起止时间段信息
     * @param segments 起止时间段集合
     */
    void onRecordSegments(ArrayList<Pair<NET_TIME, NET_TIME>> segments);

    /**
     * 播放开始时
     */
    void onPlayStart(Device device, int channel);

    /**
     * 拍照回放播放完成
     */
    void onPlaybackFinished();
}
