package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.mobilecommon.multiple.abs.AbstractModel;
import com.mm.android.mobilecommon.rxjava.BaseTask;
import com.mm.android.mobilecommon.rxjava.RxManager;
import com.mm.android.unifiedapimodule.ProviderManager;

import rx.Observable;

/**
 * Sensor settings of a wireless part of an alarm hub (hub sn, user, password, part sn): the kind
 * of sensor, its input mode and its alarm type. Each emits the Boolean result.
 */
public class ArcPartSensorTypeModel extends AbstractModel {

    private Observable<Boolean> set(final String sn, final String userName, final String pwd, final String partSn,
                                    final String key, final String value) {
        return RxManager.createObservable(new BaseTask() {
            @Override
            public Object doTask() throws Throwable {
                return ProviderManager.getSaasService().setArcPartConfig(sn, userName, pwd, partSn, key, value, 15000);
            }
        });
    }

    public Observable<Boolean> setSensorType(String sn, String userName, String pwd, String partSn, String value) {
        return set(sn, userName, pwd, partSn, "sensorType", value);
    }

    public Observable<Boolean> setSensorMode(String sn, String userName, String pwd, String partSn, String value) {
        return set(sn, userName, pwd, partSn, "inputType", value);
    }

    public Observable<Boolean> setSensorStatus(String sn, String userName, String pwd, String partSn, String value) {
        return set(sn, userName, pwd, partSn, "alarmType", value);
    }
}
