/*
 * Shows the stored push and alarm message list, lets the user open, mark read and delete entries,
 * and offers a popup to cancel alarms on alarm devices. loadMessages builds the list off the main
 * thread from a MessageIniDispatcher chosen by pushType and sorts it newest first. The handler
 * then swaps the list into the PushAdapter and updates the empty view. Each CCTV row keeps its
 * full "::"-separated message in the push_id view's hint, and the click handler splits that string
 * by field index to update the read flag and choose a detail screen. Fragment arguments with
 * source 8, 10 or another value trigger one-time navigation when the view is created.
 * reloadMessages is the only caller of loadMessages and does nothing unless the fragment is
 * visible.
 */
package com.mm.android.messagemodule.phone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.common.AlarmTypeItem;
import com.mm.android.messagemodule.common.AlarmTypePopWindow;
import com.mm.android.messagemodule.common.CCTVMessageBean;
import com.mm.android.messagemodule.common.DoorMessageBean;
import com.mm.android.messagemodule.common.DownFacePictureTask;
import com.mm.android.messagemodule.common.MessageBean;
import com.mm.android.messagemodule.common.MessageIniDispatcher;
import com.mm.android.messagemodule.common.PushMessageManager;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.dmss.message.MessageReceiveEvent;
import com.mm.android.mobilecommon.entity.alarmbox.CancelMessageAlarm;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.PullToRefreshListView;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.cctv.alarmmotion.GetAlarmInfoTask;
import com.mm.db.AlarmPartManager;
import com.mm.db.Messages;
import com.mm.db.MessagesManager;
import com.mm.db.PushMsgManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements the cancel-alarm callback so that CancelMessageAlarm tasks started from the cancel
 * popup report back through onCancelMessageAlarmResult.
 */
public class PushFragment extends BaseMvpFragment implements CancelMessageAlarm.OnCancelMessageAlarmListener {
    /**
     * Rows currently shown, mixing CCTVMessageBean, DoorMessageBean and MessageBean. The handler
     * replaces this reference with each loaded list and the click handlers index into it, so it
     * must hold the same list the adapter renders.
     */
    private List<Object> messageList = new ArrayList<>();
    /**
     * Most recent face thumbnail decoded by the adapter. Each decode overwrites it, and onDestroy
     * recycles whatever it last holds.
     */
    private Bitmap faceBitmap;
    // ListView展示的内容
    private PullToRefreshListView listView;
    // ListView的每一条展示
    private PushAdapter pushAdapter;
    /**
     * Selects the list source in loadMessages (0 all, 1 CCTV, 2 door, any other value alarm
     * messages) and the delete action. It is seeded from the app provider in onCreate and re-read
     * on each MessageReceiveEvent.
     */
    private int pushType;
    private Activity activity;
    // 线程同步锁的对象
    private Object lock = new Object();
    private String facePicPath;
    private BitmapFactory.Options bitmapOptions;
    private View emptyView;
    //提示正在加载时的弹框
    private ProgressDialog progressDialog;
    /**
     * Channels passed to the detail screen. The AlarmLocal click path sets them and the generic
     * CCTV path resets them to null. startDetailActivity sends whatever value is current,
     * whichever path opened it.
     */
    private int[] linkChannelNums;
    private TextView modeName;
    /**
     * Code of the entry chosen in the title filter popup ("all", "FaceDetection", "VideoMotion" or
     * "other"). It decides whether delete actions also wipe the face picture folder, and which
     * type the title delete icon removes.
     */
    private String alarmFilter;
    private AlarmTypePopWindow alarmTypePopWindow;
    private View deleteView;

    /**
     * Package-private so that the Show/Hide runnables in this package can change the button's
     * visibility directly.
     */
    View alarmCancelView;
    private PopupWindow cancelPopupWindow;
    private View contentView;
    private List<String> filteredIps; // 需要过滤的布防列表

