package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.multiple.abs.AbstractModel;
import com.mm.android.mobilecommon.rxjava.BaseTask;
import com.mm.android.mobilecommon.rxjava.RxManager;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

import rx.Observable;

/**
 * The parts an alarm-hub repeater relays: all parts of the hub (hub sn, user, password), and a
 * part relayed by the repeater with a given short address, or by none.
 */
public class ArcPartPairedDeviceModel extends AbstractModel {

    public Observable<List<ArcPartInfo>> getPairedArcParts(final String sn, final String userName, final String realPwd) {
        return RxManager.createObservable(new BaseTask() {
            @Override
            public Object doTask() throws Throwable {
                return ProviderManager.getSaasService().listArcParts(sn, userName, realPwd, 15000);
            }
        });
    }

    /** The part partSn is relayed by the repeater with short address relayAddr. */
    public Observable<Boolean> bindArcPart(final String sn, final String userName, final String realPwd,
                                           final String partSn, final int relayAddr) {
        return RxManager.createObservable(new BaseTask() {
            @Override
            public Object doTask() throws Throwable {
                return ProviderManager.getSaasService().setArcPartConfig(sn, userName, realPwd, partSn, "relay", String.valueOf(relayAddr), 15000);
            }
        });
    }

    /** The part partSn is relayed by no repeater. */
    public Observable<Boolean> unpairArcPart(final String sn, final String userName, final String realPwd, final String partSn) {
        return RxManager.createObservable(new BaseTask() {
            @Override
            public Object doTask() throws Throwable {
                return ProviderManager.getSaasService().setArcPartConfig(sn, userName, realPwd, partSn, "relay", "0", 15000);
            }
        });
    }
}
