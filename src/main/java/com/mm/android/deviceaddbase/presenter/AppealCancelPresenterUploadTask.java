/*
 * A worker task that uploads one Base64-encoded appeal image for the presenter's device serial and
 * posts the result to handler with what 1.
 */
package com.mm.android.deviceaddbase.presenter;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.user.UploadImageBean;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.unifiedapimodule.ProviderManager;

class AppealCancelPresenterUploadTask extends BaseRxOnSubscribe {

    protected AppealCancelPresenterUploadTask() {
        // The base class receives null here. The presenter, encoded and handler fields must all be
        // set before doTask runs.
        super(null);
    }

    AppealCancelPresenter presenter;
    String encoded;
    LCBusinessHandler handler;
    @Override
    public void doTask() throws BusinessException {
        UploadImageBean response = ProviderManager.getSaasService().uploadAppealImage(presenter.deviceSn, encoded,15000);
        handler.obtainMessage(1, response).sendToTarget();
    }
}
