/*
 * Uploads a phone configuration on a worker thread and reports back to the view through a
 * main-thread handler. saveConfig shows a wait dialog, then gives a BaseRxOnSubscribe to a new
 * RxThread. Its doTask turns the config into JSON, calls the business provider with a 15000
 * timeout, and posts message 1 when the call returns. The LCBusinessHandler closes the dialog,
 * then shows the config for what 1 or calls showLoading for any other what value.
 */
package com.mm.android.base.mvp.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mm.android.base.mvp.constract.StartDefaultViewSetConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.config.UpdatePhoneConfig;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.R;

public class StartDefaultViewPresenter<T extends StartDefaultViewSetConstract.View> extends BasePresenter<T> implements StartDefaultViewSetConstract.Presenter {
    /**
     * Kept from construction so the LCBusinessHandler built in saveConfig can be given it.
     */
    private Context context;

    public StartDefaultViewPresenter(Context context, T viewView){
        super(viewView);
        this.context = context;
    }


    /**
     * 上传手机配置，完成后通知界面
     * @param config
     * @param value
     */
    @Override
    public void saveConfig(final UpdatePhoneConfig config,final String value) {
        // Without a live view there is nowhere to show the dialog or the result, so nothing is
        // uploaded.
        if (mView == null || mView.get() == null) {
            return;
        }
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        final Handler handler = new LCBusinessHandler (context) {
            @Override
            public void handleBusiness(Message msg) {
                // Runs for every message, so the dialog opened above is closed on every outcome
                // that reaches the handler.
                mView.get().hideProgressDialog();
                switch (msg.what) {
                    case 1:
                        mView.get().showConfig(config,value);
                        break;
                    default:
                        mView.get().showLoading();
                        break;
                }
            }
        };
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (handler == null) {
                    return;
                }
                // Blocks the worker thread for up to the 15000 timeout. If it throws
                // BusinessException, the next line is skipped and message 1 is not posted.
                ProviderManager.getBusinessProvider().updatePhoneConfig(JsonUtil.toJson(config), 15000);
                handler.obtainMessage(1).sendToTarget();
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(subscribe);
    }



}
