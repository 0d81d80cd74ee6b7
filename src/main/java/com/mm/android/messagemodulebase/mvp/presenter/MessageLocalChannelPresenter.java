/*
 * Presenter for one device channel's local push messages. It reads the device UID and channel from
 * a Bundle or Intent, marks a clicked message read, and routes it to a detail, events or playback
 * screen by its belong type and alarm type. Local alarms first fetch the alarm-input config
 * asynchronously to fill linkChannelNums, which openPlayback then forwards, so this shared field
 * reflects the latest CCTV click. messageList and swipeAdapter are package-visible so the delete
 * listeners can edit them. Apart from the early returns for storage-type and local alarms, a click
 * ends by posting a message-center event that carries the bean bundle.
 */
package com.mm.android.messagemodulebase.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.common.CCTVMessageBean;
import com.mm.android.messagemodule.common.DoorMessageBean;
import com.mm.android.messagemodule.common.MessageBean;
import com.mm.android.messagemodule.phone.EventsTabActivity;
import com.mm.android.messagemodule.phone.FaceDetectDetail;
import com.mm.android.messagemodule.phone.FaceDetectStrangerDetail;
import com.mm.android.messagemodule.phone.PerimeterDetailActivity;
import com.mm.android.messagemodulebase.mvp.constract.MessageLocalChannelConstract;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mm.db.PushItem;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.cctv.alarmmotion.GetAlarmInfoTask;
import com.mm.db.AlarmPartManager;
import com.mm.db.Messages;
import com.mm.db.PushMsgHolder;
import com.mm.db.PushMsgManager;

import java.util.List;

