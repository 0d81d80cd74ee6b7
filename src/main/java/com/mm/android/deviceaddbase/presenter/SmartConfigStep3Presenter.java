/*
 * Waits for a device after smart config, then runs a PreInitDispatcher search whose outcome
 * arrives on handler. waitForDevice checks the view after a 2-second delay and starts the
 * dispatcher only if the view reports the device found. Every result message hides the progress
 * dialog and stops the dispatcher before the view is updated.
 */
package com.mm.android.deviceaddbase.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddbase.constract.SmartConfigStep3Constract;
import com.mm.android.deviceaddbase.dispatcher.PreInitDispatcher;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class SmartConfigStep3Presenter<T extends SmartConfigStep3Constract.View, M extends AddDeviceModel> extends BasePresenter<T> implements SmartConfigStep3Constract.Presenter {
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            dispatcher.stop();
            // Message 1 carries the found device's DEVICE_NET_INFO_EX in obj; 2 reports a failed
            // search as a toast; 3 shows the connect result without device info.
            switch (msg.what) {
                case 1:
                    mView.get().showConnecting();
                    DEVICE_NET_INFO_EX device_net_info_ex = (DEVICE_NET_INFO_EX) msg.obj;
                    mView.get().showDeviceNetInfo(device_net_info_ex);
                    break;
                case 2:
                    mView.get().showToastInfo(R.string.device_init_search_failed, Toast.LENGTH_SHORT);
                    break;
                case 3:
                    mView.get().showConnecting();
                    mView.get().showConnectResult();
                    break;
            }
        }
    };

    private PreInitDispatcher dispatcher;
    private M model;

    public SmartConfigStep3Presenter(T view) {
        super(view);
        model = (M) new AddDeviceModel();
        dispatcher = new PreInitDispatcher(handler);
    }

    @Override
    public void waitForDevice() {
        // new Handler() binds to the calling thread's looper, so this must be called from a thread
        // that has one; if the view does not report the device found after 2 seconds, nothing
        // starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mView.get().isDeviceFound()) {
                    mView.get().showProgressDialog(R.string.common_msg_wait, false);
                    dispatcher.start();
                }
            }
        }, 2000);
    }

    @Override
    public void cancelWait() {
        String sn = AddDeviceModel.getSharedDeviceInfo().getSn();
        if (TextUtils.isEmpty(sn)) {
            return;
        }
        // The shared serial number is passed as both arguments, so the device name is set to its
        // serial number.
        model.setDeviceName(AddDeviceModel.getSharedDeviceInfo().getSn(), sn);
    }
}
