/*
 * Passes an update-and-ad query result to the presenter's view: what 1 forwards the
 * UpdateAndAdInfo from msg.obj, and any other result forwards null. presenter must be set before
 * any message arrives.
 */
package com.mm.android.base.devicemain.presenter;

import android.os.Message;

import com.mm.android.base.devicemain.constract.CCTVMainConstract;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.UpdateAndAdInfo;

class UpdateAdHandler extends DHBaseHandler {
    CCTVMainPresenter presenter;
    @Override
    protected void handleBussiness(Message msg) {
        if (msg.what == 1) {
            UpdateAndAdInfo tmpInfo = (UpdateAndAdInfo) msg.obj;
            ((CCTVMainConstract.View)presenter.mView.get()).showUpdateAndAd(tmpInfo);
        } else {
            ((CCTVMainConstract.View)presenter.mView.get()).showUpdateAndAd(null);
        }
    }
}
