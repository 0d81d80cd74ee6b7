package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

/**
 * Fetches system messages and posts them with what = 1 to provider.businessHandler. The result is
 * dropped when that handler is null, as after uninit.
 */
class SystemMessagesFetchTask extends BaseRxOnSubscribe {
    MessageProvider provider;

    protected SystemMessagesFetchTask() {
        super(null);
    }

    @Override
    public void doTask() throws BusinessException {
        List<UniSystemMessageInfo> result = ProviderManager.getSaasService().querySystemMessages(MessageManager.requestTimeout);
        if (this.provider.businessHandler != null) {
            this.provider.businessHandler.obtainMessage(1, result).sendToTarget();
        }
    }
}
