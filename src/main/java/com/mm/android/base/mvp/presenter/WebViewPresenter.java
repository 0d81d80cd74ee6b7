/*
 * Asks the business backend for a URL on a worker thread, then tells the web view to load it or to
 * reload. handleUrl shows a wait dialog and runs doTask on a new RxThread. doTask reads the app
 * token and requests a result for url, type and path with a 15000 timeout. A non-empty result is
 * Base64-decoded and posted as message 1, and a null or empty one posts 2. The handler closes the
 * dialog, then loads the decoded string for 1 and reloads the page for anything else.
 */
package com.mm.android.base.mvp.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mm.android.base.mvp.constract.WebViewConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.Base64Decoder;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.R;

public class WebViewPresenter<T extends WebViewConstract.View> extends BasePresenter<T>
        implements WebViewConstract.Presenter {
    private Context context;

    public WebViewPresenter(Context context, T viewView) {
        super(viewView);
        this.context = context;
    }

    @Override
    public void handleUrl(final String url, final String type, final String path) {
        // With no view there is nothing to show the dialog or either outcome, so no request is
        // made.
        if (mView == null || mView.get() == null) {
            return;
        }
        mView.get().showProgressDialog(R.string.common_msg_wait, false);

        final Handler responseHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                switch (msg.what) {
                    case 1:
                        // msg.obj is the decoded string that doTask attached to what 1.
                        mView.get().loadUrl((String) msg.obj);
                        break;
                    default:
                        mView.get().reload();
                        break;
                }
            }
        };
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(responseHandler) {
            @Override
            public void doTask() throws BusinessException {
                if (responseHandler == null) {
                    return;
                }
                String token = ProviderManager.getAppProvider().getToken();
                String result = ProviderManager.getBusinessProvider().requestUrl(token, url, type, path, 15000);
                // Null and empty results skip decoding and end in a reload through message 2.
                if (StringUtils.notNullNorEmpty(result)) {
                    String decodeResult = Base64Decoder.decode(result);
                    responseHandler.obtainMessage(1, decodeResult).sendToTarget();
                } else {
                    responseHandler.obtainMessage(2).sendToTarget();
                }
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(subscribe);

    }

}
