/*
 * Implements the device interface by wrapping two blocking SaaS service calls in RxJava
 * observables that use the device serial number. Each observable runs its service call every time
 * it is subscribed and emits one value through onNext: a PIRAreaInfo or an integer status. A
 * BusinessException from the service is printed and replaced by a fallback value instead of being
 * passed to onError.
 */
package com.mm.buss.door.model;

import android.util.SparseBooleanArray;

import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

import rx.Observable;
import rx.Subscriber;

public class PaasDeviceModel implements IDeviceInterfaceModel {

    @Override
    public rx.Observable<PIRAreaInfo> getPIRAreaInfo(final DeviceEntity deviceEntity, int channelNum) {
        return Observable.create(new Observable.OnSubscribe<PIRAreaInfo>() {
            @Override
            public void call(Subscriber<? super PIRAreaInfo> subscriber) {
                loadPIRAreaInfo(subscriber);
            }

            public void loadPIRAreaInfo(Subscriber<? super PIRAreaInfo> subscriber) {
                PIRAreaInfo entity = new PIRAreaInfo();
                try {
                    // On success the service's object is given result 20000. On BusinessException
                    // the default-constructed PIRAreaInfo made above is emitted with no result
                    // set.
                    entity = ProviderManager.getSaasService().getPIRAreaInfo(deviceEntity.getSN(), 15000);
                    entity.setResult(20000);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(entity);
            }
        });
    }

    /**
     * 设置设备策略
     *
     * @param deviceEntity 设备实体
     * @param areaNo       当前区域
     * @param set          区域
     * @param strategy     策略
     */
    @Override
    public rx.Observable<Integer> setDeviceStrategy(final DeviceEntity deviceEntity, int areaNo, final SparseBooleanArray
            set, final int strategy) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                loadDeviceStrategy(subscriber);
            }

            public void loadDeviceStrategy(Subscriber<? super Integer> subscriber) {
                // The emitted value is 20000 only when the service's setDeviceStrategy returns
                // true. It stays -1 when the service returns false or throws. The service receives
                // the serial number, the strategy and the set.
                int entity = -1;
                try {
                    if (ProviderManager.getSaasService().setDeviceStrategy(deviceEntity.getSN(), strategy, set, 15000)) {
                        entity = 20000;

                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(entity);
            }
        });

    }

}
