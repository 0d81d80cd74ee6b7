/*
 * Fetches the signed-in user's deposit state in the background and posts it to the handler field
 * as message what 1, with the state boxed as an Integer in obj.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * The handler field must be assigned before doTask runs, because the constructor passes null to
 * the base class and doTask posts its result only through this field.
 */
class DepositStateQueryTask extends BaseRxOnSubscribe {
    LCBusinessHandler handler;

    @Override
    public void doTask() throws BusinessException {
        UniUserInfo info = ProviderManager.getUserProvider().getUserInfo();
        // The user id is turned into a string for the provider call.
        int depositState = ProviderManager.getBusinessProvider().getDepositState(String.valueOf(info.getUserId()), 15000);
        this.handler.obtainMessage(1, Integer.valueOf(depositState)).sendToTarget();
    }

    protected DepositStateQueryTask() {
        super(null);
    }
}