public class MessageLocalChannelPresenter<T extends MessageLocalChannelConstract.View> extends
        BasePresenter<T> implements MessageLocalChannelConstract.Presenter {

    /**
     * Record channels linked to the alarm being opened. It is null for non-local CCTV alarms and
     * holds at least one entry after a successful local-alarm lookup. Every playback route
     * forwards it.
     */
    private int[]                               linkChannelNums;
    private String deviceUid;
    private String   channelNum;
    private Activity activity;
    /**
     * The delete-all listener edits its data list directly and can make that list the presenter's
     * messageList.
     */
    CommonSwipeAdapter swipeAdapter;

    /**
     * Messages currently shown. The click handler and the delete listeners index it as position -
     * 1.
     */
    List<PushMsgHolder> messageList;

    /**
     * Reads the UID and channel number and passes the device name to the view, or an empty name if
     * the UID is unknown. If linkPreview is set, it opens the message with the given ID as a
     * non-list click; a missing messageId (default -1) opens nothing.
     */
    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            deviceUid = bundle.getString("strUID");
            channelNum = bundle.getString("strChnNum");
            Device device = DeviceManager.instance().getDeviceByUID(deviceUid);
            String deviceName = device == null ? "" : device.getDeviceName();
            mView.get().showError(deviceName);

            if (bundle.getBoolean("linkPreview", false)) {
                int messageId = bundle.getInt("messageId", -1);
                if (messageId != -1) {
                    PushMsgHolder holder = PushMsgManager.instance().getMessageById(messageId);
                    handleMessageClick(holder, -100);
                }
            }
        }
    }


    /**
     * Same steps as dispatchBundleData, but reads extras from an Intent instead.
     */
    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            deviceUid = intent.getStringExtra("strUID");
            channelNum = intent.getStringExtra("strChnNum");
            Device device = DeviceManager.instance().getDeviceByUID(deviceUid);
            String deviceName = device == null ? "" : device.getDeviceName();
            mView.get().showError(deviceName);

            if (intent.getBooleanExtra("linkPreview", false)) {
                int messageId = intent.getIntExtra("messageId", -1);
                if (messageId != -1) {
                    PushMsgHolder holder = PushMsgManager.instance().getMessageById(messageId);
                    handleMessageClick(holder, -100);
                }
            }
        }
    }

    // A position of -100 means the message was not clicked in the list.
    public void handleMessageClick(PushMsgHolder messageHolder, int position) {
        // The store flag is set first, so a non-list open still marks the message read. The
        // in-memory copy at index position - 1 is updated and redrawn only for real list clicks.
        PushMsgManager.instance().setMessageRead(messageHolder.getmMessageID());
        if (position != -100) {
            messageList.get(position - 1).setmMsgRead(true);
            mView.get().showMessages(messageList);
        }
        Bundle bundle = new Bundle();
        // Belong type 0 builds a CCTV bean, 1 a door bean, and 2 or 3 a generic bean with
        // alarm-box routing. Any other type posts the event with an empty bundle.
        if (messageHolder.getmBelongType() == 0) {
            CCTVMessageBean cctvMessageBean = new CCTVMessageBean();
            cctvMessageBean.alarmMsg = messageHolder.getmParseMsg();
            bundle.putSerializable("message_item_click_flag", cctvMessageBean);

            // Storage and battery alarms open nothing.
            if (messageHolder.getmStrAlarmType().equals("StorageNotExist")
                    || messageHolder.getmStrAlarmType().equals("StorageLowSpace")
                    || messageHolder.getmStrAlarmType().equals("StorageFailure")
                    || messageHolder.getmStrAlarmType().equals("BatteryLowPower")
                    || messageHolder.getmStrAlarmType().equals("AlarmBoxAlarm")) {
                // Returning here also skips the message-center event.
                return;
            }

            // Local alarms first load the alarm config to find the linked record channels
            if (messageHolder.getmStrAlarmType().equals("AlarmLocal")) {

                // The callback closes this dialog whether or not the lookup succeeds.
                mView.get().showProgressDialog(R.string.common_msg_wait, false);
                final Device device = DeviceManager.instance().getDeviceByID(messageHolder.getmDeviceId());
                // The channel number is parsed with Integer.valueOf, so a non-numeric string
                // throws NumberFormatException before the task starts.
                new GetAlarmInfoTask(device, Integer.valueOf(messageHolder.getmStrChnNum()), new GetAlarmInfoTask.OnGetAlarmInfoListener() {
                    @Override
                    public void onGetResult(int result, CFG_ALARMIN_INFO cfg_alarmin_info) {
                        mView.get().hideProgressDialog();
                        // A nonzero result is shown as an error tip, and nothing opens.
                        if (result != 0) {
                            mView.get().showToastInfo(ProviderManager.getErrorTipProvider().getErrorTip(result, activity), Toast.LENGTH_SHORT);
                        } else {
                            // getUseFulChns turns the event handler's record mask into the array
                            // of linked channel numbers.
                            linkChannelNums = StringUtility.getUseFulChns(cfg_alarmin_info.stuEventHandler
                                    .dwRecordMask);

                            for (int i = 0; i < linkChannelNums.length; i++) {
                                LogHelper.i("alarm_debug", "channelNum:" + linkChannelNums[i], null);
                            }

                            // With an empty mask, fall back to the message's own channel, clamped
                            // when it reaches the device's count: channel 10 or channel 8 on an
                            // 8-channel device gives 7.
                            if (linkChannelNums.length == 0) {
                                linkChannelNums = new int[1];
                                // If the count is 0, any channel number hits the clamp and the
                                // entry becomes -1.
                                int channelCount = ChannelManager.instance().getChannelCountByDid(device.getId());
                                if (Integer.valueOf(messageHolder.getmStrChnNum()) >= channelCount) {
                                    linkChannelNums[0] = channelCount - 1;
                                } else {
                                    linkChannelNums[0] = Integer.valueOf(messageHolder.getmStrChnNum());
                                }
                            }

                            // The lookup uses the message's own channel, not the linked ones. With
                            // no matching channel, nothing opens.
                            Channel channel = ChannelManager.instance().getChannelByDIDAndNum(messageHolder.getmDeviceId(),
                                    Integer.valueOf(messageHolder.getmStrChnNum()));
                            if (channel != null) {
                                int pushType = getPushTypeForChannel(messageHolder, channel.getId());
                                openWithSdCardCheck(messageHolder.getmParseMsg(), pushType);
                            }
                        }
                    }
                }).execute();

                // This return skips the event. The async callback does the opening later.
                return;
            }

            // Other CCTV alarms open directly, with no linked channels.
            linkChannelNums = null;
            // Clearing linkChannelNums first keeps a previous local alarm's channels out of this
            // playback.
            Channel channel = ChannelManager.instance().getChannelByDIDAndNum(messageHolder.getmDeviceId(),
                    Integer.valueOf(messageHolder.getmStrChnNum()));

            if (channel != null) {
                int pushType = getPushTypeForChannel(messageHolder, channel.getId());
                openWithSdCardCheck(messageHolder.getmParseMsg(), pushType);
            }
        } else if (messageHolder.getmBelongType() == 1) {
            // Door messages only fill the bundle, so they reach other screens through the event at
            // the end.
            DoorMessageBean doorMessageBean = new DoorMessageBean();
            doorMessageBean.mMsg = messageHolder.getmParseMsg();
            bundle.putSerializable("message_item_click_flag", doorMessageBean);
        } else if (messageHolder.getmBelongType() == 2
                || messageHolder.getmBelongType() == 3) {
            MessageBean messageBean = new MessageBean();
            // This Messages object only carries time and UID for the bean. A second one, built
            // below, goes to the events screen.
            Messages messages = new Messages();
            messages.setAlarmTime(messageHolder.mStrDateTime);
            messages.setUid(messageHolder.getmStrUID());
            messageBean.setmMessage(messages);
            bundle.putSerializable("message_item_click_flag", messageBean);

            // An unknown UID skips all routing but still posts the event.
            Device device = DeviceManager.instance().getDeviceByUID(messageHolder.getmStrUID());
            if (device != null) {
                // The device IP is passed as the alarm box serial number for the part lookup.
                AlarmPart part = AlarmPartManager.getInstance().getPartByBoxSnAndChannel(
                        device.getIp(), Integer.valueOf(messageHolder.getmStrChnNum()));
                // No part means no linked device, which leads to the wired-zone fallback below.
                Device linkedDevice = part == null ? null : DeviceManager.instance().getDeviceByChannelID(part.getAssDeviceChannelId());

                Messages messageBeans = new Messages();
                messageBeans.setDeviceName(messageHolder.getmStrDevName());
                messageBeans.setAlarmTime(messageHolder.mStrDateTime);
                messageBeans.setZoneNo(messageHolder.getmZoneNo());

                if (linkedDevice != null) {
                    // Type 0 opens the events screen for the linked channel. Any other type is
                    // cast to DoorDevice, so it must be one or the cast throws.
                    if (linkedDevice.getType() == 0) {
                        Channel channel = ChannelManager.instance().getChannelByID(part.getAssDeviceChannelId());
                        if (channel != null) {
                            Intent intent = new Intent();
                            Bundle bundleIntent = new Bundle();
                            bundleIntent.putSerializable("Message", messageBeans);
                            bundleIntent.putInt("ChannelID", channel.getId());
                            bundleIntent.putInt("DeviceType", 0);
                            intent.putExtras(bundleIntent);
                            intent.setClass(activity, EventsTabActivity.class);
                            activity.startActivity(intent);
                        }
                    } else {
                        DoorDevice doorDevice = (DoorDevice) linkedDevice;
                        Intent intent = new Intent();
                        Bundle bundleIntent = new Bundle();
                        bundleIntent.putSerializable("Message", messageBeans);
                        bundleIntent.putInt("DeviceType", 1);
                        bundleIntent.putInt("DeviceID", doorDevice.getId());
                        intent.putExtras(bundleIntent);
                        intent.setClass(activity, EventsTabActivity.class);
                        activity.startActivity(intent);
                    }
                } else { /* no linked device: use the channel bound to the wired alarm zone */
                    // Only these four alarm types use the fallback. Others open nothing here.
                    if ("AreaAlarm".equals(messageHolder.getmStrAlarmType()) ||
                            "SystemTamper".equals(messageHolder.getmStrAlarmType()) ||
                            "ZoneModuleLost".equals(messageHolder.getmStrAlarmType()) ||
                            "ACLoss".equals(messageHolder.getmStrAlarmType())) {

                        // The device IP is passed as getWiredAlarmChannelId's deviceUid argument,
                        // so the preference file name is built from the IP.
                        int channelId = getWiredAlarmChannelId(device.getIp(), messageBeans.getZoneNo());
                        // -1 means no channel is stored for this zone.
                        if (channelId != -1) {
                            Intent intent = new Intent();
                            Bundle bundleIntent = new Bundle();
                            bundleIntent.putSerializable("Message", messageBeans);
                            bundleIntent.putInt("ChannelID", channelId);
                            bundleIntent.putInt("DeviceType", 0);
                            intent.putExtras(bundleIntent);
                            intent.setClass(activity, EventsTabActivity.class);
                            activity.startActivity(intent);
                        }
                    }
                }
            }
        }

        // Every path that reaches here posts the bundle, including the door and generic paths that
        // started no screen.
        MessageCenterEvent event = new MessageCenterEvent("message_item_click_action", bundle);
        event.notifyEvent();
    }

    /**
     * Finds the camera channel ID bound to a wired alarm zone, stored in a per-device preferences
     * file keyed by zone number. For zone 3 it reads WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_3 and
     * returns -1 when nothing is stored. It needs activity to be set.
     */
    public int getWiredAlarmChannelId(String deviceUid, int zoneNo) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(
                "WIRED_ALARM_DEVICE_ZONE_" + deviceUid, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return -1;
        }
        return sharedPreferences.getInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" + zoneNo, -1);
    }

    /**
     * Finds the push setting for the channel and alarm type. Smart human and vehicle motion use
     * the VideoMotion entry. A type containing SceneChange falls back to the SceneChange-only
     * lookup when its exact entry is missing. With no entry the result is 2, which
     * openWithSdCardCheck opens without any storage check.
     */
    public int getPushTypeForChannel(final PushMsgHolder messageHolder, int channelId) {
        PushItem pushItem = new PushItem();

        if (messageHolder.mStrAlarmType.equals("SmartMotionHuman") ||
                messageHolder.mStrAlarmType.equals("SmartMotionVehicle")) {
            pushItem = PushManager.instance().getPushItemByChannelIDAndType(channelId,
                    "VideoMotion");
        } else {
            pushItem = PushManager.instance().getPushItemByChannelIDAndType(channelId, messageHolder.mStrAlarmType);
            if (pushItem == null && messageHolder.mStrAlarmType.contains("SceneChange")) {
                pushItem = PushManager.instance().getPushItemByChannelIDAndTypeOnlySceneChange(
                        channelId, "SceneChange");
            }
        }

        if (pushItem == null) {
            return 2;
        } else {
            return pushItem.getPushType();
        }
    }

    /**
     * Types 0 and 1 need an SD card, and type 0 also needs SDCardUtil.checkSDCard to pass or the
     * card-full toast is shown. Any other type does nothing when a card is present.
     */
    private void openWithSdCardCheck(String msg, int type) {
        // Types 2 and 3 open without any storage check.
        if (type == 2 || type == 3) {
            openPlayback(msg, type);
            return;
        }
        if (SDCardUtil.hasSDCardExist()) {
            switch (type) {
                case 0:
                    if (SDCardUtil.checkSDCard()) {
                        openPlayback(msg, type);
                    } else {
                        mView.get().showToastInfo(R.string.common_msg_sdcard_full, Toast.LENGTH_SHORT);
                    }
                    break;
                case 1:
                    openPlayback(msg, type);
                    break;
                default:
                    break;
            }
        } else {
            mView.get().showToastInfo(R.string.pb_sdcard_not_exist, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Splits the message on "::". When the app provider handles opening, the raw message, type and
     * linked channels go to the message provider unparsed. Otherwise field 3 is the alarm type, so
     * a message with fewer than four fields throws here.
     */
    private void openPlayback(String msg, int pushType) {
        String[] arrInfo = msg.split("::");

        if (ProviderManager.getAppProvider().handlesMessageOpen()) {
            Bundle bundle = new Bundle();
            bundle.putString("msg", msg);
            bundle.putInt("pushType", pushType);
            bundle.putSerializable("linkChannelNums", linkChannelNums);
            bundle.putBoolean("is_from_notify", true);

            ProviderManager.getMessageProvider().openMessage(bundle);
        } else {

            String alarmType = arrInfo[3];
            if (alarmType.equals("FaceComparision")) {
                Intent intent = new Intent();
                intent.putExtra("msg", msg);
                intent.putExtra("pushType", pushType);
                intent.putExtra("linkChannelNums", linkChannelNums);
                intent.putExtra("isFromNotification", true);
                // More than 17 fields opens the stranger detail; otherwise the plain face detail
                // opens.
                if (arrInfo.length > 17) {
                    intent.setClass(activity, FaceDetectStrangerDetail.class);
                } else {
                    intent.setClass(activity, FaceDetectDetail.class);
                }

                activity.startActivity(intent);
            } else if (alarmType.equals("FaceComparision&FaceDetection")) {
                Intent intent = new Intent();
                intent.putExtra("msg", msg);
                intent.putExtra("pushType", pushType);
                intent.putExtra("linkChannelNums", linkChannelNums);
                intent.putExtra("isFromNotification", true);
                intent.putExtra("FaceDetection", true);
                intent.setClass(activity, FaceDetectStrangerDetail.class);
                activity.startActivity(intent);
            } else if (alarmType.equals("CrossLineDetection") && arrInfo.length > 10) {
                Intent intent = new Intent();
                intent.putExtra("msg", msg);
                intent.putExtra("pushType", pushType);
                intent.putExtra("linkChannelNums", linkChannelNums);
                intent.setClass(activity, PerimeterDetailActivity.class);
                activity.startActivity(intent);
            } else if (alarmType.equals("CrossRegionDetection") && arrInfo.length > 10) {
                Intent intent = new Intent();
                intent.putExtra("msg", msg);
                intent.putExtra("pushType", pushType);
                intent.putExtra("linkChannelNums", linkChannelNums);
                intent.setClass(activity, PerimeterDetailActivity.class);
                activity.startActivity(intent);
            } else {
                // Generic playback goes through ARouter with linkChannelNums as an int array,
                // which is null for non-local alarms.
                Bundle bundle = new Bundle();
                bundle.putString("msg", msg);
                bundle.putInt("pushType", pushType);
                bundle.putIntArray("linkChannelNums", linkChannelNums);

                ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity")
                        .with(bundle)
                        .navigation();
            }
        }
    }

    /**
     * Keeps the view and the activity that starts the detail and events screens.
     */
    protected MessageLocalChannelPresenter(T view, Activity activity) {
        // activity is used for every screen launch and preference read, so a null one makes those
        // steps throw.
        super(view);
        this.activity = activity;
    }
}
