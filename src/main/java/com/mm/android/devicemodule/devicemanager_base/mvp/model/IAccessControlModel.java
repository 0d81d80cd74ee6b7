package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.db.Device;

/**
 * Access-control operations. Results arrive asynchronously through the Handler passed in, and
 * nothing is returned.
 */
public interface IAccessControlModel {
    void queryAccessControlById(long devId, Handler handler);

    /**
     * 门禁配置
     */
    void queryAccessControl(Device device, Handler handler);

    /**
     * clusterIndex is passed with the device when setting status.
     */
    void setAccessControlStatus(Device device, Handler handler, int clusterIndex);

    /**
     * 门禁计划配置
     * @param doorOri 开门方向
     * @param week 星期几
     * @param startHour 开始时间 小时
     * @param startMinute 开始时间 分钟
     * @param endHour 结束时间 小时
     * @param endMinute 结束时间 分钟
     * @param planDefine 计划类型
     * @param planDefineSub 计划信息
     */
    void setAccessControlSchedule(Device device, Handler handler, long doorOri, int week,
                                  int startHour, int startMinute, int endHour, int endMinute,
                                  int planDefine, int planDefineSub);


    /**
     * 门禁复位
     */
    void resetAccessControl(Device device, Handler handler);

}
