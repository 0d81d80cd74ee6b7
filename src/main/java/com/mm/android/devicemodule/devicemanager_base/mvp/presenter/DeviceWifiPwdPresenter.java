/*
 * Presenter for entering a Wi-Fi password and asking a device to join a chosen network.
 * dispatchIntentData reads the target network and the device from the intent and passes the SSID
 * to the view. submitWifiPassword sends a connect request with the typed password on an RxThread
 * task, and connectHandler maps the outcome to the view. On success it builds a new CurWifiInfo
 * from the target network.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicebase.helper.InterfaceConstant;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceWifiPwdConstract;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

public class DeviceWifiPwdPresenter<T extends DeviceWifiPwdConstract.View> extends BasePresenter<T> implements DeviceWifiPwdConstract.Presenter {

    private Context context;
    private DeviceEntity device;
    private WifiInfo wifiInfo;

    public DeviceWifiPwdPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            // Both extras are expected: wifiInfo is dereferenced at once, and device is used by
            // every later request.
            wifiInfo = (WifiInfo) intent.getSerializableExtra("wifiInfo");
            device = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
            mView.get().showPasswordError(wifiInfo.getSSID());
        }
    }

    @Override
    public void submitWifiPassword() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        // The keyboard is hidden before the request, while the progress dialog is already showing.
        mView.get().hideSoftKeyBoard();
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(connectHandler) {
            @Override
            public void doTask() throws BusinessException {

                // The password is read from the view when the task runs, and the request waits up
                // to 90 seconds.
                boolean result = ProviderManager.getSaasService().controlDeviceWifi(device.getSN(),
                        wifiInfo.getSSID(), wifiInfo.getBSSID(), InterfaceConstant.DeviceWifiLink.connect.name(),
                        mView.get().getWifiPassword(), 90000);
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        new RxThread().createThread(onSubscribe);
    }

    private Handler connectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            if (msg.what == 1) {
                // A false result leads to showWifiInfo with the SSID and the device serial.
                boolean result = (boolean) msg.obj;
                if (result) {
                    CurWifiInfo curWifiInfo = new CurWifiInfo();
                    curWifiInfo.setLinkEnable(true);
                    curWifiInfo.setSSID(wifiInfo.getSSID());
                    curWifiInfo.setIntensity(wifiInfo.getIntensity());
                    mView.get().showCurrentWifi(curWifiInfo);
                    if (device.getDeviceType() == 14) {
                        mView.get().showToastInfo(R.string.wifi_change_check_later, Toast.LENGTH_SHORT);
                    }
                } else {
                    LogHelper.d("blue", "HMC_SUCCESS result false", null);
                    mView.get().showWifiInfo(wifiInfo.getSSID(), device.getSN());
                }
            } else {
                LogHelper.d("blue", "error code = " + msg.arg1, null);
                // Same code mapping as the list screen: 3050 and 23032 show toasts, and all other
                // codes, 3051 included, go to showWifiInfo.
                if (msg.arg1 == 3050) {
                    mView.get().showToastInfo(R.string.login_psw_error);
                } else if (msg.arg1 == 23032) {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                } else if (msg.arg1 == 3051) {
                    mView.get().showWifiInfo(wifiInfo.getSSID(), device.getSN());
                } else {
                    mView.get().showWifiInfo(wifiInfo.getSSID(), device.getSN());
                }
            }
        }
    };

    /**
     * Returns the network from the intent, or null before dispatchIntentData has run.
     */
    @Override
    public WifiInfo getWifiInfo() {
        return wifiInfo;
    }
}
