/*
 * Turns a finished part-upgrade query into view updates. It reaches the view and the context
 * through the presenter field, which must be set before any message is handled.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.os.Message;
import android.widget.Toast;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcPartUpgradeConstract;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.arc.ArcPartUpgrade;
import com.mm.android.mobilecommon.exception.BusinessException;

class ArcPartUpgradeInfoHandler extends DHBaseHandler {

    ArcPartUpgradePresenter presenter;

    @Override
    protected void handleBussiness(Message msg) {
        ((ArcPartUpgradeConstract.View) presenter.mView.get()).hideProgressDialog();
        if (1 == msg.what) {
            ArcPartUpgrade apUpgrade = (ArcPartUpgrade) msg.obj;
            ((ArcPartUpgradeConstract.View) presenter.mView.get()).showUpgradeInfo(apUpgrade);
        } else {
            ((ArcPartUpgradeConstract.View) presenter.mView.get()).showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, presenter.context), Toast.LENGTH_SHORT);
        }
    }
}
