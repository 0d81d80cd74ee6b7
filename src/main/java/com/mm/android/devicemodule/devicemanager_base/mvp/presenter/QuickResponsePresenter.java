/*
 * Manages the ringtone used for quick responses; each of the three operations calls a SaaS service
 * ringtone method with relate type reply. Each method shows a wait dialog, runs the service call
 * in a BaseRxOnSubscribe on a new RxThread, and registers the subscription with addRxSubscription.
 * An LCBusinessHandler callback then hides the dialog and updates the view. The worker posts 1 for
 * success and 2 for failure, and every service call passes 15 * 1000, which is 15000, as its last
 * argument.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.QuickResponseConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

public class QuickResponsePresenter<T extends QuickResponseConstract.View> extends BasePresenter<T> implements QuickResponseConstract.Presenter {

    private Context context;


    public QuickResponsePresenter(T view) {
        super(view);
        // The context comes from the app provider rather than from a constructor argument.
        context = ProviderManager.getAppProvider().getAppContext();
    }

    @Override
    public void selectRingtone(final String ringtoneId) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        Handler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                // The view guard runs before hideProgressDialog, so when the view is detached the
                // dialog is left alone and the result is dropped.
                if (mView == null || mView.get() == null) {
                    return;
                }
                mView.get().hideProgressDialog();
                // Success shows the loaded config. Failure, meaning no config or an empty list,
                // calls showQuickResponseSaved.
                if(msg.what == 1) {
                    mView.get().showRingtone((RingstoneConfig) msg.obj);
                }else {
                    mView.get().showQuickResponseSaved();
                }
            }

        };
        BaseRxOnSubscribe subscriber = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (handler == null) {
                    return;
                }

                // When ringtoneId is null or empty, no message is sent, so the handler callback
                // never runs for this call.
                if(StringUtils.notNullNorEmpty(ringtoneId)) {
                    RingstoneConfig config= ProviderManager.getSaasService().getRingstoneConfig(ringtoneId, "", Device.RelateType.reply.name(), 15 * 1000);
                    // Success needs a non-null config with a non-empty list. For example, a config
                    // whose list has zero entries sends message 2.
                    if (config != null && config.getList() != null && config.getList().size() > 0) {
                        handler.obtainMessage(1, config).sendToTarget();
                    }else {
                        handler.obtainMessage(2).sendToTarget();
                    }
                }
            }
        };
        RxThread rxThread = new RxThread();
        addRxSubscription(rxThread.createThread(subscriber));

    }

    @Override
    public void setRingtoneDuration(final String ringtoneId, final int repeat, final int duration) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        Handler durationHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (mView == null || mView.get() == null) {
                    return;
                }
                mView.get().hideProgressDialog();
                if(msg.what == 1) {
                    // The duration shown on success is the argument passed in; the service call
                    // itself sends repeat, not duration.
                    mView.get().showResponseDuration(duration);
                }else {
                    // Any other what, including 2, leads to showRingtoneList.
                    mView.get().showRingtoneList();
                }
            }

        };

        BaseRxOnSubscribe subscriber = new BaseRxOnSubscribe(durationHandler) {
            @Override
            public void doTask() throws BusinessException {
                if (durationHandler == null) {
                    return;
                }

                if(StringUtils.notNullNorEmpty(ringtoneId)) {
                    // Relates the ringtone to the reply type with the given repeat, and the
                    // boolean result picks message 1 or 2.
                    boolean isSuccess = ProviderManager.getSaasService().setRelateRingstone(Device.RelateType.reply, ringtoneId, "", repeat, 15 * 1000);
                    if (isSuccess) {
                        durationHandler.obtainMessage(1).sendToTarget();
                    }else {
                        durationHandler.obtainMessage(2).sendToTarget();
                    }
                }
            }
        };

        RxThread rxThread = new RxThread();
        addRxSubscription(rxThread.createThread(subscriber));
    }

    @Override
    public void setRingtoneRepeat(final String ringtoneId, final int repeat) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        Handler repeatHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (mView == null || mView.get() == null) {
                    return;
                }
                mView.get().hideProgressDialog();
                // Success needs no view update beyond hiding the dialog, and failure branches on
                // arg1. obtainMessage(2) below leaves arg1 at 0, so a failure sent from this
                // method reaches showRingtoneEmpty. Only a message with arg1 17000 reaches
                // showRingtoneSaved.
                if(msg.what != 1) {
                    if (msg.arg1 == 17000) {
                        mView.get().showRingtoneSaved();
                    } else {
                        mView.get().showRingtoneEmpty();
                    }
                }

            }

        };

        BaseRxOnSubscribe subscriber = new BaseRxOnSubscribe(repeatHandler) {
            @Override
            public void doTask() throws BusinessException {
                if (repeatHandler == null) {
                    return;
                }

                if(StringUtils.notNullNorEmpty(ringtoneId)) {
                    // Saves the repeat value on the ringtone config itself, unlike
                    // setRingtoneDuration, which calls setRelateRingstone.
                    boolean isSuccess = ProviderManager.getSaasService().setRingstoneConfig(ringtoneId, "", repeat, Device.RelateType.reply.name(), 15 * 1000);
                    if (isSuccess) {
                        repeatHandler.obtainMessage(1).sendToTarget();
                    }else {
                        repeatHandler.obtainMessage(2).sendToTarget();
                    }
                }
            }
        };
        RxThread rxThread = new RxThread();
        addRxSubscription(rxThread.createThread(subscriber));
    }
}
