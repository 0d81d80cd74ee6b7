/*
 * Presenter for a screen that lists the Wi-Fi networks a device can see and asks the device to
 * join one. dispatchIntentData resolves the device and a starting Wi-Fi snapshot. initWifiList
 * then, on an RxThread task, checks the device's add info, fetches its current Wi-Fi and scanned
 * Wi-Fi config into fields, and signals wifiListHandler, which filters the scan into wifiList and
 * drives the view. connectWifi records the chosen network in targetWifiInfo and sends the result
 * to connectHandler, which updates curWifiInfo in place on success. The handlers only read the
 * fields after the task has written them and sent its message.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicebase.helper.InterfaceConstant;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceWifiConfigListConstract;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiConfig;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.NetWorkUtility;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceWifiConfigListPresenter<T extends DeviceWifiConfigListConstract.View> extends BasePresenter<T> implements DeviceWifiConfigListConstract.Presenter {

    private Context context;
    private DeviceEntity device;
    /**
     * Scan result written by the initWifiList task and read only inside wifiListHandler.
     */
    private WifiConfig wifiConfig;
    /**
     * Starts as the intent value and is replaced by the initWifiList task. filterWifiList may set
     * its intensity and connectHandler edits it in place, so the object given to showCurrentWifi
     * is this shared instance.
     */
    private CurWifiInfo curWifiInfo;
    /**
     * Set inside the connectWifi task before the request is sent, so connectHandler and
     * getSelectedWifi see the network that was tried.
     */
    private WifiInfo targetWifiInfo;
    /**
     * Cleared and refilled on each successful list load, so showWifiList always receives the same
     * list instance.
     */
    private List<WifiInfo> wifiList = new ArrayList<>();

    public DeviceWifiConfigListPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            // Prefers the serialized entity; if it is absent, looks the device up in the local
            // device table by the "deviceSN" extra under the current account's username.
            device = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
            if(device == null){
                String deviceSN = intent.getStringExtra("deviceSN");
                device = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(),
                        ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceSN);
            }
            // Stays null if the extra is absent; initWifiList replaces it once the device answers.
            curWifiInfo = (CurWifiInfo) intent.getSerializableExtra("curWifiInfo");
        }
    }

    @Override
    public WifiInfo getSelectedWifi() {
        return targetWifiInfo;
    }

    @Override
    public CurWifiInfo getCurrentWifi() {
        return curWifiInfo;
    }

    @Override
    public void initWifiList(Context context) {
        // Without a network, state 4 is shown and no progress dialog or request is started.
        if (!NetWorkUtility.checkNetworkInfo(context)) {
            mView.get().showWifiState(4);
            return;
        }
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        // The task is bound to wifiListHandler; getHander() inside doTask returns that handler or
        // null, and every outcome is reported to it as a message.
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(wifiListHandler) {
            @Override
            public void doTask() throws BusinessException {
                DeviceAddInfo deviceAddInfo;
                Handler handler = getHander();
                // App type 101 picks the shared or owned lookup from the device's isShared flag;
                // other app types use queryDeviceAddInfo with empty extra arguments. All three
                // wait up to 15 seconds.
                if (ProviderManager.getAppProvider().getAppType() == 101) {
                    if (device.getIsShared() == 1) {
                        deviceAddInfo = ProviderManager.getSaasService().getSharedDeviceAddInfo(device.getSN(), 15000);
                    } else {
                        deviceAddInfo = ProviderManager.getSaasService().getDeviceAddInfoBySn(device.getSN(), 15000);
                    }
                } else {
                    deviceAddInfo = ProviderManager.getSaasService().queryDeviceAddInfo(device.getSN(), "", "", "", "", 15000);
                }
                // A missing answer is reported as 3009, the same message used for an unusable
                // device status.
                if (handler != null && deviceAddInfo == null) {
                    handler.obtainMessage(3009).sendToTarget();
                    return;
                }
                //判断设备状态
                int errorCode = 0;
                String status = deviceAddInfo.getStatus();
                // An empty status counts as offline, so it can pass only through the in-server P2P
                // branch below.
                if (TextUtils.isEmpty(status)) {
                    status = DeviceAddInfo.Status.offline.name();
                }
                // For example, "sleep" gives errorCode 0 and the load continues; "offline" passes
                // only when the device is both in the server and P2P; "offline" outside the server
                // gives 2, which sends 3009 and shows state 3.
                if (DeviceAddInfo.Status.online.name().equals(status)
                        || DeviceAddInfo.Status.sleep.name().equals(status)
                        || DeviceAddInfo.Status.upgrading.name().equals(status)) {
                    errorCode = 0;
                } else if (DeviceAddInfo.Status.offline.name().equals(status) && deviceAddInfo.isDeviceInServer() && deviceAddInfo.isP2PDev()) {
                    errorCode = 0;
                } else {
                    errorCode = 2;
                }
                if (errorCode != 0) {
                    if (handler != null) {
                        handler.obtainMessage(3009).sendToTarget();
                    }
                    return;
                }

                // Overwrites the intent's snapshot with fresh data from the device, with a
                // 45-second timeout.
                curWifiInfo = ProviderManager.getSaasService().getCurWifiInfo(device.getSN(), 45000);

                LogHelper.d("blue", "get cur wifi info again = " + curWifiInfo.getSSID(), null);
                wifiConfig = ProviderManager.getSaasService().getWifiConfig(device.getSN(), 45000);
                if (handler != null) {
                    // Message 1 carries no payload; the handler reads wifiConfig and curWifiInfo
                    // from the fields.
                    handler.obtainMessage(1).sendToTarget();
                }
            }
        };
        new RxThread().createThread(onSubscribe);
    }

    @Override
    public DeviceEntity getDevice() {
        return device;
    }

    private Handler wifiListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is hidden first, whatever the outcome.
            mView.get().hideProgressDialog();
            if (3009 == msg.what) {
                mView.get().showWifiState(3);
            } else if (msg.what == 1) {
                // A missing or disabled config shows state 2, the same state as an empty list.
                if (null != wifiConfig && wifiConfig.isEnable()) {
                    boolean isExistWifi = false;
                    boolean isSecure = true;
                    List<WifiInfo> selList = wifiConfig.getWifiInfos();
                    // Scans the raw list, before filtering, for the current SSID, ignoring case.
                    // If several entries match, the last one sets isSecure, and only auth "OPEN"
                    // counts as not secure.
                    for (WifiInfo wifiInfo : selList) {
                        if (wifiInfo.getSSID() != null && wifiInfo.getSSID().equalsIgnoreCase(curWifiInfo.getSSID())) {
                            isExistWifi = true;
                            isSecure = !"OPEN".equalsIgnoreCase(wifiInfo.getAuth());
                        }
                    }
                    // The filtered list leaves out the current network, which is reported
                    // separately through showWifiSecurity.
                    selList = filterWifiList(wifiConfig.getWifiInfos(), curWifiInfo);
                    wifiList.clear();
                    wifiList.addAll(selList);
                    // If the scan holds only the current SSID, the filtered list is empty and
                    // state 2 is shown even though isExistWifi is true.
                    if (wifiList.isEmpty()) {
                        mView.get().showWifiState(2);
                    } else {
                        mView.get().showWifiState(0);
                        if (isExistWifi) {
                            mView.get().showWifiSecurity(curWifiInfo.getSSID(), isSecure);
                        }
                        mView.get().showWifiList(wifiList);
                    }

                } else {
                    mView.get().showWifiState(2);
                }

            } else {
                mView.get().showWifiState(1);
            }
        }
    };

    /**
     * Builds a new list and does not change the input. It keeps the first entry for each SSID
     * (ignoring case) and drops entries matching curWifiInfo's SSID, copying such an entry's
     * intensity into curWifiInfo when its own intensity is 0 or less. Example:
     * ["Home","home","Cafe"] with current "Cafe" at intensity 0 returns ["Home"], and curWifiInfo
     * takes Cafe's intensity. Entries with a null SSID are never matched, so every one of them is
     * kept.
     */
    public List<WifiInfo> filterWifiList(List<WifiInfo> wifiInfos, CurWifiInfo curWifiInfo) {
        List<WifiInfo> wf = new ArrayList<>();
        if (null == wifiInfos || wifiInfos.isEmpty()) {
            return wf;
        }
        for (WifiInfo wi : wifiInfos) {
            boolean isCon = false;
            // A linear search of the kept entries, so the cost grows with the square of the list
            // size.
            for (WifiInfo w : wf) {
                if (wi.getSSID() != null && wi.getSSID().equalsIgnoreCase(w.getSSID())) {
                    isCon = true;
                    break;
                }
            }
            if (!isCon) {
                if (curWifiInfo != null && wi.getSSID() != null && wi.getSSID().equalsIgnoreCase(curWifiInfo.getSSID())) {
                    if (curWifiInfo.getIntensity() <= 0) {
                        curWifiInfo.setIntensity(wi.getIntensity());
                    }
                } else {
                    wf.add(wi);
                }
            }
        }
        return wf;
    }

    @Override
    public void connectWifi(final WifiInfo wifiInfo) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(connectHandler) {
            @Override
            public void doTask() throws BusinessException {
                // An empty password is sent, and the request waits up to 45 seconds.
                targetWifiInfo = wifiInfo;
                boolean result = ProviderManager.getSaasService().controlDeviceWifi(device.getSN(),
                        wifiInfo.getSSID(), wifiInfo.getBSSID(), InterfaceConstant.DeviceWifiLink.connect.name(), "", 45000);
                Handler handler = getHander();
                if (handler != null) {
                    // The boolean result is boxed into msg.obj and unboxed by connectHandler.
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
                boolean result = (boolean) msg.obj;
                // On success the shared curWifiInfo takes the target's SSID and intensity; device
                // type 14 also gets a follow-up toast. A false result goes to
                // showWifiConnectResult with the SSID and serial.
                if (result) {
                    curWifiInfo.setLinkEnable(true);
                    curWifiInfo.setSSID(targetWifiInfo.getSSID());
                    curWifiInfo.setIntensity(targetWifiInfo.getIntensity());
                    mView.get().showCurrentWifi(curWifiInfo);
                    if (device.getDeviceType() == 14) {
                        mView.get().showToastInfo(R.string.wifi_change_check_later, Toast.LENGTH_SHORT);
                    }
                } else {
                    mView.get().showWifiConnectResult(targetWifiInfo.getSSID(), device.getSN());
                }
            } else {
                // arg1 holds the failure code: 3050 shows the login_psw_error toast, 23032 shows
                // the tip built from the BusinessException in msg.obj, and every other code, 3051
                // included, goes to showWifiConnectResult.
                if (msg.arg1 == 3050) {
                    mView.get().showToastInfo(R.string.login_psw_error);
                } else if (msg.arg1 == 23032) {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                } else if (msg.arg1 == 3051) {
                    mView.get().showWifiConnectResult(targetWifiInfo.getSSID(), device.getSN());
                } else {
                    mView.get().showWifiConnectResult(targetWifiInfo.getSSID(), device.getSN());
                }
            }
        }
    };
}
