/*
 * Runs the add-device checks for one serial number and reports each outcome to an
 * IDeviceDetailView as a numeric code. buildDeviceEntity must run first, because the P2P login,
 * bind and final steps read the stored deviceEntity. checkDevice starts a check task and a
 * background Runnable that records cloud online state. The task's callback either stops, or runs
 * the register, platform and bind checks, then the online check, P2P login and binding. Each step
 * starts the next one from its listener method.
 */
package com.mm.android.devicemodule.devicemanager_base.controller;

import android.annotation.SuppressLint;
import android.content.Context;

import com.cloud.buss.adddevice.CheckDeviceIsOnlineTask;
import com.cloud.buss.adddevice.CheckDeviceP2PLoginResultTask;
import com.cloud.buss.adddevice.CheckDeviceTask;
import com.cloud.buss.adddevice.SetDeviceTimeZoneTask;
import com.cloud.buss.task.BindDeviceTask;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.api.IDeviceDetailView;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginParams;
import com.mm.android.mobilecommon.cloud.commonmodule.ExtP2PInfo;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.List;

public class DeviceDetailController implements CheckDeviceIsOnlineTask.OnCheckDeviceIsOnlineListener,
        CheckDeviceP2PLoginResultTask.OnCheckDeviceP2PLoginListener, CheckDeviceTask.OnCheckDeviceResultListener,
        SetDeviceTimeZoneTask.OnSetDeviceTimeZoneListener, BindDeviceTask.OnBindDeviceResultListener {

    /**
     * Written by the background Runnable before it calls onCheckCloudOver. When true,
     * onCheckDeviceResult skips every other check and only refreshes the detail view.
     */
    private boolean deviceOnlineInCloud;
    /**
     * Null until buildDeviceEntity runs; startP2PLogin and the later callbacks read it.
     */
    private DeviceEntity deviceEntity;
    private IDeviceDetailView view;
    private Context context;

    public DeviceDetailController(IDeviceDetailView view, Context context) {
        this.view = view;
        this.context = context;
    }


    /**
     * The password is encrypted with the user provider's username before it is stored. The type
     * arguments are shifted, so previewType 0 is stored as 2 and playbackType 0 as 1. The port is
     * fixed to the string 37777.
     */
    public DeviceEntity buildDeviceEntity(String sn, String user, String pwd, String name, int previewType, int playbackType) {
        deviceEntity = new DeviceEntity();
        deviceEntity.setBelongModule(0);
        String easy4ipUsername = ProviderManager.getUserProvider().getEasy4ipUsername();
        String encryptPwd = Easy4IpComponentApi.instance().AesEncrypt256(easy4ipUsername, pwd);

        deviceEntity.setSN(sn);
        deviceEntity.setDeviceName(name);
        deviceEntity.setUserName(user);
        deviceEntity.setPassWord(encryptPwd);
        deviceEntity.setPreviewType(previewType + 2);
        deviceEntity.setPlaybackType(playbackType + 1);
        deviceEntity.setPort("37777");
        deviceEntity.setAlarmSunscription("0");
        return deviceEntity;
    }

    /**
     * The task gets two empty strings before the serial, and its result arrives in
     * onCheckDeviceResult. The thread runs at the same time and fills deviceOnlineInCloud.
     */
    public void checkDevice(String sn) {
        CheckDeviceTask checkTask = new CheckDeviceTask(this);
        checkTask.execute("", "", sn);
        IsDahuaDevice dahua = new IsDahuaDevice(sn, checkTask);
        new Thread(dahua).start();
    }

    /**
     * Passes only when the device-exist field equals "exist", ignoring case; otherwise it reports
     * 700.
     */
    private boolean checkRegister(DeviceAddInfo deviceAddInfo) {
        if (!"exist".equalsIgnoreCase(deviceAddInfo.getDeviceExist())) {
            view.notifyResult(700, deviceAddInfo);
            LogHelper.i("blue", "checkRegister failed", null);
            return false;
        } else {
            LogHelper.i("blue", "checkRegister pass", null);
            return true;
        }
    }

    /**
     * The first access-type literal always refreshes the detail and stops the chain. "PaaS" passes
     * only if the upper-cased model contains one of the seven substrings; for example, "xvr5108"
     * becomes "XVR5108" and matches "XVR". Any other access type passes.
     */
    private boolean checkPlatform(DeviceAddInfo deviceAddInfo) {
        if ("Easy4IP".equalsIgnoreCase(deviceAddInfo.getAccessType())) {
            LogHelper.d("blue", "device platform = 1", null);
            view.refreshDetail();
            return false;
        } else if ("PaaS".equalsIgnoreCase(deviceAddInfo.getAccessType())) {
            if (deviceAddInfo.getDeviceModel().toUpperCase().contains("IPC")
                    || deviceAddInfo.getDeviceModel().toUpperCase().contains("NVR")
                    || deviceAddInfo.getDeviceModel().toUpperCase().contains("SD")
                    || deviceAddInfo.getDeviceModel().toUpperCase().contains("HCVR")
                    || deviceAddInfo.getDeviceModel().toUpperCase().contains("DVR")
                    || deviceAddInfo.getDeviceModel().toUpperCase().contains("XVR")
                    || deviceAddInfo.getDeviceModel().toUpperCase().contains("IVSS")) {
                return true;
            } else {
                LogHelper.d("blue", "mClass not contain, current =" + deviceAddInfo.getDeviceModel(), null);
                view.refreshDetail();
                return false;
            }
        }
        return true;
    }

    /**
     * Passes only when the view is not loading and the status is neither bindByMe (reported as
     * 701) nor bindByOther. For bindByOther, the bound account is formatted into a message and
     * reported as 702; if formatting throws, a repeat-bind message is reported as 703 instead.
     * While the view is loading, the account goes to setChannelNames in a one-item list and the
     * chain stops.
     */
    @SuppressLint("StringFormatInvalid")
    private boolean checkBind(DeviceAddInfo deviceAddInfo) {
        String bindStatus = deviceAddInfo.getBindStatus();
        final String bindAcount = deviceAddInfo.getBindAcount();
        if (!view.isLoading()) {
            if ("bindByMe".equalsIgnoreCase(bindStatus)) {
                view.notifyResult(701, deviceAddInfo);
                return false;
            } else if ("bindByOther".equalsIgnoreCase(bindStatus)) {
                String message0 = context.getResources().getString(R.string.cloud_add_device_bind_by_others);

                try {
                    String message1 = String.format(message0, bindAcount);
                    view.notifyResult(702, message1);
                } catch (Exception e) {
                    message0 = context.getResources().getString(R.string.cloud_add_device_bind_repeat);
                    view.notifyResult(703, message0);
                }

                return false;
            } else {
                LogHelper.i("blue", "checkBind pass", null);
                return true;
            }
        } else {
            LogHelper.d("blue", "checkBind by other, synchronize true", null);
            List<String> list1 = new ArrayList<>();
            list1.add(bindAcount);
            view.setChannelNames(list1, deviceAddInfo.getDeviceSn());
            return false;
        }
    }

    private void checkOnline(DeviceAddInfo deviceAddInfo) {
        new CheckDeviceIsOnlineTask(deviceAddInfo, this).execute();
    }

    private void startP2PLogin(DeviceAddInfo deviceAddInfo) {
        List<DeviceLoginParams> deviceLoginParamsList = new ArrayList<>();
        DeviceLoginParams deviceLoginParams = new DeviceLoginParams(deviceEntity.getSN(),
                0, 37777, deviceEntity.getUserName(), deviceEntity.getPassWord());

        ExtP2PInfo extP2PInfo = new ExtP2PInfo();
        // An RTSP port of zero or less falls back to 554; a positive port such as 8554 is kept.
        extP2PInfo.setDstPort(deviceEntity.getRtspPort() > 0 ? deviceEntity.getRtspPort() : 554);
        List<ExtP2PInfo> extP2PInfos = new ArrayList<>();
        extP2PInfos.add(extP2PInfo);
        deviceLoginParams.setExtP2PInfo(extP2PInfos);

        deviceLoginParamsList.add(deviceLoginParams);

        // The same one-item list is registered first and then used to fetch ports. The result task
        // is started after both calls, and its result comes back in onCheckDeviceP2PLoginResult.
        LoginSAASModule.instance().addP2PDevices(deviceLoginParamsList);
        LoginSAASModule.instance().fetchDevicePort(deviceLoginParamsList);

        String easy4ipId = ProviderManager.getUserProvider().getEasy4ipUsername();

        CheckDeviceP2PLoginResultTask loginTask = new CheckDeviceP2PLoginResultTask(deviceEntity,
                easy4ipId, this, deviceAddInfo, context, ProviderManager.getAccountCustomProvider().getUsername(3));
        loginTask.execute();
    }

    /**
     * The cloud flag is checked first, so a device found online by the Runnable bypasses the
     * register, platform and bind checks. Only 20000 runs the chain. Each check updates the view
     * itself before it returns false, so nothing more is needed here. Any other result is reported
     * as 705.
     */
    @Override
    public void onCheckDeviceResult(int result, DeviceAddInfo deviceAddInfo) {
        LogUtil.d("dev", "onCheckDeviceResult result:" + result + "--mIsVendorDevice:" + this.deviceOnlineInCloud);
        if (this.deviceOnlineInCloud) {
            view.refreshDetail();
        } else if (result == 20000) {

            if (!checkRegister(deviceAddInfo))
                return;
            if (!checkPlatform(deviceAddInfo))
                return;
            if (!checkBind(deviceAddInfo))
                return;
            checkOnline(deviceAddInfo);
        } else {
            view.notifyResult(705, result);
        }

    }

    /**
     * A zero result goes on to P2P login. A non-zero result also goes on when the access type is
     * "P2P"; otherwise it is reported as 704.
     */
    @Override
    public void onCheckDeviceIsOnlineResult(int result, DeviceAddInfo deviceAddInfo) {
        if (result != 0) {
            if ("P2P".equalsIgnoreCase(deviceAddInfo.getAccessType())) {
                LogHelper.i("blue", "PlatForm 0, continue add", null);
                startP2PLogin(deviceAddInfo);
            } else {
                view.notifyResult(704, result);
                LogHelper.i("blue", "checkIsOnline failed", null);
            }
        } else {
            LogHelper.i("blue", "checkIsOnline pass", null);
            startP2PLogin(deviceAddInfo);
        }
    }

    /**
     * On 20000 the channel count is saved before BindDeviceTask is built, so the task sees it. The
     * task also gets a zero-filled two-element array and an empty string.
     */
    @Override
    public void onCheckDeviceP2PLoginResult(int code, int systemType, int channelCount, DeviceAddInfo deviceAddInfo) {

        if (code == 20000) {
            LogHelper.i("blue", "checkP2PLoginResult pass", null);
            deviceEntity.setChannelCount(channelCount);

            BindDeviceTask bindTask = new BindDeviceTask(deviceAddInfo,
                    new double[2], this, "", deviceEntity, ProviderManager.getUserProvider().getEasy4ipUsername(), ProviderManager.getAccountCustomProvider().getUsername(3), context);
            bindTask.execute();
        } else {
            LogHelper.i("blue", "checkP2PLoginResult failed", null);
            view.updateStatus(code, systemType);
        }
    }

    /**
     * On 20000, both platform branches end in showErrorTip for the serial: a platform of 1 or more
     * goes through onSetDeviceTimeZoneResult(-1), and a platform below 1 calls it directly. Any
     * other status reports 708.
     */
    @Override
    public void onBindDeviceResult(int networkStatus) {
        if (networkStatus == 20000) {
            LogHelper.i("blue", "checkBindResult pass", null);
            if (deviceEntity.getDevPlatform() >= 1) {
                this.onSetDeviceTimeZoneResult(-1);
            } else {
                view.showErrorTip(deviceEntity.getSN());
            }
        } else {
            view.notifyResult(708, new Object());
        }
    }

    /**
     * The result is not read.
     */
    @Override
    public void onSetDeviceTimeZoneResult(int result) {
        view.showErrorTip(deviceEntity.getSN());
    }

    public class IsDahuaDevice implements Runnable {
        private String deviceSn;
        private CheckDeviceTask checkTask;

        public IsDahuaDevice(String sn, CheckDeviceTask checkTask) {
            this.deviceSn = sn;
            this.checkTask = checkTask;
        }

        @Override
        public void run() {
            LogHelper.i("blue", "isVendorDeviceOnline start", null);
            // The answer is stored in the outer field before the task is told the cloud check is
            // over.
            DeviceDetailController.this.deviceOnlineInCloud = LoginSAASModule.instance().isDeviceOnline(deviceSn, "www.p2p-relay.example");
            LogHelper.i("blue", "isVendorDeviceOnline overresult: " + DeviceDetailController.this.deviceOnlineInCloud, null);
            checkTask.onCheckCloudOver();
        }
    }
}
