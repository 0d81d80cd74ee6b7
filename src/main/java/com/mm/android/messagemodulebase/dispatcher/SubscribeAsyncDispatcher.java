/*
 * Starts and cancels push-alarm subscriptions for door, alarm-box and door-access devices, and
 * reports results to listeners as MessageCenterEvent objects whose Bundle holds the caller's
 * deviceId. Cloud doors are subscribed through DeviceAbilityTaskServer, after the push id has been
 * sent once. Local devices follow a fixed order: get a login handle, read the push register id,
 * then configure the device through PushHelper, using the RPC call when the device's pusher caps
 * allow adding or deleting notifications and the config call otherwise, and finally release the
 * login. Callers learn the outcome from these events, not from return values. Local state in
 * DeviceManager or the cloud DAOs is updated once the device call has answered.
 */
package com.mm.android.messagemodulebase.dispatcher;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cloud.buss.ability.DeviceAbilityTaskServer;
import com.cloud.buss.ability.SetChannelListAbilityStatusTask;
import com.cloud.buss.task.SendPushIdTask;
import com.company.NetSDK.NET_OUT_GET_MOBILE_PUSHER_CAPS;
import com.mm.android.messagemodule.common.PushHelper;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarm;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.push.PushConfigServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields, so concurrent calls share nothing here; each call builds its own Bundle and its
 * own request objects.
 */
public class SubscribeAsyncDispatcher {
    /**
     * Handles only ids at or above CLOUD_DEVICE_BASE; any lower id fails at once. If no
     * DeviceEntity matches the un-offset id, the method returns without firing any event, so the
     * caller gets no reply.
     */
    public void subscribeDoorAsync(final int deviceId, final boolean isSubscribe) {
        // Final because the push-id listener and subscribeDoorCloud both reuse it, so every event
        // from this call carries the original, still-offset deviceId.
        final Bundle bundle = new Bundle();
        bundle.putInt("deviceId", deviceId);
        // cloud door ids are offset by 1000000
        if (deviceId >= DeviceEntity.CLOUD_DEVICE_BASE) {
            Context context = ProviderManager.getAppProvider().getAppContext();
            // Subtracts the base before the lookup. For example, an id of CLOUD_DEVICE_BASE + 5
            // reads entity 5 from the DAO of the current account.
            final DeviceEntity deviceEntity = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceById(deviceId - DeviceEntity.CLOUD_DEVICE_BASE);
            if (deviceEntity != null) {
                deviceEntity.getSN();
                String registerId = ProviderManager.getAppProvider().getPushRegisterId(ProviderManager.getAppProvider().getAppContext());
                // Without a register id there is nothing to send, so this fails before any network
                // task is created. The event name follows isSubscribe.
                if (TextUtils.isEmpty(registerId)) {
                    LogHelper.d("blue", "subscribeDoorAsync registerId isEmpty", null);
                    new MessageCenterEvent(isSubscribe ? "message_subscribe_failed" : "message_cancel_subscribe_failed", bundle).notifyEvent();
                    return;
                }
                // The push id must reach the server before the first cloud subscription. Once it
                // has, the flag lets later calls go straight to subscribeDoorCloud.
                if (!ProviderManager.getAppProvider().isPushIdSent()) {
                    LogHelper.d("blue", "subscribeDoorAsync snedPushId", null);
                    // Reads the register id again instead of reusing the local registerId. The
                    // value is the same one that passed the emptiness check above.
                    SendPushIdTask sendPushIdTask = new SendPushIdTask(OEMMoudle.instance().getSenderID(),
                            ProviderManager.getAppProvider().getPushRegisterId(ProviderManager.getAppProvider().getAppContext()), ProviderManager.getAppProvider().getPushIdParam(),
                            TimeUtils.getTimeOffset(),
                            new SendPushIdTask.SendPushIdListener() {
                                @Override
                                public void onSendPushIdResult(int msgId) {
                                    // A msgId of 1 is the only success case. It sets the sent flag
                                    // first, so a repeated call skips this step, and then
                                    // continues the subscription from inside the callback.
                                    if (msgId == 1) {
                                        LogHelper.d("blue", "subscribeDoorAsync snedPushId success", null);
                                        ProviderManager.getAppProvider().setPushIdSent(true);
                                        subscribeDoorCloud(deviceEntity, isSubscribe, bundle);
                                    } else {
                                        LogHelper.d("blue", "subscribeDoorAsync snedPushId failde", null);
                                        new MessageCenterEvent(isSubscribe ? "message_subscribe_failed" : "message_cancel_subscribe_failed", bundle).notifyEvent();
                                    }
                                }
                            });
                    // Nothing more happens in this method on this path. The subscription goes on,
                    // or fails, only through the listener above.
                    sendPushIdTask.execute("");
                } else {
                    subscribeDoorCloud(deviceEntity, isSubscribe, bundle);
                }

            }
        } else {
            LogHelper.d("blue", "subscribeDoorAsync failed is not cloud door", null);
            new MessageCenterEvent(isSubscribe ? "message_subscribe_failed" : "message_cancel_subscribe_failed", bundle).notifyEvent();
        }
    }

