/*
 * Loads and toggles a message-receive switch for one device channel, identified by a serial and a
 * channel number read from the launching Intent. dispatchIntentData must run first, because it
 * stores deviceSN and channelNum and then triggers loadConfig. Both operations pass those fields
 * to the model along with a fresh LCBusinessHandler whose callback updates the view. Each
 * operation keeps its own handler field so that a repeated request replaces the earlier handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.MsgReceiveConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IMsgReceiveModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.MsgReceiveModel;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class MsgReceivePresenter <T extends MsgReceiveConstract.View, F extends IMsgReceiveModel> extends BasePresenter<T> implements MsgReceiveConstract.Presenter{

    private Context context;
    private String deviceSN;
    private String channelNum;
    private LCBusinessHandler setHandler;
    private LCBusinessHandler queryHandler;


    protected F model = (F) new MsgReceiveModel();

    public MsgReceivePresenter(T view, Context context) {
        super(view);
        this.context = context;

    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        // A null Intent leaves deviceSN and channelNum null and skips loading entirely.
        if (data != null) {
            deviceSN = data.getStringExtra("deviceSN");
            channelNum = data.getStringExtra("channelNum");

            loadConfig();
        }
    }

    public void loadConfig() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        if (queryHandler != null) {
            queryHandler.cancle();
            // removeCallbacksAndMessages(null) drops every message already queued on the old
            // handler, so a pending reply from an earlier load never reaches the view.
            queryHandler.removeCallbacksAndMessages(null);
            queryHandler = null;
        }

        queryHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                // The dialog is hidden before the isViewActive check, so it is dismissed even when
                // the result is then ignored.
                mView.get().hideProgressDialog();
                if (!mView.get().isViewActive()) {
                    return;
                }
                switch (msg.what){
                    case 1:
                        // On success msg.obj holds a Boolean, unboxed here and applied to the
                        // switch directly.
                        boolean value = (boolean) msg.obj;
                        mView.get().setMsgReceiveSwitch(value);
                        break;
                    default:
                        mView.get().showToastInfo(R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
                        break;
                }
            }

        };
        model.setMsgReceive(deviceSN, channelNum, queryHandler);
    }

    @Override
    public void switchMsgReceive(final boolean aSwitch) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        if (setHandler != null) {
            setHandler.cancle();
            setHandler = null;
        }

        setHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (!mView.get().isViewActive()) {
                    return;
                }
                switch (msg.what){
                    case 1:
                        boolean value = (boolean) msg.obj;
                        // A what-1 reply carrying false leaves the switch untouched; only true
                        // applies the requested state. For example, switching on and getting (1,
                        // true) shows the switch as on.
                        if (value) {
                            mView.get().setMsgReceiveSwitch(aSwitch);
                        }
                        break;
                    default:
                        // On failure the switch is set to the opposite of the requested state,
                        // which undoes the user's toggle, and a toast reports it.
                        mView.get().setMsgReceiveSwitch(!aSwitch);
                        mView.get().showToastInfo(R.string.mobile_common_bec_operate_fail);
                        break;
                }
            }
        };

        model.setMsgReceiveEnabled(deviceSN, channelNum, aSwitch, setHandler);
    }


}
