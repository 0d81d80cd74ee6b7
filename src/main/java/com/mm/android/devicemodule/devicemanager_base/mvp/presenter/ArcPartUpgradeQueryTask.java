/*
 * Background task that queries a part's upgrade info with a 30000 timeout and posts the result to
 * its handler as what 1. The presenter and handler fields must both be set before doTask runs,
 * because the constructor passes no handler to the superclass.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.arc.ArcPartUpgrade;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.unifiedapimodule.ProviderManager;

class ArcPartUpgradeQueryTask extends BaseRxOnSubscribe {

    DHBaseHandler handler;
    ArcPartUpgradePresenter presenter;

    protected ArcPartUpgradeQueryTask() {
        super(null);
    }

    @Override
    public void doTask() throws BusinessException {
        ArcPartUpgrade apUpgrade = ProviderManager.getSaasService().queryArcPartUpgrade(presenter.device.getSN(),presenter.devicePart.getSn(), 30000);
        handler.obtainMessage(1, apUpgrade).sendToTarget();
    }
}
