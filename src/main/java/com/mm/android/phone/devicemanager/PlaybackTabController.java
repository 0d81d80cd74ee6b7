/*
 * Coordinates the playback tab's start and end times between a time view (ITimeStates) and a popup
 * window (IPopwindowStates), and keeps its own copies of both Dates. The selection callbacks store
 * a cloned Date, save the formatted time to PlayModuleDataHelper, pass it to the time view and
 * then ask the popup to refresh its range. The change callbacks pass the time on to the popup.
 * checkTimeRange validates the stored pair and reports a failure through the time view. Either
 * listener may be unset, and every call to it is then skipped; openChannel is only stored.
 */
package com.mm.android.phone.devicemanager;

import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.phone.devicemanager.playbackinterface.IOpenChannel;
import com.mm.android.phone.devicemanager.playbackinterface.IPopwindowStates;
import com.mm.android.phone.devicemanager.playbackinterface.ITimeStates;
import com.mm.android.playmodule.helper.PlayModuleDataHelper;
import com.mm.logic.R;

import java.util.Date;

/**
 * 新版回放tab的控制类，负责通信
 */

public class PlaybackTabController {
    private ITimeStates timeStates;
    private IPopwindowStates popwindowStates;
    private IOpenChannel openChannel;

    private Date startTime;
    private Date endTime;

    public void setTimeStates(ITimeStates states) {
        this.timeStates = states;
    }

    public void setPopwindowStates(IPopwindowStates states) {
        this.popwindowStates = states;
    }

    public void setOpenChannel(IOpenChannel openChannel) {
        this.openChannel = openChannel;
    }

    public void setStartTime(Date startTime){
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime){
        this.endTime = endTime;
    }

    public Date getStartTime(){
        return startTime;
    }

    public Date getEndTime(){
        return endTime;
    }


    /**
     * 切换pop的时间
     * @param position
     */
    public void updatePopwindowTime(int position){
        // Position 1 pushes the stored start time into the popup; any other position, such as 0 or
        // 2, pushes the stored end time.
        if (popwindowStates != null){
            if (position == 1){
                popwindowStates.setStartTime2(startTime);
            } else {
                popwindowStates.setEndTime2(endTime);
            }
        }
    }

    /**
     * 设置了一个新的开始时间
     *
     * @param newStartTime
     */
    public void onStartTimeChanged(Date newStartTime) {
        // The Date is cloned so that later edits to the caller's Date do not change the stored
        // start time; the time view and the popup both receive this same stored instance.
        this.startTime = TimeUtils.clonDate(newStartTime);
        if (timeStates != null) {
            timeStates.setStartTime(startTime);
        }
        if (popwindowStates != null) {
            popwindowStates.changeStartTime(startTime);
            popwindowStates.refreshTimeView();
        }
    }

    /**
     * 设置了一个新的结束时间
     *
     * @param newEndTime
     */
    public void onEndTimeChanged(Date newEndTime) {
        // Only the popup is told here; the stored endTime field keeps its previous value, so
        // checkTimeRange still sees the old end until onEndTimeSelected runs.
        if (popwindowStates != null) {
            popwindowStates.changeEndTime(TimeUtils.clonDate(newEndTime));
            popwindowStates.refreshTimeView();
        }
    }

    /**
     * 设置了一个新的开始时间点
     *
     * @param time
     */
    public void onStartTimeSelected(Date time, String tag) {
        this.startTime = TimeUtils.clonDate(time);
        if (timeStates != null) {
            // The time is saved only when a time view is attached, at minute precision with
            // seconds dropped.
            PlayModuleDataHelper.getInstance().setPbStartTime(TimeUtils.Date2String(time, "yyyy-MM-dd HH:mm"));
            timeStates.setStartTime(startTime);
        }
        if (popwindowStates != null) {
            popwindowStates.refreshTimeRange();
        }
    }

    /**
     * 设置了一个新的结束时间点
     *
     * @param time
     */
    public void onEndTimeSelected(Date time, String tag) {
        this.endTime = TimeUtils.clonDate(time);
        if (timeStates != null) {
            PlayModuleDataHelper.getInstance().setPbEndTime(TimeUtils.Date2String(time, "yyyy-MM-dd HH:mm"));
            timeStates.setEndTime(endTime);
        }
        if (popwindowStates != null) {
            popwindowStates.refreshTimeRange();
        }
    }

    /**
     * Both times must be set first, because a null one makes compareTo throw. Returns true when
     * the range is valid; otherwise it passes the first failing string resource to the time view
     * and returns false.
     */
    public boolean checkTimeRange(String tag) {
        int errorCode = 0;
        boolean isDoorAccess = "playpitcure".equals(tag);

        // Equal or reversed times fail before any length check is made.
        if (startTime.compareTo(endTime) >= 0) {
            errorCode = R.string.playback_time_invalid;
        } else if (isDoorAccess) {
            // The gap is in whole seconds, and with tag "playpitcure" the limit is 600 s: 10:00 to
            // 10:15 gives 900 and fails, while 10:00 to 10:10 gives exactly 600 and passes.
            long gap = (endTime.getTime() - startTime.getTime()) / 1000;
            if (gap > 10 * 60) {
                errorCode = R.string.pb_picture_time_invalid;
            }
        } else if (!isDoorAccess && (endTime.getTime() - startTime.getTime()) / 1000 > 72 * 60 * 60) {
            errorCode = R.string.playback_time_too_long;
        }

        if (errorCode == 0) {
            return true;
        }
        if (timeStates != null) {
            timeStates.onTimeError(errorCode);
        }
        return false;
    }
}