    /**
     * Built without a Looper argument, so it delivers on the thread that constructs the fragment.
     * loadMessages sends what 10 with the finished list, so the swap, the notify and the
     * empty-state update happen there and not on the pool thread.
     */
    private android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 10 is handled. The list becomes both messageList and the adapter's items,
            // so click positions and rendered rows stay in step.
            if (msg.what == 10) {
                List<Object> messageList = (List<Object>) msg.obj;
                PushFragment.this.messageList = messageList;
                pushAdapter.setItems(messageList);
                pushAdapter.notifyDataSetChanged();
                hideProgressDialog();
                refreshEmptyState();
            }
        }
    };

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof MessageReceiveEvent) {
            LogHelper.i("info", "onReceive", null);
            // The adapter is created in onCreateView and getActivity is null once the fragment is
            // detached, so events that arrive before the view exists or after detach are ignored.
            if (pushAdapter != null && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // pushType is re-read from the provider before reloading, in case it
                        // changed outside this fragment. Any exception during the reload is
                        // swallowed.
                        try {
                            if (pushType != ProviderManager.getAppProvider().getPushType()) {
                                pushType = ProviderManager.getAppProvider().getPushType();
                            }
                            reloadMessages();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Clears the window's keep-screen-on flag so the screen can turn off while this list is
        // shown.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        pushType = ProviderManager.getAppProvider().getPushType();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.message_module_push_fragment_layout, container, false);

        alarmFilter = "all";// 默认为查看全部推送

        bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = 1;

        // Root folder for face pictures; the per-alarm subfolders used by the adapter and the
        // delete actions are built under it.
        facePicPath = SDCardUtil.getFacePicPath();
        modeName = (TextView) view.findViewById(R.id.mode_name);
        // initViews must run first because it creates emptyView, listView and alarmCancelView,
        // which refreshEmptyState dereferences. The three argument handlers then act on
        // getArguments once per view creation, each keyed by its "source" value. The cancel popup
        // is built last because it is only read when its button is clicked.
        initViews(view);
        refreshEmptyState();
        handlePushArguments();
        handleAlarmPirArguments();
        handleEventArguments();
        initCancelAlarmPopup();
        return view;
    }

    /**
     * Shows emptyView and hides the list when messageList is empty, and does the reverse
     * otherwise. Separately, it shows the alarm-cancel button only while PushMsgManager reports an
     * alarm message.
     */
    private void refreshEmptyState() {
        if (messageList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        alarmCancelView.setVisibility(PushMsgManager.getInstance().hasAlarmMessage()?View.VISIBLE:View.GONE);
    }

    /**
     * Handles source 8. The "::"-separated msg must have exactly 9 fields, with field 1 "alarmPIR"
     * and field 8 "true". Field 3 is a cloud id offset by DeviceEntity.CLOUD_DEVICE_BASE, so the
     * DAO is queried with field 3 minus that base; for example, base + 7 reads device 7. A new msg
     * of name::field3::0::field1::field6 is then sent to the playback screen with deviceType 1.
     */
    private void handleAlarmPirArguments() {
        Bundle bundle = getArguments();
        if(bundle != null){
            if(bundle.getInt("source") == 8){
                String[] alarmPushType = bundle.getString("msg").split("::");
                if(alarmPushType.length == 9  && alarmPushType[1].equals("alarmPIR") && alarmPushType[8].equals("true")){
                    Device deviceEntity_alarmBox = DeviceDao.getInstance(getActivity(), ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceById(Integer.parseInt(alarmPushType[3]) - DeviceEntity.CLOUD_DEVICE_BASE).toDevice();
                    Bundle params = new Bundle();
                    params.putString("msg",deviceEntity_alarmBox.getDeviceName()+"::"+alarmPushType[3]+"::0::"+alarmPushType[1]+"::"+alarmPushType[6]);
                    ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity")
                            .with(params).withInt("deviceType", 1).navigation();
                }

            }
        }
    }

    /**
     * Handles source 10. Its msg fields are read as 0 device name, 1 UID, 2 channel, 4 alarm time
     * and 5 message id. The stored message is marked checked first. Then the alarm part for the
     * box's IP and channel gives an associated device channel, and that channel decides which
     * events screen opens.
     */
    private void handleEventArguments() {
        Bundle bundle = getArguments();
        if(bundle != null){
            if(bundle.getInt("source") == 10){
                String[] allMessage = bundle.getString("msg").split("::");
                Messages messages = MessagesManager.getInstance().getMessage(Integer.valueOf(allMessage[5]).intValue());
                messages.setChecked(true);
                MessagesManager.getInstance().markChecked(messages);
                Device device = DeviceManager.instance().getDeviceByUID(allMessage[1]);
                // When no device has the UID, nothing opens, but the message stays marked checked.
                if(device == null)
                    return;
                AlarmPart part = AlarmPartManager.getInstance().getPartByBoxSnAndChannel(device.getIp(), Integer.valueOf(allMessage[2]).intValue());
                Device device1 = DeviceManager.instance().getDeviceByChannelID(part.getAssDeviceChannelId());
                // Type 0 devices open the events tab for the part's linked channel, with a new
                // Messages that carries only the name and time. Any other type is cast to
                // DoorDevice and opened by device id with DeviceType 1.
                if(device1 != null){
                    if(device1.getType() == 0){
                        Channel channelByID = ChannelManager.instance().getChannelByID(part.getAssDeviceChannelId());
                        if(channelByID != null){
                            Intent intent = new Intent();
                            Bundle bundle_message = new Bundle();
                            Messages messages1 = new Messages();
                            messages1.setDeviceName(allMessage[0]);
                            messages1.setAlarmTime(allMessage[4]);
                            bundle_message.putSerializable("Message", messages1);
                            bundle_message.putInt("ChannelID", channelByID.getId());
                            intent.putExtras(bundle_message);
                            intent.setClass(getActivity(), EventsTabActivity.class);
                            startActivity(intent);
                        }
                    }else{
                        DoorDevice doorDevice =  (DoorDevice)device1;
                        Intent intent = new Intent();
                        Bundle bundle_message = new Bundle();
                        bundle_message.putInt("DeviceType", 1);
                        bundle_message.putInt("DeviceID", doorDevice.getId());
                        intent.putExtras(bundle_message);
                        intent.setClass(getActivity(), EventsTabActivity.class);
                        startActivity(intent);

                    }
                }else{
                    // With no associated device, only the four wired-alarm types can still open,
                    // through the IPC channel saved for the message's device SN and zone. A result
                    // of -1 means no mapping, so nothing opens.
                    if(messages != null){
                        String alarmType = messages.getAlarmType();

                        if ("AreaAlarm".equals(alarmType) || "SystemTamper".equals(alarmType) || "ZoneModuleLost".equals(alarmType) || "ACLoss".equals(alarmType)) {
                            int channelId = getWiredAlarmChannelId(messages.getDeviceSN(), messages.getZoneNo());
                            if (channelId != -1) {
                                Intent intent = new Intent();
                                Bundle bundle_message = new Bundle();
                                bundle_message.putSerializable("Message", messages);
                                bundle_message.putInt("ChannelID", channelId);
                                bundle_message.putInt("DeviceType", 0);
                                intent.putExtras(bundle_message);
                                intent.setClass(getActivity(), EventsTabActivity.class);
                                startActivity(intent);
                            }
                        }
                    }


                }

            }
        }
    }

    /**
     * Sources 8 and 10 have their own handlers; any other arguments are treated as a notification
     * push. Nothing opens if the device or channel can't be found, if field 3 of msg is
     * BatteryLowPower, or unless both isPushEvent and isGoToPushTab are true.
     */
    private void handlePushArguments() {
        //从push界面过来时
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getInt("source") != 10 && bundle.getInt("source") != 8) {
            if (!isValidPushMessage(bundle)) return;
            boolean isPushEvent = bundle.getBoolean("isPushEvent", false);
            boolean isGoToPushTab = bundle.getBoolean("isGoToPushTab", false);
            String msg = bundle.getString("msg");
            if (msg != null) {
                // Field 3 is the alarm type; isValidPushMessage has already read fields 1 and 2 of
                // the same string.
                String alarmKeyType = msg.split("::")[3];
                if ("BatteryLowPower".equals(alarmKeyType) ) {
                    return;//该处不进行跳转
                }
            }
            if (isPushEvent && isGoToPushTab) {// 直接跳转
                startDetailActivity(bundle.getString("msg"), bundle.getInt("pushType"));
            }
        }
    }

    /**
     * Returns true only if msg names an existing channel. Field 1 is a device id and field 2 a
     * channel number. Ids at or above DeviceEntity.CLOUD_DEVICE_BASE are cloud devices, looked up
     * by id minus the base and then by SN and channel. Lower ids go to the local ChannelManager.
     * Non-numeric fields throw NumberFormatException, which is not caught here.
     */
    private boolean isValidPushMessage(Bundle bundle) {
        //解析通知栏发送过来的数据获取相应的设备信息
        String msg = bundle.getString("msg");
        if (msg == null) {
            return false;
        }
        String[] allMessage = msg.split("::");
        String deviceId = allMessage[1];
        String channelNum = allMessage[2];
        int intDeviceId = Integer.parseInt(deviceId);
        if (intDeviceId >= DeviceEntity.CLOUD_DEVICE_BASE) {
            DeviceEntity deviceEntity_cloud = DeviceDao.getInstance(getActivity(), ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceById(intDeviceId - DeviceEntity.CLOUD_DEVICE_BASE);
            if (deviceEntity_cloud == null ) {
                return false;
            }
            return ChannelDao.getInstance(getActivity(), ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(deviceEntity_cloud.getSN(), Integer.parseInt(channelNum)) != null;
        }
        Channel channel = ChannelManager.instance().getChannelByDIDAndNum(Integer.parseInt(deviceId), Integer.parseInt(channelNum));
        if (channel == null) {
            return false;
        }
        return true;
    }

    /**
     * Requests a reload on every resume; reloadMessages still skips the load while isVisible() is
     * false.
     */
    @Override
    public void onResume() {
        reloadMessages();
        super.onResume();
    }

    /**
     * Dismisses the progress dialog used by the delete actions and frees the last face thumbnail
     * before the base class teardown.
     */
    @Override
    public void onDestroy() {
        dismissProgress();
        if (faceBitmap != null) {
            faceBitmap.recycle();
            faceBitmap = null;
        }
        super.onDestroy();
    }

    /**
     * Public twin of the delete button listener in initViews, with the same empty-list toast and
     * the same pushType dispatch, so a change to one needs the same change in the other.
     */
    public void deleteCurrentType() {
        if(messageList == null || messageList.size() == 0) {
            showToastInfo(R.string.push_no_data, Toast.LENGTH_SHORT);
            return;
        }
        // 0 deletes everything with files, 1 deletes camera records (type 0), 2 deletes door
        // records (type 1), and 3 deletes alarm records (types 2 and 3). Other values do nothing.
        switch (pushType) {
            case 0: //全部的推送
                confirmDeleteAllPushWithFiles();
                break;
            case 1:
                confirmDeleteAllPush();
                break;
            case 2:
                confirmDeleteCameraPush();
                break;
            case 3:
                confirmDeleteDoorAndAlarmPush();
                break;
        }
    }

    /**
     * 初始化View
     */
    private void initViews(View view) {
        // initTitleBar creates alarmTypePopWindow, which the title click listener reads.
        initTitleBar(view);
        deleteView = view.findViewById(R.id.message_delete);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(messageList == null || messageList.size() == 0) {
                    showToastInfo(R.string.push_no_data, Toast.LENGTH_SHORT);
                    return;
                }
                switch (pushType) {
                    case 0: //全部的推送
                        confirmDeleteAllPushWithFiles();
                        break;
                    case 1:
                        confirmDeleteAllPush();
                        break;
                    case 2:
                        confirmDeleteCameraPush();
                        break;
                    case 3:
                        confirmDeleteDoorAndAlarmPush();
                        break;
                }

            }
        });
        // The adapter starts on the initial messageList; later lists reach it through setItems in
        // the handler.
        pushAdapter = new PushAdapter(getActivity(), R.layout.message_module_push_message_item, messageList);
        emptyView = view.findViewById(R.id.empty_message_lv);

        alarmCancelView = view.findViewById(R.id.alarm_cancle);
        // cancelPopupWindow and contentView are assigned later in onCreateView (contentView just
        // below, the popup in initCancelAlarmPopup). They are read only on click, by which point
        // both exist.
        alarmCancelView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
            }

        });

        contentView = view.findViewById(R.id.content);

        listView = (PullToRefreshListView) view.findViewById(R.id.device_listview);
        listView.setAdapter(pushAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View pv, int position, long id) {
                //ListView上的每一条展示
                Object obj = messageList.get(position - 1);
                //判断点击的是推送中的哪一类（CCTV DOOR AlARM）
                final boolean isCCTVMessage = obj instanceof CCTVMessageBean;

                if (isCCTVMessage) {
                    //获取key对应的alarmId
                    final int alarmId = Integer.valueOf(((CCTVMessageBean) obj).alarmKey);
                    PushMsgManager.getInstance().setRead(alarmId);

                    // The push_id view holds the full "::"-joined message in its hint and the
                    // numeric push type in its text, both set by PushAdapter.getView. Everything
                    // below parses those two strings.
                    final TextView ptvPushId = (TextView) pv
                            .findViewById(R.id.push_id);
                    final String obtain = ptvPushId.getHint().toString();//msg
                    //点击cctv的item跳到其他界面后重新打开android app，相对应的item变为已读
                    try {
                        // The read flag is also stored inside the message string saved in the
                        // "pushMessage" preferences, keyed by field 7. Its index depends on the
                        // message layout, so the string is split, one "0" flag is changed to "1",
                        // and the result is rejoined and written back.
                        SharedPreferences push = getActivity().getSharedPreferences("pushMessage", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = push.edit();
                        final String[] split = obtain.split("::");
                        String msg = split[7];

                        // FaceComparision messages with more than 17 fields and FaceDetection
                        // messages with more than 10 keep the flag nine from the end, which is
                        // index 9 of an 18-field message. Other messages try two, three and then
                        // five from the end and change only the first that is "0"; for a 10-field
                        // message that means index 8, then 7, then 5.
                        if ((split[3].contains("FaceComparision") && split.length > 17) ||
                                (split[3].equals("FaceDetection") && split.length > 10)) {
                            if ("0".equals(split[split.length - 9])) {
                                split[split.length - 9] = "1";
                            }
                        } else {
                            if ("0".equals(split[split.length - 2])) {
                                split[split.length - 2] = "1";
                            } else if ("0".equals(split[split.length - 3])) {
                                split[split.length - 3] = "1";
                            } else if ("0".equals(split[split.length - 5])) {// 消息推送的其他情况
                                split[split.length - 5] = "1";
                            }
                        }

                        // Appends "::" after every field and then drops the last two characters,
                        // which restores the input's separator layout; for example, [a, b] builds
                        // a::b:: and ends as a::b.
                        StringBuilder builder = new StringBuilder();
                        int size = split.length;
                        for (int i = 0; i < size; i++) {
                            builder.append(split[i]);
                            builder.append("::");
                        }
                        builder.delete(builder.length() - 2, builder.length());

                        String msgRead = builder.toString();

                        edit.putString(msg, msgRead);
                        // commit writes synchronously, so the read state is stored before any
                        // screen below opens.
                        edit.commit();

                        String alarmKeyType = split[3];
                        // These status-type alarms only get their read state refreshed. No detail
                        // screen opens, and because of the return the message_item_click_action
                        // event below is not sent either.
                        if (alarmKeyType.equals("StorageNotExist") || alarmKeyType.equals("StorageLowSpace")
                                || alarmKeyType.equals("StorageFailure") || alarmKeyType.equals("BatteryLowPower")
                                || alarmKeyType.equals("AlarmBoxAlarm")) {
                            reloadMessages();
                            return;
                        }
                        // AlarmLocal messages of at most 10 fields first query the device's alarm
                        // input configuration for linked record channels. The detail opens from
                        // the callback, and the return skips both the generic path and the click
                        // event.
                        if (alarmKeyType.equals("AlarmLocal") && split.length <= 10) {
                            showProgressDialog(R.string.common_msg_wait, false);
                            String deviceID = split[1];
                            final Device currentDevice = DeviceManager.instance().getDeviceByID(Integer.parseInt(deviceID));
                            // Field 1 is the local device id and field 2 the alarm input channel
                            // passed to the query.
                            GetAlarmInfoTask getAlarmInfoTask = new GetAlarmInfoTask(currentDevice, Integer.valueOf(split[2]), new GetAlarmInfoTask.OnGetAlarmInfoListener() {
                                @Override
                                public void onGetResult(int errorId, CFG_ALARMIN_INFO cfg_alarmin_info) {
                                    hideProgressDialog();
                                    // Any nonzero errorId shows the provider's error text and
                                    // opens nothing.
                                    if (errorId != 0) {
                                        showToastInfo(ProviderManager.getAppProvider().getErrorString(errorId, getActivity()), Toast.LENGTH_SHORT);
                                        return;
                                    }
                                    // linkChannelNums is derived from the record mask of the alarm
                                    // input's event handler.
                                    linkChannelNums = StringUtility.getUseFulChns(cfg_alarmin_info.stuEventHandler.dwRecordMask);

                                    for (int i = 0; i < linkChannelNums.length; i++) {
                                        LogHelper.i("nxw_alarm", "channelNum:" + linkChannelNums[i],null);
                                    }
                                    // When the record mask gives no channels, it falls back to the
                                    // alarm's own channel number. Values from the device's
                                    // channel count up are clamped to count - 1. For example, a
                                    // count of 4 and channel 6 or 4 gives 3.
                                    if (linkChannelNums.length == 0) {
                                        linkChannelNums = new int[1];
                                        int channelCount = ChannelManager.instance().getChannelCountByDid(currentDevice.getId());
                                        if (Integer.valueOf(split[2]) >= channelCount) {
                                            linkChannelNums[0] = channelCount - 1;
                                        } else {
                                            linkChannelNums[0] = Integer.valueOf(split[2]);
                                        }
                                    }
                                    // Parsed from the row's push_id text, as on the generic path
                                    // below, but without that path's fallback to 0.
                                    int pushType = Integer.parseInt(ptvPushId.getText().toString());//2
                                    openPushDetail(obtain, pushType);
                                }
                            });
                            getAlarmInfoTask.execute();
                            return;
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Stays 0 when the push_id text isn't a number; for type 0, openPushDetail
                    // applies the SD card checks.
                    int pushType = 0;
                    try {
                        pushType = Integer.parseInt(ptvPushId.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Cleared so that a channel list left by an earlier AlarmLocal click is not
                    // passed to this detail screen.
                    linkChannelNums = null;
                    openPushDetail(obtain, pushType);
                } else if (obj instanceof DoorMessageBean) {
                    //点击门铃推送的item
                    DoorMessageBean doorMessageBean = (DoorMessageBean) obj;
                    //如果是visitor通话不给打开详情直接返回
                    if ("call".equals(doorMessageBean.mEventType)) {
                        return;
                    }
                    //查看完后把记录设置为“已读”
                    if (!doorMessageBean.mIsRead) {
                        //查看完后修改messageRecord.mIsRead为true
                        doorMessageBean.mIsRead = true;
                        //找到id对应的item，并修改这一条对应的数据库中的status
                        PushMsgManager.getInstance().setRead(Integer.valueOf(doorMessageBean.mMessageKey));
                        reloadMessages();
                    }
                } else if (obj instanceof MessageBean) {
                    // Alarm messages are marked checked in MessagesManager and read in
                    // PushMsgManager, then the list reloads before navigation. The navigation
                    // follows the same device-type rules as handleEventArguments but passes the
                    // stored Messages itself.
                    MessageBean messageBean = (MessageBean) obj;
                    Messages messages = messageBean.getmMessage();
                    messages.setChecked(true);
                    MessagesManager.getInstance().markChecked(messages);
                    PushMsgManager.getInstance().setRead(messageBean.getmMessage().getId());

                    reloadMessages();
                    // The alarm part for this SN and channel number names the associated device
                    // channel, and that channel selects the screen.
                    AlarmPart partByBoxSnAndChannel = AlarmPartManager.getInstance().getPartByBoxSnAndChannel(messages.getDeviceSN(), messages.getChannelNum());
                    Device deviceByChannelID = DeviceManager.instance().getDeviceByChannelID(partByBoxSnAndChannel.getAssDeviceChannelId());
                    if (deviceByChannelID != null) {
                        if (deviceByChannelID.getType() == 0) {
                            Channel channelByID = ChannelManager.instance().getChannelByID(partByBoxSnAndChannel.getAssDeviceChannelId());
                            if (channelByID != null) {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("Message", messages);
                                bundle.putInt("ChannelID", channelByID.getId());
                                bundle.putInt("DeviceType", 0);
                                intent.putExtras(bundle);
                                intent.setClass(getActivity(), EventsTabActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            DoorDevice doorDevice = (DoorDevice) deviceByChannelID;
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("Message", messages);
                            bundle.putInt("DeviceType", 1);
                            bundle.putInt("DeviceID", doorDevice.getId());
                            intent.putExtras(bundle);
                            intent.setClass(getActivity(), EventsTabActivity.class);
                            startActivity(intent);

                        }
                    } else {
                        // Without an associated device, only the wired-alarm types open, through
                        // the SN and zone mapping from getWiredAlarmChannelId; a result of -1
                        // opens nothing.
                        if (messageBean.getmMessage() != null) {

                            String alarmType = messageBean.getmMessage().getAlarmType();
                            Messages message = messageBean.getmMessage();

                            if ("AreaAlarm".equals(alarmType) || "SystemTamper".equals(alarmType) || "ZoneModuleLost".equals(alarmType) || "ACLoss".equals(alarmType)) {
                                String sn = message.getDeviceSN();
                                int zoneNo = messages.getZoneNo();
                                int channelId = getWiredAlarmChannelId(sn, zoneNo);

                                if (channelId != -1) {
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("Message", messages);
                                    bundle.putInt("ChannelID", channelId);
                                    bundle.putInt("DeviceType", 0);
                                    intent.putExtras(bundle);
                                    intent.setClass(getActivity(), EventsTabActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }

                    }
                }
                // Every click that reaches this point, whether or not a screen opened, broadcasts
                // the clicked bean as message_item_click_action.
                Bundle bundle = new Bundle();
                if (isCCTVMessage) {
                    bundle.putSerializable("message_item_click_flag", (CCTVMessageBean) obj);
                } else if (obj instanceof DoorMessageBean) {
                    bundle.putSerializable("message_item_click_flag", (DoorMessageBean) obj);
                } else if (obj instanceof MessageBean) {
                    bundle.putSerializable("message_item_click_flag", (MessageBean) obj);
                }
                new MessageCenterEvent("message_item_click_action", bundle).notifyEvent();
            }

        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the row id instead of position - 1; ArrayAdapter uses the item index as its
                // id, so the id indexes messageList directly.
                final Object obj = messageList.get((int) id);
                if (obj instanceof CCTVMessageBean) {
                    final CCTVMessageBean cctvMessageBean = (CCTVMessageBean) obj;
                    {
                        final String alarmKeyStr = cctvMessageBean.alarmKey.toString();
                        new CommonAlertDialog.Builder(getActivity())
                                .setMessage(R.string.common_msg_del_confirm)
                                .setCancelable(false)
                                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(CommonAlertDialog dialog, int which) {
                                        String alarmTime = cctvMessageBean.alarmTime;
                                        String alarmKeyType = cctvMessageBean.alarmKeyType;
                                        LogHelper.d("blue", "delete msg pushType = " + alarmKeyType, null);
                                        // FaceComparision files sit directly in the face folder.
                                        // Each name is the alarm time with spaces, colons and
                                        // hyphens removed, then the id: a time of the form
                                        // yyyy-MM-dd HH:mm:ss becomes 14 digits, followed by the
                                        // id and capture.jpg, dataBase.jpg or oriCap.jpg.
                                        if (alarmKeyType.equals("FaceComparision")) {
                                            int id = Integer.parseInt(alarmKeyStr);
                                            String time = alarmTime.replace(" ", "").replace(":", "").replace("-", "");
                                            String facePicPath = SDCardUtil.getFacePicPath();
                                            String dataBasePath = facePicPath + "/" + time + id + "capture.jpg";
                                            FileUtils.deleteFile(dataBasePath);
                                            dataBasePath = facePicPath + "/" + time + id + "dataBase.jpg";
                                            FileUtils.deleteFile(dataBasePath);
                                            dataBasePath = facePicPath + "/" + time + id + "oriCap.jpg";
                                            FileUtils.deleteFile(dataBasePath);
                                        }
                                        // FaceDetection and FaceOverHeating files are kept in a
                                        // subfolder named by the alarm key, the same folder
                                        // PushAdapter.getView uses for their thumbnails.
                                        if (alarmKeyType.equals("FaceDetection") ||
                                                alarmKeyType.equals("FaceOverHeating")) {
                                            String identify = alarmKeyStr;
                                            String fileName = TimeUtils.getConStringByString(alarmTime,
                                                    "yyyy-MM-dd HH:mm:ss");
                                            // 本地图片保存地址
                                            String facePicPath = PushFragment.this.facePicPath + identify + "/";

                                            FileUtils.deleteFile(facePicPath + fileName + ".jpg");
                                            FileUtils.deleteFile(facePicPath + fileName + "bp.jpg");
                                            FileUtils.deleteFile(facePicPath + fileName + "thumb.jpg");
                                        }
                                        // The database row is deleted after its files.
                                        // reloadMessages(true) also broadcasts
                                        // message_delete_action once the new list is built.
                                        PushMsgManager.getInstance().delete(Integer.parseInt(alarmKeyStr));
                                        reloadMessages(true);
                                    }
                                }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                dialog.cancel();
                            }
                        })
                                .show();
                    }
                } else if (obj instanceof DoorMessageBean) {
                    new CommonAlertDialog.Builder(getActivity())
                            .setMessage(R.string.common_msg_del_confirm)
                            .setCancelable(false)
                            .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {

                                    DoorMessageBean doorMessageBean = (DoorMessageBean) obj;
                                    PushMsgManager.getInstance().delete(Integer.parseInt(doorMessageBean.mMessageKey));
                                    reloadMessages(true);
                                }
                            }).setNegativeButton(R.string.common_cancel,
                            new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .show();
                } else if (obj instanceof MessageBean) {
                    new CommonAlertDialog.Builder(getActivity())
                            .setMessage(R.string.common_msg_del_confirm)
                            .setCancelable(false)
                            .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    MessageBean messageBean = (MessageBean) obj;
                                    PushMsgManager.getInstance().delete(messageBean.getmMessage().getId());
                                    reloadMessages(true);
                                }
                            }).setNegativeButton(R.string.common_cancel,
                            new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
                // Returning true consumes the long press, so onItemClick does not also fire for
                // it.
                return true;
            }
        });

    }

    /**
     * Reads the IPC channel id saved for a wired alarm zone, with one preferences file per device
     * SN and one key per zone. For example, SN ABC and zone 3 read
     * WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_3 from WIRED_ALARM_DEVICE_ZONE_ABC. Returns -1 when
     * the fragment is detached or no id is stored.
     */
    public int getWiredAlarmChannelId(String sn, int zoneNo) {
        if (getActivity() == null) return -1;
        SharedPreferences preferences = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + sn, Context.MODE_PRIVATE);
        if (preferences == null) return -1;
        return preferences.getInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" + zoneNo, -1);
    }

    /**
     * After confirmation, deletes push records of types 2 and 3 together, then reloads with the
     * delete flag so listeners receive message_delete_action.
     */
    public void confirmDeleteDoorAndAlarmPush() {
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(R.string.common_msg_del_allpush_confirm)
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        PushMsgManager.getInstance().deleteByType(2);
                        PushMsgManager.getInstance().deleteByType(3);
                        reloadMessages(true);
                    }
                }).setNegativeButton(R.string.common_cancel,
                new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * After confirmation, deletes only type 1 records. It runs on the main thread, unlike the two
     * variants below that use a worker thread.
     */
    public void confirmDeleteCameraPush() {
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(R.string.common_msg_del_allpush_confirm)
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // Door pushes are stored as type 1.
                        PushMsgManager.getInstance().deleteByType(1);
                        reloadMessages(true);
                    }
                }).setNegativeButton(R.string.common_cancel,
                new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Deletes every push record on a worker thread behind a non-cancelable progress dialog. It
     * also deletes the pushImage folder and, when the filter is "all" or "FaceDetection", the face
     * picture folder. It then sets the activity result to RESULT_CANCELED and posts a reload with
     * the delete flag back to the UI thread.
     */
    public void confirmDeleteAllPushWithFiles() {
        // 删除全部推送并连带删除图片文件夹
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(R.string.common_msg_del_allpush_confirm)
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        progressDialog = ProgressDialog.show(getActivity(),
                                getString(R.string.common_msg_wait),
                                getString(R.string.common_msg_wait));
                        progressDialog.setCancelable(false);
                        new Thread() {
                            public void run() {
                                PushMsgManager.getInstance().deleteAll();
                                String packageName = getActivity().getPackageName();
                                FileUtils.DeleteFolder("sdcard/" + packageName.substring(packageName.lastIndexOf("")) + "/pushImage/");
                                if (alarmFilter.equals("FaceDetection") || alarmFilter.equals("all")) {
                                    FileUtils.DeleteFolder(facePicPath);
                                }
                                dismissProgress();
                                getActivity().setResult(Activity.RESULT_CANCELED, null);
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        reloadMessages(true);
                                    }
                                });
                            }
                        }.start();
                    }
                }).setNegativeButton(R.string.common_cancel,
                new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Same flow and file cleanup as confirmDeleteAllPushWithFiles, except that the database delete
     * is limited to records of type 0.
     */
    public void confirmDeleteAllPush() {
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(R.string.common_msg_del_allpush_confirm)
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        progressDialog = ProgressDialog.show(getActivity(),
                                getString(R.string.common_msg_wait),
                                getString(R.string.common_msg_wait));
                        progressDialog.setCancelable(false);
                        new Thread() {
                            public void run() {
                                // This menu entry removes only camera records (type 0).
                                PushMsgManager.getInstance().deleteByType(0);
                                String packageName = getActivity().getPackageName();
                                FileUtils.DeleteFolder("sdcard/" + packageName.substring(packageName.lastIndexOf("")) + "/pushImage/");
                                if (alarmFilter.equals("FaceDetection") || alarmFilter.equals("all")) {
                                    FileUtils.DeleteFolder(facePicPath);
                                }
                                dismissProgress();
                                getActivity().setResult(Activity.RESULT_CANCELED, null);
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        reloadMessages(true);
                                    }
                                });
                            }
                        }.start();
                    }
                }).setNegativeButton(R.string.common_cancel,
                new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * 初始化titleBar
     */
    private void initTitleBar(View view) {

        final RelativeLayout titleLayout = (RelativeLayout) view.findViewById(R.id.title);
        // The hidden_title argument hides the whole title bar, but the listeners below are still
        // attached.
        if (getArguments() != null && getArguments().getBoolean("hidden_title")) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
        }
        ImageView backBtn = (ImageView) titleLayout.findViewById(R.id.title_left_image);
        backBtn.setVisibility(View.VISIBLE);

        final TextView stringView = ((TextView) titleLayout.findViewById(R.id.title_center));
        stringView.setText(R.string.fun_event_list);
        final ImageView mTitleCenterImage = (ImageView) view.findViewById(R.id.title_center_image);
        mTitleCenterImage.setVisibility(View.GONE);
        // Tapping the title center marks its arrow selected and drops the filter list below the
        // title; onDismiss2 clears the selection again.
        view.findViewById(R.id.title_center_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTitleCenterImage.setSelected(true);
                alarmTypePopWindow.showAsDropDown(titleLayout, 0, 0);
            }
        });

        ImageView think = (ImageView) view.findViewById(R.id.title_right_image);
        think.setBackgroundResource(R.drawable.localfile_delete_s);
        think.setVisibility(View.VISIBLE);
        // Unlike the pushType-based delete button, this icon removes the messages of the current
        // filter type through PushMessageManager. It also deletes the folder from
        // SDCardUtil.getFacePicPath whatever the filter is. It reloads without the delete flag, so
        // message_delete_action is not sent.
        think.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(messageList == null || messageList.size() == 0) {
                    showToastInfo(R.string.push_no_data, Toast.LENGTH_SHORT);
                    return;
                }
                new CommonAlertDialog.Builder(getActivity())
                        .setMessage(R.string.common_msg_del_allpush_confirm)
                        .setCancelable(false)
                        .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                progressDialog = ProgressDialog.show(getActivity(),
                                        getString(R.string.common_msg_wait),
                                        getString(R.string.common_msg_wait));
                                progressDialog.setCancelable(false);
                                new Thread() {
                                    public void run() {
                                        PushMessageManager.getInstance(getActivity()).removeMessagesOfType(alarmFilter);
                                        String packageName = getActivity().getPackageName();
                                        FileUtils.DeleteFolder("sdcard/" + packageName.substring(packageName.lastIndexOf("")) + "/pushImage/");
                                        if (alarmFilter.equals("FaceDetection") || alarmFilter.equals("all")) {
                                            FileUtils.DeleteFolder(facePicPath);
                                        }

                                        String facePath = SDCardUtil.getFacePicPath();
                                        FileUtils.DeleteFolder(facePath);
                                        dismissProgress();
                                        getActivity().setResult(Activity.RESULT_CANCELED, null);
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                reloadMessages();
                                            }
                                        });
                                    }
                                }.start();
                            }
                        }).setNegativeButton(R.string.common_cancel,
                        new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .show();
            }
        });

        // Filter entries in popup order; the code of the chosen entry becomes alarmFilter.
        ArrayList<AlarmTypeItem> datas = new ArrayList<>();
        AlarmTypeItem alarmTypeItem = new AlarmTypeItem();
        alarmTypeItem.setTitle(getString(R.string.push_all_alarm));
        alarmTypeItem.setCode("all");
        datas.add(alarmTypeItem);

        alarmTypeItem = new AlarmTypeItem();
        alarmTypeItem.setTitle(StringUtility.getAlarmStringByType(getActivity(),"FaceDetection"));
        alarmTypeItem.setCode("FaceDetection");
        datas.add(alarmTypeItem);

        alarmTypeItem = new AlarmTypeItem();
        alarmTypeItem.setTitle(StringUtility.getAlarmStringByType(getActivity(),"VideoMotion"));
        alarmTypeItem.setCode("VideoMotion");
        datas.add(alarmTypeItem);

        alarmTypeItem = new AlarmTypeItem();
        alarmTypeItem.setTitle(getString(R.string.push_other_alarm));
        alarmTypeItem.setCode("other");
        datas.add(alarmTypeItem);

        alarmTypePopWindow = new AlarmTypePopWindow(getActivity() ,datas , ViewGroup.LayoutParams.MATCH_PARENT , getResources().getDimensionPixelOffset(R.dimen.alarmtype_list_height));
        alarmTypePopWindow.setListener(new AlarmTypePopWindow.AlarmTypeListPopListener() {
            @Override
            public void onDismiss2() {
                mTitleCenterImage.setSelected(false);
            }

            @Override
            public void onClick(AlarmTypeItem item) {
                stringView.setText(item.getTitle());
                alarmFilter = item.getCode();
                reloadMessages();
            }
        });
    }

    /**
     * Gates the detail screen on storage for types other than 2 and 3. An SD card must be present,
     * otherwise the not-exist toast shows. Type 0 also needs SDCardUtil.checkSDCard to pass,
     * otherwise the card-full toast shows. Type 1 opens directly, and any other value does nothing
     * even with a card present.
     */
    private void openPushDetail(String obtain, int pushType) {
        // Types 2 and 3 open the detail screen directly, without the SD card check.
        if (pushType == 2 || pushType == 3) {
            startDetailActivity(obtain, pushType);
            return;
        }

        if (SDCardUtil.hasSDCardExist()) {
            switch (pushType) {
                case 0: //只有有SD卡的推送才需要判断SD卡内容否是满了
                    if(SDCardUtil.checkSDCard()) {
                        startDetailActivity(obtain, pushType);
                    } else {
                        showToastInfo(R.string.common_msg_sdcard_full, Toast.LENGTH_SHORT);
                    }
                    break;
                case 1:
                    startDetailActivity(obtain, pushType);
                    break;
            }
        } else {
            showToastInfo(R.string.pb_sdcard_not_exist, Toast.LENGTH_SHORT);//sd卡不存在
        }
    }

    /**
     * Routes by field 3 of the message. FaceComparision goes to the stranger detail when the
     * message has more than 17 fields, otherwise to FaceDetectDetail. The combined
     * FaceComparision&FaceDetection type always uses the stranger detail with a FaceDetection
     * flag. CrossLine and CrossRegion detections with more than 10 fields open the perimeter
     * screen. Everything else goes to the playback route, including those two types with 10 or
     * fewer fields. Each route carries msg, pushType and the current linkChannelNums.
     */
    private void startDetailActivity(String obtain, int pushType) {
        String[] split = obtain.split("::");
        String typeName = split[3];
        if (typeName.equals("FaceComparision")) {// 人脸告警
            Intent intent = new Intent();
            intent.putExtra("msg", obtain);
            intent.putExtra("pushType", pushType);
            intent.putExtra("linkChannelNums", linkChannelNums);
            intent.putExtra("isFromNotification", true);
            if (split.length > 17) {
                intent.setClass(getActivity(), FaceDetectStrangerDetail.class);
            } else {
                intent.setClass(getActivity(), FaceDetectDetail.class);
            }
            startActivity(intent);
        } else if (typeName.equals("FaceComparision&FaceDetection")) {
            Intent intent = new Intent();
            intent.putExtra("msg", obtain);
            intent.putExtra("pushType", pushType);
            intent.putExtra("linkChannelNums", linkChannelNums);
            intent.putExtra("isFromNotification", true);
            intent.putExtra("FaceDetection", true);
            intent.setClass(getActivity(), FaceDetectStrangerDetail.class);
            startActivity(intent);
        } else if (typeName.equals("CrossLineDetection") &&
                split.length > 10) { // 周界告警
            Intent intent = new Intent();
            intent.putExtra("msg", obtain);
            intent.putExtra("pushType", pushType);
            intent.putExtra("linkChannelNums", linkChannelNums);
            intent.setClass(getActivity(), PerimeterDetailActivity.class);
            startActivity(intent);
        } else if (typeName.equals("CrossRegionDetection") &&
                split.length > 10) { // 区域入侵告警
            Intent intent = new Intent();
            intent.putExtra("msg", obtain);
            intent.putExtra("pushType", pushType);
            intent.putExtra("linkChannelNums", linkChannelNums);
            intent.setClass(getActivity(), PerimeterDetailActivity.class);
            startActivity(intent);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("msg", obtain);
            bundle.putInt("pushType", pushType);
            bundle.putIntArray("linkChannelNums", linkChannelNums);
            ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity")
                    .with(bundle).navigation();
        }

    }

    /**
     * Clears the field only when the dialog is showing; the delete worker threads call this off
     * the main thread.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Shows the wait dialog, then builds the list on a pool thread and hands it to the handler as
     * what 10; the handler hides the dialog.
     */
    private void loadMessages(final boolean isDeleteAll) {
        showProgressDialog(R.string.common_msg_wait, false);
        new RxThread().createThreadWithThreadPool(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The whole task holds lock, so overlapping reloads run one after another and post
                // their results in that order.
                synchronized (lock) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Any pushType other than 0, 1 or 2 is labelled as the alarm type,
                            // which matches the dispatcher choice below.
                            if (pushType == 0) {
                                modeName.setText(R.string.messgae_all_type);
                            } else if (pushType == 1) {
                                modeName.setText(R.string.messgae_camera_type);
                            } else if (pushType == 2) {
                                modeName.setText(R.string.messgae_door_type);
                            } else {
                                modeName.setText(R.string.messgae_alarm_type);
                            }
                        }
                    });
                    ArrayList<Object> list = new ArrayList<>();
                    MessageIniDispatcher dispatch = new MessageIniDispatcher();
                    if (pushType == 0) {
                        dispatch.dispatchAll(list);
                    } else if (pushType == 1) {
                        dispatch.dispatchCctv(list);
                    } else if (pushType == 2) {
                        dispatch.dispatchDoor(list);
                    } else {
                        dispatch.dispatchMessage(list);
                    }
                    // The list is sorted newest first before any listener is notified.
                    // message_init_over_action fires on every load, and message_delete_action only
                    // when isDeleteAll is true; both fire before the handler receives the list.
                    sortByTime(list);
                    new MessageCenterEvent("message_init_over_action").notifyEvent();
                    if (isDeleteAll) {
                        new MessageCenterEvent("message_delete_action").notifyEvent();
                    }

                    handler.obtainMessage(10, list).sendToTarget();
                }
            }
        });
    }

    /**
     * Does nothing for a value equal to the current one; otherwise stores it and reloads, and the
     * reload only loads while the fragment is visible.
     */
    public void setPushType(int pushType) {
        if (this.pushType == pushType) {
            return;
        }
        this.pushType = pushType;
        reloadMessages();
    }

    /**
     * Leaves a null or empty list as it is; otherwise sorts it in place with SortByTime.
     */
    private void sortByTime(List<Object> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        Collections.sort(list, new SortByTime());
    }

    // 只在界面可见时重新加载，可选参数表示是否为删除后的刷新
    private void reloadMessages(boolean... isDeleteAll) {
        // Only the first vararg is read, and calling with none means false. Loads requested while
        // the fragment is hidden or detached are dropped, not queued.
        if (isVisible() && getContext() != null) {
            if (isDeleteAll.length > 0) {
                loadMessages(isDeleteAll[0]);
            } else {
                loadMessages(false);
            }
        }
    }

    /**
     * Orders newest first by comparing the time strings in reverse. This matches time order only
     * for fixed-width strings with the largest unit first, such as yyyy-MM-dd HH:mm:ss. Beans of
     * other classes get the empty string, and in the reversed comparison they sort after every
     * non-empty time.
     */
    private class SortByTime implements Comparator {

        @Override
        public int compare(Object obj1, Object obj2) {
            String t1 = "";
            String t2 = "";
            if (obj1 instanceof MessageBean) {
                t1 = ((MessageBean) obj1).getmMessage().getAlarmTime();
            } else if (obj1 instanceof DoorMessageBean) {
                t1 = ((DoorMessageBean) obj1).mDateTime;
            } else if (obj1 instanceof CCTVMessageBean) {
                t1 = ((CCTVMessageBean) obj1).alarmTime.toString();
            }
            if (obj2 instanceof MessageBean) {
                t2 = ((MessageBean) obj2).getmMessage().getAlarmTime();
            } else if (obj2 instanceof DoorMessageBean) {
                t2 = ((DoorMessageBean) obj2).mDateTime;
            } else if (obj2 instanceof CCTVMessageBean) {
                t2 = ((CCTVMessageBean) obj2).alarmTime.toString();
            }
            return t2.compareTo(t1);
        }
    }

    /**
     * Renders the three bean types into one row layout. getCount and getView read the items field,
     * which setItems replaces each time a new list loads.
     */
    private class PushAdapter extends ArrayAdapter<Object> implements DownFacePictureTask.OnDownLoadFacePicListener {
        private LayoutInflater inflater;
        private int layoutResId;
        private List<Object> items;

        public PushAdapter(Context context, int resource, List<Object> objects) {
            super(context, resource, objects);
            inflater = LayoutInflater.from(context);
            layoutResId = resource;
            items = objects;
        }

        @Override
        public int getCount() {
            return items.size();

        }

        public void setItems(List<Object> items) {
            this.items = items;
        }

        /**
         * Only logs the download result: 0 for success, -1 for a file already present, any other
         * value for a failure code. The view is not touched here.
         */
        @Override
        public void onFacePicResult(int errorId, String facePath, String picPath) {
            if (errorId == 0) {
                // 下载图片成功
                LogHelper.d("DownFacePictureTask", "下载图片成功", null);

            } else if (errorId == -1) {
                // 文件已经存在
                LogHelper.d("DownFacePictureTask", "图片已存在，不重复下载", null);
                return;
            } else {// 下载图片失败
                LogHelper.d("DownFacePictureTask", "下载图片失败：" + errorId, null);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // Rows are recycled through a ViewHolder kept in the view tag, so every branch below
            // must set each view it uses, or a recycled row keeps values from an earlier item.
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(layoutResId, null);
                holder.pushIdView = (TextView) view.findViewById(R.id.push_id);
                holder.deviceView = (TextView) view.findViewById(R.id.push_device);
                holder.timeView = (TextView) view.findViewById(R.id.push_time);
                holder.typeNameView = (TextView) view.findViewById(R.id.push_type_name);
                holder.typeIcon = (ImageView) view.findViewById(R.id.push_type);
                holder.imageView = (ImageView) view.findViewById(R.id.push_img);
                holder.readTagIcon = (ImageView) view.findViewById(R.id.read_tag);
                holder.lineView = view.findViewById(R.id.line);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.lineView.setVisibility(View.GONE);
            Object obj = items.get(position);
            if (obj instanceof MessageBean) {
                MessageBean messageBean = (MessageBean) obj;
                String alarmType = messageBean.getmMessage().getAlarmType();
                String alarmTime = messageBean.getmMessage().getAlarmTime();
                int channelNum = messageBean.getmMessage().getChannelNum();
                boolean checked = messageBean.getmMessage().getChecked();
                String messageBoxChnName = messageBean.getmChannelName();
                // Checked messages hide the unread tag and use the _d icon; only unread ones reset
                // the text alpha to 1.
                if (checked) {
                    holder.readTagIcon.setVisibility(View.INVISIBLE);
                    holder.typeIcon.setImageResource(R.drawable.common_list_alrambox_d);
                } else {
                    holder.readTagIcon.setVisibility(View.VISIBLE);
                    holder.readTagIcon.setImageResource(R.drawable.message_list_unread_n);
                    holder.typeIcon.setImageResource(R.drawable.common_list_alrambox_n);
                    holder.deviceView.setAlpha(1f);
                    holder.timeView.setAlpha(1f);
                    holder.typeNameView.setAlpha(1f);
                }
                if ("AlarmLocal".equals(alarmType)) {
                    holder.typeNameView.setText(getContext().getResources().getString(R.string.push_type_alarmbox_invade));
                } else {
                    holder.typeNameView.setText(StringUtility.getAlarmStringByType(getContext(), alarmType));
                }
                // Device text without a channel name on channel 0: AreaAlarm and ZoneModuleLost
                // add means, area and zone, while SystemTamper, ACLoss and all other types show
                // the name alone. A nonzero channel shows the name, the channel label and
                // channelNum + 1; for example, channel 2 shows 3.
                if (messageBoxChnName == null) {
                    if (channelNum == 0) {
                        if ("AreaAlarm".equals(alarmType) || "SystemTamper".equals(alarmType) || "ZoneModuleLost".equals(alarmType) || "ACLoss".equals(alarmType)) {
                            if (messageBean.getmMessage() != null) {
                                if ("SystemTamper".equals(alarmType) || "ACLoss".equals(alarmType)) {
                                    holder.deviceView.setText(messageBean.getmMessage().getDeviceName());
                                } else
                                    holder.deviceView.setText(messageBean.getmMessage().getDeviceName() + " " + messageBean.getmMessage().getMeans() + " Area" + messageBean.getmMessage().getAreaNo() + " Zone" + messageBean.getmMessage().getZoneNo());
                            } else {
                                holder.deviceView.setText(messageBean.getmMessage().getDeviceName());
                            }
                        } else {
                            holder.deviceView.setText(messageBean.getmMessage().getDeviceName());
                        }

                    } else {
                        holder.deviceView.setText(messageBean.getmMessage().getDeviceName() + "_" + getContext().getResources().getString(R.string.remote_chn_num) + (channelNum + 1));
                    }

                } else {
                    // With a channel name, the name is appended after an underscore, except for
                    // RCEmergencyCall on channel 0, which shows the device name alone.
                    if (channelNum == 0 && alarmType.equals("RCEmergencyCall"))
                        holder.deviceView.setText(messageBean.getmMessage().getDeviceName());
                    else
                        holder.deviceView.setText(messageBean.getmMessage().getDeviceName() + "_" + messageBoxChnName);
                }
                holder.timeView.setText(alarmTime);
                holder.imageView.setVisibility(View.GONE);
            } else if (obj instanceof DoorMessageBean) {
                DoorMessageBean more = (DoorMessageBean) obj;
                if ("call".equals(more.mEventType)) {
                    if (more.mIsRead) {
                        holder.readTagIcon.setVisibility(View.VISIBLE);
                        holder.readTagIcon.setImageResource(R.drawable.message_list_answering_d);
                        holder.typeIcon.setImageResource(R.drawable.common_list_vto_d);
                    } else {//推送未读
                        holder.readTagIcon.setVisibility(View.VISIBLE);
                        holder.readTagIcon.setImageResource(R.drawable.message_list_no_answering_n);
                        holder.typeIcon.setImageResource(R.drawable.common_list_vto_n);
                        holder.deviceView.setAlpha(1f);
                        holder.timeView.setAlpha(1f);
                        holder.typeNameView.setAlpha(1f);
                    }
                    holder.typeNameView.setText(R.string.push_door_call);
                    holder.deviceView.setText(more.mDeviceName);
                    holder.timeView.setText(more.mDateTime);
                    holder.imageView.setVisibility(View.GONE);
                } else {
                    if (more.mIsRead) {
                        holder.readTagIcon.setVisibility(View.INVISIBLE);
                        holder.typeIcon.setImageResource(R.drawable.common_list_vto_d);
                    } else {
                        holder.readTagIcon.setVisibility(View.VISIBLE);
                        holder.readTagIcon.setImageResource(R.drawable.message_list_unread_n);
                        holder.typeIcon.setImageResource(R.drawable.common_list_vto_n);
                        holder.deviceView.setAlpha(1f);
                        holder.timeView.setAlpha(1f);
                        holder.typeNameView.setAlpha(1f);
                    }
                    holder.typeNameView.setText(more.mEventType);
                    holder.deviceView.setText(more.mDeviceName);
                    holder.timeView.setText(more.mDateTime);
                    holder.imageView.setVisibility(View.GONE);
                }

            } else if (obj instanceof CCTVMessageBean) {
                CCTVMessageBean messageBean = (CCTVMessageBean) obj;
                String deviceId = messageBean.deviceId.toString();
                String channelNum = messageBean.channelNum.toString();
                final String alarmIdStr = messageBean.alarmId.toString();
                String alarmDevice = messageBean.alarmDevice.toString();
                final String alarmTime = messageBean.alarmTime.toString();
                String alarmTypeStr = messageBean.alarmType.toString();
                final String pushType = messageBean.alarmKeyType.toString();
                String alarmRead = messageBean.alarmRead.toString();
                String pushTypeCount = StringUtils.isEmpty(messageBean.value) ? "" : messageBean.value.toString();
                // A CCTV row counts as read only when alarmRead is exactly "1".
                if (alarmRead.equals("1")) {
                    holder.readTagIcon.setVisibility(View.INVISIBLE);
                    holder.typeIcon.setImageResource(R.drawable.common_list_livepreview_d);
                } else {
                    holder.readTagIcon.setVisibility(View.VISIBLE);
                    holder.readTagIcon.setImageResource(R.drawable.message_list_unread_n);
                    holder.typeIcon.setImageResource(R.drawable.common_list_livepreview_n);
                    holder.deviceView.setAlpha(1f);
                    holder.timeView.setAlpha(1f);
                    holder.typeNameView.setAlpha(1f);
                }

                String alarmMsg = messageBean.alarmMsg.toString();
                alarmTime.substring(alarmTime.indexOf("-") + 1);
                String alarmPushType = messageBean.alarmPushType.toString();
                // The hint holds the full message and the text holds the push type, both for the
                // click handler to parse, so both must be set on every bind.
                holder.pushIdView.setHint(alarmMsg);
                holder.pushIdView.setText(alarmPushType);
                holder.deviceView.setText(alarmDevice);
                holder.timeView.setText(alarmTime);
                // Without a count, the label joins the alarm type with the part, object and motion
                // type labels, skipping any that are null or empty. With a count, the count is
                // appended in red through HTML.
                if (StringUtils.isEmpty(messageBean.value)) {
                    String allTypeAlarm = alarmTypeStr + (messageBean.mPart == null || messageBean.mPart.equals("") ? "" : StringUtility.getPartByType(getContext(),messageBean.mPart)) +
                            (messageBean.objectType == null || messageBean.objectType.equals("") ? "" : StringUtility.getObjectStringByType(getContext(),messageBean.objectType)) +
                            (messageBean.vmTYpe == null || messageBean.vmTYpe.equals("") ? "" : StringUtility.getAlarmTypeStringByType(getContext(),messageBean.vmTYpe));
                    holder.typeNameView.setText(allTypeAlarm);
                } else {

                    holder.typeNameView.setText(Html.fromHtml((alarmTypeStr + " <font color=\"#FF0000\">" + pushTypeCount + "</font>")));
                }

                holder.imageView.setVisibility(View.GONE);//默认推送不显示图片，特殊情况包括人脸检测直接显示


                // Face rows always show an image: the placeholder until a thumbnail is available.
                if (pushType.equals("FaceDetection") || pushType.equals("FaceOverHeating")) {
                    holder.imageView.setVisibility(View.VISIBLE);
                    holder.imageView.setImageResource(R.drawable.message_eventlist_face);
                    final String indexStr = String.valueOf(position);
                    holder.imageView.setTag(indexStr);

                    // The file name is the alarm time as yyyyMMddHHmmss. If parsing fails, the
                    // Calendar keeps the current time, so the name then reflects when the row was
                    // drawn. Calendar months are zero-based, hence the + 1.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    Date date = null;
                    try {
                        date = sdf.parse(alarmTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar instance = Calendar.getInstance();
                    if (date != null) {
                        instance.setTime(date);
                    }
                    int year = instance.get(Calendar.YEAR);
                    int month = instance.get(Calendar.MONTH) + 1;
                    int day = instance.get(Calendar.DAY_OF_MONTH);
                    int hour = instance.get(Calendar.HOUR_OF_DAY);
                    int minute = instance.get(Calendar.MINUTE);
                    int second = instance.get(Calendar.SECOND);
                    final String fileTime = String.format("%04d%02d%02d%02d%02d%02d", year, month, day, hour, minute, second);
                    // 本地图片保存地址
                    String facePicPath = PushFragment.this.facePicPath + messageBean.alarmKey + "/";

                    final String oriPicPath = facePicPath + fileTime + ".jpg";
                    final String littlePicPath = facePicPath + fileTime + "thumb.jpg";
                    File littleFile = new File(littlePicPath);
                    // A cached thumbnail is decoded and scaled to 64x64 px; faceBitmap keeps only
                    // the most recent one.
                    if (littleFile.exists()) {
                        // 此时文件存在，需要将此直接显示出来
                        faceBitmap = BitmapFactory.decodeFile(littlePicPath, null);
                        if (faceBitmap != null) {
                            LogHelper.d("DownFacePictureTask", "alarmId：" +
                                    alarmIdStr + ",本地缩略图已存在，直接显示" + faceBitmap.getWidth() + ","
                                    + faceBitmap.getHeight(), null);
                            faceBitmap = Bitmap.createScaledBitmap(faceBitmap, 64, 64, false);
                            holder.imageView.setImageBitmap(faceBitmap);
                        }
                    } else {// 文件不存在，需要重新下载，然后显示
                        // Otherwise a DownFacePictureTask fetches the picture from the device
                        // using the stored channel number minus one, and reports to
                        // onFacePicResult. The row's position string is set as the image view's
                        // tag and also passed to the task.
                        int intDeviceId = Integer.parseInt(deviceId);
                        Device currentDevice = DeviceManager.instance().getDeviceByID(intDeviceId);
                        final int channelNo = Integer.parseInt(channelNum) - 1;
                        DownFacePictureTask task = new DownFacePictureTask(10,
                                holder.imageView, currentDevice, channelNo, indexStr, facePicPath,
                                oriPicPath, littlePicPath, alarmTime, this);
                        task.execute();
                    }
                } else {
                    holder.imageView.setVisibility(View.GONE);
                }
            }
            return view;
        }

        class ViewHolder {
            TextView pushIdView;
            TextView deviceView;
            TextView timeView;
            TextView typeNameView;
            ImageView typeIcon;
            ImageView imageView;
            ImageView readTagIcon;
            View lineView;
        }
    }

    /**
     * 初始化取消报警弹出
     */
    private void initCancelAlarmPopup() {
        // Builds the cancel popup once per view creation from the type 2 devices known at that
        // moment. The list is sized to three 48dp rows and gets an empty header view, which is why
        // clicks use position - 1.
        View alarmCancleView = View.inflate(activity, R.layout.message_module_menu_alarm_cancle, null);
        int height = UIUtils.dip2px(activity, 48) * 3;
        final ListView alarmCancleListView = (ListView) alarmCancleView.findViewById(R.id.alarmcancel_list);
        alarmCancleListView.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
        alarmCancleListView.setHeaderDividersEnabled(false);
        alarmCancleListView.addHeaderView(new View(getActivity()));

        List<Device> alarmList = DeviceManager.instance().getAllDevice(2);
        // When filteredIps is non-empty, every device whose IP is not in it is removed, so only
        // the listed IPs remain; when it is null or empty, all devices stay.
        if (filteredIps != null && filteredIps.size() > 0) {
            List<Device> filteredDevices = new ArrayList<>();
            for (Device device : alarmList) {
                if (!filteredIps.contains(device.getIp()))
                    filteredDevices.add(device);
            }
            alarmList.removeAll(filteredDevices);
        }

        final AlarmListAdapter adapter = new AlarmListAdapter(activity, alarmList);
        alarmCancleListView.setAdapter(adapter);
        alarmCancleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The wait dialog stays up until onCancelMessageAlarmResult hides it.
                showProgressDialog(R.string.common_msg_wait, false);
                Device tmp = (Device) adapter.getItem(position - 1);
                if (tmp != null) {
                    CancelMessageAlarm cancelAlarm = new CancelMessageAlarm(tmp, PushFragment.this);
                    cancelAlarm.execute();
                }
            }
        });

        // 获取屏幕宽度
        Display display = activity.getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeiht = display.getHeight();
        // The popup is as wide as the shorter screen side, so its width is the same in either
        // orientation.
        int popuwindowWidht = screenWidth > screenHeiht ? screenHeiht : screenWidth;
        cancelPopupWindow = new PopupWindow(alarmCancleView, popuwindowWidht, WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        cancelPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        cancelPopupWindow.setOutsideTouchable(true);
        cancelPopupWindow.setFocusable(true);
    }

    /**
     * Lists the alarm devices by name; item ids are positions in the device list, not counting the
     * popup's header view.
     */
    public class AlarmListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<Device> devices;
        private Context context;

        public AlarmListAdapter(Context context, List<Device> mData) {
            this.context = context;
            this.devices = mData;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.message_module_alarm_cancle_item, null);
                holder = new ViewHolder();
                holder.deviceName = (TextView) convertView.findViewById(R.id.device_name);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.deviceName.setText(devices.get(position).getDeviceName());

            return convertView;
        }

        class ViewHolder {
            TextView deviceName;
        }

    }

    //请求报警解除API 回调
    @Override
    public void onCancelMessageAlarmResult(int errorId) {
        // Hides the wait dialog. An errorId of 0 shows the success toast with the app's complete
        // code, and any other value shows the failure toast.
        hideProgressDialog();
        if (errorId == 0) {// 解除成功
            showToastInfo(R.string.alarmbox_message_cancel_alarm_success, AppDefine.TOAST_COMPLETE_CODE);
        } else {
            showToastInfo(R.string.alarmbox_message_cancel_alarm_failed, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Left empty; this fragment sets up its views and data in onCreateView and its lifecycle
     * callbacks instead.
     */
    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView(View contentView) {

    }

    @Override
    protected void initData() {

    }
}
