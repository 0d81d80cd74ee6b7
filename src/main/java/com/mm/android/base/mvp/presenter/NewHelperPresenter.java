/*
 * Runs a help search for a title and a keyword and shows the outcome. search shows a wait dialog,
 * and then a BaseRxOnSubscribe task reads the base URL from the app provider and queries the SaaS
 * service with it. The task posts the result as message 1 to a handler that hides the dialog and
 * shows the results. Any other message code leads to the empty-result view.
 */
package com.mm.android.base.mvp.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mm.android.base.mvp.constract.NewHelperSearchConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.HelperSearchResultWrap;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.R;

import java.util.List;

public class NewHelperPresenter<T extends NewHelperSearchConstract.View>
        extends BasePresenter<T>
        implements NewHelperSearchConstract.Presenter {

    private Context context;

    public NewHelperPresenter(Context context, T view) {
        super(view);
        this.context = context;
    }

    @Override
    public void search(String title, String keyword) {
        if (mView == null || mView.get() == null) return;
        // The progress dialog is shown before the task is created; handleBusiness hides it, which
        // happens only if a message reaches the handler.
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        Handler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    mView.get().showSearchResults((List<HelperSearchResultWrap>) msg.obj);
                } else {
                    mView.get().showEmptyResult();
                }
            }
        };

        // A final copy of the handler, so that the anonymous task can use it.
        final Handler businessHandler = handler;
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {

                if (businessHandler == null) return;
                String url = ProviderManager.getAppProvider().getBaseUrl();
                // title and keyword are captured by the anonymous class, so they must stay
                // effectively final; 15 * 1000, which is 15000, is passed as the last argument.
                List<HelperSearchResultWrap> data = ProviderManager.getSaasService().searchHelperList(url, title, keyword, 15 * 1000);
                // Message 1 is sent even when data is null, so showSearchResults can receive null;
                // doTask itself never sends any other code.
                businessHandler.obtainMessage(1, data).sendToTarget();
            }
        };
        addRxSubscription(new RxThread().createThread(subscribe));
    }
}
