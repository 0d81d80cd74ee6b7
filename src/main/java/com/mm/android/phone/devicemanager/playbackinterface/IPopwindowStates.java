package com.mm.android.phone.devicemanager.playbackinterface;

import java.util.Date;

/**
 * 新版回放tab里的popwindow接口
 */

public interface IPopwindowStates {

    /**
     * pop改变了开始时间
     * @param newStartTime
     */
    void changeStartTime(Date newStartTime);

    /**
     * pop改变了结束时间
     * @param newEndTime
     */
    void changeEndTime(Date newEndTime);

    /**
     * 刷新时间显示
     */
    void refreshTimeView();

    /**
     * 切换时间
     */
    void refreshTimeRange();

    /**
     * 设置pop的开始时间
     * @param time
     */
    void setStartTime2(Date time);

    /**
     * 设置pop的结束时间
     * @param time
     */
    void setEndTime2(Date time);
}
