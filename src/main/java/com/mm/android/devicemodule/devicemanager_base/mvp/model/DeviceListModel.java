/*
 * Builds device lists for the device manager screens from two stores: a local device table queried
 * by a numeric type code, and a per-account cloud device table. getDevices dispatches on the
 * requested type. For the combined types it calls itself for the simpler types and concatenates
 * the results, registering some of them for P2P login on the way. loadDevices and updateDevice run
 * their work on an RxThread and report back through a Handler. Removing a device clears its row,
 * channels, push subscription, cached data and push messages, and may first delete its
 * synchronized copy on the server.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.company.NetSDK.INetSDK;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicebase.helper.DeviceRuntime;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginParams;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarmStop;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.SynchronizeLocalDeviceHelper;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.push.PushConfigServer;
import com.mm.db.AlarmPartManager;
import com.mm.db.MessagesManager;
import com.mm.db.PushMsgManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The app context and RxThread are set once in the constructor; cloudDeviceCount is the only field
 * changed after construction.
 */
public class DeviceListModel implements IDeviceListModel {
    /**
     * Number of cloud devices found by the last getDevices call for the all type; other types
     * leave it unchanged, and it stays 0 until such a call.
     */
    int cloudDeviceCount = 0;
    Context context;
    RxThread rxThread;

    public DeviceListModel() {
        context = ProviderManager.getAppProvider().getAppContext();
        rxThread = new RxThread();
    }

