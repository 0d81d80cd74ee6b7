/*
 * Presents the message center: it shows cached message lists, refreshes each channel's latest
 * message from the cloud, handles mark-read and delete for list items, and opens the matching
 * detail or playback screen for a notification bundle. A refresh runs in batches of up to 10
 * devices. buildChannelParams advances currentIndex and fills pendingUuids, each reply prunes
 * pendingUuids, and notifyMessageLoaded deletes what is left, stores the batch and rebuilds the
 * list through handleLatestMessages, which appends local push holders and writes MessageShowCache.
 * clearAllMessages creates loadLatch before it starts loadAlarmMessageNew and loadMoreMessages,
 * and a waiting thread shows the empty view once both have counted it down or the wait ends.
 * Notification routing goes from dispatchBundleData through the handle* methods, and the
 * alarm-info callbacks set linkChannelNums before routePushMessage reads it.
 */
package com.mm.android.messagemodulebase.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.phone.FaceDetectDetail;
import com.mm.android.messagemodule.phone.FaceDetectStrangerDetail;
import com.mm.android.messagemodule.phone.PerimeterDetailActivity;
import com.mm.android.messagemodule.ui.activity.BreakMsgDetailActivity;
import com.mm.android.messagemodule.utils.MessageModuleUtils;
import com.mm.android.messagemodulebase.model.MessageShowCache;
import com.mm.android.messagemodulebase.mvp.constract.MessageCenterConstract;
import com.mm.android.messagemodulephone.p_center.ProgressDialogFragment;
import com.mm.android.messagemodulephone.p_local.AnatomyTempDetectActivity;
import com.mm.android.messagemodulephone.p_local.TrafficJunctionActivity;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.AlarmPartDao;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.common.AppNotificationBean;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.alarmbox.CancelMessageAlarm;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.message.IMessage;
import com.mm.buss.cctv.alarmboxin.GetAlarmboxInTask;
import com.mm.buss.cctv.alarmmotion.GetAlarmInfoTask;
import com.mm.db.AlarmPartManager;
import com.mm.db.Messages;
import com.mm.db.MessagesManager;
import com.mm.db.PushMsgHolder;
import com.mm.db.PushMsgManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class MessageCenterPresenter<T extends MessageCenterConstract.View> extends BasePresenter<T>
        implements MessageCenterConstract.Presenter {

    /**
     * Host screen used as the Context for intents, DAOs, dialogs and runOnUiThread;
     * showProgressDialog casts it to FragmentActivity, so the host has to be one.
     */
    private Activity activity;
    /**
     * Set only by bindAdapter; markMessageRead, deleteMessageAt, handleLatestMessages and
     * refreshListAfterDelete read items or counts from it, so it must be bound before any of them
     * run.
     */
    private CommonSwipeAdapter adapter;
    ProgressDialogFragment progressDialog;
    /**
     * Linked channel numbers for the push being opened. The alarm-info callbacks fill it, and the
     * other routes set it to null, before routePushMessage attaches it to the intent or bundle, so
     * it carries state between those two steps.
     */
    private int[] linkChannelNums;
    /**
     * Built on the first loadMoreMessages call and reused for every later count request.
     */
    protected LCBusinessHandler eventHandler;
    /**
     * Set when clearAllMessages starts its loads and cleared by the waiting thread after the latch
     * wait returns.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Cleared whenever a batch loop finishes, both by loadAlarmMessageNew and by
     * MessageCenterLoadHandler.
     */
    AtomicBoolean hasMore = new AtomicBoolean(true);
    /**
     * Picks the device list that is queried: 0 uses getAllDevices, 1 getCCTVDevices, 2
     * getDBDevices and 3 getBoxDevices; any other value queries no devices.
     */
    int messageType = 0;
    private boolean itemRead = false;
    /**
     * Non-null only while a clearAllMessages refresh is waiting on it; each loader counts it down
     * once when its run ends.
     */
    CountDownLatch loadLatch;
    /**
     * Channel and AP uuids requested in the current batch. buildChannelParams rebuilds it,
     * answered uuids are removed from it, and what remains is passed to deleteMessagesByKeys.
     */
    List<String> pendingUuids = new ArrayList();
    /**
     * Index of the next device to request. buildChannelParams advances it by up to 10, and each
     * loader resets it to 0 when its loop ends.
     */
    int currentIndex = 0;
    LCBusinessHandler queryHandler;
    /**
     * Latest push-center entry per message type name. Each non-null reply to parsePushCenterInfo
     * replaces it with a fresh default map, and getMessageMap returns it.
     */
    protected HashMap<String, UniPushCenterMessageInfo> latestInfoMap = new HashMap();
    IMessage messageProvider = ProviderManager.getMessageProvider();

    private RxThread rxThread = new RxThread();

    public MessageCenterPresenter(T view, Activity activity) {
        super(view);
        this.activity = activity;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
    }

    /**
     * The three flag checks run in order, and the first match ends handling. Otherwise the last
     * three handlers all run, but they filter on disjoint "source" values: handlePushEvent skips 8
     * and 10, handleRemotePlayPush takes only 8, and handleAppNotificationPush takes only 10. At
     * most one of them acts.
     */
    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if(bundle != null) {
            if(this.handleSysPush(bundle)) {
                return;
            }

            if(this.handleSysPushReal(bundle)) {
                return;
            }

            if(this.handleBreakPush(bundle)) {
                return;
            }

            this.handlePushEvent(bundle);
            this.handleRemotePlayPush(bundle);
            this.handleAppNotificationPush(bundle);
        }
    }

    /**
     * The sys_push flag is returned so dispatchBundleData can stop. msgId is parsed as a decimal
     * Integer and widened to long before the view shows it as a user push message.
     */
    private boolean handleSysPush(Bundle bundle) {
        boolean result = bundle.getBoolean("sys_push", false);
        if(result) {
            UniPushCenterMessageInfo messageInfo = new UniPushCenterMessageInfo();
            messageInfo.setId((long)Integer.valueOf(bundle.getString("msgId")));
            messageInfo.mMsgType = UniMessageInfo.MsgType.UserPushMessage;
            this.mView.get().showPushMessage(messageInfo);
        }

        return result;
    }

    /**
     * Same shape as handleSysPush, but the entry is typed SystemMessage and the view removes it
     * instead of showing it.
     */
    private boolean handleSysPushReal(Bundle bundle) {
        boolean result = bundle.getBoolean("sys_push_real", false);
        if(result) {
            UniPushCenterMessageInfo messageInfo = new UniPushCenterMessageInfo();
            messageInfo.setId((long)Integer.valueOf(bundle.getString("msgId")));
            messageInfo.mMsgType = UniMessageInfo.MsgType.SystemMessage;
            this.mView.get().removePushMessage(messageInfo);
        }

        return result;
    }

    /**
     * Forwards the whole bundle, plus fromNotification set to true, to the break-message detail
     * screen that the view starts.
     */
    private boolean handleBreakPush(Bundle bundle) {
        boolean result = bundle.getBoolean("break_push", false);
        if(result) {
            Intent intent = new Intent();
            intent.setClass(this.activity, BreakMsgDetailActivity.class);
            intent.putExtra("fromNotification", true);
            intent.putExtras(bundle);
            this.mView.get().startDetailActivity(intent);
        }

        return result;
    }

    /**
     * msg is a "::"-separated record in which field 1 is the device id, field 2 the channel number
     * and field 3 the alarm type. Only bundles with both isPushEvent and isGoToPushTab set go on
     * to open a screen.
     */
    private void handlePushEvent(Bundle bundle) {
        if(bundle != null && bundle.getInt("source") != 8 && bundle.getInt("source") != 10) {
            // 消息对应的通道不存在时不处理
            if (!isPushMsgValid(bundle)) return;
            boolean isPushEvent = bundle.getBoolean("isPushEvent", false);
            boolean isGoToPushTab = bundle.getBoolean("isGoToPushTab", false);
            // A BatteryLowPower alarm in field 3 opens nothing.
            if(bundle.getString("msg") != null && "BatteryLowPower".equals(bundle.getString("msg").split("::")[3])) {
                return;
            }

            if(isPushEvent && isGoToPushTab) {
                // A message that PushMsgManager does not hold (index -1) is routed by the alarm
                // type in its own string, compared ignoring case. A held message is routed by its
                // holder's alarm type, compared exactly.
                int messageIndex = PushMsgManager.getInstance().indexOfMessage(bundle.getString("msg"));
                if (messageIndex == -1) {
                    String strMsg = bundle.getString("msg");
                    String[] temp = strMsg.split("::");
                    String strAlarmType = temp[3];
                    // Alarm-network and local alarms need their linked channels fetched first,
                    // which happens on a background thread before playback opens.
                    if (strAlarmType.equalsIgnoreCase("transfer_AlarmNet")
                            || strAlarmType.equalsIgnoreCase("alarmLocal")) {
                        loadLinkedChannelsAndOpen(strMsg);
                    } else {
                        if (strAlarmType.equalsIgnoreCase("transfer_FaceRecognition") ||
                                strAlarmType.equalsIgnoreCase("transfer_TrafficJunction") ||    //交通卡口
                                strAlarmType.equalsIgnoreCase("transfer_AnatomyTempDetect") ||  //测温
                                strAlarmType.equalsIgnoreCase("FaceComparision&FaceDetection")) {
                            openTransferActivity(strMsg);
                        } else {
                            // Clearing linkChannelNums keeps channels from an earlier push from
                            // being attached to this one.
                            linkChannelNums = null;
                            routePushMessage(bundle.getString("msg"),0);
                        }
                    }
                } else {
                    PushMsgHolder holder = PushMsgManager.getInstance().getMessageHolder(messageIndex);
                    // Local alarms without a part name and alarm-box alarms first read the
                    // device's alarm configuration; their callbacks save the linked channels and
                    // then call routePushMessage.
                    if (holder.getmStrAlarmType().equals("AlarmLocal") && TextUtils.isEmpty(holder.getmPartName())) {
                        handleLocalAlarmPush(bundle.getString("msg"),holder);
                    } else if (holder.getmStrAlarmType().equals("AlarmBoxAlarm")) {
                        handleAlarmBoxPush(bundle.getString("msg"),holder);
                    } else if ("TrafficJunction".equals(holder.getmStrAlarmType()) ||
                            "AnatomyTempDetectToPhone".equals(holder.getmStrAlarmType()) ) {
                        openHolderActivity(holder);
                    } else {
                        linkChannelNums = null;
                        routePushMessage(bundle.getString("msg"),0);
                    }
                }
            }
        }
    }

    /**
     * A held AnatomyTempDetectToPhone message opens its detail screen and stops. Otherwise
     * playback opens only for a nine-field message whose last field is "true".
     */
    private void handleRemotePlayPush(Bundle bundle) {
        if(bundle != null && bundle.getInt("source") == 8) {
            String strMsg = bundle.getString("msg");
            int index = PushMsgManager.getInstance().indexOfMessage(strMsg);
            if (index != -1) {
                PushMsgHolder holder = PushMsgManager.getInstance().getMessageHolder(index);
                if ("AnatomyTempDetectToPhone".equals(holder.getmStrAlarmType())) {
                    openHolderActivity(holder);
                    return;
                }
            }
            String[] strTmpMsgInfo = strMsg.split("::");
            if(strTmpMsgInfo.length == 9 && strTmpMsgInfo[8].equals("true")) {
                DeviceDao deviceDao = DeviceDao.getInstance(this.activity, ProviderManager.getAccountCustomProvider().getUsername(3));
                // Field 3 holds the cloud device id offset by CLOUD_DEVICE_BASE, so subtracting
                // the base gives the DeviceDao id: a field of CLOUD_DEVICE_BASE + 5 looks up id 5.
                // An unknown device opens nothing.
                DeviceEntity playDeviceEntity = deviceDao.getDeviceById(Integer.parseInt(strTmpMsgInfo[3]) - DeviceEntity.CLOUD_DEVICE_BASE);
                if (playDeviceEntity == null) {
                    return;
                }
                Device device = playDeviceEntity.toDevice();
                Bundle b = new Bundle();
                // Rebuilds a five-field msg for the player from the device name, the original id
                // field, channel 0, field 1 and field 6.
                b.putString("msg", device.getDeviceName() + "::" + strTmpMsgInfo[3] + "::" + 0 + "::" + strTmpMsgInfo[1] + "::" + strTmpMsgInfo[6]);
                ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity").with(b).withInt("deviceType", 1).navigation();
            }
        }

    }

    /**
     * A bundle whose AppNotificationBean has a sensor SN goes through the cloud DAOs. Any other
     * bundle from this source is read as a local "::" message string.
     */
    private void handleAppNotificationPush(Bundle bundle) {
        if(bundle != null && bundle.getInt("source") == 10) {
            AppNotificationBean appNotificationBean = (AppNotificationBean)bundle.getSerializable("appNotificationBean");
            if(appNotificationBean != null && !TextUtils.isEmpty(appNotificationBean.getMsgSensorSN())) {
                DeviceDao deviceDao = DeviceDao.getInstance(this.activity, ProviderManager.getAccountCustomProvider().getUsername(3));
                DeviceEntity deviceEntity = deviceDao.getDeviceBySN(appNotificationBean.getMsgDeviceId());
                if(deviceEntity != null) {
                    AlarmPartDao dao = AlarmPartDao.getInstance(this.activity, ProviderManager.getAccountCustomProvider().getUsername(3));
                    AlarmPartEntity alarmPartEntity = dao.getAlarmPartBySn(appNotificationBean.getMsgSensorSN());
                    // The sensor's alarm part must be found and report isChannelIdOpen; otherwise
                    // nothing opens.
                    if(alarmPartEntity != null && alarmPartEntity.isChannelIdOpen()) {
                        ChannelDao channelDao = ChannelDao.getInstance(this.activity, ProviderManager.getAccountCustomProvider().getUsername(3));
                        // The part's channel id carries the CLOUD_CHANNEL_BASE offset, which is
                        // removed before the ChannelDao lookup.
                        ChannelEntity channelEntity = channelDao.getChannelEntityById(alarmPartEntity.getChannelId() - ChannelEntity.CLOUD_CHANNEL_BASE);
                        if(channelEntity != null) {
                            DeviceEntity device = deviceDao.getDeviceBySN(channelEntity.getDeviceSN());
                            String strInfo;
                            // The device that owns the linked channel decides the msg. Type 5 uses
                            // channel 0 and passes deviceType 1, and other types use the channel's
                            // number. Its id is shifted back up by CLOUD_DEVICE_BASE to match the
                            // msg format that isPushMsgValid reads.
                            if(device != null && device.getDeviceType() != 5) {
                                strInfo = device.getDeviceName() + "::" + (device.getId() + DeviceEntity.CLOUD_DEVICE_BASE) + "::" + channelEntity.getNum() + "::" + appNotificationBean.getMsgType() + "::" + appNotificationBean.getMsgDeviceTime();
                                ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity").withString("msg", strInfo).withString("belongDeviceSN", deviceEntity.getSN()).withString("belongChannelNum", appNotificationBean.getMsgChannelId()).navigation();
                            } else if(device != null && device.getDeviceType() == 5) {
                                strInfo = device.getDeviceName() + "::" + (device.getId() + DeviceEntity.CLOUD_DEVICE_BASE) + "::" + 0 + "::" + appNotificationBean.getMsgType() + "::" + appNotificationBean.getMsgDeviceTime();
                                ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity").withString("msg", strInfo).withInt("deviceType", 1).withString("belongDeviceSN", deviceEntity.getSN()).withString("belongChannelNum", appNotificationBean.getMsgChannelId()).navigation();
                            }
                        }
                    }
                }
            } else {
                // Local path: field 5 is the stored message id, which is marked checked before
                // anything opens. Field 1 is the box device UID, field 2 the box channel, and
                // fields 3 and 4 fill the type and time slots of the new msg.
                String[] strTmpMsgInfo = bundle.getString("msg").split("::");
                Messages tmpMsg = MessagesManager.getInstance().getMessage(Integer.valueOf(strTmpMsgInfo[5]).intValue());
                tmpMsg.setChecked(true);
                MessagesManager.getInstance().markChecked(tmpMsg);
                Device tmpDevice = DeviceManager.instance().getDeviceByUID(strTmpMsgInfo[1]);
                if(tmpDevice != null) {
                    // The alarm part is found by the box's IP and box channel, and its associated
                    // channel id then leads to the linked device and its channel number (0 if the
                    // channel is unknown).
                    AlarmPart tmpAlarmPart = AlarmPartManager.getInstance().getPartByBoxSnAndChannel(tmpDevice.getIp(), Integer.valueOf(strTmpMsgInfo[2]).intValue());
                    Device device = DeviceManager.instance().getDeviceByChannelID(tmpAlarmPart.getAssDeviceChannelId());
                    int tmpNum;
                    String strInfo;
                    Bundle b;
                    if(device != null) {
                        tmpNum = 0;
                        Channel channel = ChannelManager.instance().getChannelByID(tmpAlarmPart.getAssDeviceChannelId());
                        if(channel != null) {
                            tmpNum = channel.getNum();
                        }

                        strInfo = device.getDeviceName() + "::" + device.getId() + "::" + tmpNum + "::" + strTmpMsgInfo[3] + "::" + strTmpMsgInfo[4];
                        b = new Bundle();
                        b.putString("msg", strInfo);
                        b.putString("belongDeviceUid", tmpDevice.getUid());
                        // This is the same "-10000" value that getPushMsgTitle treats as a channel
                        // without a name.
                        b.putString("belongChannelNum", "-10000");
                        b.putInt("deviceType", tmpDevice.getType());
                        ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity").with(b).navigation();
                    } else {
                        // With no linked device, only held messages of the four listed alarm types
                        // fall back to the wired-alarm zone mapping saved in SharedPreferences.
                        int index = PushMsgManager.getInstance().indexOfMessage(bundle.getString("msg"));
                        if(index == -1) {
                            return;
                        }
                        PushMsgHolder holder = PushMsgManager.getInstance().getMessageHolder(index);
                        if("AreaAlarm".equals(holder.getmStrAlarmType()) || "SystemTamper".equals(holder.getmStrAlarmType()) || "ZoneModuleLost".equals(holder.getmStrAlarmType()) || "ACLoss".equals(holder.getmStrAlarmType())) {
                            Device alarmDevice = DeviceManager.instance().getDeviceByUID(holder.getmStrUID());
                            if(alarmDevice == null) {
                                return;
                            }

                            // getWiredAlarmChannel returns -1 when no channel is saved for this
                            // zone, and then nothing opens.
                            tmpNum = this.getWiredAlarmChannel(alarmDevice.getIp(), holder.getmZoneNo());
                            if(tmpNum != -1) {
                                int channelId = 0;
                                int channelNum = 0;
                                Channel c = ChannelManager.instance().getChannelByID(tmpNum);
                                if(c != null) {
                                    channelNum = c.getNum();
                                    channelId = c.getdId();
                                }

                                strInfo = alarmDevice.getDeviceName() + "::" + channelId + "::" + channelNum + "::" + holder.getmStrAlarmType() + "::" + holder.getmStrDateTime();
                                b = new Bundle();
                                b.putString("msg", strInfo);
                                b.putString("belongDeviceUid", tmpDevice.getUid());
                                b.putString("belongChannelNum", "-10000");
                                ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity").with(b).navigation();
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Reads a channel id saved per device serial and zone, in SharedPreferences named after the
     * serial. Zone 2 reads key WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_2. -1 means there is no
     * activity or no saved value.
     */
    public int getWiredAlarmChannel(String deviceSerialNo, int nZoneNo) {
        if(this.activity == null) {
            return -1;
        } else {
            SharedPreferences p = this.activity.getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + deviceSerialNo, 0);
            return p == null ? -1 : p.getInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" + nZoneNo, -1);
        }
    }

    /**
     * Ids at or above CLOUD_DEVICE_BASE are checked in the cloud DAOs by device SN and channel
     * number. Lower ids are checked in ChannelManager by device id and number. Fields 1 and 2 must
     * parse as integers.
     */
    private boolean isPushMsgValid(Bundle bundle) {
        String strMsg = bundle.getString("msg");
        if(strMsg == null) return false;
        String[] temp = strMsg.split("::");
        String deviceId = temp[1];
        String channelNum = temp[2];

        int did = Integer.parseInt(deviceId);
        if (did >= DeviceEntity.CLOUD_DEVICE_BASE) {
            DeviceEntity deviceEntity = DeviceDao.getInstance(this.activity,ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceById(did - DeviceEntity.CLOUD_DEVICE_BASE);
            if (deviceEntity == null) return false;
            return ChannelDao.getInstance(this.activity,ProviderManager.getAccountCustomProvider().getUsername(3)).
                    getChannelBySNAndNum(deviceEntity.getSN(), Integer.parseInt(channelNum)) != null;
        }
        else if (ChannelManager.instance().getChannelByDIDAndNum(Integer.parseInt(deviceId), Integer.parseInt(channelNum)) == null) {
            // 本地没有通道时，报警盒和本地报警消息只要设备存在即可跳转
            return ("AlarmBoxAlarm".equalsIgnoreCase(temp[3]) || "AlarmLocal".equalsIgnoreCase(temp[3])) && DeviceManager.instance().getDeviceByID(did) != null;
        }
        else {
            return true;
        }
    }

    /**
     * On tablets everything goes to the message-detail service. On phones the alarm type, compared
     * exactly, picks the screen. linkChannelNums is what handleLocalAlarmPush or
     * handleAlarmBoxPush stored for this message, and null for other messages.
     */
    private void routePushMessage(String strMsg, int source) {
        //通知消息
        String[] temp = strMsg.split("::");
        // On tablets linkChannelNums travels as a Serializable, while the phone playback branch
        // below uses putIntArray. Both carry the same int array or null.
        if(ProviderManager.getLayoutService().isTabletLayout()) {
            Bundle bundle = new Bundle();
            bundle.putString("msg", strMsg);
            bundle.putInt("pushType", source);
            bundle.putSerializable("linkChannelNums", this.linkChannelNums);
            bundle.putBoolean("is_from_notify", true);
            ProviderManager.getMessageProvider().openMessage(bundle);
        } else {
            //判断是人脸告警还是人脸识别
            String strAlarmType = temp[3];
            if(strAlarmType.equals("FaceComparision")) {
                Intent intent = new Intent();
                intent.putExtra("msg", strMsg);
                intent.putExtra("pushType", source);
                intent.putExtra("linkChannelNums", this.linkChannelNums);
                intent.putExtra("isFromNotification", true);
                // A FaceComparision message with more than 17 fields opens the stranger detail
                // screen; shorter ones open the face detail screen.
                if(temp.length > 17) {
                    intent.setClass(this.activity, FaceDetectStrangerDetail.class);
                } else {
                    intent.setClass(this.activity, FaceDetectDetail.class);
                }
                activity.startActivity(intent);
            } else if (strAlarmType.equals("FaceComparision&FaceDetection")) {
                Intent intent = new Intent();
                intent.putExtra("msg", strMsg);
                intent.putExtra("pushType", source);
                intent.putExtra("linkChannelNums", this.linkChannelNums);
                intent.putExtra("isFromNotification", true);
                intent.putExtra("FaceDetection", true);
                intent.setClass(this.activity, FaceDetectStrangerDetail.class);
                activity.startActivity(intent);
            } else if(strAlarmType.equals("CrossLineDetection") && !"null".equals(temp[12])) {
                Intent intent = new Intent();
                intent.putExtra("msg", strMsg);
                intent.putExtra("pushType", source);
                intent.putExtra("linkChannelNums", this.linkChannelNums);
                intent.setClass(this.activity, PerimeterDetailActivity.class);
                activity.startActivity(intent);
            } else if(strAlarmType.equals("CrossRegionDetection") && !"null".equals(temp[12])) {
                Intent intent = new Intent();
                intent.putExtra("msg", strMsg);
                intent.putExtra("pushType", source);
                intent.putExtra("linkChannelNums", this.linkChannelNums);
                intent.setClass(this.activity, PerimeterDetailActivity.class);
                activity.startActivity(intent);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("msg", strMsg);
                bundle.putInt("pushType", source);
                bundle.putIntArray("linkChannelNums", this.linkChannelNums);
                ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity").with(bundle).navigation();
            }

        }
    }

    /**
     * Only TrafficJunction and AnatomyTempDetectToPhone holders open a screen; any other type is
     * ignored. Each screen gets both the holder and its parsed msg.
     */
    public void openHolderActivity(PushMsgHolder pushMsgHolder){
        if(pushMsgHolder.getmStrAlarmType().equals("TrafficJunction")){
            Intent intent = new Intent();
            intent.putExtra("msgHolder",pushMsgHolder);
            intent.putExtra("msg",pushMsgHolder.getmParseMsg());
            intent.setClass(this.activity, TrafficJunctionActivity.class);
            activity.startActivity(intent);
        } else if("AnatomyTempDetectToPhone".equals(pushMsgHolder.getmStrAlarmType())){
            Intent intent = new Intent();
            intent.putExtra("msgHolder",pushMsgHolder);
            intent.putExtra("msg",pushMsgHolder.getmParseMsg());
            intent.setClass(this.activity, AnatomyTempDetectActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Alarm types are compared ignoring case. Each match sets its own boolean extra on the intent,
     * and a type that matches none of the four opens nothing.
     */
    public void openTransferActivity(String strMsg) {
        String[] temp = strMsg.split("::");
        String strAlarmType = temp[3];
        if (strAlarmType.equalsIgnoreCase("transfer_FaceRecognition")) {
            Intent intent = new Intent();
            intent.putExtra("msg", strMsg);
            intent.putExtra("notifyFaceType", true);
            intent.setClass(this.activity, FaceDetectStrangerDetail.class);
            activity.startActivity(intent);
        } else if (strAlarmType.equalsIgnoreCase("FaceComparision&FaceDetection")) {
            Intent intent = new Intent();
            intent.putExtra("msg", strMsg);
            intent.putExtra("FaceDetection", true);
            intent.putExtra("notifyFaceType", true);
            intent.setClass(this.activity, FaceDetectStrangerDetail.class);
            activity.startActivity(intent);
        } else if (strAlarmType.equalsIgnoreCase("transfer_TrafficJunction")) {
            Intent intent = new Intent();
            intent.putExtra("msg", strMsg);
            intent.putExtra("notifyTrafficJunction", true);
            intent.setClass(this.activity, TrafficJunctionActivity.class);
            activity.startActivity(intent);
        } else if (strAlarmType.equalsIgnoreCase("transfer_AnatomyTempDetect")) {
            Intent intent = new Intent();
            intent.putExtra("msg", strMsg);
            intent.putExtra("notifyTempException", true);
            intent.setClass(this.activity, AnatomyTempDetectActivity.class);
            activity.startActivity(intent);
        }

    }

    /**
     * Shows the progress dialog, fetches the linked alarm channels on rxThread, and then the
     * handler opens playback with them or toasts the error. For ids below CLOUD_DEVICE_BASE or
     * unknown devices the list stays empty, so playback opens with an empty array.
     */
    private void loadLinkedChannelsAndOpen(final String strMsg) {
        this.showProgressDialog();
        LCBusinessHandler handler = new LCBusinessHandler(this.activity) {
            public void handleBusiness(Message msg) {
                MessageCenterPresenter.this.dismissProgressDialog();
                // what 1 carries the int array. Any other what is cast to a BusinessException,
                // which is turned into a toast.
                if(msg.what == 1) {

                    int[] chns = (int[])msg.obj;
                    LogHelper.d("blue", "int[] = " + chns.toString(), null);
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", strMsg);
                    bundle.putInt("pushType", 0);
                    bundle.putIntArray("linkChannelNums", chns);
                    ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity").with(bundle).navigation();
                } else {
                    MessageCenterPresenter.this.mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException)msg.obj, MessageCenterPresenter.this.activity, new int[0]), Toast.LENGTH_SHORT);
                }

            }
        };
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            public void doTask() throws BusinessException {
                List channelList = new ArrayList();
                String[] temp = strMsg.split("::");
                String deviceId = temp[1];
                String channelNum = temp[2];

                int did = Integer.parseInt(deviceId);
                // Only cloud devices are queried, using the device's stored SN, user name and
                // password and the channel number from field 2.
                if (did >= DeviceEntity.CLOUD_DEVICE_BASE) {
                    DeviceEntity deviceEntity = DeviceDao.getInstance(MessageCenterPresenter.this.activity, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceById(did - DeviceEntity.CLOUD_DEVICE_BASE);
                    if (deviceEntity != null) {
                        String sn = deviceEntity.getSN();
                        String userName = deviceEntity.getUserName();
                        String password = deviceEntity.getRealPwd();
                        channelList = ProviderManager.getCloudService().getLinkAlarmChannels(sn, userName, password, Integer.parseInt(channelNum), 15000);
                    }
                }

                LogHelper.d("blue", "list = " + channelList.toString(), null);
                int[] chns = new int[channelList.size()];

                for(int i = 0; i < channelList.size(); ++i) {
                    chns[i] = ((Integer)channelList.get(i)).intValue();
                }

                // The result goes back as what 1, so the handler dismisses the dialog and opens
                // playback.
                handler.obtainMessage(1, chns).sendToTarget();
            }
        };
        this.rxThread.createThread(subscribe);
    }

    /**
     * On success the linked channels come from the record mask in the alarm-in config. They are
     * saved under "AlarmLocal" for the holder's channel, and then routePushMessage opens the
     * message. A nonzero result shows the error description instead.
     */
    private void handleLocalAlarmPush(final String strMsg, final PushMsgHolder pushMsgHolder) {
        this.showProgressDialog();
        final Device tmpDevice = DeviceManager.instance().getDeviceByID(pushMsgHolder.getmDeviceId());
        GetAlarmInfoTask getAlarmInfoTask = new GetAlarmInfoTask(tmpDevice, pushMsgHolder.getmRealChannelNum(), new GetAlarmInfoTask.OnGetAlarmInfoListener() {
            @Override
            public void onGetResult(int result, CFG_ALARMIN_INFO alarmInfo) {
                MessageCenterPresenter.this.dismissProgressDialog();
                if(result != 0) {
                    MessageCenterPresenter.this.mView.get().showToastInfo(ProviderManager.getAppService().getErrorDescription(result, MessageCenterPresenter.this.activity), Toast.LENGTH_SHORT);
                } else {
                    // StringUtility.getUseFulChns turns the record mask into the channel list; an
                    // empty result takes the fallback below.
                    MessageCenterPresenter.this.linkChannelNums = StringUtility.getUseFulChns(alarmInfo.stuEventHandler.dwRecordMask);

                    for(int i = 0; i < MessageCenterPresenter.this.linkChannelNums.length; ++i) {
                        LogHelper.i("blue", "alarm channelNum:" + MessageCenterPresenter.this.linkChannelNums[i], null);
                    }

                    // An empty mask falls back to one channel: the holder's own, or channelCount -
                    // 1 when the number reaches the count. With 4 channels, number 6 or 4 gives 3.
                    if(MessageCenterPresenter.this.linkChannelNums.length == 0) {
                        MessageCenterPresenter.this.linkChannelNums = new int[1];
                        int channelCount = ChannelManager.instance().getChannelCountByDid(tmpDevice.getId());
                        if(pushMsgHolder.getmRealChannelNum() >= channelCount) {
                            MessageCenterPresenter.this.linkChannelNums[0] = channelCount - 1;
                        } else {
                            MessageCenterPresenter.this.linkChannelNums[0] = pushMsgHolder.getmRealChannelNum();
                        }
                    }

                    // Saving happens before routing, so the stored mapping is already up to date
                    // when the detail screen opens.
                    MessageCenterPresenter.this.saveLinkAlarmChannel(MessageCenterPresenter.this.linkChannelNums, tmpDevice, pushMsgHolder.getmRealChannelNum(), "AlarmLocal");
                    MessageCenterPresenter.this.routePushMessage(strMsg, 0);
                }

            }
        });
        getAlarmInfoTask.execute(new String[0]);
    }

    /**
     * Same flow as handleLocalAlarmPush, but it reads the alarm box's extended alarm config and
     * saves the result under "AlarmBoxAlarm".
     */
    private void handleAlarmBoxPush(final String strMsg, final PushMsgHolder pushMsgHolder) {
        this.showProgressDialog();
        final Device tmpDevice = DeviceManager.instance().getDeviceByID(pushMsgHolder.getmDeviceId());
        GetAlarmboxInTask getAlarminboxInTask = new GetAlarmboxInTask(tmpDevice, pushMsgHolder.getmRealChannelNum(), new GetAlarmboxInTask.OnGetAlarmboxInResultListener() {
            @Override
            public void onGetResult(int result, LoginHandle loginHande, CFG_LOCAL_EXT_ALARME_INFO alarmboxInfo) {
                MessageCenterPresenter.this.dismissProgressDialog();
                if(result != 0) {
                    MessageCenterPresenter.this.mView.get().showToastInfo(ProviderManager.getAppService().getErrorDescription(result, MessageCenterPresenter.this.activity), Toast.LENGTH_SHORT);
                } else {
                    MessageCenterPresenter.this.linkChannelNums = StringUtility.getUseFulChns(alarmboxInfo.stuEventHandler.dwRecordMask);
                    for(int i = 0; i < MessageCenterPresenter.this.linkChannelNums.length; ++i) {
                        LogHelper.i("blue", "alarm channelNum:" + MessageCenterPresenter.this.linkChannelNums[i], null);
                    }

                    // Same fallback as the local alarm: with 8 channels, a holder channel of 8
                    // gives 7 and a channel of 2 stays 2.
                    if(MessageCenterPresenter.this.linkChannelNums.length == 0) {
                        MessageCenterPresenter.this.linkChannelNums = new int[1];
                        int channelCount = ChannelManager.instance().getChannelCountByDid(tmpDevice.getId());
                        if(pushMsgHolder.getmRealChannelNum() >= channelCount) {
                            MessageCenterPresenter.this.linkChannelNums[0] = channelCount - 1;
                        } else {
                            MessageCenterPresenter.this.linkChannelNums[0] = pushMsgHolder.getmRealChannelNum();
                        }
                    }

                    MessageCenterPresenter.this.saveLinkAlarmChannel(MessageCenterPresenter.this.linkChannelNums, tmpDevice, pushMsgHolder.getmRealChannelNum(), "AlarmBoxAlarm");
                    MessageCenterPresenter.this.routePushMessage(strMsg, 0);
                }

            }
        });
        getAlarminboxInTask.execute(new String[0]);
    }

    /**
     * Merges into the device's stored JSON, shaped {alarmType: {channelNum: [channels]}}. Entries
     * for other types or channels are kept, and the same channel under the same type is
     * overwritten. Saving [1,2] for channel 3 as "AlarmLocal" onto {"AlarmBoxAlarm":{"0":[0]}}
     * gives {"AlarmBoxAlarm":{"0":[0]},"AlarmLocal":{"3":[1,2]}}. If the stored text fails to
     * parse, the error is printed and nothing is saved.
     */
    private void saveLinkAlarmChannel(int[] iSelectChannelIndex, Device device, int channelNum, String alarmType) {
        try {
            JSONArray channelArray = new JSONArray();
            int[] channels = iSelectChannelIndex;
            int length = iSelectChannelIndex.length;

            for(int i = 0; i < length; ++i) {
                int channelID = channels[i];
                channelArray.put(channelID);
            }

            // An empty or missing stored value starts a new object instead of parsing.
            String linkAlarmChannel = DeviceManager.instance().getLinkAlarmChannel(device.getId());
            if(!TextUtils.isEmpty(linkAlarmChannel)) {
                JSONObject linkObject = new JSONObject(linkAlarmChannel);
                JSONObject typeObject;
                if(linkObject.has(alarmType)) {
                    typeObject = linkObject.getJSONObject(alarmType);
                    typeObject.put(String.valueOf(channelNum), channelArray);
                    linkObject.put(alarmType, typeObject);
                } else {
                    typeObject = new JSONObject();
                    typeObject.put(String.valueOf(channelNum), channelArray);
                    linkObject.put(alarmType, typeObject);
                }

                DeviceManager.instance().setLinkAlarmChannel(device.getId(), linkObject.toString());
                LogHelper.d("blue", "no old ,new alarmNum = " + channelNum + ", saveLinkAlarm = " + linkObject.toString(), null);
            } else {
                JSONObject typeObject = new JSONObject();
                typeObject.put(String.valueOf(channelNum), channelArray);
                JSONObject linkObject = new JSONObject();
                linkObject.put(alarmType, typeObject);
                DeviceManager.instance().setLinkAlarmChannel(device.getId(), linkObject.toString());
                LogHelper.d("blue", "no old, alarmNum = " + channelNum + ", saveLinkAlarm = " + linkObject.toString(), null);
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

    }

    //读取缓存消息
    @Override
    public void loadMessageCenter() {
        // The stored message type is read first, because the cached list and the tab layout both
        // depend on it.
        messageType = ProviderManager.getAppService().getMessageType();
        mView.get().showTabVisibility(messageType);
        mView.get().showMessageList(MessageShowCache.getInstance().getMessages(messageType));
        // Each cached flag gives 0 when set and 8 when not.
        mView.get().showTabBadge(MessageShowCache.getInstance().getUserPushMessageFlag() ? 0 : 8);
        mView.get().showTabIcon(MessageShowCache.getInstance().getSystemMessageFlag() ? 0 : 8);
        mView.get().showTabTitle(MessageShowCache.getInstance().getFaultOperateMessageFlag() ? 0 : 8);
        // A non-empty user token gives 0 for the unread badge, otherwise 8.
        String isVisitor = ProviderManager.getUserService().getUserToken();
        mView.get().showUnreadBadge(!TextUtils.isEmpty(isVisitor) ? 0 : 8);
        mView.get().selectTab(hasUnreadPush() ? 0 : 8);
        // Taking the cache's map lets getMessageMap return cached entries before any count reply
        // arrives.
        this.latestInfoMap = MessageShowCache.getInstance().getPushCenterInfoMap();
    }

    //刷新消息
    @Override
    public void refreshMessages() {
        // Unlike loadMessageCenter, this copies the cached list into a new list before showing it
        // and leaves the tab badges and latestInfoMap untouched.
        messageType = ProviderManager.getAppService().getMessageType();
        mView.get().showTabVisibility(messageType);
        List<Object> messages = MessageShowCache.getInstance().getMessages(messageType);
        List<Object> objects = new ArrayList<Object>();
        objects.addAll(messages);
        mView.get().showMessageList(objects);

        String isVisitor = ProviderManager.getUserService().getUserToken();
        mView.get().showUnreadBadge(!TextUtils.isEmpty(isVisitor) ? 0 : 8);
        mView.get().selectTab(hasUnreadPush() ? 0 : 8);
    }

    @Override
    public void bindAdapter(CommonSwipeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void loadMessagesOfType(int messageType) {
        // The type is stored both here and in the app service, so later loads and refreshes use
        // it. The list is emptied first, and then the cached list for the type is shown and made
        // current.
        this.messageType = messageType;
        //切换类型时先清空列表
        clearMessageList();
        ProviderManager.getAppService().setMessageType(messageType);
        List<Object> messages = MessageShowCache.getInstance().getMessages(messageType);
        mView.get().showMessageList(messages);
        MessageShowCache.getInstance().setCurrentMessages(messages);
    }

    @Override
    public void clearAllMessages() {
        // Every refresh resets the type to 0 (all devices). When logged out, only local push
        // holders are shown through handleLatestMessages(null) and the refresh ends.
        messageType = 0;
        ProviderManager.getAppService().setMessageType(messageType);
        if (!ProviderManager.getUserService().isLogin()) {
            handleLatestMessages((List) null);
            mView.get().showRefreshComplete();
        } else {
            this.loading.set(true);
            // In this branch the user is logged in, so the latch starts at 2: one countdown from
            // loadAlarmMessageNew's worker and one from the count handler in loadMoreMessages.
            this.loadLatch = new CountDownLatch((ProviderManager.getUserService().isLogin() ? 2 : 1));
            // The waiter keeps its own reference, so a newer refresh that replaces loadLatch does
            // not change which latch this waiter releases.
            final CountDownLatch latch = this.loadLatch;
            if (this.rxThread == null) return;
            this.rxThread.createThread(new Observable.OnSubscribe() {
                public void call(Object t) {
                    try {
                        // The wait gives up after 20 s even if a countdown never arrives, and
                        // still shows the empty view. The finally block nulls the latch, so late
                        // countdowns are skipped; a newer refresh's latch is kept.
                        latch.await(20L, TimeUnit.SECONDS);
                        MessageCenterPresenter.this.loading.set(false);
                        MessageCenterPresenter.this.mView.get().showEmptyView();
                    } catch (InterruptedException exception) {
                        exception.printStackTrace();
                    } finally {
                        if (MessageCenterPresenter.this.loadLatch == latch) {
                            MessageCenterPresenter.this.loadLatch = null;
                        }
                    }

                }
            });
            // Both loaders start only after the latch and its waiter exist, so no countdown can
            // arrive before there is a latch to receive it.
            this.loadAlarmMessageNew();
            this.loadMoreMessages();
        }
    }

    /**
     * An item is either a cloud latest-channel message or a local PushMsgHolder, and anything that
     * is not the former is cast to the latter. The cloud path shows the message, calls
     * cancelMessageChannel with its uuid, posts an unread change and marks it read in the cache.
     * The local path marks the channel read in PushMsgManager and shows a notification titled by
     * getPushMsgTitle.
     */
    @Override
    public void markMessageRead(int position) {
        if(this.adapter.getItem(position) instanceof UniChannelLatestMessageInfo) {
            UniChannelLatestMessageInfo item = (UniChannelLatestMessageInfo)this.adapter.getItem(position);
            this.mView.get().showChannelLatestMessage(item);
            this.mView.get().showUnreadCount(position);
            this.messageProvider.cancelMessageChannel(item.getUuid());
            this.postUnreadChange();
            this.itemRead = true;
            MessageShowCache.getInstance().markMessageRead(item);
        } else {
            PushMsgHolder item = (PushMsgHolder)this.adapter.getItem(position);
            PushMsgManager.getInstance().setChannelRead(item.getmStrUID(), item.getmStrChnNum());
            this.mView.get().showNotification(item.getmStrUID(), item.getmStrChnNum(), this.getPushMsgTitle(item));
            this.mView.get().showUnreadCount(position);
            MessageShowCache.getInstance().updatePushMessages();
        }

    }

    /**
     * A null item or a shared-device message returns without a prompt. After confirmation the
     * cloud delete runs behind the progress dialog; local holders are deleted straight away once
     * confirmed. In both cases the item leaves the adapter data and the list is redrawn with the
     * tablet selection adjusted.
     */
    @Override
    public void deleteMessageAt(final int position) {


        LogHelper.d("blue", "position = " + position, null);
        LogHelper.d("blue", "selected position = " + this.mView.get().getSelectedTab(), null);
        if(this.adapter.getItem(position) instanceof UniChannelLatestMessageInfo) {
            final UniChannelLatestMessageInfo item = (UniChannelLatestMessageInfo) this.adapter.getItem(position);
            if(item == null) {
                return;
            }

            boolean isShared = ProviderManager.getShareService().isSharedDevice(item.getDeviceId());
            if(isShared) {
                return;
            }

            (new CommonAlertDialog.Builder(this.activity)).setMessage(R.string.message_msg_del_confirm).setPositiveButton(R.string.mobile_common_confirm, new CommonAlertDialog.OnClickListener() {
                public void onClick(CommonAlertDialog dialog, int which) {
                    dialog.dismiss();
                    MessageCenterPresenter.this.showProgressDialog();

                    MessageCenterPresenter.this.messageProvider.deleteLatestMessage(item.getChildType(), item.getDeviceId(), item.getChildId(), new LCBusinessHandler() {
                        public void handleBusiness(Message msg) {
                            // A reply that arrives after the view is inactive is ignored entirely,
                            // including the dismiss.
                            if(!MessageCenterPresenter.this.mView.get().isViewActive()) {
                                return;
                            }

                            MessageCenterPresenter.this.dismissProgressDialog();
                            // Success removes the item from the adapter data, hands it to
                            // updateLatestMessage, posts an unread change and drops it from the
                            // cache. Any other reply keeps the list unchanged and shows a failure
                            // toast.
                            if(1 == msg.what) {
                                MessageCenterPresenter.this.adapter.getData().remove(item);
                                MessageCenterPresenter.this.messageProvider.updateLatestMessage(item);
                                MessageCenterPresenter.this.postUnreadChange();
                                MessageCenterPresenter.this.refreshListAfterDelete(MessageCenterPresenter.this.adapter.getData(), position, MessageCenterPresenter.this.mView.get().getSelectedTab());
                                MessageShowCache.getInstance().removeMessage(item);
                            } else {
                                MessageCenterPresenter.this.mView.get().showToastInfo(R.string.message_message_deletefailed, Toast.LENGTH_SHORT);
                            }

                        }
                    });
                }
            }).setNegativeButton(R.string.mobile_common_cancel, (CommonAlertDialog.OnClickListener)null).setCancelable(false).show();
        } else {
            // Local deletion removes every stored message for the holder's UID and channel, not
            // only the tapped row.
            final PushMsgHolder holder = (PushMsgHolder)this.adapter.getItem(position);
            (new CommonAlertDialog.Builder(this.activity)).setMessage(R.string.message_msg_del_confirm).setPositiveButton(R.string.mobile_common_confirm, new CommonAlertDialog.OnClickListener() {
                public void onClick(CommonAlertDialog dialog, int which) {
                    PushMsgManager.getInstance().deleteChannelMessages(holder.mStrUID, holder.mStrChnNum);
                    MessageCenterPresenter.this.adapter.getData().remove(holder);
                    MessageCenterPresenter.this.refreshListAfterDelete(MessageCenterPresenter.this.adapter.getData(), position, MessageCenterPresenter.this.mView.get().getSelectedTab());
                    MessageShowCache.getInstance().updatePushMessages();
                }
            }).setNegativeButton(R.string.mobile_common_cancel, (CommonAlertDialog.OnClickListener)null).setCancelable(false).show();
        }

    }

    public boolean hasUnreadPush() {
        return PushMsgManager.getInstance().hasUnreadMessage();
    }

    /**
     * Collects distinct UIDs from the PushMsgManager holders of type 3 through a HashSet, so each
     * device appears once, and then keeps only known devices of type 2. The order follows the
     * HashSet iteration, not the message order.
     */
    @Override
    public List<Device> getDeviceList() {
        List<Device> devices = new ArrayList();
        HashSet<String> uidList = new HashSet();
        List<PushMsgHolder> pushList = PushMsgManager.getInstance().getMessageHolders(3);

        int i;
        for(i = 0; i < pushList.size(); ++i) {
            uidList.add(((PushMsgHolder)pushList.get(i)).getmStrUID());
        }

        Iterator iterator = uidList.iterator();

        while(iterator.hasNext()) {
            String uid = (String)iterator.next();
            Device tmpDevice = DeviceManager.instance().getDeviceByUID(uid);
            if(tmpDevice != null && tmpDevice.getType() == 2) {
                devices.add(tmpDevice);
            }
        }

        return devices;
    }

    /**
     * item is cast to Device. A cancel-alarm request is sent for it, and the callback dismisses
     * the dialog and shows a toast for the result.
     */
    @Override
    public void handleItemClick(Object item) {
        final Device device = (Device)item;
        this.showProgressDialog();
        if(device != null) {
            CancelMessageAlarm alarmbox = new CancelMessageAlarm(device, new CancelMessageAlarm.OnCancelMessageAlarmListener() {
                public void onCancelMessageAlarmResult(int result) {
                    MessageCenterPresenter.this.dismissProgressDialog();
                    // Result 0 shows the success toast with AppDefine.TOAST_COMPLETE_CODE; any
                    // other value shows the failure toast.
                    if(result == 0) {
                        MessageCenterPresenter.this.mView.get().showToastInfo(R.string.alarmbox_message_cancel_alarm_success, AppDefine.TOAST_COMPLETE_CODE);
                    } else {
                        MessageCenterPresenter.this.mView.get().showToastInfo(R.string.alarmbox_message_cancel_alarm_failed, Toast.LENGTH_SHORT);
                    }

                }
            });
            alarmbox.execute(new String[0]);
        }

    }

    //获取报警消息，更新消息并展示
    @Override
    public void loadMoreMessages() {
        // The handler is built once and reused for every count request.
        if(this.eventHandler == null) {
            this.eventHandler = new LCBusinessHandler() {
                public void handleBusiness(Message msg) {
                    if(MessageCenterPresenter.this.mView != null && MessageCenterPresenter.this.mView.get() != null && MessageCenterPresenter.this.mView.get().isViewActive()) {
                        // Only what 1 with arg1 0 is parsed. A failed request still sends the
                        // tab-point event and counts the latch down, so clearAllMessages can
                        // finish.
                        if(msg.what == 1 && msg.arg1 == 0) {
                            HashMap infoMap = (HashMap)msg.obj;
                            MessageCenterPresenter.this.parsePushCenterInfo(infoMap);
                        }

                        (new MessageCenterEvent("messag_tab_point_action")).notifyEvent();
                        // While the view is inactive none of this runs, so the latch is not
                        // counted down here and the waiter relies on its time limit.
                        if(MessageCenterPresenter.this.loadLatch != null) {
                            MessageCenterPresenter.this.loadLatch.countDown();
                        }

                    }
                }
            };
        }

        this.messageProvider.requestMessageCount(this.eventHandler);
    }

    /**
     * Null input leaves latestInfoMap unchanged. Otherwise the map is rebuilt from defaults, so
     * types missing from the reply keep id 0. An entry with id 0 sets isRead to false; otherwise
     * isNewerMessage decides it. The result updates the MessageModuleUtils type set and the view,
     * and for the three listed types it also sets the default entry's id and the matching cache
     * flag.
     */
    public void parsePushCenterInfo(HashMap<String, UniPushCenterMessageInfo> hashMap) {
        if(hashMap == null) {
            return;
        }

        // The rebuild happens before the loop because the switch below writes ids into these
        // default entries.
        this.latestInfoMap = this.createDefaultPushMap();
        Iterator iterator = hashMap.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            UniPushCenterMessageInfo value = (UniPushCenterMessageInfo)entry.getValue();
            boolean isRead = false;
            if(value.getId() != 0L) {
                LogHelper.d("blue", "parsePushCenterInfo info.getId() = " + value.getId(), null);
                LogHelper.d("blue", "info.mMsgType.name() = " + value.mMsgType.name(), null);
                isRead = MessageModuleUtils.isNewerMessage(value.mMsgType.name(), value.getId(), ProviderManager.getAppService().getContext());
            }

            if(isRead) {
                MessageModuleUtils.addMsgType(value.mMsgType);
            } else {
                MessageModuleUtils.removeMsgType(value.mMsgType);
            }

            this.mView.get().showPushMessageWithState(value, isRead);
            // The lookups use MsgType names, the same keys createDefaultPushMap uses, so each of
            // these three types always finds an entry.
            switch(value.mMsgType) {
                case UserPushMessage:
                    ((UniPushCenterMessageInfo)this.latestInfoMap.get(UniMessageInfo.MsgType.UserPushMessage.name())).setId(value.getId());
                    MessageShowCache.getInstance().setUserPushMessageFlag(isRead);
                    break;
                case  SystemMessage:
                    ((UniPushCenterMessageInfo)this.latestInfoMap.get(UniMessageInfo.MsgType.SystemMessage.name())).setId(value.getId());
                    MessageShowCache.getInstance().setSystemMessageFlag(isRead);
                    break;
                case  FaultOperateMessage:
                    ((UniPushCenterMessageInfo)this.latestInfoMap.get(UniMessageInfo.MsgType.FaultOperateMessage.name())).setId(value.getId());
                    MessageShowCache.getInstance().setFaultOperateMessageFlag(isRead);
                    break;
                default: break;
            }
        }

    }

    /**
     * Builds five entries keyed by MsgType name, each with time 0. All of them except CloudAlbum
     * get a title from resources.
     */
    public HashMap<String, UniPushCenterMessageInfo> createDefaultPushMap() {
        HashMap pushMap = new HashMap();
        Context context = ProviderManager.getAppService().getContext();

        for (int i = 0; i < 5; i++) {
            UniPushCenterMessageInfo info = new UniPushCenterMessageInfo();
            info.setTime(0);
            switch(i) {
                case 0:
                    info.mMsgType = UniMessageInfo.MsgType.UserPushMessage;
                    info.mTitle = context.getString(R.string.message_module_personal);
                    break;
                case 1:
                    info.mMsgType = UniMessageInfo.MsgType.SystemMessage;
                    info.mTitle = context.getString(R.string.message_module_system);
                    break;
                case 2:
                    info.mMsgType = UniMessageInfo.MsgType.VideoMessage;
                    info.mTitle = context.getString(R.string.message_message_videomsg);
                    break;
                case 3:
                    info.mMsgType = UniMessageInfo.MsgType.CloudAlbum;
                    break;
                case 4:
                    info.mMsgType = UniMessageInfo.MsgType.FaultOperateMessage;
                    info.mTitle = context.getString(R.string.break_msg);
                    break;
            }
            pushMap.put(info.mMsgType.name(), info);
        }
        return pushMap;
    }

    @Override
    public HashMap<String, UniPushCenterMessageInfo> getMessageMap() {
        return latestInfoMap;
    }

    /**
     * Cloud messages come first, followed by the local push holders for the current type. The
     * combined list is saved to the cache, and also as the all-type list when the type is 0,
     * before the UI thread shows it. On tablets the first item is then selected, or the empty page
     * is announced. Only the view updates are posted to the UI thread, so background threads can
     * call this.
     */
    private void handleLatestMessages(List<UniChannelLatestMessageInfo> latestMessages) {
        final List messages = new ArrayList();
        if (latestMessages != null) {
            messages.addAll(latestMessages);
        }

        // A null argument leaves only the local holders, which is how logged-out and no-device
        // refreshes still show a list.
        messages.addAll(PushMsgManager.getInstance().getMessageHolders(this.messageType));
        MessageShowCache.getInstance().saveMessages(messages);
        if (messageType == 0) {
            MessageShowCache.getInstance().saveAllTypeMessages(messages);
        }

        MessageShowCache.getInstance().setCurrentMessages(messages);
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                MessageCenterPresenter.this.mView.get().showMessageList(messages);
                MessageCenterPresenter.this.mView.get().showTabVisibility(MessageCenterPresenter.this.messageType);
                if(ProviderManager.getLayoutService().isTabletLayout()) {
                    if(MessageCenterPresenter.this.adapter.getCount() > 0) {
                        MessageCenterPresenter.this.markMessageRead(0);
                    } else {
                        MessageCenterPresenter.this.notifyEmptyMessage();
                    }
                }

            }
        });
    }

    /**
     * Tablets only: if the deleted index equals the selected index, the first item is selected. If
     * the deleted item came before the selected one, index tabPosition - 1 is selected; for
     * example, deleting 1 while 3 is selected selects 2.
     */
    private void refreshListAfterDelete(List<Object> list, int position, int tabPosition) {
        this.mView.get().showMessageList(list);
        if(ProviderManager.getLayoutService().isTabletLayout()) {
            if(position == tabPosition) {
                if(this.adapter.getCount() > 0) {
                    this.markMessageRead(0);
                } else {
                    this.notifyEmptyMessage();
                }
            } else if(tabPosition > position) {
                if(this.adapter.getCount() > 0) {
                    this.markMessageRead(tabPosition - 1);
                } else {
                    this.notifyEmptyMessage();
                }
            }

        }
    }

    /**
     * Posted on the default EventBus after reads, deletes and at the end of every batch loop.
     */
    final void postUnreadChange() {
        EventBus.getDefault().post(new UniMessageEvent("event_message_unread_change"));
    }

    //==== 整合查询消息列表

    // 查询最新消息
    private void loadAlarmMessageNew() {
        // Runs on a new plain thread. It picks devices by messageType, then requests them in
        // batches of 10 through buildChannelParams until currentIndex reaches the list size: 23
        // devices give batches 0–9, 10–19 and 20–22. Each reply is filled in, pruned from
        // pendingUuids and passed to notifyMessageLoaded.
        LogHelper.d("blue", "getAlarmMessageNew", null);
        if(!ProviderManager.getUserService().isLogin()) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                List<UniDeviceInfo> devices = new ArrayList<>();
                switch (messageType) {
                    case 0:
                        devices.addAll(ProviderManager.getDeviceService().getAllDevices(true,true));
                        break;
                    case 1:
                        devices.addAll(ProviderManager.getDeviceService().getCCTVDevices(true,true));
                        break;
                    case 2:
                        devices.addAll(ProviderManager.getDeviceService().getDBDevices(true,true));
                        break;
                    case 3:
                        devices.addAll(ProviderManager.getDeviceService().getBoxDevices(true,true));
                        break;
                }
                // With no devices, only local holders and the empty view are shown, the latch is
                // counted down and the method returns with currentIndex untouched.
                if (devices.size() == 0) {
                    handleLatestMessages((List<UniChannelLatestMessageInfo>) null);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mView.get().showEmptyView();
                        }
                    });
                    if(loadLatch != null) {
                        loadLatch.countDown();
                    }
                    return;
                }
                boolean failFlag = false;
                // currentIndex is both the loop cursor and shared state. It is advanced inside
                // buildChannelParams, and MessageCenterLoadHandler uses the same field.
                while (currentIndex < devices.size()) {
                    LogHelper.d("blue", "mCurIndex = " + currentIndex, null);
                    List<UniChannelLatestMessageParams> params = buildChannelParams(devices);
                    if (params.size() > 0) {
                        List<UniChannelLatestMessageInfo> messageInfos;
                        try {
                            messageInfos = ProviderManager.getCloudService().getChannelLatestMessages(
                                    params, 15000);
                            // 类型为11的设备补充名称、类型和密码
                            if (messageInfos != null && messageInfos.size() > 0) {
                                for (UniChannelLatestMessageInfo itemInfo : messageInfos) {
                                    DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderManager.getAppService().getContext(), ProviderManager.getAccountCustomProvider()
                                            .getUsername(3)).getDeviceBySN(itemInfo.getDeviceId());
                                    if (deviceEntity != null && deviceEntity.getDeviceType() == 11) {
                                        itemInfo.setDeviceName(deviceEntity.getDeviceName());
                                        itemInfo.setDeviceType(11);
                                        itemInfo.setCloudPwd(deviceEntity.getCloudFreePwd());
                                    }
                                }
                            }
                        } catch (BusinessException exception) {
                            // A failing batch stops the loop, so later batches are not requested
                            // and the failure toast below is shown.
                            failFlag = true;
                            exception.printStackTrace();
                            break;
                        }

                        if (messageInfos != null && messageInfos.size() > 0) {
                            // If the view became inactive, the loop ends early: the cursor is
                            // reset and the latch counted down, and the final steps below are
                            // skipped.
                            if (!mView.get().isViewActive()) {
                                currentIndex = 0;
                                if(loadLatch != null) {
                                    loadLatch.countDown();
                                }
                                return;
                            }
                            // Answered uuids leave pendingUuids, so notifyMessageLoaded only
                            // passes unanswered channels of this batch to deleteMessagesByKeys.
                            for (UniChannelLatestMessageInfo messageInfo : messageInfos) {
                                if (pendingUuids.contains(messageInfo.getUuid())) {
                                    pendingUuids.remove(messageInfo.getUuid());
                                }
                            }
                            notifyMessageLoaded(messageInfos);
                        }
                    }
                }

                LogHelper.d("blue", "while over", null);
                // The final step calls notifyMessageLoaded with an empty list on success, so the
                // stored list and the view are rebuilt once more after the last batch.
                hasMore.set(false);
                postUnreadChange();
                if(failFlag) {
                    mView.get().showToastInfo(R.string.cloud_device_list_refresh_fail_toast, Toast.LENGTH_SHORT);
                    mView.get().showRefreshComplete();
                } else {
                    notifyMessageLoaded(new ArrayList<UniChannelLatestMessageInfo>());
                }

                currentIndex = 0;
                if(loadLatch != null) {
                    loadLatch.countDown();
                }

            }
        }).start();
    }


    // 创建请求参数
    List<UniChannelLatestMessageParams> buildChannelParams(List<UniDeviceInfo> deviceInfos) {
        // pendingUuids is reset for each batch, so it only ever covers the devices of the batch
        // being built.
        pendingUuids.clear();
        List<UniChannelLatestMessageParams> list = new ArrayList<>();
        if (deviceInfos == null) return list;
        // The batch covers currentIndex up to min(currentIndex + 10, size). With size 23 and
        // currentIndex 20, end is 30, so loopEnd stays 23 and devices 20–22 are used.
        int loopEnd = deviceInfos.size();
        int end = currentIndex + 10;
        if (end <= loopEnd) {
            loopEnd = end;
        }
        for (int i = currentIndex; i < loopEnd; i++) {
            UniDeviceInfo deviceInfo = deviceInfos.get(i);
            boolean canLinkAp = ProviderManager.getDeviceService()
                    .isCanLinkAp(deviceInfo);
            UniChannelLatestMessageParams params = ProviderManager
                    .getChannelService().getLatestMessageParams(deviceInfo.getSnCode(), canLinkAp);
            list.add(params);
            collectChannelIds(params, canLinkAp);
        }
        // Advancing here is what ends the loaders' loops. A null device list returns an empty
        // batch without advancing.
        currentIndex = loopEnd;
        return list;
    }

    // 收集通道和AP的uuid
    private void collectChannelIds(UniChannelLatestMessageParams params, boolean canLinkAp) {
        // Each uuid is deviceId$childId$ordinal of the child type, built to match the uuid of a
        // returned message so that answered entries can be removed. Device D, channel 2 gives
        // "D$2$" followed by Channel.ordinal().
        List<String> cids = params.getChannelIds();
        List<String> apIds = params.getApIds();
        for (int i = 0; i < cids.size(); i++) {
            String uuid = params.getDeviceId() + "$"
                    + cids.get(i) + "$"
                    + UniChannelLatestMessageInfo.ChildType.Channel.ordinal();
            pendingUuids.add(uuid);
        }
        // AP uuids are added only when the device can link an AP, the same condition passed to
        // getLatestMessageParams.
        if (canLinkAp) {
            for (int i = 0; i < apIds.size(); i++) {
                String uuid = params.getDeviceId() + "$"
                        + apIds.get(i) + "$"
                        + UniChannelLatestMessageInfo.ChildType.Ap.ordinal();
                pendingUuids.add(uuid);
            }
        }
    }

    // 处理查询到的内容
    void notifyMessageLoaded(List<UniChannelLatestMessageInfo> messageList) {
        // The order matters: stale entries for unanswered uuids are deleted first, then the new
        // batch is stored, and then the provider's full latest list is read back and merged with
        // local holders.
        if (messageProvider == null) return;
        messageProvider.deleteMessagesByKeys(pendingUuids);
        messageProvider.updateLatestMessages(messageList);
        handleLatestMessages(messageProvider.getLatestChannelMessages(true, true));
    }

    public void clearMessageList() {
        mView.get().showMessageList(new ArrayList<Object>());
    }

    // 通知显示空消息页
    private void notifyEmptyMessage() {
        // Phones do nothing. Tablets post a message_3page_action event carrying the empty
        // local-push fragment flag.
        if(ProviderManager.getLayoutService().isTabletLayout()) {
            Bundle bundle = new Bundle();
            bundle.putString("message_3page_flag_key", "message_local_push_empty_fragment_flag");
            (new MessageCenterEvent("message_3page_action", bundle)).notifyEvent();
        }

    }

    /**
     * Only belong type 0 with a channel number other than "-10000" adds "-" plus the channel name,
     * and every other case uses the device name alone. Device "Door" with channel "Gate" gives
     * "Door-Gate", while "-10000" gives "Door". The channel number must parse as an integer.
     */
    private String getPushMsgTitle(PushMsgHolder holder) {
        String channelName = "";
        if(holder.getmBelongType() == 0) {
            if(holder.getmStrChnNum().equals("-10000")) {
                channelName = "";
            } else {
                Channel tmpChn = ChannelManager.instance().getChannelByDIDAndNum(holder.getmDeviceId(), Integer.valueOf(holder.getmStrChnNum()));
                if(tmpChn != null) {
                    channelName = "-" + tmpChn.getName();
                }
            }
        } else if(holder.getmBelongType() == 1) {
            channelName = "";
        } else if(holder.getmBelongType() != 2) {
            if(holder.getmBelongType() == 3) {
                channelName = "";
            }
        } else {
            channelName = "";
        }

        return holder.getmStrDevName() + channelName;
    }

    /**
     * One dialog instance is created on first use and reused, and show is called on it each time
     * with an empty tag.
     */
    private void showProgressDialog() {
        if(MessageCenterPresenter.this.progressDialog == null) {
            MessageCenterPresenter.this.progressDialog = new ProgressDialogFragment();
        }

        MessageCenterPresenter.this.progressDialog.show(((FragmentActivity)MessageCenterPresenter.this.activity).getSupportFragmentManager(), "");
    }

    /**
     * Does nothing until the dialog has been created once, or when there is no activity.
     */
    private void dismissProgressDialog() {
        if(activity != null && progressDialog != null) {
            progressDialog.dismiss();
        }
    }

}