    /**
     * Proceeds only for a non-null entity whose platform value is 2. It sends one ability map for
     * the device SN, and the answer arrives in the listener.
     */
    private void subscribeDoorCloud(final DeviceEntity deviceEntity, final boolean isSubscribe, final Bundle bundle) {
        LogHelper.d("blue", "subscribeDoorAsync go cloud Subscribe", null);
        if (deviceEntity != null && deviceEntity.getDevPlatform() == 2) {
            // Request shape: channel 0 maps "motionDetect" to isSubscribe. For a subscribe this is
            // {0={motionDetect=true}}, and for a cancel it is {0={motionDetect=false}}.
            HashMap<Integer, HashMap<String, Boolean>> channelStatusMap = new HashMap<>();
            HashMap<String, Boolean> mapAlarmStatus = new HashMap<>();
            mapAlarmStatus.put("motionDetect", isSubscribe);
            channelStatusMap.put(0, mapAlarmStatus);
            DeviceAbilityTaskServer.instance().setChannelListAblityStatus(new SetChannelListAbilityStatusTask.SetChannelAbilityStatusListener() {
                @Override
                public void setChannelAbilityStatusResult(int msgId, String msg, final HashMap<Integer, HashMap<String, Boolean>> channelStatusMap) {
                    // Treats 20000 as success. The success event fires before the background DAO
                    // writes start, so a listener that reads the database at once can still see
                    // the previous values.
                    if (msgId == 20000) {
                        new MessageCenterEvent(isSubscribe ? "message_subscribe_success" : "message_cancel_subscribe_success", bundle).notifyEvent();
                        // Moves the DAO writes off the callback's thread. The event above has
                        // already been sent and does not wait for these writes.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Becomes true if any ability on any channel is true. It drives
                                // the device-level flag written after the loop.
                                boolean isMotionSubscibed = false;
                                Iterator it = channelStatusMap.entrySet().iterator();
                                while (it.hasNext()) {
                                    Map.Entry entry = (Map.Entry) it.next();
                                    HashMap<String, Boolean> channelStatus = (HashMap<String, Boolean>) entry.getValue();
                                    // Despite its name, this collects the names of the abilities
                                    // whose value is true, not channel numbers. For example,
                                    // {0={motionDetect=true}} leads to updateChannelAlarm(sn, 0,
                                    // ["motionDetect"]), while all-false values store an empty
                                    // list.
                                    List validChannels = new ArrayList<>();
                                    Iterator it2 = channelStatus.entrySet().iterator();
                                    while (it2.hasNext()) {
                                        Map.Entry entry2 = (Map.Entry) it2.next();
                                        if ((Boolean) entry2.getValue()) {
                                            validChannels.add(entry2.getKey());
                                            isMotionSubscibed = true;
                                        }
                                    }

                                    ChannelDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3)).updateChannelAlarm(deviceEntity.getSN(), (Integer) entry.getKey(), validChannels);
                                }
                                // Written once, after all channels have been processed. It stores
                                // "1" if any ability was on, else "0".
                                DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3)).updateDeviceSubscribe(deviceEntity.getSN(), isMotionSubscibed ? "1" : "0");
                            }
                        }).start();
                    } else {
                        LogHelper.d("blue", "subscribeDoorAsync go cloud Subscribe failed", null);
                        new MessageCenterEvent(isSubscribe ? "message_subscribe_failed" : "message_cancel_subscribe_failed", bundle).notifyEvent();
                    }
                }
            }, deviceEntity.getSN(), channelStatusMap);
        } else {
            // Covers a null entity and any platform value other than 2. Both report the failure
            // variant that matches isSubscribe.
            LogHelper.d("blue", "subscribeDoorAsync is not paas", null);
            new MessageCenterEvent(isSubscribe ? "message_subscribe_failed" : "message_cancel_subscribe_failed", bundle).notifyEvent();
        }
    }

    /**
     * Runs the blocking device work on a new thread and fires only subscribe events. The id must
     * resolve to a DoorDevice, because of the cast.
     */
    public void subscribeDoorPush(final int deviceId, final IN_PushAlarm inParam, final String profileNo) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                Context context = ProviderManager.getAppProvider().getAppContext();
                Bundle bundle = new Bundle();
                bundle.putInt("deviceId", deviceId);
                DoorDevice device = (DoorDevice) DeviceManager.instance().getDeviceByID(deviceId);
                // The door is first marked subscribed and saved, and only then is the success
                // event sent, so listeners see the updated device.
                boolean result = doSubscribeDoorPush(device, context, inParam, profileNo);
                if (result) {
                    LogHelper.d("blue", "subscribeDoorAsync push success", null);
                    device.setSubscribe(1);
                    DeviceManager.instance().updateDevice(device);
                    new MessageCenterEvent("message_subscribe_success", bundle).notifyEvent();
                } else {
                    LogHelper.d("blue", "subscribeDoorAsync push failed", null);
                    new MessageCenterEvent("message_subscribe_failed", bundle).notifyEvent();
                }
            }
        }).start();
    }

    /**
     * Mirror of subscribeDoorPush. On success it stores subscribe state 0 and fires only cancel
     * events.
     */
    public void cancelSubscribeDoorPush(final int deviceId, final IN_PushAlarm inParam) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Context context = ProviderManager.getAppProvider().getAppContext();
                Bundle bundle = new Bundle();
                bundle.putInt("deviceId", deviceId);
                DoorDevice device = (DoorDevice) DeviceManager.instance().getDeviceByID(deviceId);
                boolean result = doCancelSubscribeDoorPush(device, context, inParam);
                if (result) {
                    // The flag is set and persisted only when the device call succeeds. A failed
                    // cancel leaves the stored state as it was.
                    device.setSubscribe(0);
                    DeviceManager.instance().updateDevice(device);
                    LogHelper.d("blue", "cancel subscribeDoorAsync push success", null);
                    new MessageCenterEvent("message_cancel_subscribe_success", bundle).notifyEvent();
                } else {
                    LogHelper.d("blue", "cancel subscribeDoorAsync push failed", null);
                    new MessageCenterEvent("message_cancel_subscribe_failed", bundle).notifyEvent();
                }
            }
        }).start();
    }

    /**
     * Returns true only when login, the register id and the PushHelper call all succeed. The
     * inParam passed in must already carry RPCCaps, because the path choice reads it.
     */
    private boolean doSubscribeDoorPush(Device device, Context context, IN_PushAlarm inParam, String profileNo) {
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        // A handle of 0 means the login failed. This return comes before any PushHelper call.
        if (loginHandle.handle == 0) {
            LogHelper.d("blue", "subscribeDoorAsync login failed", null);
            return false;
        }
        String registerId = ProviderManager.getAppProvider().getPushRegisterId(context);
        if (TextUtils.isEmpty(registerId)) {
            LogHelper.d("blue", "subscribeDoorAsync registerId isEmpty", null);
            return false;
        }
        boolean isSubscribeSuccess;
        // RPC path: fills the caller's IN_PushAlarm in place, so the object passed in is changed.
        // With register id "r1" and package "p", strConfigName becomes "r1+p".
        if (inParam.RPCCaps.bAddNotification) {
            inParam.strConfigName = registerId + "+" + context.getPackageName();
            inParam.nProtocolVersion = 2;
            inParam.strRegisterId = registerId;
            inParam.strDeveloperEmail = OEMMoudle.instance().getApiKey();
            inParam.strDeveloperPassword = null;
            inParam.nPeriodOfValidity = 500654080L;
            // The device must be a DoorDevice, because its room number feeds buildPushList
            // together with the caps and profileNo.
            inParam.mapPushList = buildPushList(((DoorDevice) device).getmRoomNo(), inParam.RPCCaps, profileNo);
            inParam.strDevID = device.getUid();
            inParam.strDevName = device.getDeviceName();
            inParam.strAppID = context.getPackageName();
            // Only the subscribe RPC path sets a binding user name. The cancel path in
            // doCancelSubscribeDoorPush leaves this field unset.
            inParam.strBindingUserName = device.getUserName();
            isSubscribeSuccess = PushHelper.getInstance().startPushAlarmPRC(loginHandle.handle, inParam);
        } else {
            DoorDevice doorDevice = (DoorDevice) device;
            if (null == doorDevice.getmRoomNo() || "".equals(doorDevice.getmRoomNo())) {
                isSubscribeSuccess = PushHelper.getInstance().startPushAlarmCfg(
                        loginHandle.handle, registerId, context.getPackageName(),
                        500654080L, PushHelper.getInstance().createDefaultPushList(), device.getUid(),
                        device.getDeviceName(), 1);
            } else {
                isSubscribeSuccess = PushHelper.getInstance().startPushAlarmCfg(
                        loginHandle.handle, registerId, context.getPackageName(),
                        500654080L,
                        PushHelper.getInstance().createPushList(doorDevice.getmRoomNo()),
                        device.getUid(), device.getDeviceName(), 1);
            }
        }
        // Runs after either path and before the result check, so the login is released whether the
        // push call succeeded or not. The release is keyed by the device id as a string.
        LoginManager.instance().release(String.valueOf(device.getId()));
        if (!isSubscribeSuccess) {
            LogHelper.d("blue", "subscribeDoorAsync push failed", null);
            return false;
        }
        return true;
    }

    /**
     * Same checks as doSubscribeDoorPush. It removes the subscription by sending an empty push
     * list with a validity of 1000 instead of the subscribe value, and it chooses its path from
     * bDelNotification rather than bAddNotification.
     */
    private boolean doCancelSubscribeDoorPush(final Device device, Context context, IN_PushAlarm inParam) {
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        if (loginHandle.handle == 0) {
            LogHelper.d("blue", "cancel subscribeDoorAsync login failed", null);
            return false;
        }
        String registerId = ProviderManager.getAppProvider().getPushRegisterId(context);
        if (TextUtils.isEmpty(registerId)) {
            LogHelper.d("blue", "cancel subscribeDoorAsync registerId isEmpty", null);
            return false;
        }
        boolean isCancelSubscribeSuccess;
        if (inParam.RPCCaps.bDelNotification) {
            inParam.strConfigName = registerId + "+" + context.getPackageName();   //和subscribe对应
            inParam.nProtocolVersion = 2;
            inParam.strRegisterId = registerId;
            inParam.strDeveloperEmail = OEMMoudle.instance().getApiKey();
            inParam.strDeveloperPassword = null;
            inParam.nPeriodOfValidity = 1000;
            // An empty map means no event types are requested. That is what turns this same call
            // into a cancel.
            inParam.mapPushList = new HashMap<>();
            inParam.strDevID = device.getUid();
            inParam.strDevName = device.getDeviceName();
            inParam.strAppID = context.getPackageName();
            isCancelSubscribeSuccess = PushHelper.getInstance().startPushAlarmPRC(loginHandle.handle, inParam);
        } else {
            // The config-path cancel uses the same registerId and package name as the subscribe
            // call, with the empty map and the validity of 1000.
            isCancelSubscribeSuccess = PushHelper.getInstance().startPushAlarmCfg(loginHandle.handle, registerId,
                    context.getPackageName(), 1000, new HashMap<String, ArrayList<Integer>>(),
                    device.getUid(), device.getDeviceName(), 1);
        }
        LoginManager.instance().release(String.valueOf(device.getId()));
        if (!isCancelSubscribeSuccess) {
            LogHelper.d("blue", "cancel subscribeDoorAsync push failed", null);
            return false;
        }
        return true;
    }

    /**
     * Builds the door event map: CallNoAnswered, ProfileAlarmTransmit and IgnoreInvite, each
     * mapped to a list of numbers or to null. A non-numeric district or profileNo throws
     * NumberFormatException from parseInt. Example: district "101", profileNo "3" and transmit
     * support give {CallNoAnswered=[101], ProfileAlarmTransmit=[101, 3], IgnoreInvite=[101]}.
     */
    public HashMap<String, ArrayList<Integer>> buildPushList(String district, NET_OUT_GET_MOBILE_PUSHER_CAPS caps, String profileNo) {
        HashMap<String, ArrayList<Integer>> mapPushList = new HashMap<>();

        ArrayList<Integer> listCall = new ArrayList<>();
        ArrayList<Integer> listId = new ArrayList<>();
        ArrayList<Integer> listIgnoreCall = new ArrayList<>();

        // An empty district still yields a CallNoAnswered entry, holding [0] instead of the room
        // number.
        if (TextUtils.isEmpty(district)) {
            listCall.add(0);
        } else {
            listCall.add(Integer.parseInt(district));
        }
        mapPushList.put("CallNoAnswered", listCall);
        // Without transmit support the key is still present but maps to null, so the map always
        // holds three keys.
        if (caps.stuChannelSubscribeEvent.bIsSupportProfileAlarmTransmit) {
            if (!TextUtils.isEmpty(district)) {
                listId.add(Integer.parseInt(district));
            }
            if (!TextUtils.isEmpty(profileNo)) {
                listId.add(Integer.parseInt(profileNo));
            }
            // When both district and profileNo are empty, listId would stay empty, so null is
            // stored instead. For example, district "" and profileNo "" give
            // ProfileAlarmTransmit=null.
            if (TextUtils.isEmpty(district) && TextUtils.isEmpty(profileNo)) {
                mapPushList.put("ProfileAlarmTransmit", null);
            } else {
                mapPushList.put("ProfileAlarmTransmit", listId);
            }
        } else {
            mapPushList.put("ProfileAlarmTransmit", null);
        }

        // IgnoreInvite depends only on the district. An empty district maps it to null, not to [0]
        // as CallNoAnswered does.
        if (TextUtils.isEmpty(district)) {
            mapPushList.put("IgnoreInvite", null);
        } else {
            listIgnoreCall.add(Integer.parseInt(district));
            mapPushList.put("IgnoreInvite", listIgnoreCall);
        }

        //print
        Iterator iterator = mapPushList.entrySet().iterator();
        // Logging only. A null list prints as an empty string, so logging cannot fail on a null
        // value.
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            ArrayList<Integer> channelList = (ArrayList<Integer>) entry.getValue();
            LogHelper.d("blue", "vto push type = " + entry.getKey() + ", list = " + (channelList == null ? "" : channelList.toString()), null);
        }
        return mapPushList;
    }

    /**
     * Reads the context on the calling thread and does all device work on a new thread. The id
     * must resolve to an AlarmBoxDevice or be absent; a missing device reports failure.
     */
    public void subscribeBoxAsync(final int deviceId) {
        final Context context = ProviderManager.getAppProvider().getAppContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogHelper.d("blue", "deviceId = " + deviceId, null);
                Bundle bundle = new Bundle();
                bundle.putInt("deviceId", deviceId);
                AlarmBoxDevice device = (AlarmBoxDevice) DeviceManager.instance().getDeviceByID(deviceId);
                if (device != null) {
                    LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                    if (loginHandle.handle == 0) {
                        LogHelper.d("blue", "subscribeBoxAsync login failed", null);
                        new MessageCenterEvent("message_subscribe_failed", bundle).notifyEvent();
                    } else {
                        String registerId = ProviderManager.getAppProvider().getPushRegisterId(context);
                        if (TextUtils.isEmpty(registerId)) {
                            LogHelper.d("blue", "subscribeBoxAsync registerId isEmpty", null);
                            new MessageCenterEvent("message_subscribe_failed", bundle).notifyEvent();
                            // Returning from run() ends the worker thread. The failure event above
                            // is the only notice the caller gets.
                            return;
                        }
                        HashMap<String, ArrayList<Integer>> mapPushList = buildAlarmBoxPushList(device);
                        // Uses only the config call, with a config name ending in "_alarmbox", so
                        // this box registration gets a name of its own rather than the door name.
                        // The list comes from buildAlarmBoxPushList.
                        boolean isSubscribeSuccess = PushHelper.getInstance().startPushAlarmCfg(loginHandle.handle, registerId, context.getPackageName().replace("", "_") + "_alarmbox",
                                500654080L, mapPushList, device.getUid(), device.getDeviceName(), 2);
                        LoginManager.instance().release(String.valueOf(device.getId()));
                        // The stored alarm flag follows the result both ways: true on success, and
                        // false when the subscribe fails.
                        if (isSubscribeSuccess) {
                            LogHelper.d("blue", "subscribeBoxAsync push success", null);
                            DeviceManager.instance().updateDeviceAlarm(deviceId, true);
                            new MessageCenterEvent("message_subscribe_success", bundle).notifyEvent();
                        } else {
                            LogHelper.d("blue", "subscribeBoxAsync push failed", null);
                            DeviceManager.instance().updateDeviceAlarm(deviceId, false);
                            new MessageCenterEvent("message_subscribe_failed", bundle).notifyEvent();
                        }
                    }
                } else {
                    LogHelper.d("blue", "subscribeBoxAsync device null", null);
                    new MessageCenterEvent("message_subscribe_failed", bundle).notifyEvent();
                }
            }
        }).start();
    }

    /**
     * Counterpart to subscribeBoxAsync. It uses the same "_alarmbox" config name with an empty
     * list and a validity of 1000.
     */
    public void cancelSubscribeBoxAsync(final int deviceId) {
        final Context context = ProviderManager.getAppProvider().getAppContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putInt("deviceId", deviceId);
                AlarmBoxDevice device = (AlarmBoxDevice) DeviceManager.instance().getDeviceByID(deviceId);
                if (device != null) {
                    LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                    if (loginHandle.handle == 0) {
                        LogHelper.d("blue", "subscribeBoxAsync login failed", null);
                        new MessageCenterEvent("message_cancel_subscribe_failed", bundle).notifyEvent();
                    } else {
                        String registerId = ProviderManager.getAppProvider().getPushRegisterId(context);
                        if (TextUtils.isEmpty(registerId)) {
                            LogHelper.d("blue", "cancel subscribeBoxAsync registerId isEmpty", null);
                            new MessageCenterEvent("message_cancel_subscribe_failed", bundle).notifyEvent();
                            return;
                        }
                        boolean isCancelSuccess = PushHelper.getInstance().startPushAlarmCfg(loginHandle.handle, registerId,
                                context.getPackageName().replace("", "_") + "_alarmbox", 1000, new HashMap<String, ArrayList<Integer>>(),
                                device.getUid(), device.getDeviceName(), 2);
                        LoginManager.instance().release(String.valueOf(device.getId()));
                        // Unlike subscribeBoxAsync, a failure here leaves the stored alarm flag
                        // unchanged. The flag is cleared only after a successful cancel.
                        if (!isCancelSuccess) {
                            LogHelper.d("blue", "cancel subscribeBoxAsync push failed", null);
                            new MessageCenterEvent("message_cancel_subscribe_failed", bundle).notifyEvent();
                        } else {
                            DeviceManager.instance().updateDeviceAlarm(deviceId, false);
                            LogHelper.d("blue", "cancel subscribeBoxAsync push success", null);
                            new MessageCenterEvent("message_cancel_subscribe_success", bundle).notifyEvent();
                        }
                    }
                } else {
                    LogHelper.d("blue", "subscribeBoxAsync device null", null);
                    new MessageCenterEvent("message_cancel_subscribe_failed", bundle).notifyEvent();
                }
            }
        }).start();
    }

    /**
     * Returns a map for device type 2 (six event keys) or type 3 (five event keys). Any other type
     * gives an empty map.
     */
    public HashMap<String, ArrayList<Integer>> buildAlarmBoxPushList(Device device) {
        HashMap<String, ArrayList<Integer>> mapPushList = new HashMap<>();
        ArrayList<Integer> listAlarmId = new ArrayList<>();

        // Fills indexes 0 through 79, giving 80 entries. This one ArrayList is stored under every
        // key, so changing the list through one key changes it for all of them.
        for (int i = 0; i < 80; i++) {
            listAlarmId.add(i);
        }

        if (listAlarmId.size() > 0) {
            if (device.getType() == 2) {
                mapPushList.put("AlarmLocal", listAlarmId);
                mapPushList.put("RCEmergencyCall", listAlarmId);
                mapPushList.put("WireLessDevLowPower", listAlarmId);
                mapPushList.put("SensorAbnormal", listAlarmId);
                mapPushList.put("ModuleLost", listAlarmId);
                mapPushList.put("PartsSelfCheck", listAlarmId);
            }
            if (device.getType() == 3) {
                mapPushList.put("AreaAlarm", listAlarmId);
                mapPushList.put("SystemTamper", listAlarmId);
                mapPushList.put("ZoneModuleLost", listAlarmId);
                mapPushList.put("ACLoss", listAlarmId);
                mapPushList.put("LowSystemBattery", listAlarmId);
            }
        }
        return mapPushList;
    }

    /**
     * Door-access subscribe that fires the dooraccess_ event names. Unlike the door path, it asks
     * the device for its pusher caps itself instead of taking them in an IN_PushAlarm.
     */
    public void subscribeDoorAccessAsync(final int deviceId, final HashMap<String, ArrayList<Integer>> mapPushList) {
        final Context context = ProviderManager.getAppProvider().getAppContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogHelper.d("blue", "deviceId = " + deviceId, null);
                Bundle bundle = new Bundle();
                bundle.putInt("deviceId", deviceId);
                Device device = DeviceManager.instance().getDeviceByID(deviceId);
                if (device != null) {
                    LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                    if (loginHandle.handle == 0) {
                        LogHelper.d("blue", "subscribeDoorAccessAsync login failed", null);
                        new MessageCenterEvent("message_dooraccess_subscribe_failed", bundle).notifyEvent();
                    } else {
                        String registerId = ProviderManager.getAppProvider().getPushRegisterId(context);
                        if (TextUtils.isEmpty(registerId)) {
                            LogHelper.d("blue", "subscribeDoorAccessAsync registerId isEmpty", null);
                            new MessageCenterEvent("message_dooraccess_subscribe_failed", bundle).notifyEvent();
                            return;
                        }
                        // A null argument falls back to a list built from the device's channel
                        // count. A non-null map, even an empty one, is sent as given.
                        HashMap<String, ArrayList<Integer>> mapVtoPushList = mapPushList==null?buildDoorAccessPushList(deviceId):mapPushList;

                        // Needs the live login handle, so it must run before the release below.
                        // bAddNotification then chooses between the RPC and config paths.
                        NET_OUT_GET_MOBILE_PUSHER_CAPS caps = PushConfigServer.getInstance().getMobilePusherCaps(loginHandle.handle);
                        LogHelper.d("blue", "subscribeDoorAccessAsync caps.bAddNotification = " + caps.bAddNotification, null);
                        boolean isSubscribeSuccess;
                        if (caps.bAddNotification) {
                            IN_PushAlarm inParam = new IN_PushAlarm();
                            inParam.strConfigName = registerId + "+" + context.getPackageName();
                            inParam.nProtocolVersion = 2;
                            inParam.strRegisterId = registerId;
                            inParam.strDeveloperEmail = OEMMoudle.instance().getApiKey();
                            inParam.strDeveloperPassword = null;
                            inParam.nPeriodOfValidity = 500654080L;
                            inParam.mapPushList = mapVtoPushList;
                            inParam.strDevID = device.getUid();
                            inParam.strDevName = device.getDeviceName();
                            inParam.strAppID = context.getPackageName();
                            // The RPC call gets the caps just fetched, because this IN_PushAlarm
                            // is created here rather than passed in.
                            inParam.RPCCaps = caps;
                            isSubscribeSuccess = PushHelper.getInstance().startPushAlarmPRC(loginHandle.handle, inParam);
                        } else {
                            isSubscribeSuccess = PushHelper.getInstance().startPushAlarmCfg(loginHandle.handle, registerId,
                                    context.getPackageName(), 500654080L,
                                    mapVtoPushList, device.getUid(), device.getDeviceName(), 2);
                        }
                        LoginManager.instance().release(String.valueOf(device.getId()));

                        // The alarm flag is set to true on success and to false on failure, just
                        // as in subscribeBoxAsync.
                        if (isSubscribeSuccess) {
                            LogHelper.d("blue", "subscribeDoorAccessAsync push success", null);
                            DeviceManager.instance().updateDeviceAlarm(deviceId, true);
                            new MessageCenterEvent("message_dooraccess_subscribe_success", bundle).notifyEvent();
                        } else {
                            LogHelper.d("blue", "subscribeDoorAccessAsync push failed", null);
                            DeviceManager.instance().updateDeviceAlarm(deviceId, false);
                            new MessageCenterEvent("message_dooraccess_subscribe_failed", bundle).notifyEvent();
                        }
                    }
                } else {
                    LogHelper.d("blue", "subscribeDoorAccessAsync device null", null);
                    new MessageCenterEvent("message_dooraccess_subscribe_failed", bundle).notifyEvent();
                }
            }
        }).start();
    }

    /**
     * Fetches the caps again and uses bDelNotification to choose the path. It sends an empty list
     * with a validity of 1000 under the same config name as the subscribe.
     */
    public void cancelSubscribeDoorAccessAsync(final int deviceId) {
        final Context context = ProviderManager.getAppProvider().getAppContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putInt("deviceId", deviceId);
                Device device = DeviceManager.instance().getDeviceByID(deviceId);
                if (device != null) {
                    LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                    if (loginHandle.handle == 0) {
                        LogHelper.d("blue", "subscribeDoorAccessAsync login failed", null);
                        new MessageCenterEvent("message_dooraccess_cancel_subscribe_failed", bundle).notifyEvent();
                    } else {
                        String registerId = ProviderManager.getAppProvider().getPushRegisterId(context);
                        if (TextUtils.isEmpty(registerId)) {
                            LogHelper.d("blue", "cancel subscribeDoorAccessAsync registerId isEmpty", null);
                            new MessageCenterEvent("message_dooraccess_cancel_subscribe_failed", bundle).notifyEvent();
                            return;
                        }
                        NET_OUT_GET_MOBILE_PUSHER_CAPS caps = PushConfigServer.getInstance().getMobilePusherCaps(loginHandle.handle);
                        LogHelper.d("blue", "cancelSubscribeDoorAccessAsync caps.bDelNotification = " + caps.bDelNotification, null);
                        boolean isCancelSubscribeSuccess;
                        if (caps.bDelNotification) {
                            IN_PushAlarm inParam = new IN_PushAlarm();
                            inParam.strConfigName = registerId + "+" + context.getPackageName();   //和subscribe对应
                            inParam.nProtocolVersion = 2;
                            inParam.strRegisterId = registerId;
                            inParam.strDeveloperEmail = OEMMoudle.instance().getApiKey();
                            inParam.strDeveloperPassword = null;
                            inParam.nPeriodOfValidity = 1000;
                            inParam.mapPushList = new HashMap<>();
                            inParam.strDevID = device.getUid();
                            inParam.strDevName = device.getDeviceName();
                            inParam.strAppID = context.getPackageName();
                            inParam.RPCCaps = caps;
                            isCancelSubscribeSuccess = PushHelper.getInstance().startPushAlarmPRC(loginHandle.handle, inParam);
                        } else {
                            isCancelSubscribeSuccess = PushHelper.getInstance().startPushAlarmCfg(loginHandle.handle, registerId,
                                    context.getPackageName(), 1000, new HashMap<String, ArrayList<Integer>>(),
                                    device.getUid(), device.getDeviceName(), 2);
                        }

                        LoginManager.instance().release(String.valueOf(device.getId()));
                        // The alarm flag is cleared only after a successful cancel, so a failed
                        // cancel leaves it unchanged.
                        if (!isCancelSubscribeSuccess) {
                            LogHelper.d("blue", "cancel subscribeDoorAccessAsync push failed", null);
                            new MessageCenterEvent("message_dooraccess_cancel_subscribe_failed", bundle).notifyEvent();
                        } else {
                            DeviceManager.instance().updateDeviceAlarm(deviceId, false);
                            LogHelper.d("blue", "cancel subscribeDoorAccessAsync push success", null);
                            new MessageCenterEvent("message_dooraccess_cancel_subscribe_success", bundle).notifyEvent();
                        }
                    }
                } else {
                    LogHelper.d("blue", "subscribeDoorAccessAsync device null", null);
                    new MessageCenterEvent("message_dooraccess_cancel_subscribe_failed", bundle).notifyEvent();
                }
            }
        }).start();
    }

    /**
     * Turns the device's channel count into indexes 0 through count-1 under eight door-access
     * event keys. A count of 0 or less gives an empty map. For example, a count of 2 maps each key
     * to [0, 1].
     */
    public HashMap<String, ArrayList<Integer>> buildDoorAccessPushList(int deviceId) {
        int channelCount = ChannelManager.instance().getChannelCountByDid(deviceId);
        LogHelper.d("blue", "subscribeDoorAccessAsync channelCount =" + channelCount, null);

        HashMap<String, ArrayList<Integer>> mapPushList = new HashMap<>();
        ArrayList<Integer> listAlarmId = new ArrayList<>();

        // Every key shares this single list instance. A caller that edits one entry of the
        // returned map changes all of them.
        for (int i = 0; i < channelCount; i++) {
            listAlarmId.add(i);
        }

        if (listAlarmId.size() > 0) {
            mapPushList.put("Duress", listAlarmId);
            mapPushList.put("DoorNotClosed", listAlarmId);
            mapPushList.put("BreakIn", listAlarmId);
            mapPushList.put("ChassisIntruded", listAlarmId);
            mapPushList.put("AccessControlBlacklist", listAlarmId);
            mapPushList.put("MaliciousAccessControl", listAlarmId);
            mapPushList.put("AccessControl", listAlarmId);
            mapPushList.put("AnatomyTempDetectToPhone", listAlarmId);

        }
        return mapPushList;
    }
}
