/*
 * Wraps one cloud call in an Observable: when run, it sends config as the part's "enableConfig"
 * value through setArcPartConfig and emits the service's result as the Boolean.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.mobilecommon.multiple.abs.AbstractModel;
import com.mm.android.mobilecommon.rxjava.BaseTask;
import com.mm.android.mobilecommon.rxjava.RxManager;
import com.mm.android.unifiedapimodule.ProviderManager;

import rx.Observable;

/**
 * Sets which alarm-hub modes a part is armed in (its enable config).
 */
public class ArcPartEnableConfigModel extends AbstractModel {

    public Observable<Boolean> setEnableConfig(final String sn, final String userName, final String realPwd,
                                               final String partSn, final String config) {
        return RxManager.createObservable(new BaseTask() {
            @Override
            public Object doTask() throws Throwable {
                // config is sent exactly as the caller builds it.
                return ProviderManager.getSaasService().setArcPartConfig(sn, userName, realPwd, partSn, "enableConfig", config, 15000);
            }
        });
    }
}
