/*
 * Runs the cloud add-device checks for one device and reports each outcome to a Handler as an
 * integer message code. checkDevice starts a lookup task and, on a separate thread, a cloud-online
 * query. The lookup callback checks bind status, registration, access type and online status, then
 * binds directly or first runs a P2P login check. The bind callback picks the final success code
 * from the entity's platform and type. buildDeviceEntity must run first, because those later steps
 * read the entity it stores.
 */
package com.mm.android.deviceaddbase.dispatcher;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.cloud.buss.adddevice.CheckDeviceIsOnlineTask;
import com.cloud.buss.adddevice.CheckDeviceP2PLoginResultTask;
import com.cloud.buss.adddevice.CheckDeviceTask;
import com.cloud.buss.adddevice.SetDeviceTimeZoneTask;
import com.cloud.buss.task.BindDeviceTask;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

public class AddDetailDispatcher implements CheckDeviceIsOnlineTask.OnCheckDeviceIsOnlineListener,
        CheckDeviceP2PLoginResultTask.OnCheckDeviceP2PLoginListener,
        CheckDeviceTask.OnCheckDeviceResultListener,
        SetDeviceTimeZoneTask.OnSetDeviceTimeZoneListener,
        BindDeviceTask.OnBindDeviceResultListener {

    /**
     * Made by buildDeviceEntity and handed to the P2P login and bind tasks. The bind and time-zone
     * callbacks read it to choose a success code.
     */
    private DeviceEntity deviceEntity;

    public DeviceAddInfo deviceAddInfo;

    /**
     * Every outcome becomes a message on this handler whose what is a code such as 700-709,
     * 800-803, 901 or 902.
     */
    private Handler handler;
    private Context context;
    /**
     * Written by the background cloud-online query. When it is true, onCheckDeviceResult sends 800
     * and skips every other check.
     */
    private boolean cloudOnline;


    public AddDetailDispatcher(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    /**
     * While no lookup result has arrived, this returns a new empty DeviceAddInfo that is not
     * stored. Callers never get null, but any edits to that object are lost.
     */
    public DeviceAddInfo getDeviceAddInfo() {
        if (deviceAddInfo == null) {
            return new DeviceAddInfo();
        }
        return deviceAddInfo;
    }

    /**
     * Builds and stores the entity used for binding. The model comes from the shared device info,
     * the password is AES-256 encrypted with the user's encrypt key, and the port and alarm
     * subscription are fixed.
     */
    public DeviceEntity buildDeviceEntity(String sn, String username, String password, String deviceName, int previewType, int playbackType) {
        String model = AddDeviceModel.getSharedDeviceInfo().getDeviceModel();
        deviceEntity = new DeviceEntity();
        deviceEntity.setDeviceModel(model);
        deviceEntity.setBelongModule(0);
        String secretPwdOfThirdAccount = Easy4IpComponentApi.instance().AesEncrypt256(ProviderManager.getUserProvider().getEncryptKey(), password);
        deviceEntity.setSN(sn);
        deviceEntity.setDeviceName(deviceName);
        deviceEntity.setUserName(username);
        deviceEntity.setPassWord(secretPwdOfThirdAccount);
        // The stored types are offset from the arguments: previewType 0 becomes 2, and
        // playbackType 0 becomes 1.
        deviceEntity.setPreviewType(previewType + 2);
        deviceEntity.setPlaybackType(playbackType + 1);
        deviceEntity.setPort("37777");
        deviceEntity.setAlarmSunscription("0");
        return deviceEntity;
    }

    /**
     * Starts CheckDeviceTask for the id and, on a new thread, the cloud-online query for the same
     * id. The query reports back to the task through onCheckCloudOver, and the lookup result
     * arrives in onCheckDeviceResult.
     */
    public void checkDevice(String deviceId) {

        CheckDeviceTask task = new CheckDeviceTask(this);

        task.execute("", "", deviceId);

        IsDahuaDevice p = new IsDahuaDevice(deviceId, task);
        Thread t = new Thread(p);
        t.start();

    }


    /**
     * 添加设备-设备是否注册
     *
     * @return true:注册,false:未注册
     */
    private boolean checkRegister(DeviceAddInfo info) {
        // Passes only when getDeviceExist equals "exist", ignoring case; any other value, null
        // included, sends 700.
        if (!"exist".equalsIgnoreCase(info.getDeviceExist())) {
            handler.obtainMessage(700).sendToTarget();
            LogHelper.i("devadd", "checkRegister failed", null);
            return false;
        }
        LogHelper.i("devadd", "checkRegister pass", null);
        return true;
    }

    /**
     * 添加设备-设备接入类型是否可以添加
     */
    private boolean checkAccessType(DeviceAddInfo info) {
        // Only PaaS passes. Easy4IP, any other type and null all send 800, the same code used when
        // the cloud reports the device online.
        String accessType = info.getAccessType();
        if ("Easy4IP".equalsIgnoreCase(accessType)) {
            LogHelper.d("devadd", "device platform = 1 AccessType:" + accessType, null);
            handler.obtainMessage(800).sendToTarget();
            return false;
        } else if ("PaaS".equalsIgnoreCase(accessType)) {
            LogHelper.d("blue", "device platform = paas", null);
            return true;
        } else {
            LogHelper.d("blue", "device platform = else", null);
            //目前只允许PaaS平台的设备添加
            handler.obtainMessage(800).sendToTarget();
            return false;
        }
    }

    /**
     * 添加设备-设备是否绑定
     *
     * @return true:未绑定,false:已绑定
     */
    private boolean checkBindStatus(DeviceAddInfo info) {
        String status = info.getBindStatus();
        String bindAccount = info.getBindAcount();

        // bindByMe sends 701 and bindByOther sends 702 with a formatted message; any other status,
        // null included, passes.
        if ("bindByMe".equalsIgnoreCase(status)) { // 绑定者是我
            handler.obtainMessage(701).sendToTarget();
            return false;
        } else if ("bindByOther".equalsIgnoreCase(status)) { // 绑定者是他人
            String msgFormat = context.getResources().getString(R.string.cloud_add_device_bind_by_others_new);
            try {
                // A leading "c_" is removed before formatting, so "c_abc" is shown as "abc". A
                // null account or a format error falls to the catch, which sends 703 with the
                // repeat-bind text.
                String account = bindAccount.startsWith("c_")?String.format(msgFormat, bindAccount.substring(2)):String.format(msgFormat,bindAccount);
                handler.obtainMessage(702,
                        account).sendToTarget();
            } catch (Exception e) {
                msgFormat = context.getResources().getString(R.string.cloud_add_device_bind_repeat);
                handler.obtainMessage(703,
                        msgFormat).sendToTarget(); //重复绑定
            }
            return false;
        }

        LogHelper.i("devadd", "checkBind pass", null);
        return true;
    }

    /**
     * 添加设备-设备是否在线
     */
    private void checkOnlineStatus(DeviceAddInfo info) {
        LogUtil.d("devadd", "checkIsOnline getDeviceSn:" + info.getDeviceSn());
        String status = info.getStatus();
        // An empty or null status counts as offline.
        if (TextUtils.isEmpty(status)) {
            status = DeviceAddInfo.Status.offline.name();
        }
        // online, sleep and upgrading go straight to binding. offline goes to the P2P login check
        // only when the device is both in the server and P2P. Every other case sends 704.
        if (DeviceAddInfo.Status.online.name().equals(status) || DeviceAddInfo.Status.sleep.name().equals(status) || DeviceAddInfo.Status.upgrading.name().equals(status)) {
            // sleep、upgrading状态也视为在线状态

            new BindDeviceTask(info, new double[2], this, "", deviceEntity, ProviderManager.getUserProvider().getEncryptKey(), ProviderManager.getAccountCustomProvider().getUsername(3), context)
                    .execute(new String[0]);

        } else if (DeviceAddInfo.Status.offline.name().equals(status) && info.isDeviceInServer() && info.isP2PDev()) {

            startP2PLoginCheck(info);
        } else {
            handler.obtainMessage(704).sendToTarget();
        }
    }

    private void startP2PLoginCheck(DeviceAddInfo info) {
        LogHelper.d("devadd", getClass().getSimpleName() + ".checkP2PLoginResult, begin CheckDeviceP2PLoginResultTask...", null);
        new CheckDeviceP2PLoginResultTask(deviceEntity, ProviderManager.getUserProvider().getEncryptKey(),
                this, info, context, ProviderManager.getAccountCustomProvider().getUsername(3)).execute(new String[0]);
    }

    /**
     * 20000 means the info was fetched. The checks then run in order, and each one stops the chain
     * after sending its own code. Any other result sends 705.
     */
    @Override
    public void onCheckDeviceResult(int result, DeviceAddInfo info) {
        deviceAddInfo = info;
        if (cloudOnline) {
            handler.obtainMessage(800).sendToTarget();

        } else if (result == 20000) {//设备信息获取成功
            if (!checkBindStatus(info)) {
                return;
            }

            if (!checkRegister(info)) {
                return;
            }

            if (!checkAccessType(info)) {
                return;
            }
            checkOnlineStatus(info);

        } else {//设备信息获取失败
            handler.obtainMessage(705).sendToTarget();
        }
    }

    /**
     * A non-zero result still continues to the P2P login check when the access type is P2P, and
     * otherwise sends 704. Zero always continues.
     */
    @Override
    public void onCheckDeviceIsOnlineResult(int result, DeviceAddInfo info) {
        if (result != 0) {

            String accessType = info.getAccessType();
            if ("P2P".equalsIgnoreCase(accessType)) {
                LogHelper.i("devadd", "PlatForm 0, continue add AccessType:" + accessType, null);
                startP2PLoginCheck(info);

            } else {
                handler.obtainMessage(704).sendToTarget();
                LogHelper.i("devadd", "checkIsOnline failed", null);
            }

        } else {
            LogHelper.i("devadd", "checkIsOnline pass", null);
            startP2PLoginCheck(info);
        }
    }

    /**
     * On 20000 the reported channel count is copied into the entity before binding. Otherwise 709
     * carries the result as arg1 and the online status as arg2.
     */
    @Override
    public void onCheckDeviceP2PLoginResult(int result, int onlineStatus, int nChannelNum, DeviceAddInfo info) {
        if (result == 20000) {
            LogHelper.i("devadd", "checkP2PLoginResult pass", null);
            deviceEntity.setChannelCount(nChannelNum);

            new BindDeviceTask(info, new double[2], this, "", deviceEntity, ProviderManager.getUserProvider().getEncryptKey(),
                    ProviderManager.getAccountCustomProvider().getUsername(3), context)
                    .execute(new String[0]);
        } else {
            LogHelper.i("devadd", "checkP2PLoginResult failed", null);
            handler.obtainMessage(709, result, onlineStatus).sendToTarget();
        }
    }

    /**
     * On 20000, platform 1 or more with a type other than 6 sends 803, type 6 sends 802, and
     * anything else sends 801; for example, platform 1 with type 6 gives 802. 13045 and 13046 are
     * forwarded as their own codes, 3036 maps to 901, 3048 to 902, and any other result to 708.
     */
    @Override
    public void onBindDeviceResult(int result) {
        if (result == 20000) {
            LogHelper.i("devadd", "checkBindResult pass", null);

            LogHelper.d("devadd", "deviceType=" + deviceEntity.getDeviceType(), null);
            if (deviceEntity.getDevPlatform() >= 1 && deviceEntity.getDeviceType() != 6) {
                handler.obtainMessage(803, deviceEntity).sendToTarget();
            } else {
                if (deviceEntity.getDeviceType() == 6) {
                    handler.obtainMessage(802, deviceEntity).sendToTarget();
                } else {
                    handler.obtainMessage(801, deviceEntity).sendToTarget();
                }
            }

        } else if (result == 13045 || result == 13046) {
            handler.obtainMessage(result).sendToTarget();

        } else if (result == 3036) {
            handler.obtainMessage(901).sendToTarget();
        } else if (result == 3048) {
            handler.obtainMessage(902).sendToTarget();

        } else {
            handler.obtainMessage(708).sendToTarget();
        }
    }


    /**
     * Runnable for the cloud-online query: it stores the answer in the outer cloudOnline field,
     * then notifies the task through onCheckCloudOver.
     */
    public class IsDahuaDevice implements Runnable {
        private String deviceSn;
        private CheckDeviceTask task;

        public IsDahuaDevice(String deviceSn, CheckDeviceTask task) {
            this.deviceSn = deviceSn;
            this.task = task;
        }

        @Override
        public void run() {
            LogHelper.i("devadd", "isCloudDeviceOnline start", null);
            cloudOnline = LoginSAASModule.instance().isDeviceOnline(deviceSn, "www.relay-service.example");

            LogHelper.i("devadd", "isCloudDeviceOnline overresult: " + cloudOnline, null);
            task.onCheckCloudOver();
        }
    }

    /**
     * Ignores the result and sends 802 for device type 6, otherwise 801, with the entity attached.
     */
    @Override
    public void onSetDeviceTimeZoneResult(int result) {
        if (deviceEntity.getDeviceType() == 6) {
            handler.obtainMessage(802, deviceEntity).sendToTarget();
        } else {
            handler.obtainMessage(801, deviceEntity).sendToTarget();
        }

    }
}
