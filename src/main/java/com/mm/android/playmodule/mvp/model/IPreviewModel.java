/*
 * Adds live-preview operations to IBasePlayModel, covering starting and stopping windows,
 * switching streams, sound, talk, recording, capture, PTZ and motion-region settings. Most
 * operations act on one WindowInfo and take an Android Handler from the caller. Group lookups are
 * declared here too.
 */
package com.mm.android.playmodule.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.manager.DMSSPlayManager;

import java.util.List;

public interface IPreviewModel extends IBasePlayModel {

    void capturePicture(WindowInfo windowInfo, Handler captureHander);

    /**
     * Takes the list of windows and the current window count from the caller, plus a flag telling
     * whether the device is an NVR.
     */
    void startMultiPreview(boolean isNvr, int currentWindowCount, List<WindowInfo> previewWindowGroup, Handler refreshHandler);

    void startAllPreview(boolean isNvr, Handler refreshHandler);

    void setWindowSound(WindowInfo windowInfo, boolean enable, Handler windowSoundHandler);

    void setWindowTalk(WindowInfo windowInfo, boolean enable, Handler windowSoundHandler);

    void stopPreview(WindowInfo windowInfo, Handler refreshHandler);

    void startWindowRecord(WindowInfo windowInfo, boolean timerRecord, String savePath, Handler timerHandler);

    void stopWindowRecord(WindowInfo windowInfo, Handler timerHandler);

    /**
     * stop and windowIndex are Java bytes, so any window index passed here must fit in -128..127.
     */
    void sendPtzCommand(int command, byte stop, byte windowIndex, WindowInfo windowInfo);

    void sendPtzAction(int type, boolean flag, byte stop, byte windowIndex, WindowInfo windowInfo);

    /**
     * The operation kind comes from PTZDispatcher.PtzOperationType. postDelay and duration are
     * passed through with it.
     */
    void dispatchPtzOperation(PTZDispatcher.PtzOperationType operationType, boolean flag, WindowInfo windowInfo, boolean postDelay, int duration);

    void setWindowMute(WindowInfo windowInfo, boolean isOpenSound, Handler sendSoundHandler);

    void setWindowRecordEnabled(WindowInfo windowInfo, boolean enable, Handler timerHandler);

    void startPreviewWindow(WindowInfo windowInfo, int streamType, Handler refreshHandler);

    void switchStream(WindowInfo windowInfo, int streamType, Handler refreshHandler);

    void startCloudPreview(String deviceSN, String channelSN, Handler refreshHandler);

    void startRemotePreview(WindowInfo windowInfo, String serverInfo, Handler refreshHandler);

    /**
     * Unlike the other start methods, this one takes a window number and a DMSSPlayManager rather
     * than a WindowInfo.
     */
    void startPreview(int currentwindow, DMSSPlayManager playMgr, int streamType, Handler refreshHandler);

    void stopWindowTalk(WindowInfo windowInfo, Handler timerHandler);

    void startLoginPreview(String serverIP, String channelID, String userName, Handler refreshHandler);

    /**
     * Lists groups of the given type, while getGroupById fetches a single group by its ID.
     */
    List<Group> getGroupList(int groupType);

    Group getGroupById(int groupId);

    void setTempHide(String uid);

    /**
     * Device serial, channel number and region are all passed as strings.
     */
    void setMotionRegion(String deviceSerial, String channelNumber, String region, Handler handler);

}
