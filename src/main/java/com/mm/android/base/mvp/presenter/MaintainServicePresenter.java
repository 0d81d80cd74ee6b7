/*
 * Loads maintenance service entries and shows them. loadServices builds a handler that updates the
 * view and a BaseRxOnSubscribe whose doTask fetches the list from the SaaS service. doTask posts
 * message 1 with the list, or message 2 when the list is null. The handler turns 1 into
 * showServiceList and any other code into showEmpty. The context is captured from the view in the
 * constructor.
 */
package com.mm.android.base.mvp.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mm.android.base.mvp.constract.MaintainServiceConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.MaintainServiceInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

public class MaintainServicePresenter<T extends MaintainServiceConstract.View>
        extends BasePresenter<T>
        implements MaintainServiceConstract.Presenter {

    private Context context;
    public MaintainServicePresenter(T view) {
        super(view);
        context = view.getContextInfo();
    }

    @Override
    public void loadServices() {
        // Returns early when no view is attached, so no request is started.
        if (mView == null || mView.get() == null) return;
        Handler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                // The progress dialog is hidden before either outcome is shown.
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    mView.get().showServiceList((List<MaintainServiceInfo>) msg.obj);
                } else {
                    mView.get().showEmpty();
                }
            }
        };

        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // 15 * 1000, which is 15000, is passed as the last argument of the fetch.
                List<MaintainServiceInfo> data = ProviderManager.getSaasService().getMaintainServiceList(15 * 1000);
                if (data != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                } else {
                    handler.obtainMessage(2).sendToTarget();
                }
            }
        };
        // The created subscription is registered with the presenter through addRxSubscription.
        addRxSubscription(new RxThread().createThread(subscribe));
    }
}
