/*
 * Waits for a device to report that it has moved to a target Wi-Fi network. startWaitWifi resets
 * pollCount and posts pollRunnable on handler. Some ticks launch a background getCurWifiInfo
 * request whose answer goes to a new LCBusinessHandler. A case-insensitive SSID match calls
 * cancelWaitWifi and then hideWaiting. cancelWaitWifi shows the waiting view and removes pending
 * ticks, but answers already requested still arrive.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceWifiPwdWaitConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

public class DeviceWifiPwdWaitPresenter<T extends DeviceWifiPwdWaitConstract.View> extends BasePresenter<T> implements DeviceWifiPwdWaitConstract.Presenter {

    private Context context;

    private String targetSSID;

    private String deviceSN;
    /**
     * Created in the constructor, so ticks run on the looper of the thread that built the
     * presenter.
     */
    private Handler handler;

    /**
     * Replaced at every query tick. doTask reads this field when it sends, so an answer may reach
     * a handler made by a later tick; all of them behave the same.
     */
    private LCBusinessHandler businessHandler;

    /**
     * Counts ticks from 0 up to 120.
     */
    private int pollCount = 0;

    public DeviceWifiPwdWaitPresenter(T view, Context context) {
        super(view);
        this.context = context;
        handler = new Handler();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            targetSSID = intent.getStringExtra("targetSSID");
            deviceSN = intent.getStringExtra("deviceSN");
        }
    }

    @Override
    public void startWaitWifi() {
        // Resetting the counter restarts the whole schedule from the first query.
        pollCount = 0;
        handler.post(pollRunnable);
    }

    // Polls once per second; queries the device's current wifi every 15 ticks up to tick 60, stops at 120
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // Queries at ticks 0, 15, 30, 45 and 60, so at most five requests.
            if (pollCount % 15 == 0 && pollCount <= 60) {
                businessHandler = new LCBusinessHandler(context) {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (msg.what == 1) {
                            CurWifiInfo currentWifi = (CurWifiInfo) msg.obj;
                            // The SSID is compared ignoring case, so "Home" matches a target of
                            // "home".
                            if (currentWifi.getSSID().equalsIgnoreCase(targetSSID)) {
                                cancelWaitWifi();
                                if (mView != null && mView.get() != null) {
                                    mView.get().hideWaiting();
                                }
                            }
                        }
                    }
                };
                BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(businessHandler) {
                    @Override
                    public void doTask() throws BusinessException {
                        CurWifiInfo curWifiInfo = ProviderManager.getSaasService().getCurWifiInfo(deviceSN, 45000);
                        businessHandler.obtainMessage(1, curWifiInfo).sendToTarget();
                    }
                };
                new RxThread().createThread(onSubscribe);
            }
            // Tick 120 is the last run, which ends polling about 120 seconds after start if not
            // cancelled.
            if (pollCount != 120) {
                pollCount++;
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void cancelWaitWifi() {
        mView.get().showWaiting();
        // Only pending ticks are removed; requests already started still deliver their answers.
        handler.removeCallbacks(pollRunnable);
    }

}
