/*
 * Drives one playback picture window. playFromArgs resolves a channel id to a device and channel
 * through the model and builds the start and end times. It creates a PlaybackPictureManager with
 * this presenter as its callback and starts the picture search. The manager reports back through
 * the callback methods. These set the flags isOpened, isPlayFinished and isRefreshing, and the
 * flags gate resume, seek, takeSnapshot and getWinState. reset and stopPlayback end a run. replay
 * repeats the saved arguments, and detachAndRelease unhooks and frees the manager.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Pair;
import android.widget.Toast;

import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.constract.PlaybackPictureConstract;
import com.mm.android.playmodule.mvp.model.IPlaybackPictureModle;
import com.mm.android.playmodule.mvp.model.PlaybackPictureModel;
import com.mm.android.playmodule.playback.image.PlaybackPictureCallBack;
import com.mm.android.playmodule.playback.image.PlaybackPictureManager;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.Date;

public class PlaybackPicturePresenter<T extends PlaybackPictureConstract.View,M extends IPlaybackPictureModle> extends BasePresenter<T> implements PlaybackPictureConstract.Presenter,PlaybackPictureCallBack {
    /**
     * Pictures go under the SD card path; reset(false) also empties this playback directory.
     */
    private static final String snapshotDir=SDCardUtil.getSDCardPath() + "/snapshot/playback/";
    private static final String alarmBoxSnapshotDir=SDCardUtil.getSDCardPath()+"/snapshot/alarmboxplayback/";
    public PlaybackPicturePresenter(T view) {
        super(view);
    }

    /**
     * Starts as common. playFromArgs only ever switches it to a push type, never back;
     * alarmbox_push selects the alarm box directory and subdirectory.
     */
    protected PlayHelper.PlayDeviceType playDeviceType = PlayHelper.PlayDeviceType.common;
    /**
     * Passed with every decoded picture to showPictureWithFlag; toggleSnapshotEnabled flips it.
     */
    boolean snapshotEnabled = true;
    PlaybackPictureManager pictureManager ;
    /**
     * Span of the current run, set only once device and channel are resolved; onRecordSegments and
     * onPlaybackFinished read them.
     */
    private NET_TIME startTime;
    private NET_TIME endTime;

    /**
     * Arguments of the latest playFromArgs call, kept so replay() can run them again; reset(false)
     * clears them.
     */
    private Bundle savedArgs;

    public void setPlayDeviceType(PlayHelper.PlayDeviceType deviceType) {
        this.playDeviceType = deviceType;
    }

    public PlayHelper.PlayDeviceType getPlayDeviceType() {
        return this.playDeviceType;
    }
    public enum WinState {
        refresh,playFinish,notOpen
    }
    private boolean isOpened = false;
    private boolean isRefreshing = false;
    private boolean isPlayFinished = false;
    private boolean needHideSmd = false;

    /**
     * 0 means no window position; refreshWindowState maps any other index n to view position n -
     * 1.
     */
    private int windowIndex = 0;
    Context context=ProviderManager.getAppProvider().getContext();

    protected M model=(M)new PlaybackPictureModel();
    @Override
    public void dispatchIntentData(Intent intent) {

    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        // Every start goes through here, including replay().
        playFromArgs(bundle);
    }


    public Bitmap getBitmap(){
        return bitmap;
    }

    private Bitmap bitmap;

    /**
     * Returns at once for a null or empty bundle. Otherwise it clears the previous run, saves the
     * arguments and resolves device and channel, showing a toast and stopping when either is
     * missing. Only then does it store the times and start the manager search.
     */
    public void playFromArgs(Bundle args) {
        if (args == null || args.isEmpty()) {
            return;
        }
        // Runs before savedArgs is stored, since reset(false) sets savedArgs to null.
        reset(false);
        boolean isPushPlay = args.getBoolean("isPushEvent", false);
        if (isPushPlay) {
            setPlayDeviceType(PlayHelper.PlayDeviceType.common_push);
        }
        // Checked after the push flag, so a bundle with both flags set ends as alarmbox_push.
        boolean isAlarmBoxPushPlay = args.getBoolean("isAlarmBoxPushEvent", false);
        if (isAlarmBoxPushPlay) {
            setPlayDeviceType(PlayHelper.PlayDeviceType.alarmbox_push);
        }
        savedArgs = args;
        if (bitmap != null) {
            mView.get().showPictureBitmap((Bitmap) null);
            bitmap.recycle();
            bitmap = null;
        }
        int channelId = args.getInt("channelId", -1);
        // Returns after the reset but with savedArgs kept, so replay() can replay them.
        if (channelId == -1) {
            return;
        }
        NET_TIME startTime;
        NET_TIME endTime;
        Date tempStartTime = (Date)args.getSerializable("startTime");
        Date tempEndTime = (Date)args.getSerializable("endTime");
        // Without a "startTime" Date, both ends are built on the same day from the integer keys,
        // and any absent key counts as 0. For example, startHour 8 and endHour 9 with endMinute 30
        // give 08:00:00 to 09:30:00.
        if (tempStartTime == null) {
            int year = args.getInt("year", 0);
            int month = args.getInt("month", 0);
            int date = args.getInt("day", 0);
            int startHour = args.getInt("startHour", 0);
            int startMinute = args.getInt("startMinute", 0);
            int startSecond = args.getInt("startSecond", 0);
            int endHour = args.getInt("endHour", 0);
            int endMinute = args.getInt("endMinute", 0);
            int endSecond = args.getInt("endSecond", 0);
            startTime = new NET_TIME();
            startTime.dwYear = year;
            startTime.dwMonth = month;
            startTime.dwDay = date;
            startTime.dwHour = startHour;
            startTime.dwMinute= startMinute;
            startTime.dwSecond= startSecond;

            endTime = new NET_TIME();
            endTime.dwYear = year;
            endTime.dwMonth = month;
            endTime.dwDay = date;
            endTime.dwHour = endHour;
            endTime.dwMinute= endMinute;
            endTime.dwSecond= endSecond;

        } else {
            startTime = TimeUtils.Date2NetTime(tempStartTime);
            endTime = TimeUtils.Date2NetTime(tempEndTime);
        }
        Device device;
        // ids from 1000000 upwards refer to cloud channels
        if (channelId >= ChannelEntity.CLOUD_CHANNEL_BASE) {
            ChannelEntity channelEntity = model.getCloudChannelById(channelId - ChannelEntity.CLOUD_CHANNEL_BASE);
            // Both the cloud channel and its device must exist; the device record is converted
            // with toDevice().
            if (channelEntity == null || model.getDeviceBySN2(channelEntity.getDeviceSN()) == null) {
                device = null;
            } else {
                device = model.getDeviceBySN2(channelEntity.getDeviceSN()).toDevice();
            }
        } else {
            device = model.getDeviceByChannelId(channelId);

        }
        if (device == null) {
            mView.get().showToastInfo(R.string.push_chn_not_exist, Toast.LENGTH_SHORT);
            return;
        }
        Channel channel;
        // Repeats the channel lookup. Reaching here on the cloud path means the channel entity was
        // found above.
        if (channelId >= ChannelEntity.CLOUD_CHANNEL_BASE){
            channel = model.getCloudChannelById(channelId - ChannelEntity.CLOUD_CHANNEL_BASE).toChannel();
        } else {
            channel = model.getChannelById(channelId);
        }
        if (channel == null){
            mView.get().showToastInfo(R.string.push_chn_not_exist, Toast.LENGTH_SHORT);
            return;
        }
        // The search takes the channel number within the device, not the channel id.
        int channelNum = channel.getNum();

        // Fields are assigned only here, so an early return above leaves them null after
        // reset(false).
        this.startTime = startTime;
        this.endTime = endTime;
        pictureManager = new PlaybackPictureManager();
        // The callback is registered before model.searchPlaybackPictures starts the manager, so no early callback is
        // lost.
        pictureManager.setCallBack(this);
        // Alarm box push pictures use their own directory plus a subdirectory from the main
        // provider; all others use snapshotDir.
        if (playDeviceType == PlayHelper.PlayDeviceType.alarmbox_push) {
            pictureManager.setPicturePath(alarmBoxSnapshotDir);
            pictureManager.setSnapshotSubDir(ProviderManager.getDMSSMainProvider().getAlarmBoxSubdir());
        } else {
            pictureManager.setPicturePath(snapshotDir);
        }
        // Hidden again by the open callback, stopPlayback() or reset(false).
        mView.get().showProgressDialog(R.string.common_msg_connecting,false);



        // Starts the search with the manager built above and the resolved device, channel number
        // and times.
        model.searchPlaybackPictures(pictureManager,device,channelNum,startTime,endTime);
    }

    public boolean isSnapshotEnabled() {
        return snapshotEnabled;
    }



    /**
     * Clears the finished flag even when no picture run is open.
     */
    public void resume(){
        isPlayFinished = false;
        if (pictureManager!=null && isOpened){
            pictureManager.resume();
        }
    }
    /**
     * Marks the window refreshing, which makes getWinState() report refresh and takeSnapshot() refuse snapshots.
     */
    public void stopPlayback(){
        // Leaves isOpened and savedArgs unchanged, so replay() can restart the same arguments.
        if (pictureManager!=null) {
            pictureManager.stop();
        }
        isRefreshing = true;
        bitmap = null;
        mView.get().setPictureSaveEnabled(false);
        mView.get().hideProgressDialog();
    }
    /**
     * reset(true) only stops playback. reset(false) clears times, saved arguments and flags,
     * recycles the bitmap, re-enables saving, and deletes the files in the playback snapshot
     * directory.
     */
    public void reset(boolean isDestroy){
        if (isDestroy) {
            stopPlayback();
        }else {
            if (pictureManager!=null) {
                pictureManager.stop();
            }
            startTime = null;
            endTime = null;

            savedArgs = null;
            isOpened = false;
            isRefreshing = false;
            recycleBitmap();
            mView.get().setPictureSaveEnabled(true);
            mView.get().hideProgressDialog();
            FileUtils.deleteFilesOfDirectory(snapshotDir);
        }

    }


    /**
     * A no-op after reset(false), since savedArgs is then null and playFromArgs(Bundle) returns early.
     */
    public void replay(){
        dispatchBundleData(savedArgs);
    }

    private void recycleBitmap(){
        if (bitmap != null) {
            mView.get().showPictureBitmap((Bitmap) null);
            bitmap.recycle();
            bitmap = null;
        }
    }
    /**
     * The callback is cleared before release, so the manager no longer calls back into this
     * presenter.
     */
    public void detachAndRelease(){
        if (pictureManager!=null){
            pictureManager.setCallBack((PlaybackPictureCallBack) null);
            pictureManager.release();
        }
    }

    /**
     * Snapshots are taken only while open, not finished and not refreshing. A failed save shows a
     * toast; a successful one shows the saved file path.
     */
    public void takeSnapshot(){
        if (pictureManager!=null && isOpened && !isPlayFinished && !isRefreshing){
            boolean isCapture = pictureManager.saveSnapshot();
            if (!isCapture){
                mView.get().showToastInfo(R.string.preview_snapshot_failed, Toast.LENGTH_SHORT);
                return;
            }
            mView.get().showPictureUrl(pictureManager.getSnapshotPath());
        }
    }

    public int getWindowIndex(){
        return windowIndex;
    }

    /**
     * Returns the value just stored.
     */
    public int setWindowIndex(int windowIndex) {
        this.windowIndex = windowIndex;
        return windowIndex;
    }

    /**
     * playFinish takes priority over refresh; an opened, running window also yields notOpen, so
     * use isOpened() for that.
     */
    public WinState getWinState() {
        if (isPlayFinished) {
            return WinState.playFinish;
        } else if (isRefreshing) {
            return WinState.refresh;
        } else {
            return WinState.notOpen;
        }
    }

    public boolean isOpened() {
        return isOpened;
    }
    /**
     * With windowIndex 2, the view updates position 1; index 0 updates nothing.
     */
    public void refreshWindowState(boolean isSelected) {
        if (windowIndex != 0) {
            mView.get().setPictureState(isSelected, windowIndex - 1);
        }
    }

    public void toggleSnapshotEnabled() {
        snapshotEnabled = !snapshotEnabled;
        // -1 is passed as the picture count.
        mView.get().showPictureCount(-1);
    }
    public NET_TIME getStartTime(){
        return startTime;
    }

    /**
     * The value is forwarded to seekTo only while a run is open.
     */
    public void seek(int speed){
        if (isOpened && pictureManager!=null){
            pictureManager.seekTo(speed);
        }
    }

    /**
     * The field is overwritten even when decoding yields null, in which case nothing is shown.
     */
    private void showPicture(String path) {
        bitmap= PlayHelper.decodeSampledBitmap(path);
        if (bitmap != null) {
            mView.get().showPictureWithFlag(bitmap, snapshotEnabled);
        }
    }

    @Override
    public void onRecordSegments(ArrayList<Pair<NET_TIME, NET_TIME>> recordList) {
        // Draws the found segments against the span stored by playFromArgs.
        mView.get().showPictureTimeRanges(startTime, endTime, recordList);
    }

    @Override
    public void onError(final int serial, final int progress) {
        // 6 is the same code onPlaybackFinished() sends on finish, so either path marks playback finished.
        if (6 == serial) {
            isPlayFinished = true;
        }
        // Unlike most callbacks here, this one checks the view reference before using it.
        if (mView.get() != null) {
            mView.get().showPictureInfo(serial,progress, "");
        }
    }

    @Override
    public void onPlayStart(final Device device, int channelNum) {
        // isOpened is set and the dialog hidden even if the title lookup below fails. The finished
        // and refreshing flags are cleared only when a channel name is found.
        isOpened = true;
        mView.get().hideProgressDialog();
        if (device == null) {
            return;
        }
        ChannelEntity channel;

        String title = null;
        // Devices with ids from the cloud base upward are looked up with their getIp() value as
        // the serial, together with channelNum.
        if (device.getId()>=DeviceEntity.CLOUD_DEVICE_BASE){
            channel = model.getChannelBySNAndNum2(device.getIp(),channelNum);
            if (channel==null){
                return;
            }
            title = device.getDeviceName() + "-" + channel.getName();
        }else {
            Channel channelOld = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), channelNum);
            if (channelOld == null) {
                return;
            }
            title = device.getDeviceName() + "-" + channelOld.getName();
        }

        isPlayFinished = false;
        isRefreshing = false;
        // Code 0 together with the "device-channel" title marks the window as playing.
        mView.get().showPictureInfo(0,0, title);
    }

    @Override
    public void onPictureCaptured(String picPath) {
        showPicture(picPath);
    }

    @Override
    public void onTimeChanged(int failedCode, NET_TIME currentTime) {
        if (mView.get() != null) {
            mView.get().showPictureTime(currentTime);
        }
    }

    @Override
    public void onPlaybackFinished() {
        if (mView.get() != null) {
            // Resets the shown time to the run's start and sends code 6, which onError also treats
            // as finished.
            mView.get().showPictureTime(startTime);
            mView.get().showPictureInfo(6,0, "");
        }
        isPlayFinished = true;
    }

    @Override
    public void onPlayingChanged(boolean isSupportSmdHuman) {
        // Stores the flag and passes it to the view's loading state.
        this.needHideSmd = isSupportSmdHuman;
        mView.get().setPictureLoading(isSupportSmdHuman);
    }
}
