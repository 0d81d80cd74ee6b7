/*
 * Exposes two SaaS cloud queries for a device as rx Observables: a password check that yields a
 * Boolean and a status lookup that yields a String. Each builds a BaseTask through
 * RxManager.createObservable, and its doTask calls the SaaS service with a 15-second timeout.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.mobilecommon.multiple.abs.AbstractModel;
import com.mm.android.mobilecommon.rxjava.BaseTask;
import com.mm.android.mobilecommon.rxjava.RxManager;
import com.mm.android.unifiedapimodule.ProviderManager;

import rx.Observable;

public class ArcDcloudServiceModel extends AbstractModel {

    /**
     * doTask delegates to queryPassword, so the Boolean that verifyDcloudPassword returns for
     * deviceSn and userPassword is the task's result.
     */
    public Observable<Boolean> verifyDcloudPassword(final String deviceSn, final String userPassword) {
        return RxManager.createObservable(new BaseTask() {
            @Override
            public Object doTask() throws Throwable {
                return queryPassword();
            }

            public Boolean queryPassword() throws Throwable {
                Boolean passwordRet = ProviderManager.getSaasService().verifyDcloudPassword(deviceSn, userPassword, 15000);
                return passwordRet;
            }
        });
    }

    /**
     * Same shape as verifyDcloudPassword, with the String from getDcloudStatus as the task's
     * result.
     */
    public Observable<String> getDcloudStatus(final String deviceSn) {
        return RxManager.createObservable(new BaseTask() {
            @Override
            public Object doTask() throws Throwable {
                return queryStatus();
            }

            public String queryStatus() throws Throwable {
                String statusRet = ProviderManager.getSaasService().getDcloudStatus(deviceSn, 15000);
                return statusRet;
            }
        });
    }
}
