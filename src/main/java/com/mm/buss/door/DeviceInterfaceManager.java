/*
 * Runs PIR area queries and updates through a PaaS device model. The work runs on a new thread,
 * and results go to the given RxJava subscriber on the Android main thread.
 */
package com.mm.buss.door;

import android.util.SparseBooleanArray;

import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.buss.door.model.IDeviceInterfaceModel;
import com.mm.buss.door.model.PaasDeviceModel;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 设备接口入口，通过 PaaS 设备模型查询和设置 PIR 区域
 */
public class DeviceInterfaceManager {

    public enum DeviceType {
        SDK_TYPE, PAAS_TYPE
    }

    private IDeviceInterfaceModel model =new PaasDeviceModel();


    /**
     * The subscriber receives one PIRAreaInfo for the given channel, or the model's error.
     */
    public void queryPirArea(DeviceEntity deviceEntity, int channelId, Subscriber<PIRAreaInfo> subscriber) {
        model.getPIRAreaInfo(deviceEntity, channelId).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * The area flags and the strength are passed through unchanged, and the subscriber receives
     * the model's Integer result.
     */
    public void updatePirArea(DeviceEntity deviceEntity, int channelId, SparseBooleanArray bools, int strength, Subscriber<Integer> subscriber){
        model.setDeviceStrategy(deviceEntity,channelId,bools,strength).
                subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

}
