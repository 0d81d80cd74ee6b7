/*
 * Shows one day's alarm messages for a single device or channel in a pull-to-refresh list, backed
 * by a local message store and a cloud message service. Arguments fix the device, the channel and
 * a day window (startTime to endTime). Creating the view fills the list from the local store, then
 * schedules a refresh that fetches rows newer than the top item; pulling from the end fetches rows
 * older than the bottom item. Background tasks run on mRxThread and report to LCBusinessHandler
 * objects, using what 1 for a result and what 2 for failure or no data. EventBus events drive edit
 * mode, select-all, delete, mark-read and new-message tips, and item clicks send each alarm type
 * to its detail or playback screen.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.graphics.Color;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.phone.FaceDetectStrangerDetail;
import com.mm.android.messagemodule.provider.LocalMessageManager;
import com.mm.android.messagemodule.provider.MessageManager;
import com.mm.android.messagemodule.ui.adapter.AlarmMessageAdapter;
import com.mm.android.messagemodule.utils.MessageModuleUtils;
import com.mm.android.messagemodulephone.p_local.AnatomyTempDetectActivity;
import com.mm.android.messagemodulephone.p_local.TrafficJunctionActivity;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.AlarmPartDao;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.PushMsgHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * Acts as the row click, long-click and swipe-menu listener for its own list, and as the tip
 * button listener. The adapter field from the base class is always an AlarmMessageAdapter here,
 * which is why it is cast freely.
 */
public class AlarmMessageFragment extends BaseMessageFragment<UniAlarmMessageInfo> implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, CommonSwipeAdapter.OnMenuItemClickListener {

