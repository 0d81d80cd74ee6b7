/*
 * Waits for the device to come online after its Wi-Fi settings were sent. cancelTask starts a
 * one-second poll on the handler; every fifth tick checks the device, either through the cloud
 * model or by a direct login on a new thread. A successful check sends message 0 to
 * businessHandler. Polling ends when businessHandler takes the first success or when the counter
 * reaches 120, and in both cases goNextStep removes the pending tick.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.deviceaddbase.constract.SoftAPStep7Constract;
import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.Locale;
import java.util.UUID;

public class SoftAPStep7Presenter<T extends SoftAPStep7Constract.View, M extends AddDeviceModel> extends BasePresenter<T> implements SoftAPStep7Constract.Presenter {
    private M model;
    private Handler handler;
    /**
     * Counts ticks. Checks run at 0, 5, ..., 120, which makes 25 checks, and the 120 one-second
     * delays before the last tick give roughly two minutes.
     */
    private int elapsedSeconds = 0;
    /**
     * Set once success has been handled for the current poll.
     */
    private boolean successHandled = false;

    public SoftAPStep7Presenter(T view) {
        super(view);
        this.model = (M) new AddDeviceModel();
        // The handler binds to the looper of the thread that builds the presenter, so pollTask
        // runs there.
        this.handler = new Handler();
    }


    @Override
    public void startSoftAp(Context context) {
        WifiHelper.unbindWifiNetwork(context);
    }

    @Override
    public void stopTask() {
        String password = AddDeviceModel.getSharedDeviceInfo().getPwd();
        if (TextUtils.isEmpty(password)) {
            return;
        }
        model.setDeviceName(AddDeviceModel.getSharedDeviceInfo().getSn(), password);
    }

    /**
     * Starts polling. Counter and flag are reset first, so a new poll gets the full 120 ticks and
     * can report success again.
     */
    @Override
    public void cancelTask() {
        elapsedSeconds = 0;
        successHandled = false;
        handler.post(pollTask);
    }

    /**
     * Shows failure and drops the pending tick. On success businessHandler calls this first and
     * showSuccess right after, so the view ends on success.
     */
    @Override
    public void goNextStep() {
        mView.get().showFailure();
        handler.removeCallbacks(pollTask);
    }

    // Runs once a second for up to 120 seconds and checks the device every 5 seconds
    Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (elapsedSeconds % 5 == 0) {
                // The cloud check is used only with an account token, a known device model and a
                // cloud device; otherwise a direct login runs on a new thread, and a failed login
                // sends nothing, so the poll simply keeps going.
                if (!TextUtils.isEmpty(ProviderManager.getAccountProvider().getToken()) && AddDeviceModel.getSharedDeviceInfo().getDeviceModel() != null && AddDeviceModel.getSharedDeviceInfo().isCloud()) {
                    model.checkDeviceStatus(businessHandler);
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final Device device = buildDevice();
                            LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                            if (loginHandle.handle != 0) {
                                businessHandler.obtainMessage(0).sendToTarget();
                            }
                        }
                    }).start();
                }
            }

            // Rescheduling stops once the counter reaches 120, and goNextStep is called at
            // that point.
            if (elapsedSeconds != 120) {
                elapsedSeconds++;
                handler.postDelayed(this, 1000);
            } else {
                goNextStep();
            }
        }
    };

    LCBusinessHandler businessHandler = new LCBusinessHandler() {
        @Override
        public void handleBusiness(Message msg) {
            // Checks from several ticks can report success, so the flag makes sure only the first
            // one stops the poll and updates the view.
            if (msg.what == 0 && !successHandled) {
                successHandled = true;
                goNextStep();
                mView.get().showSuccess();
            }
        }
    };

    public Device buildDevice() {
        Device device = new DoorDevice();
        device.setType(1);
        device.setUid(UUID.randomUUID().toString().trim());
        device.setDeviceType(0);
        device.setDeviceName("Default");
        device.setPort("37777");
        device.setIp(AddDeviceModel.getSharedDeviceInfo().getSn().toUpperCase(Locale.US));
        device.setUserName(AddDeviceModel.getSharedDeviceInfo().getUserName());
        device.setPassWord(AddDeviceModel.getSharedDeviceInfo().getPwd());
        // Unlike the error presenter's fixed id, this takes the next value after the current
        // "devices" sequence from the database.
        device.setId(DBHelper.instance().getSequence("devices") + 1);
        return device;
    }

}
