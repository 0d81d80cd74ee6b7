/*
 * Background task that fetches the deposit detail for messageId and posts it to handler as what 1
 * with the MultiDepositDetailBean in obj. Both fields must be assigned before the task runs.
 */
package com.mm.android.messagemodulebase.mvp.presenter;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.message.MultiDepositDetailBean;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.unifiedapimodule.ProviderManager;

class DepositMessageDetailTask extends BaseRxOnSubscribe{
    String messageId;
    LCBusinessHandler handler;
    /**
     * Passes null to the base constructor; doTask posts to this class's own handler field instead.
     */
    protected DepositMessageDetailTask() {
        super(null);
    }

    @Override
    public void doTask() throws BusinessException {
        MultiDepositDetailBean t = ProviderManager.getSaasService().getDepositDetail(messageId, 15000);
        handler.obtainMessage(1, t).sendToTarget();
    }
}
