package com.mm.android.messagemodulephone.p_local;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.phone.FaceDetectDetail;
import com.mm.android.messagemodule.phone.FaceDetectStrangerDetail;
import com.mm.android.messagemodule.phone.PerimeterDetailActivity;
import com.mm.android.messagemodule.ui.activity.BaseMessageFragment;
import com.mm.android.messagemodulebase.model.MessageShowCache;
import com.mm.android.messagemodulephone.adapter.MessageLocalChannelTimeAdapter;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.PushItem;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.cctv.alarmboxin.GetAlarmboxInTask;
import com.mm.buss.cctv.alarmmotion.GetAlarmInfoTask;
import com.mm.db.AlarmPartManager;
import com.mm.db.Messages;
import com.mm.db.PushMsgHolder;
import com.mm.db.PushMsgManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageLocalChannelTimeFragment extends BaseMessageFragment<PushMsgHolder> implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        CommonSwipeAdapter.OnMenuItemClickListener {
    /**
     * True when the arguments carry from_message_playback_view; clicks then become
     * ALARM_MESSAGE_ITEM_CLICK events for the host instead of new screens, and receive events,
     * long-press delete and the load-failure toast are turned off.
     */
    private boolean fromPlaybackView;
    private LCBusinessHandler queryHandler;
    private LCBusinessHandler loadMoreHandler;
    /**
     * Each handler delivers a worker task's result on the main thread; onDestroy cancels and nulls
     * them so a late result is not applied to a dead view.
     */
    private LCBusinessHandler loadHandler;
    protected TextView unknownCountView;
    protected View unknownNewLayout;
    /**
     * Count of new messages for this uid and channel received since the last tip reset; it is
     * shown in the tip text and cleared by clearNewMsgCount.
     */
    protected int newMsgNum;
    /**
     * Set in onDestroy and checked by isUnavailable so that handler callbacks arriving afterwards
     * do nothing.
     */
    private boolean destroyed;
    private String uid;
    /**
     * Matched against incoming messages in onNewMessage and passed to every query; it may be
     * replaced by the channelClassify argument in initArguments.
     */
    private String channelNum;
    private Date alarmDay;
    /**
     * Working copy of every message loaded so far; worker threads and the delete handler both
     * write it, always under a lock on this fragment.
     */
    private List<PushMsgHolder> msgList;
    /**
     * Record channels linked to the alarm being opened, filled by the device queries and passed on
     * by dispatchAlarmMessage; it keeps the last value between openings.
     */
    private int[] linkChannelNums;
    private boolean needTopMargin;
    private RxThread rxThread;

    public MessageLocalChannelTimeFragment() {
    }

    @Override
    public void onMessageEvent(BaseEvent pEvent) {
        super.onMessageEvent(pEvent);
        // Stops here after destroy, before the activity exists, or while the fragment is not
        // visible.
        if (isUnavailable()) {
            return;
        }

        if (pEvent instanceof UniMessageEvent) {
            String eventCode = pEvent.getCode();
            UniMessageEvent event = (UniMessageEvent) pEvent;
            Bundle data = event.getBundle();
            // The pager keeps the pages beside the shown one built, and isVisible holds for them too:
            // edit mode, select-all, delete and mark are the shown page's alone.
            if (!getUserVisibleHint() && !"event_message_new_alarm_message_refresh".equals(eventCode)) {
                return;
            }
            // Each case acts on this adapter's selection; an empty selection or a missing adapter
            // returns without side effects.
            switch (eventCode) {
                case "event_message_editmode": {
                    if (data != null) {
                        setEditMode(data.getBoolean("edit", false));
                    }
                    break;
                }
                case "event_message_select_all": {
                    Bundle bundle = event.getBundle();
                    if (null != bundle) {
                        setAllSelected(bundle.getBoolean("selectAll", false));
                    }
                    break;
                }
                case "event_message_delete": {
                    if (adapter == null) {
                        return;
                    }
                    // The selection belongs to the adapter, so the delete and mark cases read it
                    // from there rather than from msgList.
                    List<PushMsgHolder> selectedMsgs = ((MessageLocalChannelTimeAdapter) adapter).getSelectedMessages();
                    if (selectedMsgs != null && selectedMsgs.size() != 0) {
                        // The all-selected flag lets the delete handler clear the adapter and
                        // msgList outright instead of removing items one by one.
                        boolean deleteAll = ((MessageLocalChannelTimeAdapter) adapter).isAllSelected();
                        deleteMessages(deleteAll, selectedMsgs);
                    } else {
                        return;
                    }
                    break;
                }
                case "event_message_mark": {
                    if (adapter == null) {
                        return;
                    }
                    List<PushMsgHolder> selectedMsgs = ((MessageLocalChannelTimeAdapter) adapter).getSelectedMessages();
                    if (selectedMsgs != null && !selectedMsgs.isEmpty()) {
                        markAsRead(selectedMsgs);
                    } else {
                        return;
                    }
                    break;
                }
                case "event_message_new_alarm_message_refresh":
                    // This code is let through for hidden pages too, so each page that is built
                    // reloads its day.
                    this.refreshWithDelay();
                    break;
            }
        } else if (pEvent instanceof MessageCenterEvent) {
            // Only messages received while the fragment is not hosted in the playback view are
            // counted.
            if ("message_center_receive_action".equals(pEvent.getCode()) && !fromPlaybackView) { // 消息接收
                Bundle data = ((MessageCenterEvent) pEvent).getBundle();
                PushMsgHolder msgHolder = (PushMsgHolder) data.getSerializable("msgHolder");
                onNewMessage(msgHolder);
            }
        } else if ("device_snapshot_action".equalsIgnoreCase(pEvent.getCode()) && adapter != null) {
            LogHelper.d("blue", "MessageLocalChannelTimeFragment DEVICE_SNAPSHOT_ACTION", null);
            // The first listed message identifies the device; when its IP equals the snapshot
            // event's IP, both image caches are cleared and the rows redrawn so thumbnails are
            // fetched again.
            PushMsgHolder holder = adapter.getItem(0);
            if (null != holder) {
                LogHelper.d("blue", "MessageLocalChannelTimeFragment DEVICE_SNAPSHOT_ACTION1", null);
                Device device = DeviceManager.instance().getDeviceByUID(holder.getmStrUID());
                if (null != device) {
                    LogHelper.d("blue", "MessageLocalChannelTimeFragment DEVICE_SNAPSHOT_ACTION2", null);
                    Bundle data = ((DeviceManagerCommonEvent) pEvent).getBundle();
                    String ip = data.getString("ip");
                    // The bundle is read after a cast to DeviceManagerCommonEvent, so this branch
                    // assumes any event carrying this code is of that type.
                    if (device.getIp().equalsIgnoreCase(ip)) {
                        LogHelper.d("blue", "MessageLocalChannelTimeFragment DEVICE_SNAPSHOT_ACTION3", null);
                        ImageLoader.getInstance().clearDiskCache();
                        ImageLoader.getInstance().clearMemoryCache();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Builds the argument bundle read by initArguments; a null alarmDay would make the date
     * formatting in the query tasks fail.
     */
    public static MessageLocalChannelTimeFragment newInstance(Date alarmDay, String uid, String channelNum) {
        MessageLocalChannelTimeFragment fragment = new MessageLocalChannelTimeFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("alarmDay", alarmDay);
        arguments.putString("uid", uid);
        arguments.putString("channelNum", channelNum);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Takes a ready bundle, which can also carry from_message_playback_view, needTopMargin and
     * channelClassify in addition to the three keys above.
     */
    public static MessageLocalChannelTimeFragment newInstance(Bundle bundle) {
        MessageLocalChannelTimeFragment fragment = new MessageLocalChannelTimeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments and views are set up here, after the base class has inflated the layout and
        // provided listView, so setupViews can rely on them.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initArguments();
        setupViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load starts only once the view exists, because its handler touches listView
        // and the empty view.
        loadLatestMessages();
    }


    private void initArguments() {
        // Without arguments nothing is initialised, so msgList and rxThread stay null and the
        // later null checks on rxThread skip every worker task.
        if (getArguments() == null) {
            return;
        }
        msgList = new ArrayList<>();
        destroyed = false;
        rxThread = new RxThread();
        // Posts an event that enables sweeping in the host each time the view is created.
        enableSweep();
        fromPlaybackView = getArguments().getBoolean("from_message_playback_view");
        uid = getArguments().getString("uid");
        channelNum = getArguments().getString("channelNum");
        alarmDay = (Date) getArguments().getSerializable("alarmDay");
        needTopMargin = getArguments().getBoolean("needTopMargin");
        // The default "-1" means no classification was passed; any other value, such as "3",
        // replaces channelNum for queries and new-message matching.
        String channelClassify = getArguments().getString("channelClassify", "-1");
        if (!"-1".equals(channelClassify)) {
            channelNum = channelClassify;
        }
    }

    private void setupViews(View view) {
        setupListView();
        bindViews(view);
        // The list starts in the empty state until the first load returns items, which keeps edit
        // mode forbidden until then.
        showEmptyView();
        if (needTopMargin) {
            view.findViewById(R.id.top_view).setVisibility(View.VISIBLE);
        }
    }

    private void setupListView() {
        // Listeners go on the inner ListView returned by getRefreshableView, so click positions
        // include its leading row; the click handlers subtract one for it.
        ListView listView = (ListView) this.listView.getRefreshableView();
        listView.setOnItemLongClickListener(this);
        // A cache color hint of 0 makes the list's scrolling cache transparent.
        listView.setCacheColorHint(0);
        listView.setOnItemClickListener(this);
    }

    protected void bindViews(View view) {
        unknownCountView = (TextView) view.findViewById(R.id.unknow_message_num);
        unknownNewLayout = view.findViewById(R.id.unknow_new_layout);
        // The dismiss button and the tip itself share onClick; dismiss only hides the tip, while
        // tapping the tip also resets the count and reloads.
        view.findViewById(R.id.dissmiss).setOnClickListener(this);
        unknownNewLayout.setOnClickListener(this);
    }

    private void loadLatestMessages() {
        // A new handler replaces the field on every load, so only the newest load's handler can be
        // cancelled in onDestroy.
        loadHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // A missing activity means the fragment is detached; the result is dropped,
                // including the progress dialog dismissal.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                } else {
                    dismissProgressDialog();
                }
                // what == 1 is the success message sent by doTask below; any other value is
                // treated as a failed load.
                if (msg.what == 1) {
                    List<PushMsgHolder> tempList = (List<PushMsgHolder>) msg.obj;
                    // An empty result leaves the current adapter and empty view unchanged, so a
                    // reload that finds nothing still shows the old rows.
                    if (tempList != null && !tempList.isEmpty()) {
                        hideEmptyView();
                        // A new adapter is built on each successful load, discarding selection and
                        // swipe state of the previous one; it gets a copy so it does not share
                        // msgList.
                        adapter = createAdapter(new ArrayList<>(tempList));
                        listView.setAdapter(adapter);
                    }
                    // Ends the pull-to-refresh spinner whether or not any items came back.
                    completeRefresh();
                } else {
                    if (!fromPlaybackView) {
                        toast(R.string.message_message_initfailed, Toast.LENGTH_SHORT);
                    }
                }
            }
        };

        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(loadHandler) {
            @Override
            public void doTask() throws BusinessException {
                // A new formatter per task avoids sharing SimpleDateFormat, which is not
                // thread-safe; the day becomes a yyyy-MM-dd string for the query.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String curDayStr = simpleDateFormat.format(alarmDay);
                LogHelper.d("blue", "curDayStr = " + curDayStr, null);
                // msgList is reassigned to the query result below. The clear only
                // empties the old list.
                List<PushMsgHolder> latest = PushMsgManager.getInstance().queryMessages(uid, channelNum, null, 100, curDayStr);
                // The lock makes the swap atomic with respect to load-more appends and delete
                // removals on msgList.
                synchronized (MessageLocalChannelTimeFragment.this) {
                    msgList.clear();
                    msgList = latest;
                }
                // The handler is nulled in onDestroy, so this check keeps a finished query from
                // posting to a cancelled handler.
                if (loadHandler != null) {
                    loadHandler.obtainMessage(1, msgList).sendToTarget();
                }
            }
        };

        // rxThread is null after onDestroy or when no arguments were given; the task is then never
        // started.
        if (rxThread != null) {
            rxThread.createThread(baseRxOnSubscribe);
        }
    }

    /**
     * loadFirstPage reaches the load through this method, so a refresh always reloads from the
     * newest message.
     */
    private void refreshMessages() {
        loadLatestMessages();
    }


    private void loadMoreMessages() {
        // The load-more handler is created once and reused for every page.
        if (loadMoreHandler == null) {
            loadMoreHandler = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    // Results arriving after destroy or while hidden are dropped; the base class's
                    // handleLoadMoreResult is reached only when the page is usable.
                    if (isUnavailable()) {
                        return;
                    }
                    handleLoadMoreResult(msg);
                }
            };
        }

        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(loadMoreHandler) {
            @Override
            public void doTask() throws BusinessException {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String curDayStr = simpleDateFormat.format(alarmDay);
                LogHelper.d("blue", "curDayStr = " + curDayStr, null);

                // The last listed item's time is the paging cursor; the adapter must hold at least
                // one item when load-more runs.
                String lastTime = adapter.getItem(adapter.getCount() - 1).getmStrDateTime();
                LogHelper.d("blue", "last time = " + lastTime, null);
                // Asks for up to 100 messages of the same day after the cursor; for example a
                // 100-item list yields the next 100 or fewer.
                List<PushMsgHolder> list1 = PushMsgManager.getInstance().queryMessages(uid, channelNum, lastTime, 100, curDayStr);
                List<PushMsgHolder> merged;
                synchronized (MessageLocalChannelTimeFragment.this) {
                    // New items are appended under the lock, and a snapshot copy is sent so the
                    // main thread never reads msgList while a worker writes it.
                    msgList.addAll(list1);
                    merged = new ArrayList<>(msgList);
                }
                if (loadMoreHandler != null) {
                    loadMoreHandler.obtainMessage(1, merged).sendToTarget();
                }
            }
        };

        if (rxThread != null) {
            rxThread.createThread(baseRxOnSubscribe);
        }
    }

    /**
     * Switches the adapter into or out of checkbox selection and sets which pulls the list allows.
     */
    private void setEditMode(boolean isEditMode) {
        if (adapter != null) {
            ((MessageLocalChannelTimeAdapter) adapter).setEditMode(isEditMode);
            adapter.notifyDataSetChanged();
        }
        completeRefresh();
        if (isEditMode) {
            // In edit mode only pull-from-end is allowed, so a top refresh cannot rebuild the
            // adapter and lose the selection; the new-message tip is hidden meanwhile.
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            updateNewMsgTip(View.GONE);
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            // On leaving edit mode the tip comes back only if messages arrived in between.
            if (newMsgNum > 0) {
                updateNewMsgTip(View.VISIBLE);
            }
        }
    }

    private void setAllSelected(boolean allSelected) {
        if (adapter == null) {
            return;
        }
        ((MessageLocalChannelTimeAdapter) adapter).setAllSelected(allSelected);
    }

    /**
     * Deletes the given messages from the local store on a worker thread, then removes them from
     * the list on the main thread; pDeleteAll lets the handler clear everything at once.
     */
    private void deleteMessages(final boolean pDeleteAll, final List<PushMsgHolder> pSelectedMsgs) {
        // The dialog stays up until the handler runs, where cancleProgressDialog removes it.
        showProgressDialog(R.layout.common_progressdialog_layout);
        Handler deleteHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // When the fragment is gone or hidden the result is dropped, and the dialog is not
                // dismissed here.
                if (isUnavailable()) {
                    return;
                }

                cancleProgressDialog();

                if (msg.what == 1) {
                    ((MessageLocalChannelTimeAdapter) adapter).deleteSelected();
                    // Tells the host that the message set changed and that edit mode has ended,
                    // then leaves edit mode locally so the adapter and pull mode agree with the
                    // host.
                    EventBus.getDefault().post(new UniMessageEvent("event_message_delete_change"));
                    EventBus.getDefault().post(new UniMessageEvent("event_message_exit_editmode"));
                    setEditMode(false);
                    // Adapter data and msgList are pruned together under the lock, so a later
                    // load-more cursor and merge see the same items as the list.
                    synchronized (MessageLocalChannelTimeFragment.this) {
                        if (pDeleteAll) {
                            adapter.clearData();
                            msgList.clear();
                        } else {
                            adapter.getData().removeAll(pSelectedMsgs);
                            msgList.removeAll(pSelectedMsgs);
                        }
                    }

                    // An emptied list shows the empty view and starts a delayed refresh, which may
                    // bring in older messages of the same day.
                    if (adapter.getCount() == 0) {
                        showEmptyView();
                        refreshWithDelay();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    // 消息删除后，更新本地缓存中的消息
                    MessageShowCache.getInstance().reloadMessages();
                } else {
                    // The error tip is computed from msg.arg1 for the log only; the user sees a
                    // generic delete-failed toast.
                    LogUtil.d("Message", "error code:" + UniBusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                    toast(R.string.message_message_deletefailed, Toast.LENGTH_SHORT);
                }
            }
        };

        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(deleteHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Each message is deleted by its ID, one store call per message, in selection
                // order.
                for (int pos = 0; pos < pSelectedMsgs.size(); ++pos) {
                    PushMsgManager.getInstance().deleteMessage(pSelectedMsgs.get(pos).getmMessageID());
                }
                // Success is posted only after the loop ends; a BusinessException thrown midway
                // skips this line.
                deleteHandler.obtainMessage(1).sendToTarget();
            }
        };

        if (rxThread != null) {
            rxThread.createThread(baseRxOnSubscribe);
        }
    }

    /**
     * Runs on the calling thread: each holder's read flag is set in memory and in the store, then
     * edit mode is left both in the host and here.
     */
    private void markAsRead(List<PushMsgHolder> selectedMsgs) {
        for (PushMsgHolder messageHolder : selectedMsgs) {
            messageHolder.setmMsgRead(true);
            PushMsgManager.getInstance().markMessageRead(messageHolder.getmMessageID());
        }

        EventBus.getDefault().post(new UniMessageEvent("event_message_exit_editmode"));
        setEditMode(false);
    }

    private void openMessage(final PushMsgHolder msgHolder) {


        // Belong type 0 covers channel alarms; storage and battery alarm types have no recording,
        // so only a toast is shown.
        if (msgHolder.getmBelongType() == 0) {
            if (msgHolder.getmStrAlarmType().equals("StorageNotExist")
                    || msgHolder.getmStrAlarmType().equals("StorageLowSpace")
                    || msgHolder.getmStrAlarmType().equals("StorageFailure")
                    || msgHolder.getmStrAlarmType().equals("BatteryLowPower") ) {

                toast(R.string.message_no_video_tip, Toast.LENGTH_SHORT);
                return;

            } else if (msgHolder.getmStrAlarmType().equals("AlarmLocal") && TextUtils.isEmpty(msgHolder.getmPartName())) {
                queryLocalAlarmChannels(msgHolder.getmParseMsg(), msgHolder);
            } else if (msgHolder.getmStrAlarmType().equals("AlarmBoxAlarm")) {
                queryAlarmBoxChannels(msgHolder.getmParseMsg(), msgHolder);
            } else {
                // Other type-0 alarms need the channel in the local database; when it is missing
                // the click does nothing.
                Channel channel = ChannelManager.instance().getChannelByDIDAndNum(msgHolder.getmDeviceId(), msgHolder.getmRealChannelNum());
                if (channel != null) {
                    if ("TrafficJunction".equals(msgHolder.getmStrAlarmType()) || "AnatomyTempDetectToPhone".equals
                            (msgHolder.getmStrAlarmType())) {
                        openTypedDetail(msgHolder);
                    } else {
                        int pushType = checkPushItem(msgHolder, channel.getId());
                        dispatchAlarmMessage(msgHolder.getmParseMsg(), pushType);
                    }
                }
            }
        } else if (msgHolder.getmBelongType() == 1) {
            toast(R.string.message_no_video_tip, Toast.LENGTH_SHORT);
        } else if (msgHolder.getmBelongType() == 2   // alarmbox
                || msgHolder.getmBelongType() == 3) {
            // Types 2 and 3 resolve the alarm part by the box's IP and channel number, then the
            // device of the channel linked to that part.
            Device device = DeviceManager.instance().getDeviceByUID(msgHolder.getmStrUID());
            if (device == null) {
                return;
            }

            String iphost = device.getIp();
            AlarmPart alarmPart = AlarmPartManager.getInstance().getPartByBoxSnAndChannel(iphost, msgHolder.getmRealChannelNum());

            Device playDevice = alarmPart == null ? null : DeviceManager.instance().getDeviceByChannelID(alarmPart.getAssDeviceChannelId());

            Messages pushMessage = new Messages();
            pushMessage.setDeviceName(msgHolder.getmStrDevName());
            pushMessage.setAlarmTime(msgHolder.mStrDateTime);
            pushMessage.setZoneNo(msgHolder.getmZoneNo());

            // With a linked playback device the message becomes
            // "name::deviceId::channelNum::alarmType::time", for example
            // "Box::12::2::AreaAlarm::<time>", and index 3 is the alarm type read later.
            if (playDevice != null) {
                Channel channel = ChannelManager.instance().getChannelByID(alarmPart.getAssDeviceChannelId());
                // 0 is used when the linked channel is not in the database.
                int ideWin = 0;
                if (channel != null) {
                    ideWin = channel.getNum();
                }

                String alarmType = msgHolder.getmStrAlarmType();
                StringBuffer msgBuffer = new StringBuffer();
                msgBuffer.append(playDevice.getDeviceName())
                        .append("::")
                        .append(playDevice.getId())
                        .append("::")
                        .append(ideWin)
                        .append("::")
                        .append(alarmType)
                        .append("::")
                        .append(msgHolder.getmStrDateTime());
                Bundle data = new Bundle();
                data.putString("msg", msgBuffer.toString());
                data.putInt("deviceType", playDevice.getType());
                String belongDeviceUid = device.getUid();
                data.putString("belongDeviceUid", belongDeviceUid);
                String belongChannelNum = String.valueOf(msgHolder.getmStrChnNum());
                data.putString("belongChannelNum", belongChannelNum);

                if (fromPlaybackView) {
                    EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.ALARM_MESSAGE_ITEM_CLICK, data));
                } else {
                    ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity").with(data).navigation();
                }
            } else {
                // Without a linked part, only these four alarm types are opened, through the
                // zone-to-channel mapping; other types get the no-video toast.
                if ("AreaAlarm".equals(msgHolder.getmStrAlarmType())
                        || "SystemTamper".equals(msgHolder.getmStrAlarmType()) || "ZoneModuleLost".equals(msgHolder
                        .getmStrAlarmType()) || "ACLoss".equals(msgHolder.getmStrAlarmType())) {
                    int channelId = getZoneChannelId(device.getIp(), pushMessage.getZoneNo());
                    // A channel ID of -1 means no mapping was saved for the zone; the click then
                    // does nothing.
                    if (channelId != -1) {
                        String alarmType = msgHolder.getmStrAlarmType();
                        Channel channel = ChannelManager.instance().getChannelByID(channelId);
                        int ideWin = 0;
                        int localChannel = 0;
                        if (channel != null) {
                            localChannel = channel.getNum();
                            // Here the second field carries the channel's dId and the third its
                            // number, both 0 when the channel is missing.
                            ideWin = channel.getdId();
                        }
                        StringBuffer msgBuffer = new StringBuffer();


                        msgBuffer.append(device.getDeviceName())
                                .append("::")
                                .append(ideWin)
                                .append("::")
                                .append(localChannel)
                                .append("::")
                                .append(alarmType)
                                .append("::")
                                .append(msgHolder.getmStrDateTime());

                        Bundle data = new Bundle();
                        data.putString("msg", msgBuffer.toString());
                        String belongDeviceUid = device.getUid();
                        data.putString("belongDeviceUid", belongDeviceUid);
                        String belongChannelNum = String.valueOf(msgHolder.getmStrChnNum());
                        data.putString("belongChannelNum", belongChannelNum);

                        if (fromPlaybackView) {
                            EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.ALARM_MESSAGE_ITEM_CLICK, data));
                        } else {
                            ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity").with(data).navigation();
                        }
                    }
                } else {
                    toast(R.string.message_no_video_tip, Toast.LENGTH_SHORT);
                }

            }
        } else if (msgHolder.getmBelongType() == 4 && "AnatomyTempDetectToPhone".equals(msgHolder.getmStrAlarmType())) {
            openTypedDetail(msgHolder);
        }
    }

    /**
     * Reads the IPC channel saved for a zone of a wired alarm device; the preferences file is
     * keyed by key and the entry by zoneNo.
     */
    public int getZoneChannelId(String key, int zoneNo) {
        int channelID = -1;
        // For key "K" and zone 3 the file is "WIRED_ALARM_DEVICE_ZONE_K" and the entry
        // "WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_3"; an absent entry yields -1. getActivity must
        // not be null here.
        SharedPreferences preferences = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + key, Context.MODE_PRIVATE);
        if (preferences == null) {
            return channelID;
        }
        channelID = preferences.getInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" + zoneNo, -1);
        return channelID;
    }

    public int checkPushItem(PushMsgHolder holder, int channelId) {
        PushItem pushItem = new PushItem();
        if (holder.mStrAlarmType.equals("SmartMotionHuman")
                || holder.mStrAlarmType.equals("SmartMotionVehicle")) {
            PushManager.instance().getPushItemByChannelIDAndType(channelId, "VideoMotion");
        } else {
            pushItem = PushManager.instance().getPushItemByChannelIDAndType(channelId, holder.mStrAlarmType);
            if (pushItem == null && holder.mStrAlarmType.contains("SceneChange")) {
                PushManager.instance().getPushItemByChannelIDAndTypeOnlySceneChange(channelId, "SceneChange");
            }
        }
        return 0;
    }

    /**
     * Fetches the alarm input configuration from the device, turns its record mask into linked
     * channels, stores them and opens the message with push type 2.
     */
    private void queryLocalAlarmChannels(final String msg, final PushMsgHolder msgHolder) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        final Device device = DeviceManager.instance().getDeviceByID(msgHolder.getmDeviceId());
        new GetAlarmInfoTask(device, msgHolder.getmRealChannelNum(), new GetAlarmInfoTask.OnGetAlarmInfoListener() {
            @Override
            public void onGetResult(int result, CFG_ALARMIN_INFO info) {
                // The callback dismisses the dialog first so it never stays open on failure; a
                // non-zero result shows the provider's error tip and stops.
                cancleProgressDialog();
                if (result != 0) {
                    toast(ProviderManager.getAppProvider().getErrorTip(result, mActivity), Toast.LENGTH_SHORT);
                    return;
                }

                // The record mask decides which channels record for this alarm; each channel found
                // is logged.
                linkChannelNums = StringUtility.getUseFulChns(info.stuEventHandler.dwRecordMask);
                for (int i = 0; i < linkChannelNums.length; i++) {
                    LogHelper.i("blue", "alarm channelNum:" + linkChannelNums[i], null);
                }
                // With no linked channel, the alarm's own channel is used, capped to the last
                // channel: with 4 channels, channel 6 becomes 3 and channel 2 stays 2.
                if (linkChannelNums.length == 0) {
                    linkChannelNums = new int[1];
                    int channel = ChannelManager.instance().getChannelCountByDid(device.getId());
                    if (msgHolder.getmRealChannelNum() > channel) {
                        linkChannelNums[0] = channel - 1;
                    } else {
                        linkChannelNums[0] = msgHolder.getmRealChannelNum();
                    }
                }
                // The channels are saved under "AlarmLocal" before dispatch, so the link is kept
                // for later use as well as passed on now.
                saveLinkAlarmChannels(linkChannelNums, device, msgHolder.getmRealChannelNum(), "AlarmLocal");
                dispatchAlarmMessage(msg, 2);
            }
        }).execute();
    }

    /**
     * Same flow as queryLocalAlarmChannels, but reads the alarm box input configuration and stores
     * the channels under "AlarmBoxAlarm".
     */
    private void queryAlarmBoxChannels(final String msg, final PushMsgHolder msgHolder) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        final Device device = DeviceManager.instance().getDeviceByID(msgHolder.getmDeviceId());
        new GetAlarmboxInTask(device, msgHolder.getmRealChannelNum(), new GetAlarmboxInTask.OnGetAlarmboxInResultListener() {
            @Override
            public void onGetResult(int result, LoginHandle handle, CFG_LOCAL_EXT_ALARME_INFO alarmeinfo) {
                cancleProgressDialog();
                if (result != 0) {
                    toast(ProviderManager.getAppProvider().getErrorTip(result, mActivity), Toast.LENGTH_SHORT);
                    return;
                }

                // The same record-mask decoding and empty-mask fallback are applied to the alarm
                // box result.
                linkChannelNums = StringUtility.getUseFulChns(alarmeinfo.stuEventHandler.dwRecordMask);
                for (int i = 0; i < linkChannelNums.length; i++) {
                    LogHelper.i("blue", "alarm channelNum:" + linkChannelNums[i], null);
                }
                if (linkChannelNums.length == 0) {
                    linkChannelNums = new int[1];
                    int channel = ChannelManager.instance().getChannelCountByDid(device.getId());
                    if (msgHolder.getmRealChannelNum() > channel) {
                        linkChannelNums[0] = channel - 1;
                    } else {
                        linkChannelNums[0] = msgHolder.getmRealChannelNum();
                    }
                }
                saveLinkAlarmChannels(linkChannelNums, device, msgHolder.getmRealChannelNum(), "AlarmBoxAlarm");
                dispatchAlarmMessage(msg, 2);
            }
        }).execute();
    }

    /**
     * Merges the channels into the device's stored JSON, shaped as { alarmType: { alarmNum:
     * [channels] } }.
     */
    private void saveLinkAlarmChannels(int[] channels, Device device, int alarmNum, String alarmType) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i : channels) {
                jsonArray.put(i);
            }
            String saveLinkAlarm = DeviceManager.instance().getLinkAlarmChannel(device.getId());
            // Existing data keeps other alarm types and numbers; an entry for the same alarmNum
            // under alarmType is overwritten.
            if (!TextUtils.isEmpty(saveLinkAlarm)) {
                JSONObject object = new JSONObject(saveLinkAlarm);     //存在旧数据
                if (object.has(alarmType)) {
                    JSONObject jsonObject = object.getJSONObject(alarmType);
                    jsonObject.put(String.valueOf(alarmNum), jsonArray);
                    object.put(alarmType, jsonObject);
                } else {
                    JSONObject alarmObject = new JSONObject();
                    alarmObject.put(String.valueOf(alarmNum), jsonArray);
                    object.put(alarmType, alarmObject);
                }
                DeviceManager.instance().setLinkAlarmChannel(device.getId(), object.toString());
                LogHelper.d("blue", "no old ,new alarmNum = " + alarmNum + ", saveLinkAlarm = " + object.toString(), null);
            } else {
                // With nothing stored, channels [0, 2] for alarm 5 of "AlarmLocal" become
                // {"AlarmLocal":{"5":[0,2]}}.
                JSONObject object = new JSONObject();
                object.put(String.valueOf(alarmNum), jsonArray);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(alarmType, object);

                DeviceManager.instance().setLinkAlarmChannel(device.getId(), jsonObject.toString());
                LogHelper.d("blue", "no old, alarmNum = " + alarmNum + ", saveLinkAlarm = " + jsonObject.toString(), null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes an opened message by its alarm type, the fourth "::" field; pushType and
     * linkChannelNums are passed where the target takes them.
     */
    private void dispatchAlarmMessage(final String msg, int pushType) {
        String[] split = msg.split("::");
        // Compatible mode takes precedence over every alarm type and hands the whole message to
        // the main page.
        if (ProviderManager.getDMSSCompatibleProvider().isCompatibleMode()) {
            Bundle data = new Bundle();
            data.putString("msg", msg);
            data.putInt("pushType", pushType);
            data.putSerializable("linkChannelNums", linkChannelNums);
            data.putBoolean("is_from_notify", true);
            ProviderManager.getDMSSMainProvider().startMainPage(data);
        } else if (split[3].equals("FaceComparision")) {
            if (fromPlaybackView) {
                Bundle data = new Bundle();
                data.putString("msg", msg);
                EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.ALARM_MESSAGE_ITEM_CLICK, data));
            } else {
                Intent intent = new Intent();
                intent.putExtra("msg", msg);
                intent.putExtra("pushType", pushType);
                intent.putExtra("isFromNotification", true);

                // More than 17 fields opens the stranger detail, for example an 18-field message;
                // 17 or fewer opens the plain face detail.
                if (split.length > 17) {
                    intent.setClass(getActivity(), FaceDetectStrangerDetail.class);
                } else {
                    intent.setClass(getActivity(), FaceDetectDetail.class);
                }

                getActivity().startActivity(intent);
            }
        } else if (split[3].equals("FaceComparision&FaceDetection")) {
            if (fromPlaybackView) {
                Bundle data = new Bundle();
                data.putString("msg", msg);
                EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.ALARM_MESSAGE_ITEM_CLICK, data));
            } else {
                Intent intent = new Intent();
                intent.putExtra("msg", msg);
                intent.putExtra("pushType", pushType);
                intent.putExtra("isFromNotification", true);
                intent.putExtra("FaceDetection", true);
                intent.setClass(getActivity(), FaceDetectStrangerDetail.class);
                getActivity().startActivity(intent);
            }
        } else if ("CrossLineDetection".equals(split[3]) && !"null".equals(split[12])) {
            if (fromPlaybackView) {
                Bundle data = new Bundle();
                data.putString("msg", msg);
                EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.ALARM_MESSAGE_ITEM_CLICK, data));
            } else {
                Intent intent = new Intent();
                intent.putExtra("msg", msg);
                intent.putExtra("pushType", pushType);
                intent.setClass(getActivity(), PerimeterDetailActivity.class);
                getActivity().startActivity(intent);
            }
        } else if ("CrossRegionDetection".equals(split[3]) && !"null".equals(split[12])) {
            if (fromPlaybackView) {
                Bundle data = new Bundle();
                data.putString("msg", msg);
                EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.ALARM_MESSAGE_ITEM_CLICK, data));
            } else {
                Intent intent = new Intent();
                intent.putExtra("msg", msg);
                intent.putExtra("pushType", pushType);
                intent.setClass(getActivity(), PerimeterDetailActivity.class);
                getActivity().startActivity(intent);
            }
        } else {
            // Every remaining type goes to message playback with this page's day, uid and channel,
            // so the target can list the same day's messages.
            Bundle data = new Bundle();
            data.putString("msg", msg);
            data.putInt("pushType", pushType);
            data.putIntArray("linkChannelNums", linkChannelNums);
            data.putSerializable("alarmDay", alarmDay);
            data.putString("uid", uid);
            data.putString("channelNum", channelNum);

            if (fromPlaybackView) {
                EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.ALARM_MESSAGE_ITEM_CLICK, data));
            } else {
                ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity").with(data).navigation();
            }
        }
    }

    /**
     * Opens traffic, temperature and parking messages; in the playback view it posts a click
     * event, otherwise it starts the matching detail activity with the holder.
     */
    public void openTypedDetail(final PushMsgHolder msgHolder) {
        if (fromPlaybackView) {
            if (msgHolder.getmStrAlarmType().equals("TrafficJunction")) {
                Bundle data = new Bundle();
                data.putString("msg", msgHolder.getmParseMsg());
                EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.ALARM_MESSAGE_ITEM_CLICK, data));
            } else if ("AnatomyTempDetectToPhone".equals(msgHolder.getmStrAlarmType())) {
                Device device = DeviceManager.instance().getDeviceByUID(msgHolder.getmStrUID());
                // For device type 4 the message is rebuilt as "devName::field3::0::field1::field6"
                // from the parsed fields, so the parsed string needs at least 7 fields.
                if (device != null && device.getType() == 4) {
                    String[] parses = msgHolder.getmParseMsg().split("::");
                    String msg = msgHolder.getmStrDevName() + "::" + parses[3] + "::0::" + parses[1] + "::" + parses[6];

                    Bundle data = new Bundle();
                    data.putString("msg", msg);
                    EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.ALARM_MESSAGE_ITEM_CLICK, data));
                } else {
                    Bundle data = new Bundle();
                    data.putString("msg", msgHolder.getmParseMsg());
                    EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.ALARM_MESSAGE_ITEM_CLICK, data));

                }
            } else if ("ParkingDetection".equals(msgHolder.getmStrAlarmType())) {
                Bundle data = new Bundle();
                data.putString("msg", msgHolder.getmParseMsg());
                EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.ALARM_MESSAGE_ITEM_CLICK, data));
            }
        } else {
            if (msgHolder.getmStrAlarmType().equals("TrafficJunction")) {
                Intent intent = new Intent();
                intent.putExtra("msgHolder", msgHolder);
                intent.putExtra("msg", msgHolder.getmParseMsg());
                intent.setClass(getActivity(), TrafficJunctionActivity.class);
                getActivity().startActivity(intent);
            } else if ("AnatomyTempDetectToPhone".equals(msgHolder.getmStrAlarmType())) {
                Intent intent2 = new Intent();
                intent2.putExtra("msgHolder", msgHolder);
                intent2.putExtra("msg", msgHolder.getmParseMsg());
                intent2.setClass(getActivity(), AnatomyTempDetectActivity.class);
                getActivity().startActivity(intent2);
            } else if ("ParkingDetection".equals(msgHolder.getmStrAlarmType())) {
                Intent intent2 = new Intent();
                intent2.putExtra("msgHolder", msgHolder);
                intent2.setClass(getActivity(), OnePicDetailActivity.class);
                getActivity().startActivity(intent2);
            }
        }
    }


    /**
     * Counts only non-cloud messages whose uid and channel match this page; the tip is shown
     * unless the adapter is in edit mode.
     */
    private void onNewMessage(PushMsgHolder message) {
        if (!message.ismIsCloud() && uid.equals(message.getmStrUID()) && channelNum.equals(message.getmStrChnNum())) {
            newMsgNum++;
            LogHelper.d("blue", "mNewMsgNum = " + newMsgNum, null);
            boolean isEditMode = adapter != null && ((MessageLocalChannelTimeAdapter) adapter).editMode;
            if (!isEditMode) {
                updateNewMsgTip(View.VISIBLE);
            }
        }
    }

    protected void clearNewMsgCount() {
        // The tip is hidden before the count is reset, so its text still holds the old count while
        // it fades out.
        updateNewMsgTip(View.GONE);
        newMsgNum = 0;
    }

    protected void updateNewMsgTip(int visible) {
        // Skipped once the activity is gone or finishing, since getString and the views need it.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (unknownCountView != null) {
            // The text is refreshed with the current count even when the tip is being hidden.
            unknownCountView.setText(String.format(getString(R.string.message_message_list_newmsgandclickedupdate), Integer.valueOf(newMsgNum)));
        }

        if (unknownNewLayout != null) {
            unknownNewLayout.setVisibility(visible);
        }
    }

    /**
     * Ends any running refresh, then after 200 ms starts a new top refresh as if the user had
     * pulled down.
     */
    private void refreshWithDelay() {
        completeRefresh();
        if (listView != null) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Switching to pull-from-start first makes setRefreshing start the top refresh
                    // rather than load-more; the mode goes back to BOTH right after.
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    listView.setRefreshing(true);
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }, 200);
        }
    }

    private void completeRefresh() {
        if (listView != null) {
            listView.onRefreshComplete();
        }
    }

    /**
     * Used by setUserVisibleHint to decide whether edit mode may be allowed.
     */
    public boolean hasItems() {
        return adapter != null && adapter.getCount() > 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count one leading row ahead of the adapter, so position 1 maps to
        // item 0.
        position = position - 1;
        if (((MessageLocalChannelTimeAdapter) adapter).editMode) {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.delete_checkbox);
            if (checkBox != null) {
                checkBox.toggle();
            }

            // After each toggle the host gets the selected and total counts, for example 3 of 10,
            // to update its selection display.
            int selectedCount = ((MessageLocalChannelTimeAdapter) adapter).getSelectedMessages().size();
            int totalCount = adapter.getCount();
            EventBus.getDefault().post(new UniMessageEvent("event_message_selectcount_change", selectedCount, totalCount));
        } else {
            // A tap that only closes an open swipe menu is consumed and does not open the message.
            if (adapter.resetSwipes()) {
                return;
            }

            // 防止快速重复点击
            if (UIUtils.isFastDoubleClick()) {
                return;
            }

            PushMsgHolder msgHolder = adapter.getItem(position);
            // An unread message is marked read before opening; markAsRead also leaves edit mode,
            // which is already off on this path.
            if (!msgHolder.ismMsgRead()) {
                List<PushMsgHolder> selectedMsgs = new ArrayList<>();
                selectedMsgs.add(msgHolder);
                markAsRead(selectedMsgs);
            }
            openMessage(msgHolder);
        }
    }

    @Override
    public void onMenuItemClick(int position, int menuItemIndex, int menuIndex) {

    }

    @Override
    protected void loadFirstPage() {
        if (isUnavailable()) {
            completeRefresh();
            return;
        }
        clearNewMsgCount();
        refreshMessages();
    }

    @Override
    protected void loadNextPage() {
        if (isUnavailable()) {
            completeRefresh();
            return;
        }
        // An unusable page only stops the spinner so the footer does not spin forever.
        loadMoreMessages();
    }

    @Override
    protected CommonSwipeAdapter<PushMsgHolder> createAdapter(ArrayList<PushMsgHolder> data) {
        // Swipe is enabled on each adapter; this fragment is the adapter's menu listener, whose
        // callback does nothing.
        MessageLocalChannelTimeAdapter adapter = new MessageLocalChannelTimeAdapter(R.layout.message_module_listitem_alarm_msg, (ArrayList<PushMsgHolder>) data, getActivity(), this);
        adapter.setSwipeEnabled(true);
        return adapter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_module_alarm_message_layout;
    }

    @Override
    protected void handleData(Message msg) {
        // Data arriving before the first load created an adapter is dropped.
        if (adapter == null) {
            return;
        }

        List<PushMsgHolder> data = (List<PushMsgHolder>) msg.obj;
        // The adapter's data is replaced wholesale by the handed list; msgList is not touched.
        adapter.replaceData(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void showEmptyView() {
        // Edit mode is forbidden while nothing is listed (on the shown page: a page beside it has its own day).
        if (getUserVisibleHint()) {
            // The empty page allows only pull-down, so it can still be refreshed.
            EventBus.getDefault().post(new UniMessageEvent("event_message_forbid_editmode"));
        }
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); // 没有项时全部转换为PULL_FROM_START模式，空页面支持下拉刷新
        super.showEmptyView();
    }

    @Override
    protected void hideEmptyView() {
        if (getUserVisibleHint()) {
            EventBus.getDefault().post(new UniMessageEvent("event_message_allow_editmode"));
        }
        // A list with items allows both top refresh and load-more again.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        super.hideEmptyView();
    }

    /** A page the pager shows allows edit mode as long as it lists its day's alarms. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists; the allow/forbid event is posted only once
        // the view is built and the adapter can be checked.
        if (isVisibleToUser && getView() != null) {
            EventBus.getDefault().post(new UniMessageEvent(hasItems() ? "event_message_allow_editmode" : "event_message_forbid_editmode"));
        }
    }

    @Override
    public void onResume() {
        // Rows are redrawn from the current adapter data before the base resume runs.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // uninit stops the worker thread owner; nulling it makes every later load or delete skip
        // its task.
        if (rxThread != null) {
            rxThread.uninit();
            rxThread = null;
        }
        if (queryHandler != null) {
            queryHandler.cancle();
            queryHandler = null;
        }
        if (loadMoreHandler != null) {
            loadMoreHandler.cancle();
            loadMoreHandler = null;
        }
        if (loadHandler != null) {
            loadHandler.cancle();
            loadHandler = null;
        }
        // Stops any refresh spinner that was still running when the fragment was destroyed.
        completeRefresh();
    }

    private boolean isUnavailable() {
        // Unavailable means destroyed, detached from its activity, or not visible, so handler
        // results and page loads are ignored in any of these states.
        return destroyed || getActivity() == null || !isVisible();
    }

    private void enableSweep() {
        Bundle data = new Bundle();
        data.putBoolean("enable", true);
        EventBus.getDefault().post(new UniMessageEvent("event_message_sweep_enable", data));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The same one-row offset as in onItemClick; a null item, such as a header row, returns
        // false so the long press is not consumed.
        final PushMsgHolder holder = this.adapter.getItem(position - 1);
        if (holder == null) {
            return false;
        }
        // Long-press delete is off in the playback view; returning false lets the press fall
        // through.
        if (fromPlaybackView) {
            return false;
        }
        new CommonAlertDialog.Builder(getContext())
                .setMessage(R.string.message_msg_del_confirm)
                .setPositiveButton(R.string.mobile_common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                        List<PushMsgHolder> selectedMsgs = new ArrayList<>();
                        selectedMsgs.add(holder);
                        deleteMessages(false, selectedMsgs);
                    }
                })
                .setNegativeButton(R.string.mobile_common_cancel, null)
                .setCancelable(false)
                .show();
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dissmiss) {
            // Only hides the tip; newMsgNum keeps its value and the tip returns when edit mode
            // ends.
            unknownNewLayout.setVisibility(View.GONE);
        } else if (id == R.id.unknow_new_layout) {
            // Swipe menus are closed and the count reset before the refresh event is posted, so
            // the reloaded list starts clean.
            clearSwipes();
            clearNewMsgCount();
            syncMessageState();
            // 更新新消息
            EventBus.getDefault().post(new UniMessageEvent("event_message_new_alarm_message_refresh"));
        }
    }
}
