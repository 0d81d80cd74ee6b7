package com.mm.buss.door.model;

import android.util.SparseBooleanArray;

import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import rx.Observable;

/**
 * Each call returns an rx Observable whose work runs on subscription; PaasDeviceModel marks
 * success with the value 20000.
 */
public interface IDeviceInterfaceModel {
    /**
     * 获取AreaInfo信息区域信息
     * @param deviceEntity 设备实体
     * @param channelNum   通道号
     * @return AreaInfo信息
     */
    rx.Observable<PIRAreaInfo> getPIRAreaInfo(DeviceEntity deviceEntity, int channelNum);

    /**
     * 设置设备策略
     *
     * @param deviceEntity 设备实体
     * @param areaNo       当前区域
     * @param set          区域
     * @param strategy     策略
     */
    rx.Observable<Integer> setDeviceStrategy(DeviceEntity deviceEntity, int areaNo, SparseBooleanArray set, int strategy);
}