    /**
     * Runs getDevices on the background thread and posts the resulting list as message 1 to the
     * handler; a BusinessException is not caught here.
     */
    @Override
    public void loadDevices(final DeviceConstantHelper.DeviceType deviceType, final boolean show, final boolean searchByName, final String key, final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                List<Device> list = getDevices(deviceType, show, searchByName, key);
                handler.obtainMessage(1, list).sendToTarget();
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public List<Device> getDevices(DeviceConstantHelper.DeviceType deviceType, boolean show, boolean searchByName, String key) {
        List<Device> devices = new ArrayList<>();
        switch (deviceType) {
            // The five local types differ only in the type code passed to DeviceManager, 0 to 4.
            // With searchByName the key filters by a like-match; otherwise every device with that
            // code is returned.
            case local_common:
                if (searchByName) {
                    devices = DeviceManager.instance().getDeviceByLike(key, 0);
                } else {
                    devices = DeviceManager.instance().getAllDevice(0);
                }
                break;

            case local_door:
                if (searchByName) {
                    devices = DeviceManager.instance().getDeviceByLike(key, 1);
                } else {
                    devices = DeviceManager.instance().getAllDevice(1);
                }
                break;

            case local_alarmbox:
                if (searchByName) {
                    devices = DeviceManager.instance().getDeviceByLike(key, 2);
                } else {
                    devices = DeviceManager.instance().getAllDevice(2);
                }
                break;

            case local_wired_alarm:
                if (searchByName) {
                    devices = DeviceManager.instance().getDeviceByLike(key, 3);
                } else {
                    devices = DeviceManager.instance().getAllDevice(3);
                }
                break;

            case local_door_access:
                if (searchByName) {
                    devices = DeviceManager.instance().getDeviceByLike(key, 4);
                } else {
                    devices = DeviceManager.instance().getAllDevice(4);
                }
                break;

            case cloud_common:
                // Each cloud case reads nothing when the user id is 0 or DeviceRuntime reports
                // running, leaving the list empty. Otherwise it opens the device table for the
                // account's username and converts each DeviceEntity with toDevice.
                if (!(ProviderManager.getUserProvider().getUserId() == 0)) {
                    String username = ProviderManager.getAccountCustomProvider().getUsername(3);
                    if (!DeviceRuntime.getInstance().getRunning()) {
                        for (DeviceEntity dev : DeviceDao.getInstance(context, username).getDeviceList()) {
                            devices.add(dev.toDevice());
                        }
                    }
                }
                break;

            case cloud_door:
                if (!(ProviderManager.getUserProvider().getUserId() == 0)) {
                    String username = ProviderManager.getAccountCustomProvider().getUsername(3);
                    if (!DeviceRuntime.getInstance().getRunning()) {
                        for (DeviceEntity dev : DeviceDao.getInstance(context, username).getDoorDeviceList()) {
                            devices.add(dev.toDevice());
                        }
                    }

                }
                break;

            case cloud_arc:
                if (!(ProviderManager.getUserProvider().getUserId() == 0)) {
                    String username = ProviderManager.getAccountCustomProvider().getUsername(3);
                    if (!DeviceRuntime.getInstance().getRunning()) {
                        for (DeviceEntity dev : DeviceDao.getInstance(context, username).getArcDeviceList()) {
                            devices.add(dev.toDevice());
                        }
                    }

                }
                break;
            case cloud_only_door:
                if (!(ProviderManager.getUserProvider().getUserId() == 0)) {
                    String username = ProviderManager.getAccountCustomProvider().getUsername(3);
                    if (!DeviceRuntime.getInstance().getRunning()) {
                        for (DeviceEntity dev : DeviceDao.getInstance(context, username).getAllDeviceListWithNeed(5, 12, 15)) {
                            devices.add(dev.toDevice());
                        }
                    }
                }
                break;

            case cloud:
                if (!(ProviderManager.getUserProvider().getUserId() == 0)) {
                    String username = ProviderManager.getAccountCustomProvider().getUsername(3);
                    if (!DeviceRuntime.getInstance().getRunning()) {
                        DeviceDao deviceDao = DeviceDao.getInstance(context, username);
                        List<DeviceEntity> alldev = new ArrayList<>();
                        // Only the unfiltered read registers the cloud devices for P2P login with
                        // the current user id; a name search returns its matches without
                        // registering them.
                        if (searchByName) {
                            alldev = DeviceDao.getInstance(context, username).getAllDeviceListLikeName(key);
                        } else {
                            alldev = deviceDao.getALLDeviceList();
                            List<DeviceLoginParams> params = LoginSAASModule.instance().getDeviceLoginParams(alldev, ProviderManager.getUserProvider().getUserId());
                            LoginSAASModule.instance().addP2PDevices(params);
                        }
                        for (DeviceEntity dev : alldev) {
                            devices.add(dev.toDevice());
                        }
                    }
                }
                break;

            // Collects all five local types first so they can be registered for P2P login in one
            // batch, but appends them last. The result is the cloud devices, framed by the
            // markers, followed by the local devices.
            case all:
                List<Device> localDevices = new ArrayList<>();
                localDevices.addAll(getDevices(DeviceConstantHelper.DeviceType.local_common, show, searchByName, key));
                localDevices.addAll(getDevices(DeviceConstantHelper.DeviceType.local_door, show, searchByName, key));
                localDevices.addAll(getDevices(DeviceConstantHelper.DeviceType.local_alarmbox, show, searchByName, key));
                localDevices.addAll(getDevices(DeviceConstantHelper.DeviceType.local_wired_alarm, show, searchByName, key));
                localDevices.addAll(getDevices(DeviceConstantHelper.DeviceType.local_door_access, show, searchByName, key));
                // Skips the P2P registration call when there are no local devices.
                if (localDevices.size() > 0) {
                    List<DeviceLoginParams> deviceLoginParams = LoginSAASModule.instance().getDeviceLoginParamsForLocal(localDevices);
                    LoginSAASModule.instance().addP2PDevices(deviceLoginParams);
                }

                // Markers are bare Device objects, id -1 before the cloud block and -2 after it,
                // added only when the OEM needs a cloud account and show is true. For example, 2
                // cloud and 3 local devices give [-1, c1, c2, -2, l1, l2, l3].
                if (OEMMoudle.instance().isNeedCloudAccount() && show) {
                    Device device = new Device();
                    device.setId(-1);
                    devices.add(device);
                }
                List<Device> cloudDevices = getDevices(DeviceConstantHelper.DeviceType.cloud, show, searchByName, key);
                devices.addAll(cloudDevices);
                if (OEMMoudle.instance().isNeedCloudAccount() && show) {
                    Device device = new Device();
                    device.setId(-2);
                    devices.add(device);
                }
                // Counts only real cloud devices, not the markers, so getDeviceCount reports 2 in
                // the example above.
                cloudDeviceCount = cloudDevices.size();
                devices.addAll(localDevices);
                break;

            // all_common, all_door and all_only_door use the same marker layout as all, with one
            // cloud type and one local type. They do no P2P registration of local devices and do
            // not update cloudDeviceCount.
            case all_common:
                if (OEMMoudle.instance().isNeedCloudAccount() && show) {
                    Device device = new Device();
                    device.setId(-1);
                    devices.add(device);
                }
                devices.addAll(getDevices(DeviceConstantHelper.DeviceType.cloud_common, show, searchByName, key));
                if (OEMMoudle.instance().isNeedCloudAccount() && show) {
                    Device device = new Device();
                    device.setId(-2);
                    devices.add(device);
                }
                devices.addAll(getDevices(DeviceConstantHelper.DeviceType.local_common, show, searchByName, key));
                break;

            case all_door:
                if (OEMMoudle.instance().isNeedCloudAccount() && show) {
                    Device device = new Device();
                    device.setId(-1);
                    devices.add(device);
                }
                devices.addAll(getDevices(DeviceConstantHelper.DeviceType.cloud_door, show, searchByName, key));
                if (OEMMoudle.instance().isNeedCloudAccount() && show) {
                    Device device = new Device();
                    device.setId(-2);
                    devices.add(device);
                }
                devices.addAll(getDevices(DeviceConstantHelper.DeviceType.local_door, show, searchByName, key));
                break;

            case all_only_door:
                if (OEMMoudle.instance().isNeedCloudAccount() && show) {
                    Device device = new Device();
                    device.setId(-1);
                    devices.add(device);
                }

                devices.addAll(getDevices(DeviceConstantHelper.DeviceType.cloud_only_door, show, searchByName, key));
                if (OEMMoudle.instance().isNeedCloudAccount() && show) {
                    Device device = new Device();
                    device.setId(-2);
                    devices.add(device);
                }

                devices.addAll(getDevices(DeviceConstantHelper.DeviceType.local_door, show, searchByName, key));
                break;

            // Alarm lists are local only: alarm boxes first, then wired alarms, with no markers.
            case all_alarm:
                devices.addAll(getDevices(DeviceConstantHelper.DeviceType.local_alarmbox, show, searchByName, key));
                devices.addAll(getDevices(DeviceConstantHelper.DeviceType.local_wired_alarm, show, searchByName, key));
                break;
            // Concatenates cloud common, cloud door-only, local common and local door devices in
            // that order, with no markers.
            case common_with_door:
                devices.addAll(getDevices(DeviceConstantHelper.DeviceType.cloud_common, show, searchByName, key));
                devices.addAll(getDevices(DeviceConstantHelper.DeviceType.cloud_only_door, show, searchByName, key));
                devices.addAll(getDevices(DeviceConstantHelper.DeviceType.local_common, show, searchByName, key));
                devices.addAll(getDevices(DeviceConstantHelper.DeviceType.local_door, show, searchByName, key));
                break;
        }
        return devices;
    }

    @Override
    public int getDeviceCount() {
        return cloudDeviceCount;
    }

    @Override
    public void deleteDevice(int deviceId) {
        String username = ProviderManager.getLogicAccountCustomProvider().getUsername(3);
        DeviceDao.getInstance(context, username).deleteById(deviceId);
    }

    @Override
    public void removeDeviceBySn(String deviceSn) {
        String username = ProviderManager.getLogicAccountCustomProvider().getUsername(3);
        ChannelDao.getInstance(context, username).deleteBySn(deviceSn);
    }

    @Override
    public void updateDevice(final Device dev, final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // A user id of 0 means no one is logged in and becomes the empty string, so the
                // isEmpty check below requires a logged-in user.
                String userId = ProviderManager.getUserProvider().getUserId() == 0 ? "" : String.valueOf(ProviderManager.getUserProvider().getUserId());
                // Only devices whose getFromCloudLocal() is 1, and only when the OEM synchronizes
                // devices, are deleted from the server first, with a 15000 ms timeout. Nothing
                // local is removed if that delete fails.
                if (dev.getFromCloudLocal() == 1 && OEMMoudle.instance().isNeedSynchronize() && !TextUtils.isEmpty(userId)) {
                    boolean ret = ProviderManager.getSaasService().deleteSynchronizedDevice(buildDeviceKey(dev), 1000 * 15);
                    if (ret) {
                        removeDevice(dev, handler);
                    } else {
                        // Sends the NetSDK last error as the message object and leaves the device
                        // in every local table.
                        handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                    }
                } else {
                    removeDevice(dev, handler);
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Deletes every local trace of a device and always ends by posting message 1. Both branches do
     * the same table cleanup; they differ only in push cancellation and in when the device is
     * logged out.
     */
    private void removeDevice(Device dev, Handler handler) {
        // A subscribed device still needs its login handle to cancel its push registration, so
        // logout comes last here; an unsubscribed device is logged out first.
        if (PushManager.instance().isDeviceSubscribed(dev.getId())) {
            DeviceManager.instance().delDeviceById(dev.getId());
            String pushToken = ProviderManager.getDMSSMainProvider().getPushToken();
            LoginHandle loginHandle = LoginModule.instance().getLoginHandle(dev);
            // Type 2 devices stop push through stopAlarmBoxPush with an id built from the package
            // name; for example, package a.b.c gives a_b_c_alarmbox. Other types stop push through
            // PushConfigServer, using the push token as the registration id.
            if (dev.getType() == 2) {
                ProviderManager.getDMSSMainProvider().stopAlarmBoxPush(loginHandle.handle, pushToken, context.getPackageName().replace(".", "_") + "_alarmbox", 1000L, 3,
                        dev.getUid(), dev.getDeviceName(), "");
            } else {
                IN_PushAlarmStop in_pushAlarmStop = new IN_PushAlarmStop();
                in_pushAlarmStop.strRegisterID = pushToken;
                PushConfigServer.getInstance().stopPushAlarm(loginHandle.handle, in_pushAlarmStop);
            }
            ChannelManager.instance().deleteChannelsByDid(dev.getId());
            PushManager.instance().delPushByDeviceId(dev.getId());
            // Types 0 and 1 clear data held by the local data provider. Type 2 clears alarm parts
            // and messages keyed by getIp(), which serves as the serial number there. Type 3
            // resets the stored wired alarm zones.
            if (dev.getType() == 0) {
                ProviderManager.getDMSSLocalDataProvider().deleteDeviceData(dev.getId(), dev.getType());
            } else if (dev.getType() == 1) {
                ProviderManager.getDMSSLocalDataProvider().deleteDeviceData(dev.getId(), dev.getType());
            } else if (dev.getType() == 2) {
                AlarmPartManager.getInstance().deleteAlarmPartsBySN(dev.getIp());
                MessagesManager.getInstance().deleteMessagesBySn(dev.getIp());
            } else if (dev.getType() == 3) {
                clearWiredAlarmZones(dev);
            }
            // Push messages are deleted by device id, except for types 2 and 3, whose messages are
            // deleted by uid.
            if(dev.getType() != 2 && dev.getType() != 3) {
                PushMsgManager.getInstance().deleteByDeviceId(dev.getId());
            } else {
                PushMsgManager.getInstance().deleteByUid(dev.getUid());
            }
            LoginModule.instance().logOut(dev.getId());
        } else {
            LoginModule.instance().logOut(dev.getId());
            DeviceManager.instance().delDeviceById(dev.getId());
            ChannelManager.instance().deleteChannelsByDid(dev.getId());
            PushManager.instance().delPushByDeviceId(dev.getId());
            if (dev.getType() == 0) {
                ProviderManager.getDMSSLocalDataProvider().deleteDeviceData(dev.getId(), dev.getType());
            } else if (dev.getType() == 1) {
                ProviderManager.getDMSSLocalDataProvider().deleteDeviceData(dev.getId(), dev.getType());
            } else if (dev.getType() == 2) {
                AlarmPartManager.getInstance().deleteAlarmPartsBySN(dev.getIp());
                MessagesManager.getInstance().deleteMessagesBySn(dev.getIp());
            } else if (dev.getType() == 3) {
                clearWiredAlarmZones(dev);
            }
            if(dev.getType() != 2 && dev.getType() != 3) {
                PushMsgManager.getInstance().deleteByDeviceId(dev.getId());
            } else {
                PushMsgManager.getInstance().deleteByUid(dev.getUid());
            }
        }
        // Sent after either branch, so message 1 signals that the local removal finished.
        handler.obtainMessage(1).sendToTarget();
    }

    /**
     * Builds the key that identifies a synchronized device on the server. A label comes from
     * getType (0 CCTV, 1 DOOR, 2 ALARM, anything else CCTV), is joined to the IP, and the result
     * is encrypted with the user's key.
     */
    protected String buildDeviceKey(Device dev) {
        String devicekey = "";
        String deviceTypeStr = "CCTV";
        switch (dev.getType()) {
            case 0:
                deviceTypeStr = "CCTV";
                break;
            case 1:
                deviceTypeStr = "DOOR";
                break;

            case 2:
                deviceTypeStr = "ALARM";
                break;
        }
        // getDeviceType values 0 to 5 give ip_LABEL, and 3 also adds the port: ip dev1, port 37777
        // and type 1 give dev1_37777_DOOR. Any other value leaves the key empty before encryption.
        switch (dev.getDeviceType()) {
            case 0:
                devicekey = dev.getIp() + "_" + deviceTypeStr;
                break;
            case 1:
                devicekey = dev.getIp() + "_" + deviceTypeStr;
                break;
            case 2:
                devicekey = dev.getIp() + "_" + deviceTypeStr;
                break;
            case 3:
                devicekey = dev.getIp() + "_" + dev.getPort() + "_" + deviceTypeStr;
                break;
            case 4:
                devicekey = dev.getIp() + "_" + deviceTypeStr;
                break;
            case 5:
                devicekey = dev.getIp() + "_" + deviceTypeStr;
                break;
        }
        return SynchronizeLocalDeviceHelper.getEncryptStr(ProviderManager.getUserProvider().getEncryptKey(), devicekey);
    }

    /**
     * Resets zone slots 1 to 8 in the device's own preferences file, named after its IP, to an
     * empty serial, an empty name and channel id -1.
     */
    private void clearWiredAlarmZones(Device dev) {
        SharedPreferences preferences = ProviderManager.getAppProvider().getAppContext().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + dev.getIp(), Context.MODE_PRIVATE);
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();

        for (int i = 1; i < 9; ++i) {
            editor.putString("WIRED_ALARM_DEVICE_ZONE_IPC_SN_" + i, "");
            editor.putInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" + i, -1);
            editor.putString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_" + i, "");
            // The commit inside the loop writes the file synchronously once per slot, eight times
            // in all.
            editor.commit();
        }
    }
}
