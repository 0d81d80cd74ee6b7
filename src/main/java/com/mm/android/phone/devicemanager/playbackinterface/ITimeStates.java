package com.mm.android.phone.devicemanager.playbackinterface;

import java.util.Date;

/**
 * 新版回放tab里的时间接口
 */

public interface ITimeStates {

    /**
     * 设置开始时间
     *
     * @param newStartTime
     */
    void setStartTime(Date newStartTime);

    /**
     * 设置结束时间
     *
     * @param newEndTime
     */
    void setEndTime(Date newEndTime);

    /**
     * 时间出错
     *
     * @param errorCode
     */
    void onTimeError(int errorCode);
}