    /**
     * Keys into the arguments Bundle. newInstance writes them and loadArguments reads them.
     * ALARM_TIME_KEY and CHILD_ID_KEY are reused as extras when the playback screen is opened.
     */
    public static String CHILD_ID_KEY = "childId";
    public static String CHILD_NAME_KEY = "childName";
    public static String DEVICE_ID_KEY = "deviceId";
    public static String ALARM_TIME_KEY = "alarmTime";
    /**
     * Created in loadArguments and released and nulled in onDestroy. The load and delete methods
     * start a task only when it is non-null, so a fragment without arguments never loads anything.
     */
    private RxThread mRxThread;
    private String childId;
    private String deviceSN;
    /**
     * Passed to MessageManager.parseChildType, whose ordinal is the child type handed to every
     * store and service call. When it is empty, isSweepEnabled checks channel sharing instead of
     * device sharing.
     */
    private String deviceType;
    private String childName;
    private TextView mUnknowMessageNumTxt;
    private View mUnknowNewLayout;
    /**
     * Set to -1 when the arguments lack it. applyDeviceInfo copies it onto every message it
     * stamps.
     */
    private int cloudDeviceType;
    /**
     * Counts cloud pushes for this device and channel since the last resetNewMsgCount. It is the
     * number shown in the new-message tip, and a value above zero brings the tip back when edit
     * mode ends.
     */
    private int mNewMsgNum;
    private Date alarmTime;
    /**
     * The day window, written in the "yyyy-MM-dd HH:mm:ss" pattern. Each task parses it back with
     * that same pattern, so both must stay in step. It bounds every local query, every server
     * request and the delete-all call.
     */
    private String startTime = null, endTime = null;
    /**
     * The refresh and load-more handlers are created once, on first use, and reused after that.
     * All three handlers are cancelled and nulled in onDestroy, and tasks check for null before
     * posting so that late results are dropped.
     */
    private LCBusinessHandler mHandlerForRefresh;
    private LCBusinessHandler mHandlerForLoad;
    private LCBusinessHandler mHandlerForInit;
    /**
     * When true, clicks post DMSSCommonEvent.ALARM_MESSAGE_ITEM_CLICK instead of opening screens,
     * the face, traffic and temperature detail screens are skipped, and long-click delete is
     * refused. Only newInstanceFromBundle can set it.
     */
    private boolean fromPlaybackView;
    /**
     * Set in onDestroy and cleared in loadArguments. Background tasks check it after their network
     * call so they do not write to the store once the fragment is gone.
     */
    private boolean mIsDestroyed;
    private boolean needTopMargin;

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // The base class handles the event first. Every code below is then ignored while the view
        // is detached, so a hidden or destroyed page does not change its list.
        if (isViewDetached()) {
            return;
        }
        if (event instanceof UniMessageEvent) {
            String eventCode = event.getCode();
            UniMessageEvent uniMsgEvent = ((UniMessageEvent) event);
            Bundle bundle = uniMsgEvent.getBundle();
            switch (eventCode) {
                // Another component turns edit mode on or off through the "edit" flag. A missing
                // bundle leaves the mode as it is.
                case "event_message_editmode": {
                    if (bundle != null) {
                        setEditMode(bundle.getBoolean("edit", false));
                    }
                    break;
                }

                case "event_message_select_all": {
                    Bundle data = uniMsgEvent.getBundle();
                    if (data != null) {
                        setSelectAll(data.getBoolean("selectAll", false));
                    }
                    break;
                }

                // Nothing happens when no adapter exists or nothing is selected. isAllSelected
                // decides whether the server deletes the whole day window or only the listed ids.
                case "event_message_delete": {
                    if (adapter == null) {
                        return;
                    }

                    List<UniAlarmMessageInfo> selectedItems = ((AlarmMessageAdapter) adapter).getSelectedItems();
                    if (selectedItems == null || selectedItems.size() == 0) {
                        return;
                    }

                    deleteMessages(((AlarmMessageAdapter) adapter).isAllSelected(), selectedItems);
                    break;
                }

                // After marking the items read, the last push message is tagged with "::read" when
                // its leading id field matches one of them. The next refresh then sends that id to
                // deleteMessagesByIds.
                case "event_message_mark": {
                    if (adapter == null) {
                        return;
                    }

                    List<UniAlarmMessageInfo> selectedItems = ((AlarmMessageAdapter) adapter).getSelectedItems();
                    if (selectedItems == null || selectedItems.isEmpty()) {
                        return;
                    }

                    markAsRead(selectedItems);
                    String msg = ProviderManager.getMessageProvider().getLastPushMessage();
                    for (int i = 0; i < selectedItems.size(); i++) {
                        // Matching compares the id with the text before the first "::", and the
                        // message is tagged at most once because of the break below.
                        if (msg != null && msg.split("::")[0].equals(String.valueOf(selectedItems.get(i).getId())) && !msg.contains("read")) {
                            msg = msg + "::read";
                            ProviderManager.getMessageProvider().setLastPushMessage(msg);
                            break;
                        }
                    }
                    break;
                }

                // Posted by onClick when the new-message tip is tapped. This fragment receives the
                // event itself, so the tip triggers a full pull refresh.
                case "event_message_new_alarm_message_refresh": {
                    scheduleRefresh();
                    break;
                }
            }
        } else if (event instanceof MessageCenterEvent) {
            String code = event.getCode();
            if ("message_center_receive_action".equals(code)) {
                Bundle data = ((MessageCenterEvent) event).getBundle();
                PushMsgHolder holder = (PushMsgHolder) data.getSerializable("msgHolder");
                onCloudMessageReceived(holder);
            }
        }
    }

    /**
     * Packs the arguments loadArguments reads. "deviceType" and "cloudDeviceType" use literal
     * keys. The playback flag and needTopMargin are not set here, so they read as false.
     */
    public static AlarmMessageFragment newInstance(Date alarmTime, String childId, String deviceSN, String deviceType, String channelName, int cloudDeviceType) {
        AlarmMessageFragment fragment = new AlarmMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ALARM_TIME_KEY, alarmTime);
        bundle.putString(CHILD_ID_KEY, childId);
        bundle.putString(DEVICE_ID_KEY, deviceSN);
        bundle.putString(CHILD_NAME_KEY, channelName);
        bundle.putString("deviceType", deviceType);
        bundle.putInt("cloudDeviceType", cloudDeviceType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Uses the given Bundle as the arguments unchanged. It must carry the keys loadArguments
     * reads, and it is the only way to set "from_message_playback_view" or "needTopMargin".
     */
    public static AlarmMessageFragment newInstanceFromBundle(Bundle bundle) {
        AlarmMessageFragment fragment = new AlarmMessageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call builds the layout and the listView field that bindViews uses.
        // loadArguments must run before onViewCreated because loadAlarmMessages needs mRxThread
        // and the time window.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        loadArguments();

        bindViews(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs once for each created view. It fills the list from the local store, and the refresh
        // that follows asks the server for newer rows.
        loadAlarmMessages();
    }

    /**
     * With no arguments this returns before mRxThread is created, so every later task start is
     * skipped. Example: with a null alarmTime the window is today 00:00:00 to 23:59:59. With
     * alarmTime at 14:30:00 it runs from 14:30:00 to 23:59:59 of that same day.
     */
    private void loadArguments() {
        if (getArguments() == null) {
            return;
        }

        mIsDestroyed = false;
        childId = getArguments().getString(CHILD_ID_KEY);
        deviceSN = getArguments().getString(DEVICE_ID_KEY);
        deviceType = getArguments().getString("deviceType");
        cloudDeviceType = getArguments().getInt("cloudDeviceType", -1);
        childName = getArguments().getString(CHILD_NAME_KEY);
        fromPlaybackView = getArguments().getBoolean("from_message_playback_view");
        alarmTime = (Date) getArguments().getSerializable(ALARM_TIME_KEY);
        Calendar calendar = Calendar.getInstance();
        if (alarmTime != null) {
            calendar.setTime(alarmTime);
        } else {
            // No time was given, so the window starts at midnight of the current day. That
            // midnight is also stored back into alarmTime, which is forwarded to the playback
            // screen.
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            alarmTime = calendar.getTime();
        }

        // The calendar still holds the start day, so the end is 23:59:59 of that day and the
        // window never crosses midnight.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        Date end = calendar.getTime();

        startTime = TimeUtils.date2String(alarmTime, "yyyy-MM-dd HH:mm:ss");
        endTime = TimeUtils.date2String(end, "yyyy-MM-dd HH:mm:ss");

        needTopMargin = getArguments().getBoolean("needTopMargin");

        mRxThread = new RxThread();

        // Tells listening components whether swipe actions may be offered. createAdapter applies
        // the same check to the rows.
        postSweepEnable(deviceType, deviceSN, childId);
    }

    /**
     * The empty view is shown first. It forbids edit mode and allows only pull-from-start until
     * hideEmptyView runs with data.
     */
    private void bindViews(View view) {
        setupListView();

        findNewMsgViews(view);

        showEmptyView();

        if (needTopMargin) {
            view.findViewById(R.id.top_view).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Listeners go on the inner ListView of the pull-to-refresh wrapper. Its positions count the
     * header row, so the click handlers subtract one.
     */
    private void setupListView() {
        ListView listView = (ListView) this.listView.getRefreshableView();
        listView.setOnItemLongClickListener(this);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setOnItemClickListener(this);
    }

    /**
     * The tip layout opens a refresh and the "dissmiss" view hides it; both go through onClick.
     */
    private void findNewMsgViews(View view) {
        mUnknowMessageNumTxt = (TextView) view.findViewById(R.id.unknow_message_num);
        mUnknowNewLayout = view.findViewById(R.id.unknow_new_layout);
        view.findViewById(R.id.dissmiss).setOnClickListener(this);
        mUnknowNewLayout.setOnClickListener(this);
    }

    /**
     * Reads the stored rows for the window on the worker thread and stamps them with this
     * fragment's device fields. On what 1 the adapter is built only if rows exist, and a refresh
     * is scheduled in either case, so the server is always queried after the first display.
     */
    private void loadAlarmMessages() {
        mHandlerForInit = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The result can arrive after the activity is gone; nothing is touched then.
                if (getActivity() == null) {
                    return;
                }

                dismissProgressDialog();

                if (msg.what == 1) {
                    List<UniAlarmMessageInfo> data = (List<UniAlarmMessageInfo>) msg.obj;
                    if (data != null && !data.isEmpty()) {
                        hideEmptyView();

                        // The adapter is given a new ArrayList built from the result, so later
                        // edits to the adapter data do not affect the list the task produced.
                        adapter = createAdapter(new ArrayList<UniAlarmMessageInfo>(data));
                        listView.setAdapter(adapter);
                    }

                    scheduleRefresh();
                } else {
                    // Any what other than 1 means the local read failed; the list keeps its empty
                    // view.
                    toast(R.string.message_message_initfailed, Toast.LENGTH_SHORT);
                }
            }
        };

        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(mHandlerForInit) {
            @Override
            public void doTask() throws BusinessException {
                List<UniAlarmMessageInfo> list = LocalMessageManager.getInstance().reloadAlarmMessages(MessageManager.parseChildType(deviceType).ordinal(), deviceSN,
                        childId, startTime, endTime);
                applyDeviceInfo(deviceSN, childId, childName, list);

                // onDestroy may have nulled the handler while the read was running.
                if (mHandlerForInit != null) {
                    mHandlerForInit.obtainMessage(1, list).sendToTarget();
                }
            }
        };

        if (mRxThread != null) {
            mRxThread.createThread(subscribe);
        }
    }

    /**
     * Fetches up to 100 rows newer than the top item, saves them with their flags, sends any
     * read-tagged push id to the message API, and then has messageApi.subscribeMessageEvents emit
     * the list for the whole window. That emitted list, not the fetched page, is what the refresh
     * handler receives.
     */
    private void loadNewerMessages() {
        if (mHandlerForRefresh == null) {
            mHandlerForRefresh = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (isViewDetached()) {
                        return;
                    }
                    handleRefreshResult(msg);
                }
            };
        }

        // Id of the newest item on screen, or -1 when the list is empty; the server is
        // asked only for rows newer than it. It is read here, before the task starts.
        long newestRecordId = -1;
        if (adapter != null && adapter.getData() != null && !adapter.getData().isEmpty()) {
            newestRecordId = adapter.getData().get(0).getId();
        }
        final long firstRecordId = newestRecordId;

        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(mHandlerForRefresh) {
            @Override
            public void doTask() throws BusinessException {
                // Both ends of the day window go through getNewRequestTime. -1 is the lower record
                // bound and firstRecordId the upper one, and fetchMessages adds the page size of
                // 100.
                List<UniAlarmMessageInfo> list = fetchMessages(MessageManager.parseChildType(deviceType).ordinal(), deviceSN, childId,
                        TimeUtils.getNewRequestTime(TimeUtils.stringToDate(startTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                        TimeUtils.getNewRequestTime(TimeUtils.stringToDate(endTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                        -1, firstRecordId);
                // A fetch can finish after onDestroy; the store is then left unchanged and nothing
                // is posted.
                if (mIsDestroyed) {
                    return;
                }
                // An empty page leaves the store as it is. Flag upkeep in saveNewerMessages needs
                // at least one row, because it reads the first and last items.
                if (list != null && !list.isEmpty()) {
                    saveNewerMessages(list, MessageManager.parseChildType(deviceType).ordinal(), firstRecordId);
                }
                List<Long> tempList = new ArrayList<Long>();
                // A push tagged "::read" by a click or a mark event is acted on here. Example:
                // "42::…::read" splits to "42", which is parsed and passed to deleteMessagesByIds,
                // the same call markAsRead uses.
                String s = ProviderManager.getMessageProvider().getLastPushMessage();
                if (s != null && s.length() > 0) {
                    if (s.contains("read")) {
                        tempList.add(Long.valueOf(s.split("::")[0]));

                        messageApi.deleteMessagesByIds(MessageManager.parseChildType(deviceType).ordinal(), tempList);
                    }
                }

                // The subscriber turns the emitted list into handler messages. onCompleted needs
                // no action because each onNext already posts.
                messageApi.subscribeMessageEvents(MessageManager.parseChildType(deviceType).ordinal(), deviceSN, childId, startTime, endTime, new Subscriber<List<UniAlarmMessageInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        notifyError();
                    }

                    @Override
                    public void onNext(List<UniAlarmMessageInfo> data) {
                        deliverResult(data);
                    }

                    public void deliverResult(List<UniAlarmMessageInfo> data) {
                        if (mHandlerForRefresh == null) {
                            return;
                        }

                        if (data == null || data.isEmpty()) {
                            // An empty or null window is posted as what 2 with 4003 in both args,
                            // the same shape the load-more path uses when nothing older exists.
                            mHandlerForRefresh.obtainMessage(2, 4003, 4003, data).sendToTarget();
                            return;
                        }

                        // A non-empty window is posted as what 1 with the list as obj.
                        mHandlerForRefresh.obtainMessage(1, 0, 0, data).sendToTarget();
                    }

                    private void notifyError() {
                        if (mHandlerForRefresh != null) {
                            // A stream error is posted as a bare what 2, with no list or code.
                            mHandlerForRefresh.obtainMessage(2).sendToTarget();
                        }
                    }
                });
            }
        };

        if (mRxThread != null) {
            mRxThread.createThread(subscribe);
        }
    }

    /**
     * Fetches rows older than the bottom item. The lower bound is the newest stored row older than
     * that item, if one exists, so the request can fill a gap between what is shown and what was
     * cached before. Afterwards the whole window is emitted to the load handler.
     */
    private void loadOlderMessages() {
        if (mHandlerForLoad == null) {
            mHandlerForLoad = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (isViewDetached()) {
                        return;
                    }
                    handleLoadMoreResult(msg);
                }
            };
        }

        // The oldest item on screen is read here, before the task starts.
        String oldestTime = endTime;
        long oldestRecordId = -1;
        if (adapter != null && adapter.getData() != null && !adapter.getData().isEmpty()) {
            UniAlarmMessageInfo oldest = adapter.getData().get(adapter.getData().size() - 1);
            // The search for stored rows ends one second before the bottom item, so that item is
            // not found again. Example: a bottom item at 08:00:05 gives lastestTime 08:00:04 on
            // the same day.
            oldestTime = TimeUtils.long2String(TimeUtils.stringToDate(oldest.getTimeStr(), "yyyy-MM-dd HH:mm:ss").getTime() - 1000, "yyyy-MM-dd HH:mm:ss");

            oldestRecordId = oldest.getId();
        }
        final String lastestTime = oldestTime;
        final long firstRecordId = oldestRecordId;

        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(mHandlerForLoad) {
            @Override
            public void doTask() throws BusinessException {
                // Finds a cached row between startTime and lastestTime. Its id becomes
                // lastRecordId; -1 means nothing older is cached.
                UniAlarmMessageInfo info = LocalMessageManager.getInstance().getAlarmMessageFromDisk(MessageManager.parseChildType(deviceType).ordinal(),
                        deviceSN, childId, startTime, lastestTime);
                long lastRecordId = info != null ? info.getId() : -1;
                List<UniAlarmMessageInfo> list = fetchMessages(MessageManager.parseChildType(deviceType).ordinal(), deviceSN, childId,
                        TimeUtils.getNewRequestTime(TimeUtils.stringToDate(startTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                        TimeUtils.getNewRequestTime(TimeUtils.stringToDate(endTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                        firstRecordId, lastRecordId);
                if (mIsDestroyed) {
                    return;
                }

                if (list != null && !list.isEmpty()) {
                    // Which save to use depends on whether the gap was closed. Without a cached
                    // row the page simply extends the bottom. With one, fewer than 100 rows (say
                    // 37) means the page reached it and saveMessagesRange joins the two. A full
                    // page of 100 may still leave a gap, so it is saved as a plain older page.
                    if (lastRecordId == -1) {
                        saveOlderMessages(list, MessageManager.parseChildType(deviceType).ordinal(), firstRecordId);
                    } else if (list.size() < 100) {
                        saveMessagesRange(list, MessageManager.parseChildType(deviceType).ordinal(), deviceSN,
                                childId, startTime, endTime, firstRecordId, lastRecordId);
                    } else {
                        saveOlderMessages(list, MessageManager.parseChildType(deviceType).ordinal(), firstRecordId);
                    }
                } else {
                    // Nothing came back. Without a cached row there is nothing older at all, so
                    // what 2 with 4003 is posted and the emit step is skipped. With a cached row
                    // the range is joined with no new rows.
                    if (lastRecordId == -1) {
                        if (mHandlerForLoad != null) {
                            mHandlerForLoad.obtainMessage(2, 4003, 4003, list).sendToTarget();
                        }
                        return;
                    } else {
                        saveMessagesRange(list, MessageManager.parseChildType(deviceType).ordinal(), deviceSN,
                                childId, startTime, endTime, firstRecordId, lastRecordId);
                    }
                }

                messageApi.subscribeMessageEvents(MessageManager.parseChildType(deviceType).ordinal(), deviceSN, childId, startTime, endTime, new Subscriber<List<UniAlarmMessageInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        notifyError();
                    }

                    @Override
                    public void onNext(List<UniAlarmMessageInfo> data) {
                        deliverResult(data);
                    }

                    public void deliverResult(List<UniAlarmMessageInfo> data) {
                        // Rows emitted here are stamped with this fragment's device fields before
                        // posting; the refresh path posts them as received.
                        applyDeviceInfo(deviceSN, childId, childName, data);

                        if (mHandlerForLoad != null) {
                            // Posted as what 1 even when the list is empty, unlike the refresh
                            // path.
                            mHandlerForLoad.obtainMessage(1, 0, 0, data)
                                    .sendToTarget();
                        }
                    }

                    private void notifyError() {
                        if (mHandlerForLoad != null) {
                            mHandlerForLoad.obtainMessage(2).sendToTarget();
                        }
                    }
                });
            }
        };

        if (mRxThread != null) {
            mRxThread.createThread(subscribe);
        }
    }

    /**
     * Stops any running pull indicator first. Edit mode allows only pull-from-end and hides the
     * tip. Leaving it allows both directions and shows the tip again if pushes arrived meanwhile.
     */
    private void setEditMode(boolean editMode) {
        if (adapter != null) {
            ((AlarmMessageAdapter) adapter).setEditMode(editMode);
            adapter.notifyDataSetChanged();
        }

        completeRefresh();

        if (editMode) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            showNewMsgTip(View.GONE);
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            if (mNewMsgNum > 0) {
                showNewMsgTip(View.VISIBLE);
            }
        }
    }

    /**
     * Ignored before the first data arrives, when no adapter exists yet.
     */
    private void setSelectAll(boolean all) {
        if (adapter == null) {
            return;
        }
        ((AlarmMessageAdapter) adapter).setAllSelected(all);
    }

    /**
     * Deletes on the server first and changes the local store only if the server reports success,
     * then updates the list on the handler. Ap child types use setStringValue and setIdList, all
     * others use removeStringOption and setIdListNamed. A progress dialog stays up until the
     * handler runs.
     */
    private void deleteMessages(final boolean all, final List<UniAlarmMessageInfo> list) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isViewDetached()) {
                    return;
                }

                cancleProgressDialog();

                // On success the rows leave the adapter, edit mode ends locally and through the
                // bus, and the message center is told to refresh its cloud counts.
                if (msg.what == 1) {
                    ((AlarmMessageAdapter) adapter).deleteSelected();
                    EventBus.getDefault().post(new UniMessageEvent("event_message_delete_change"));
                    EventBus.getDefault().post(new UniMessageEvent("event_message_exit_editmode"));
                    setEditMode(false);
                    // A full delete clears everything, otherwise only the given items go. An
                    // emptied list shows the empty view and schedules a refresh, so newer server
                    // rows can appear at once.
                    if (all) {
                        adapter.clearData();
                    } else {
                        adapter.getData().removeAll(list);
                    }

                    if (adapter.getCount() == 0) {
                        showEmptyView();

                        scheduleRefresh();
                    } else {
                        adapter.notifyDataSetChanged();
                    }

                    new MessageCenterEvent("message_center_refresh_cloud_action").notifyEvent();
                } else {
                    // Failures are logged with the tip text for arg1 and a toast is shown; the
                    // list and the store stay as they were.
                    LogUtil.d("Message", "error code:" + UniBusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                    toast(R.string.message_message_deletefailed, Toast.LENGTH_SHORT);
                }
            }
        };

        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean result;
                // A full delete removes by the day window rather than by ids, so the server also
                // drops rows not yet loaded into the list.
                if (all) {
                    if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == MessageManager.parseChildType(deviceType).ordinal()) {
                        result = ProviderManager.getSaasService().setStringValue(deviceSN, childId,
                                TimeUtils.getNewRequestTime(TimeUtils.stringToDate(startTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                                TimeUtils.getNewRequestTime(TimeUtils.stringToDate(endTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                                MessageManager.requestTimeout);
                    } else {
                        result = ProviderManager.getSaasService().removeStringOption(deviceSN, childId,
                                TimeUtils.getNewRequestTime(TimeUtils.stringToDate(startTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                                TimeUtils.getNewRequestTime(TimeUtils.stringToDate(endTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                                MessageManager.requestTimeout);
                    }
                } else {
                    // A partial delete sends the ids of exactly the given items.
                    List<Long> selectedList = new ArrayList<Long>();
                    for (UniAlarmMessageInfo alarmMessageInfo : list) {
                        selectedList.add(Long.valueOf(alarmMessageInfo.getId()));
                    }
                    if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == MessageManager.parseChildType(deviceType).ordinal()) {
                        result = ProviderManager.getSaasService().setIdList(deviceSN, childId, selectedList, MessageManager.requestTimeout);
                    } else {
                        result = ProviderManager.getSaasService().setIdListNamed(deviceSN, childId, selectedList, MessageManager.requestTimeout,
                                TimeUtils.getNewRequestTime(TimeUtils.stringToDate(startTime, "yyyy-MM-dd HH:mm:ss").getTime()));
                    }
                }

                // With no server success the local store is left alone, so the two stay in
                // agreement.
                if (!result) {
                    handler.obtainMessage(2).sendToTarget();
                    return;
                }

                if (all) {
                    LocalMessageManager.getInstance().deleteAlarmMessagesByFilter(MessageManager.parseChildType(deviceType).ordinal(), deviceSN,
                            childId, startTime, endTime);
                } else {
                    LocalMessageManager.getInstance().clearAlarmMessages(MessageManager.parseChildType(deviceType).ordinal(), list);
                    // After removing single rows, the first and last rows returned by
                    // queryAlarmMessages(true) get new status values. A lone row gets 3; otherwise
                    // the first gets 2 and the last gets 1.
                    List<UniAlarmMessageInfo> msgList = LocalMessageManager.getInstance().queryAlarmMessages(true);
                    if (msgList != null && !msgList.isEmpty()) {
                        if (msgList.size() == 1) {
                            LocalMessageManager.getInstance().updateAlarmStatus(MessageManager.parseChildType(deviceType).ordinal(), msgList.get(0).getId(), 3);
                        } else {
                            LocalMessageManager.getInstance().updateAlarmStatus(MessageManager.parseChildType(deviceType).ordinal(), msgList.get(0).getId(), 2);
                            LocalMessageManager.getInstance().updateAlarmStatus(MessageManager.parseChildType(deviceType).ordinal(), msgList.get(msgList.size() - 1).getId(), 1);
                        }
                    }
                }

                handler.obtainMessage(1).sendToTarget();
            }
        };
        if (mRxThread != null) {
            mRxThread.createThread(subscribe);
        }
    }

    /**
     * Sends the ids to messageApi.deleteMessagesByIds on the calling thread, not through
     * mRxThread. It then ends edit mode both in other components, through the bus, and in this
     * list.
     */
    private void markAsRead(List<UniAlarmMessageInfo> data) {
        List<Long> selectedList = new ArrayList<Long>();
        for (UniAlarmMessageInfo alarmMessageInfo : data) {
            selectedList.add(Long.valueOf(alarmMessageInfo.getId()));
        }
        messageApi.deleteMessagesByIds(MessageManager.parseChildType(deviceType).ordinal(), selectedList);

        EventBus.getDefault().post(new UniMessageEvent("event_message_exit_editmode"));

        setEditMode(false);
    }

    /**
     * The "msg" extra holds five "::"-joined fields: name, device index, child id, alarm type and
     * time. The receiving screen reads them by position, so the order must not change.
     */
    private void openPlayback(UniAlarmMessageInfo data) {
        ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity")
                .withString("msg", data.getName() + "::" + ProviderManager.getDeviceProvider()
                        .getDeviceIndex(data.getDeviceId()) + "::" + data.getChildId()
                        + "::" + data.getAlarmMessageType() + "::" + data.getTimeStr())
                .withSerializable(ALARM_TIME_KEY, alarmTime).withString(CHILD_ID_KEY, childId)
                .withString("devSN", deviceSN)
                .withBoolean("from_message_playback_view", fromPlaybackView)
                .withInt("deviceType", ProviderManager.getDeviceProvider().isDeviceTypeOne(data.getDeviceId()) ? 1 : 0).navigation();
    }

    /**
     * Uses the same extras as openPlayback plus the linked channel numbers, and passes them as one
     * Bundle.
     */
    private void openPlaybackWithChannels(UniAlarmMessageInfo data, int[] linkChannelNums) {
        Bundle bundle = new Bundle();
        bundle.putString("msg", data.getName() + "::" + ProviderManager.getDeviceProvider()
                .getDeviceIndex(data.getDeviceId()) + "::" + data.getChildId()
                + "::" + data.getAlarmMessageType() + "::" + data.getTimeStr());
        bundle.putSerializable(ALARM_TIME_KEY, alarmTime);
        bundle.putString(CHILD_ID_KEY, childId);
        bundle.putString("devSN", deviceSN);
        bundle.putBoolean("from_message_playback_view", fromPlaybackView);
        bundle.putInt("deviceType", ProviderManager.getDeviceProvider().isDeviceTypeOne(data.getDeviceId()) ? 1 : 0);
        bundle.putIntArray("linkChannelNums", linkChannelNums);

        ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity")
                .with(bundle).navigation();
    }

    /**
     * Used for Ap and BoxChild rows that have linkage. The detail screen gets the whole message
     * and the raw deviceType string.
     */
    private void openLinkageDetail(UniAlarmMessageInfo data) {
        Intent intent = new Intent(getActivity(), AlarmPeripheralMessageActivity.class);
        intent.putExtra("MESSAGE_INFO", data);
        intent.putExtra("deviceType", deviceType);
        intent.putExtra("is_message_switch_support", true);
        startActivity(intent);
    }

    /**
     * False before the first non-empty load, since the adapter is created only then.
     */
    public boolean hasData() {
        return adapter != null && adapter.getCount() > 0;
    }

    /**
     * lastRecordId is the top item's id. The page's first row always gets flag bit 2. With no top
     * item (-1) the last row gets bit 1. With fewer than 100 rows the page reached the stored top
     * row, which keeps only bit 1. A full page of 100 flags both ends and clears the memory cache.
     * Always returns true.
     */
    private boolean saveNewerMessages(List<UniAlarmMessageInfo> data, int childType, long lastRecordId) {
        LocalMessageManager messageManager = LocalMessageManager.getInstance();
        UniAlarmMessageInfo theFrontData = data.get(0);
        UniAlarmMessageInfo theEndData = data.get(data.size() - 1);
        MessageModuleUtils.setFlagBit2(theFrontData);
        if (lastRecordId == -1) {
            MessageModuleUtils.setFlagBit1(theEndData);
        } else if (data.size() < 100) {
            UniAlarmMessageInfo lastDBMessage = messageManager.getAlarmMessageById(childType, lastRecordId);
            if (lastDBMessage != null) {
                MessageModuleUtils.keepOnlyFlagBit1(lastDBMessage);
                LocalMessageManager.getInstance().updateAlarmStatus(childType, lastDBMessage.getId(), lastDBMessage.getQueryFlag());
            }
        } else {
            MessageModuleUtils.setFlagBit2(theFrontData);
            MessageModuleUtils.setFlagBit1(theEndData);
            messageManager.clearAlarmMemoryCache();
        }

        messageManager.saveAlarmMessages(childType, data);
        return true;
    }

    /**
     * firstRecordId is the bottom item's id. The page's last row gets flag bit 1 and that stored
     * bottom row keeps only bit 2, before the page is saved.
     */
    private boolean saveOlderMessages(List<UniAlarmMessageInfo> data, int childType, long firstRecordId) {
        LocalMessageManager messageManager = LocalMessageManager.getInstance();
        UniAlarmMessageInfo theEndData = data.get(data.size() - 1);
        MessageModuleUtils.setFlagBit1(theEndData);
        UniAlarmMessageInfo lastDBMessage = messageManager.getAlarmMessageById(childType, firstRecordId);
        if (lastDBMessage != null) {
            MessageModuleUtils.keepOnlyFlagBit2(lastDBMessage);
            LocalMessageManager.getInstance().updateAlarmStatus(childType, lastDBMessage.getId(), lastDBMessage.getQueryFlag());
        }
        messageManager.saveAlarmMessages(childType, data);
        return true;
    }

    /**
     * Joins a fetched page with the cache. The older cached row (lastRecordId) keeps only bit 1
     * and the bottom shown row (firstRecordId) keeps only bit 2; the page is saved, then the
     * window is reloaded. Callers pass deviceSN and childId in the messageId and deviceSn slots,
     * the order reloadAlarmMessages gets in loadAlarmMessages.
     */
    private boolean saveMessagesRange(List<UniAlarmMessageInfo> data, int childType, String messageId,
                                      String deviceSn, String startTime, String endTime, long firstRecordId, long lastRecordId) {
        LocalMessageManager messageManager = LocalMessageManager.getInstance();
        UniAlarmMessageInfo theFrontDBMessage = messageManager.getAlarmMessageById(childType, lastRecordId);
        if (theFrontDBMessage != null) {
            MessageModuleUtils.keepOnlyFlagBit1(theFrontDBMessage);
            LocalMessageManager.getInstance().updateAlarmStatus(childType, theFrontDBMessage.getId(), theFrontDBMessage.getQueryFlag());
        }
        UniAlarmMessageInfo theEndDBMessage = messageManager.getAlarmMessageById(childType, firstRecordId);
        if (theEndDBMessage != null) {
            MessageModuleUtils.keepOnlyFlagBit2(theEndDBMessage);
            LocalMessageManager.getInstance().updateAlarmStatus(childType, theEndDBMessage.getId(), theEndDBMessage.getQueryFlag());
        }
        if (data != null && !data.isEmpty()) {
            messageManager.saveAlarmMessages(childType, data);
        }

        LocalMessageManager.getInstance().reloadAlarmMessages(childType, messageId, deviceSn, startTime, endTime);
        return true;
    }

    /**
     * Ap child types use the range listing, all others the plain one. Both ask for a page of 100
     * with the shared timeout. A BusinessException from either ends the calling task before
     * anything is saved, and returned rows are stamped with this fragment's names.
     */
    private List<UniAlarmMessageInfo> fetchMessages(int childType, String deviceId, String channelMessageId, String startTime, String endTime, long firstRecordId, long lastRecordId) throws BusinessException {
        List<UniAlarmMessageInfo> list;
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            list = ProviderManager.getSaasService()
                    .listAlarmMessagesRange(deviceId, channelMessageId, startTime, endTime, firstRecordId, lastRecordId, 100, MessageManager.requestTimeout);
        } else {
            list = ProviderManager.getSaasService()
                    .listAlarmMessages(deviceId, channelMessageId, startTime, endTime, firstRecordId, lastRecordId, 100, MessageManager.requestTimeout);
        }

        applyDeviceInfo(deviceId, channelMessageId, childName, list);

        return list;
    }

    /**
     * The result goes out in the "enable" entry of an "event_message_sweep_enable" event.
     */
    private void postSweepEnable(String deviceType, String deviceSN, String channelID) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("enable", isSweepEnabled(deviceType, deviceSN, channelID));

        EventBus.getDefault().post(new UniMessageEvent("event_message_sweep_enable", bundle));
    }

    /**
     * When deviceType is set, swiping is enabled only if the device exists and its share state is
     * 4. Otherwise it is enabled if the channel is unknown or its share state is 4. A lookup that
     * throws NumberFormatException or BusinessException falls through and enables it.
     */
    private boolean isSweepEnabled(String deviceType, String deviceSN, String channelID) {
        try {
            if (!TextUtils.isEmpty(deviceType)) {
                UniDeviceInfo uniDeviceInfo = (UniDeviceInfo) ProviderManager.getDeviceInfoProvider().getDeviceInfoBySnCode(deviceSN);
                return uniDeviceInfo != null && uniDeviceInfo.getShareState() == 4;
            } else {
                UniChannelInfo channelInfo = (UniChannelInfo) ProviderManager.getChannelProvider().getChannelInfo(deviceSN, channelID);
                return channelInfo == null || channelInfo.getShareState() == 4;
            }
        } catch (NumberFormatException | BusinessException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Overwrites the id, child id, name, child type and cloud type on every row with this
     * fragment's values, so rows from any source show the same labels. Null or empty input is left
     * alone.
     */
    private void applyDeviceInfo(String deviceId, String channelId, String channelName, List<UniAlarmMessageInfo> data) {
        if (data == null || data.isEmpty()) {
            return;
        }

        for (UniAlarmMessageInfo info : data) {
            info.setDeviceId(deviceId);
            info.setChildId(channelId);
            info.setName(channelName);
            info.setChildType(deviceType);
            info.setCloudDeviceType(cloudDeviceType);
        }
    }

    /**
     * Only cloud pushes whose UID and channel number match this page count. The tip is shown
     * unless the list is in edit mode; with no adapter yet it is shown.
     */
    private void onCloudMessageReceived(PushMsgHolder holder) {
        if (!holder.ismIsCloud()) {
            return;
        }
        if (!deviceSN.equals(holder.getmStrUID()) || !childId.equals(holder.getmStrChnNum())) {
            return;
        }

        mNewMsgNum++;
        LogHelper.d("blue", "cloud mNewMsgNum = " + mNewMsgNum, null);

        if (adapter == null || (adapter != null && !((AlarmMessageAdapter) adapter).editMode)) {
            showNewMsgTip(View.VISIBLE);
        }
    }

    /**
     * Ends any running refresh, then after 200 ms starts a new one. The mode is briefly set to
     * pull-from-start so the refresh runs from the start side, then set back to both directions.
     */
    private void scheduleRefresh() {
        completeRefresh();
        if (listView != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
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
     * The tip is hidden before the count is zeroed.
     */
    private void resetNewMsgCount() {
        showNewMsgTip(View.GONE);
        mNewMsgNum = 0;
    }

    /**
     * Skipped while the activity is missing or finishing. The text is rebuilt from the current
     * count each time, even when hiding.
     */
    private void showNewMsgTip(int visibility) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (mUnknowMessageNumTxt != null) {
            mUnknowMessageNumTxt.setText(String.format(getString(R.string.message_message_list_newmsgandclickedupdate),
                    mNewMsgNum));
        }
        if (mUnknowNewLayout != null) {
            mUnknowNewLayout.setVisibility(visibility);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the refreshable list shows a header row at position 0
        position = position - 1;

        // In edit mode a tap only toggles the row's checkbox. The selected and total counts are
        // then posted so other components can update their select-all state.
        if (((AlarmMessageAdapter) adapter).editMode) {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.delete_checkbox);
            if (checkBox != null) {
                checkBox.toggle();
            }
            int selected = ((AlarmMessageAdapter) adapter).getSelectedItems().size();
            int total = adapter.getCount();
            EventBus.getDefault().post(new UniMessageEvent("event_message_selectcount_change", selected, total));

        } else {
            // A tap that closes an open swipe menu does nothing else.
            if (adapter.resetSwipes()) {
                return;
            }

            if (UIUtils.isFastDoubleClick()) {
                return;
            }
            final UniAlarmMessageInfo item = (UniAlarmMessageInfo) adapter.getItem(position);
            // Only unread rows are marked read; markAsRead also ends edit mode.
            if (item.getReadType() != UniMessageInfo.ReadType.Readed) {
                List<UniAlarmMessageInfo> data = new ArrayList<UniAlarmMessageInfo>();
                data.add(item);
                markAsRead(data);
            }
            String msg = ProviderManager.getMessageProvider().getLastPushMessage();
            // The same "::read" tagging as the mark event, for a single tapped row.
            if (msg != null && msg.split("::")[0].equals(String.valueOf(item.getId())) && !msg.contains("read")) {
                msg = msg + "::read";
                ProviderManager.getMessageProvider().setLastPushMessage(msg);
            }

            // Ap and BoxChild rows skip type-based routing and open only the linkage detail, and
            // only when they have linkage.
            if (MessageManager.parseChildType(deviceType) != UniChannelLatestMessageInfo.ChildType.Ap && MessageManager.parseChildType(deviceType) != UniChannelLatestMessageInfo.ChildType.BoxChild) {
                if (MessageModuleUtils.isGeneralAlarmType(item.getAlarmMessageType())) {
                    // Special types open DetailActivity with the whole message. The remaining
                    // general types are checked one by one below, and the first match wins.
                    if (MessageModuleUtils.isSpecialAlarmType(item.getAlarmMessageType())) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), DetailActivity.class);
                        intent.putExtra("general_message_detail", true);
                        intent.putExtra("MESSAGE_INFO", item);
                        startActivity(intent);
                    } else {
                        // A child id of "-1" opens nothing.
                        if ("-1".equals(item.getChildId())) {
                            return;
                        }

                        // Device and channel tables are opened for the current account name from
                        // getUsername(3).
                        DeviceDao deviceDao = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
                        DeviceEntity deviceItem = deviceDao.getDeviceBySN(item.getDeviceId());
                        // Face recognition opens the stranger-detail screen only when not in the
                        // playback view, with a known device and non-empty image JSON; otherwise
                        // it just logs.
                        if ((item.getAlarmMessageType().equalsIgnoreCase("transfer_FaceRecognition")) && !fromPlaybackView) {
                            if (deviceItem == null) {
                                LogHelper.d("blue", "device not exist", null);
                            } else if (TextUtils.isEmpty(item.getImageInfo())) {
                                LogHelper.d("blue", "imageInfo is null", null);
                            } else {
                                JSONObject jsonObject;
                                try {
                                    // Fields missing from the JSON stay as these defaults: empty
                                    // strings, the literal "null" for group and name, and "0" for
                                    // known.
                                    String sex = "", glass = "", age = "", expression = "", mask = "", beard = "";
                                    String similarity = "";
                                    String groupName = "null";
                                    String blackName = "null";
                                    String isKnown = "0";

                                    jsonObject = new JSONObject(item.getImageInfo());
                                    if (jsonObject.has("Sex")) {
                                        sex = jsonObject.getString("Sex");
                                    }
                                    if (jsonObject.has("Age")) {
                                        age = jsonObject.getString("Age");
                                    }
                                    if (jsonObject.has("Mask")) {
                                        mask = jsonObject.getString("Mask");
                                    }
                                    if (jsonObject.has("Beard")) {
                                        beard = jsonObject.getString("Beard");
                                    }
                                    if (jsonObject.has("name")) {
                                        blackName = jsonObject.getString("name");
                                    }
                                    // A "Mode" key sets known to "1", but a true "candidates" flag
                                    // sets it back to "0" and is the only case that reads group
                                    // name and similarity.
                                    if (jsonObject.has("Mode")) {
                                        isKnown = "1";
                                    }
                                    if (jsonObject.has("candidates") && jsonObject.getBoolean("candidates")) {
                                        isKnown = "0";
                                        if (jsonObject.has("groupName")) {
                                            groupName = jsonObject.getString("groupName");
                                        }

                                        if (jsonObject.has("similarity")) {
                                            similarity = jsonObject.getString("similarity");
                                        }
                                    }
                                    // Any "WearGlasses" entry sets glass. The expression is the
                                    // last expression word in array order; for example
                                    // ["Smile","WearGlasses","Anger"] gives glass "WearGlasses"
                                    // and expression "Anger".
                                    if (jsonObject.has("Feature")) {
                                        JSONArray mArray = jsonObject.getJSONArray("Feature");
                                        for (int i = 0; i < mArray.length(); i++) {
                                            if ("WearGlasses".equals(mArray.getString(i))) {
                                                glass = "WearGlasses";
                                            }
                                            if ("Smile".equals(mArray.getString(i))) {
                                                expression = "Smile";
                                            }
                                            if ("Anger".equals(mArray.getString(i))) {
                                                expression = "Anger";
                                            }
                                            if ("Sadness".equals(mArray.getString(i))) {
                                                expression = "Sadness";
                                            }
                                            if ("Disgust".equals(mArray.getString(i))) {
                                                expression = "Disgust";
                                            }
                                            if ("Fear".equals(mArray.getString(i))) {
                                                expression = "Fear";
                                            }
                                            if ("Surprise".equals(mArray.getString(i))) {
                                                expression = "Surprise";
                                            }
                                            if ("Calmness".equals(mArray.getString(i))) {
                                                expression = "Calmness";
                                            }
                                            if ("Happy".equals(mArray.getString(i))) {
                                                expression = "Happy";
                                            }
                                            if ("Confused".equals(mArray.getString(i))) {
                                                expression = "Confused";
                                            }
                                            if ("Neutral".equals(mArray.getString(i))) {
                                                expression = "Neutral";
                                            }
                                        }
                                    }

                                    String channelName;
                                    // The channel name comes from the channel table by device SN
                                    // and numeric child id; the literal "null" is used when no
                                    // entry exists.
                                    ChannelDao channelDao = ChannelDao.getInstance(mActivity, ProviderManager.getAccountCustomProvider().getUsername(3));
                                    ChannelEntity entity = channelDao.getChannelBySNAndNum(deviceItem.getSN(), Integer.parseInt(item.getChildId()));
                                    if (entity != null) {
                                        channelName = entity.getName();
                                    } else {
                                        channelName = "null";
                                    }

                                    // A positional "::"-joined record for the detail screen. The
                                    // device id is offset by CLOUD_DEVICE_BASE, fixed zeros and
                                    // "true" fill set slots, and the "#blue_" tokens are sent as
                                    // literal text.
                                    final String url = deviceItem.getDeviceName() + "::" + (deviceItem.getId() + DeviceEntity.CLOUD_DEVICE_BASE) + "::" +
                                            item.getChildId() + "::" + item.getAlarmMessageType() + "::" + item.getTimeStr() +
                                            "::" + 0 + "::" + 0 + "::" + 0 + "::" + groupName + "::" + similarity +
                                            "::#blue_ObjPath::#blue_CandPath::#blue_OriPath::" + blackName + "::" + channelName + "::" + 0 + "::true" + "::" + isKnown +
                                            "::" + sex + "::" + age + "::" + glass + "::" +
                                            expression + "::" + mask + "::" + beard;

                                    Intent intent = new Intent();
                                    intent.putExtra("msg", url);
                                    intent.putExtra("messageInfo", item);
                                    intent.putExtra("listFaceType", true);
                                    intent.setClass(getActivity(), FaceDetectStrangerDetail.class);
                                    goToActivity(intent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (item.getAlarmMessageType().equalsIgnoreCase("aiFaceDetect") && !fromPlaybackView) {
                            if (deviceItem == null) {
                                LogHelper.d("blue", "device not exist", null);
                            } else if (TextUtils.isEmpty(item.getImageInfo())) {
                                LogHelper.d("blue", "imageInfo is null", null);
                            } else {
                                JSONObject jsonObject;
                                try {
                                    String sex = "", glass = "", age = "", expression = "", mask = "", beard = "";
                                    jsonObject = new JSONObject(item.getImageInfo());
                                    if (jsonObject.has("Sex")) {
                                        sex = jsonObject.getString("Sex");
                                    }
                                    if (jsonObject.has("Age")) {
                                        age = jsonObject.getString("Age");
                                    }
                                    if (jsonObject.has("Mask")) {
                                        mask = jsonObject.getString("Mask");
                                    }
                                    if (jsonObject.has("Beard")) {
                                        beard = jsonObject.getString("Beard");
                                    }
                                    if (jsonObject.has("Feature")) {
                                        JSONArray mArray = jsonObject.getJSONArray("Feature");
                                        for (int i = 0; i < mArray.length(); i++) {
                                            if ("WearGlasses".equals(mArray.getString(i))) {
                                                glass = "WearGlasses";
                                            }
                                            if ("Smile".equals(mArray.getString(i))) {
                                                expression = "Smile";
                                            }
                                            if ("Anger".equals(mArray.getString(i))) {
                                                expression = "Anger";
                                            }
                                            if ("Sadness".equals(mArray.getString(i))) {
                                                expression = "Sadness";
                                            }
                                            if ("Disgust".equals(mArray.getString(i))) {
                                                expression = "Disgust";
                                            }
                                            if ("Fear".equals(mArray.getString(i))) {
                                                expression = "Fear";
                                            }
                                            if ("Surprise".equals(mArray.getString(i))) {
                                                expression = "Surprise";
                                            }
                                            if ("Calmness".equals(mArray.getString(i))) {
                                                expression = "Calmness";
                                            }
                                            if ("Happy".equals(mArray.getString(i))) {
                                                expression = "Happy";
                                            }
                                            if ("Confused".equals(mArray.getString(i))) {
                                                expression = "Confused";
                                            }
                                            if ("Neutral".equals(mArray.getString(i))) {
                                                expression = "Neutral";
                                            }
                                        }
                                    }
                                    String channelName;

                                    ChannelDao channelDao = ChannelDao.getInstance(mActivity, ProviderManager.getAccountCustomProvider().getUsername(3));
                                    ChannelEntity entity = channelDao.getChannelBySNAndNum(deviceItem.getSN(), Integer.parseInt(item.getChildId()));
                                    if (entity != null) {
                                        channelName = entity.getName();
                                    } else {
                                        channelName = "null";
                                    }

                                    String getPicture = deviceItem.getDeviceName() + "::" + (deviceItem.getId() + DeviceEntity.CLOUD_DEVICE_BASE) + "::" + item.getChildId() + "::" +
                                            item.getAlarmMessageType() + "&FaceDetection::" + item.getTimeStr() + "::" +
                                            0 + "::" + 0 + "::" + 0 + "::#blue_mDataBaseName::#blue_similarity::#blue_ObjPath::#blue_CandPath::#blue_OriPath::" +
                                            "null" + "::" + channelName + "::" + 0 + "::true" + "::" + 0 + "::" + sex + "::" + age + "::" +
                                            glass + "::" + expression + "::" + mask + "::" + beard;
                                    Intent intent = new Intent();
                                    intent.putExtra("msg", getPicture);
                                    intent.putExtra("FaceDetection", true);
                                    intent.putExtra("messageInfo", item);
                                    intent.putExtra("listFaceType", true);
                                    intent.setClass(getActivity(), FaceDetectStrangerDetail.class);
                                    goToActivity(intent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if ((item.getAlarmMessageType().equalsIgnoreCase("transfer_TrafficJunction")) && !fromPlaybackView) {
                            if (deviceItem == null) {
                                LogHelper.d("blue", "device not exist", null);
                            } else {
                                // Ten "::" fields: device name, offset id, child id, type and
                                // time, then the child id again, 2, 0, 0 and "true".
                                final String info = deviceItem.getDeviceName() + "::" + (deviceItem.getId() + DeviceEntity.CLOUD_DEVICE_BASE) + "::" +
                                        item.getChildId() + "::" + item.getAlarmMessageType() + "::" + item.getTimeStr() +
                                        "::" + item.getChildId() + "::" + 2 + "::" + 0 + "::" + 0 + "::true";
                                Intent intent = new Intent();
                                intent.putExtra("msg", info);
                                intent.putExtra("messageInfo", item);
                                intent.putExtra("listTrafficJunction", true);
                                intent.setClass(getActivity(), TrafficJunctionActivity.class);
                                goToActivity(intent);
                            }
                        } else if (item.getAlarmMessageType().equalsIgnoreCase("transfer_AnatomyTempDetect") && !fromPlaybackView) {
                            if (deviceItem == null) {
                                LogHelper.d("blue", "device not exist", null);
                            } else {
                                final String url = deviceItem.getDeviceName() + "::" + (deviceItem.getId() + DeviceEntity.CLOUD_DEVICE_BASE) + "::" +
                                        item.getChildId() + "::" + item.getAlarmMessageType() + "::" + item.getTimeStr() +
                                        "::" + item.getChildId() + "::" + 2 + "::" + 0 + "::" + 0 + "::true";
                                Intent intent = new Intent();
                                intent.putExtra("msg", url);
                                intent.putExtra("messageInfo", item);
                                intent.putExtra("listTempException", true);
                                intent.setClass(getActivity(), AnatomyTempDetectActivity.class);
                                goToActivity(intent);
                            }
                        } else if (deviceItem != null && deviceItem.getDeviceType() == 11) {
                            AlarmPartDao dao = AlarmPartDao.getInstance(mActivity, ProviderManager.getAccountCustomProvider().getUsername(3));
                            AlarmPartEntity entity = dao.getAlarmPartBySn(item.getSensorSN());
                            if (entity != null && entity.isChannelIdOpen()) {
                                ChannelDao cDao = ChannelDao.getInstance(mActivity, ProviderManager.getAccountCustomProvider().getUsername(3));
                                ChannelEntity channelEntity = cDao.getChannelEntityById(entity.getChannelId() - ChannelEntity.CLOUD_CHANNEL_BASE);
                                if (channelEntity != null) {
                                    DeviceEntity deviceEntity = deviceDao.getDeviceBySN(channelEntity.getDeviceSN());
                                    // The playback view gets an event with the owning device SN
                                    // and channel number instead of a new screen. For device type
                                    // 5 the channel field is 0.
                                    if (fromPlaybackView) {
                                        if (deviceEntity != null && deviceEntity.getDeviceType() != 5) {
                                            final String url = deviceEntity.getDeviceName() + "::" + (deviceEntity.getId() + DeviceEntity.CLOUD_DEVICE_BASE) + "::" +
                                                    channelEntity.getNum() + "::" + item.getAlarmMessageType() + "::" + item.getTimeStr();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("msg", url);
                                            bundle.putString("belongDeviceSN", deviceItem.getSN());
                                            bundle.putString("belongChannelNum", item.getChildId());
                                            EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.ALARM_MESSAGE_ITEM_CLICK, bundle));
                                        } else if (deviceEntity != null && deviceEntity.getDeviceType() == 5) {
                                            final String url = deviceEntity.getDeviceName() + "::" + (deviceEntity.getId() + DeviceEntity.CLOUD_DEVICE_BASE) + "::" +
                                                    0 + "::" + item.getAlarmMessageType() + "::" + item.getTimeStr();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("msg", url);
                                            bundle.putString("belongDeviceSN", deviceItem.getSN());
                                            bundle.putString("belongChannelNum", item.getChildId());
                                            EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.ALARM_MESSAGE_ITEM_CLICK, bundle));
                                        }
                                    } else {
                                        if (deviceEntity != null && deviceEntity.getDeviceType() != 5) {
                                            final String url = deviceEntity.getDeviceName() + "::" + (deviceEntity.getId() + DeviceEntity.CLOUD_DEVICE_BASE) + "::" +
                                                    channelEntity.getNum() + "::" + item.getAlarmMessageType() + "::" + item.getTimeStr();
                                            ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity")
                                                    .withString("msg", url).withString("belongDeviceSN", deviceItem.getSN())
                                                    .withString("belongChannelNum", item.getChildId())
                                                    .navigation();

                                        } else if (deviceEntity != null && deviceEntity.getDeviceType() == 5) {
                                            final String url = deviceEntity.getDeviceName() + "::" + (deviceEntity.getId() + DeviceEntity.CLOUD_DEVICE_BASE) + "::" +
                                                    0 + "::" + item.getAlarmMessageType() + "::" + item.getTimeStr();
                                            // When a new screen opens, device type 5 also sets
                                            // deviceType 1 in the extras.
                                            ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity")
                                                    .withString("msg", url).withInt("deviceType", 1).withString("belongDeviceSN", deviceItem.getSN())
                                                    .withString("belongChannelNum", item.getChildId())
                                                    .navigation();
                                        }
                                    }
                                } else {
                                    // No channel entity, or no open channel on the alarm part,
                                    // means there is no video to show.
                                    toast(R.string.message_no_video_tip, Toast.LENGTH_SHORT);
                                }
                            } else {
                                toast(R.string.message_no_video_tip, Toast.LENGTH_SHORT);
                            }
                        } else {
                            // These two types need their linked channel list from the device
                            // before playback can open.
                            if (item.getAlarmMessageType().equalsIgnoreCase("transfer_AlarmNet") || item.getAlarmMessageType().equalsIgnoreCase("alarmLocal")) {
                                loadLinkChannels(item);
                            } else {
                                // All other types open playback directly, or post the click event
                                // when inside the playback view.
                                if (fromPlaybackView) {
                                    final String url = item.getName() + "::" + ProviderManager.getDeviceProvider()
                                            .getDeviceIndex(item.getDeviceId()) + "::" + item.getChildId()
                                            + "::" + item.getAlarmMessageType() + "::" + item.getTimeStr();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("msg", url);
                                    EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.ALARM_MESSAGE_ITEM_CLICK, bundle));
                                } else {
                                    openPlayback(item);
                                }
                            }
                        }
                    }
                }
            } else if (item.hasLinkage()) {
                openLinkageDetail(item);
            }
        }
    }

    /**
     * Asks the device for the channels linked to the row's alarm input on the worker thread, using
     * the stored SN, user name and password and a 15000 ms timeout. It then posts the event or
     * opens playback with those channel numbers.
     */
    private void loadLinkChannels(final UniAlarmMessageInfo item) {
        showProgressDialog(R.layout.common_progressdialog_layout);

        LCBusinessHandler handler = new LCBusinessHandler(mActivity) {
            @Override
            public void handleBusiness(Message msg) {
                // The dialog is closed before the result is checked. Any what other than 1 reads
                // msg.obj as a BusinessException for the toast text.
                cancleProgressDialog();
                if (msg.what == 1) {
                    int[] linkChannels = (int[]) msg.obj;

                    LogHelper.d("blue", "int[] = " + linkChannels.toString(), null);
                    if (fromPlaybackView) {
                        final String url = item.getName() + "::" + ProviderManager.getDeviceProvider()
                                .getDeviceIndex(item.getDeviceId()) + "::" + item.getChildId()
                                + "::" + item.getAlarmMessageType() + "::" + item.getTimeStr();
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", url);
                        bundle.putIntArray("linkChannelNums", linkChannels);
                        EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.ALARM_MESSAGE_ITEM_CLICK, bundle));
                    } else {
                        openPlaybackWithChannels(item, linkChannels);
                    }
                } else {
                    toast(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, mActivity),
                            Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                List<Integer> list = new ArrayList<Integer>();
                DeviceDao dao = DeviceDao.getInstance(mActivity, ProviderManager.getAccountCustomProvider().getUsername(3));
                DeviceEntity entity = dao.getDeviceBySN(item.getDeviceId());
                // With no stored device the list stays empty, and a zero-length array is still
                // posted as what 1.
                if (entity != null) {
                    final String deviceSN = entity.getSN();
                    final String deviceName = entity.getUserName();
                    final String devicePwd = entity.getRealPwd();
                    list = ProviderManager.getSaasService().getLinkAlarmChannels(deviceSN, deviceName, devicePwd, Integer.parseInt(item.getChildId()), 15000);
                }

                LogHelper.d("blue", "list = " + list.toString(), null);
                // The boxed list becomes an int array because that is what Bundle.putIntArray
                // accepts; for example [1, 3] becomes {1, 3}.
                int[] channels = new int[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    channels[i] = list.get(i);
                }
                handler.obtainMessage(1, channels).sendToTarget();
            }
        };
        mRxThread.createThread(subscribe);
    }

    /**
     * Base-class hook for a refresh from the start. The new-message tip is cleared because this
     * refresh fetches those messages. A detached view only stops the indicator.
     */
    @Override
    protected void loadFirstPage() {
        if (isViewDetached()) {
            completeRefresh();
            return;
        }

        resetNewMsgCount();

        loadNewerMessages();
    }

    /**
     * Base-class hook for a pull from the end. A detached view only stops the indicator, so it
     * does not spin forever.
     */
    @Override
    protected void loadNextPage() {
        if (isViewDetached()) {
            completeRefresh();
            return;
        }

        loadOlderMessages();
    }

    @Override
    protected CommonSwipeAdapter<UniAlarmMessageInfo> createAdapter(ArrayList<UniAlarmMessageInfo> data) {
        // Each adapter gets the same swipe check that postSweepEnable announced.
        AlarmMessageAdapter adapter = new AlarmMessageAdapter(R.layout.message_module_listitem_alarm_msg, data, deviceType, getActivity(), this);
        adapter.setSwipeEnabled(isSweepEnabled(deviceType, deviceSN, childId));

        return adapter;
    }

    @Override
    public void onMenuItemClick(int viewID, int pos, int adapterPos) {
        // The swipe menu deletes the row at adapterPos right away, without the confirmation
        // long-press shows, whatever viewID was tapped.
        final UniAlarmMessageInfo item = (UniAlarmMessageInfo) adapter.getItem(adapterPos);
        List<UniAlarmMessageInfo> data = new ArrayList<UniAlarmMessageInfo>();
        data.add(item);
        deleteMessages(false, data);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Tapping the tip clears the count and posts the refresh event; onMessageEvent receives it
        // and schedules the refresh.
        if (viewId == R.id.unknow_new_layout) {
            resetNewMsgCount();
            EventBus.getDefault().post(new UniMessageEvent("event_message_new_alarm_message_refresh"));
        } else if (viewId == R.id.dissmiss) {
            // Hiding the tip keeps the count, so it comes back when edit mode ends or the next
            // matching push arrives.
            mUnknowNewLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_module_alarm_message_layout;
    }

    /**
     * Base-class hook that swaps the adapter data for the list in msg.obj. Before the first
     * non-empty load no adapter exists and the list is dropped.
     */
    @Override
    protected void handleData(Message msg) {
        if (adapter == null) {
            return;
        }

        adapter.replaceData((List) msg.obj);
        ((AlarmMessageAdapter) adapter).updateFirstDeviceName();
        adapter.notifyDataSetChanged();
    }

    /**
     * Other components are told to forbid edit mode, and only pull-from-start remains.
     */
    @Override
    protected void showEmptyView() {
        EventBus.getDefault().post(new UniMessageEvent("event_message_forbid_editmode"));
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        super.showEmptyView();
    }

    /**
     * Reverses showEmptyView: edit mode is allowed again and both pull directions are restored.
     */
    @Override
    protected void hideEmptyView() {
        EventBus.getDefault().post(new UniMessageEvent("event_message_allow_editmode"));
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        super.hideEmptyView();
    }

    @Override
    public void onResume() {
        // The first row's device name is refreshed on each return to the page, before the base
        // resume runs.
        if (adapter != null) {
            ((AlarmMessageAdapter)adapter).updateFirstDeviceName();
            adapter.notifyDataSetChanged();
        }

        super.onResume();
    }

    /**
     * The flag is set first so a running task skips its store writes. The thread is then released
     * and each handler cancelled and nulled, so the null checks in tasks drop any late result.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        mIsDestroyed = true;

        if (mRxThread != null) {
            mRxThread.uninit();
            mRxThread = null;
        }

        if (mHandlerForRefresh != null) {
            mHandlerForRefresh.cancle();
            mHandlerForRefresh = null;
        }

        if (mHandlerForLoad != null) {
            mHandlerForLoad.cancle();
            mHandlerForLoad = null;
        }

        if (mHandlerForInit != null) {
            mHandlerForInit.cancle();
            mHandlerForInit = null;
        }

        completeRefresh();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Same header offset as onItemClick.
        position = position - 1;

        final UniAlarmMessageInfo info = (UniAlarmMessageInfo) adapter.getItem(position);
        // Long-press delete is refused for a missing row, for devices whose provider disables
        // message deletion, and inside the playback view. It returns false then, so the press is
        // not consumed.
        if (info == null) {
            return false;
        }

        if (ProviderManager.getDeviceProvider().isMessageDeleteDisabled(info.getDeviceId())) {
            return false;
        }

        if (fromPlaybackView) {
            return false;
        }

        // The dialog cannot be dismissed by tapping outside, and only confirm runs a single-row
        // delete. Returning true consumes the press, so no click follows.
        new CommonAlertDialog.Builder(getContext())
                .setMessage(R.string.message_msg_del_confirm)
                .setPositiveButton(R.string.mobile_common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                        List<UniAlarmMessageInfo> infos = new ArrayList<UniAlarmMessageInfo>();
                        infos.add(info);
                        deleteMessages(false, infos);
                    }
                })
                .setNegativeButton(R.string.mobile_common_cancel, null)
                .setCancelable(false)
                .show();

        return true;
    }

    private boolean isViewDetached() {
        // True also when the fragment is merely hidden, so results for a page not on screen are
        // dropped as well as those after destruction.
        return mIsDestroyed || getActivity() == null || !isVisible();
    }
}
