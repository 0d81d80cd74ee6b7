/*
 * Runs a message center screen: a header of push-message entries (personal, system, video, nice
 * day) with unread dots, above a pull-to-refresh list of the latest alarm message for each device
 * channel. A refresh sets loading, creates a latch that the channel query and the push-count
 * request each count down, and a background wait of up to 20 s that then ends the refresh UI.
 * Channel messages are fetched ten devices per page, and the manager's cache is what gets drawn.
 * EventBus events update the list or dots directly, or set pending flags that are replayed when
 * the fragment is shown again.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.handler.QueryByStepHandler;
import com.mm.android.messagemodule.ui.adapter.AlarmMessageChannelAdapter;
import com.mm.android.messagemodule.utils.MessageConstant;
import com.mm.android.messagemodule.utils.MessageModuleUtils;
import com.mm.android.messagemodule.utils.MessageParser;
import com.mm.android.messagemodule.utils.MessageResParser;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.message.IMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;

/**
 * Fragment that is its own listener for header clicks, list item clicks and long clicks,
 * pull-to-refresh, and swipe-menu item clicks, so all of these callbacks live here.
 */
public class MessageCenterFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
        CommonSwipeAdapter.OnMenuItemClickListener {
    private CommonTitle titleBar;

    private PullToRefreshListView refreshListView;
    private AlarmMessageChannelAdapter channelAdapter;
    private ListView listView;
    private LinearLayout personalNewsLayout, systemNewsLayout;
    private ImageView personalNewsDot, systemNewsDot, videoNewsDot;
    private TextView titleText, videoMessageTip;
    private TextView messageText, timeText, modeNameText;
    private LinearLayout videoNewsLayout;
    private LinearLayout emptyMessageLayout;
    private ViewGroup headerTitleLayout;
    /**
     * Message provider taken in onCreate and set to null in onDestroy; nearly every path calls
     * through it.
     */
    private IMessage messageManager;

    /**
     * True from startRefresh until the background wait for the latch finishes; while true,
     * onMessageEvent drops new-message and result events.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);

    /**
     * Set when a push-center event arrives while hidden; cleared in the message callback and
     * replayed by onHiddenChanged and setUserVisibleHint. While it is set, new push events do not
     * start another count request.
     */
    private AtomicBoolean pendingPushRefresh = new AtomicBoolean(false);
    /**
     * Starts true, so the first showing of the fragment loads channels. It is cleared when a
     * channel query finishes or there are no devices; while it is set, single new-alarm events are
     * not inserted.
     */
    private AtomicBoolean pendingAlarmRefresh = new AtomicBoolean(true);

    /**
     * Mirrors onHiddenChanged; also set true after opening an item, so events that arrive
     * meanwhile only mark pending refreshes.
     */
    private boolean isHiddenNow = false;
    /**
     * Always three entries in the order personal, system, video, as built by initPushMessages;
     * indexes 0 to 2 are used directly elsewhere.
     */
    private List<UniPushCenterMessageInfo> pushMessages = new ArrayList<>();
    Handler uiHandler = new Handler();

    private LCBusinessHandler queryCallback;
    private LCBusinessHandler messageCallback;
    /**
     * Latch of the current refresh; handlers count it down only while it is non-null.
     */
    private CountDownLatch loadLatch;
    RxThread rxThread;
    /**
     * True when the app type reported by the app provider is 1; it chooses the channel-name and
     * time handling in parseAndInsertMessage and when the first refresh starts.
     */
    boolean isCloudMode;
    /**
     * Read from the "from" argument; values 0 to 3 choose all, CCTV, DB or box devices, and any
     * other value leaves the device list empty.
     */
    public int messageType;
    /**
     * Index of the next device to request, advanced by buildChannelParams and reset to 0 when a
     * channel query finishes.
     */
    int pageOffset = 0;
    /**
     * Uuids requested in the current page that have not come back yet; whatever is left is deleted
     * from the cache by updateMessageList.
     */
    List<String> pendingIds = new ArrayList<>();
    boolean isFirstLoad=true;


    /**
     * Registered in subscribeChannelMessages to receive lists of latest channel messages from the
     * manager; the payload is cast without a check to a list of UniChannelLatestMessageInfo.
     */
    Subscriber channelSubscriber = new Subscriber() {
        @Override
        public void onNext(Object o) {
            handleChannelMessages((List<UniChannelLatestMessageInfo>) o);
        }

        // Keeps only messages whose device serial belongs to the current device set. For example,
        // with messages for A, B and C and CCTV devices A and C, it keeps A and C. It stores them
        // in the manager and redraws from the manager's full cache, not from the filtered list. If
        // the fragment is detached it returns first.
        public void handleChannelMessages(final List<UniChannelLatestMessageInfo> messages) {
            if (!isAdded() || getActivity() == null) return;
            List<UniChannelLatestMessageInfo> filterMessages = new ArrayList<>();
            List<UniDeviceInfo> deviceInfos = new ArrayList<>();

            switch (messageType) {
                case 0:
                    deviceInfos.addAll(ProviderManager.getDeviceProvider().getAllDevices(true, true));
                    break;
                case 1:
                    deviceInfos.addAll(ProviderManager.getDeviceProvider().getCCTVDevices(true, true));
                    break;
                case 2:
                    deviceInfos.addAll(ProviderManager.getDeviceProvider().getDBDevices(true, true));
                    break;
                case 3:
                    deviceInfos.addAll(ProviderManager.getDeviceProvider().getBoxDevices(true, true));
                    break;
            }
            List<String> deviceIds = new ArrayList<>();
            for (UniDeviceInfo deviceInfo : deviceInfos) {
                deviceIds.add(deviceInfo.getSnCode());
            }
            for (UniChannelLatestMessageInfo info : messages) {
                if (deviceIds.contains(info.getDeviceId())) {
                    filterMessages.add(info);
                }
            }

            // Storing first and then reading back means the list shows the filtered messages
            // merged with what is already cached.
            messageManager.setAlarmMessageEnabled(false);
            messageManager.updateLatestMessages(filterMessages);
            postUnreadChangeEvent();
            showChannelMessages(messageManager.getLatestChannelMessages(true, true));

        }

        // Errors from the message stream are ignored, and the subscriber stays in place.
        @Override
        public void onError(Throwable e) {

        }
        @Override
        public void onCompleted() {
        }
    };

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof UniMessageEvent) {
            String code = event.getCode();
            switch (code) {
                // A deleted device only needs a redraw from the cache; no network request is made.
                case "event_message_device_deleted":
                    showChannelMessages(messageManager.getLatestChannelMessages(true, true));
                    break;
                case "event_message_delete_change":
                case "event_message_new_alarm_message":
                    // While a refresh is running, these events are dropped, since that refresh
                    // reloads the list anyway.
                    if(loading.get()){
                        return;
                    }
                    // When hidden, the event only marks a pending full load. When visible and no
                    // full load is pending, a delete change reloads all pages and a new alarm
                    // inserts just the one message from its payload.
                    if (isHiddenNow) {
                        pendingAlarmRefresh.set(true);
                    } else if (!pendingAlarmRefresh.get()) {
                        if ("event_message_delete_change".equalsIgnoreCase(code)) {
                            loadChannelMessages();
                        } else {
                            parseAndInsertMessage((String) ((UniMessageEvent) event).getObject());
                        }
                    }
                    break;
                case "event_message_clear_cache":
                    // The cache state is refreshed and the adapter emptied; the list is not
                    // refilled until the next load.
                    messageManager.setAlarmMessageEnabled(false);
                    messageManager.refreshMessageState();
                    clearChannelData();
                    break;

                case "event_message_alarm_message_result":
                    if(loading.get()){
                        return;
                    }
                    // Treated as the fragment becoming visible, which replays any pending alarm or
                    // push refresh.
                    onHiddenChanged(false);
                    break;
                case "event_message_new_system_message":
                case "event_message_new_personal_message":
                case "event_message_new_video_message":
                case "event_message_new_lechange_message":
                case "event_message_new_nice_day":
                    if(loading.get()){
                        return;
                    }
                    // Same hidden and pending pattern as the alarm case, but for push-center
                    // counts, which are refreshed by one count request.
                    if (isHiddenNow) {
                        pendingPushRefresh.set(true);
                    } else {
                        if (!pendingPushRefresh.get()) {
                            registerMessageCallback();
                        }
                    }
                    break;
                case "event_message_no_video_message":
                    // Index 2 is the video entry. Its time is reset to 0 and its title blanked, so
                    // the row shows the tip instead of a time, and the dot is hidden.
                    UniPushCenterMessageInfo videoMessage = pushMessages.get(2);
                    videoMessage.setTime(0L);
                    videoMessage.mContentTitle = "";
                    messageText.setText("");
                    timeText.setText("");
                    videoMessageTip.setVisibility(View.VISIBLE);
                    titleText.setVisibility(View.GONE);
                    videoNewsDot.setVisibility(View.GONE);
                    break;
            }
        }
    }

        /**
         * Turns one pushed alarm payload into a latest-message entry and stores it. A null payload
         * or an unknown device serial stops here.
         */
        private void parseAndInsertMessage(String parms) {
        if (parms == null) return;
        try {
            MessageParser parser = new MessageParser.Builder(parms).build();
            UniDeviceInfo deviceInfo = (UniDeviceInfo) ProviderManager.getDeviceProvider().getDeviceInfoBySnCode(parser.getDeviceId());
            if(deviceInfo==null){
                return;
            }
            // Same key format as collectPendingIds: for device "D1", channel "2" and no AP info,
            // it is "D1$2$" followed by the Channel ordinal. This way the entry replaces the
            // cached one for that channel.
            String uuid = parser.getDeviceId() + "$" + parser.getChannelId() + "$" +
                    (parser.hasApInfo() ? UniChannelLatestMessageInfo.ChildType.Ap.ordinal() : UniChannelLatestMessageInfo.ChildType.Channel.ordinal());
            UniChannelLatestMessageInfo channelMessage = new UniChannelLatestMessageInfo();
            channelMessage.setDeviceId(parser.getDeviceId());
            channelMessage.setAlarmMessageType(parser.getMsgType());
            channelMessage.setChildId(parser.getChannelId());
            channelMessage.setHasLinkage(parser.isLinkage());
            channelMessage.setId(parser.getMsgId());
            channelMessage.setToken(parser.getToken());
            channelMessage.setRemark(parser.getRemark());
            channelMessage.setChildType(parser.hasApInfo() ? UniChannelLatestMessageInfo.ChildType.Ap.ordinal() : UniChannelLatestMessageInfo.ChildType.Channel.ordinal());
            String name =  parser.getChannelName();
            long time = parser.getDeviceTime();
            String apType = parser.getApType();
            // In cloud mode, a channel (not AP) takes its name from the channel provider and the
            // device time is converted with change2UTC. Otherwise the AP type is mapped through
            // MessageResParser.
            if (isCloudMode) {
                if (!parser.hasApInfo()) {
                    UniChannelInfo channelInfo = (UniChannelInfo) ProviderManager.getChannelProvider().getChannelInfo(parser.getDeviceId(), parser.getChannelId());
                    name = channelInfo.getName();
                }
                time = TimeUtils.change2UTC(time);
            } else {
                apType = MessageResParser.getRelatedDeviceType(apType);
            }
            channelMessage.setApType(apType);
            channelMessage.setName(name);
            channelMessage.setTime(time);
            String timeStr= TimeUtils.long2String(time, "yyyy-MM-dd HH:mm:ss");
            channelMessage.setTimeStr(timeStr);
            List<UniChannelLatestMessageInfo> list = new ArrayList<>();
            list.add(channelMessage);
            messageManager.updateLatestMessages(list);
            // Status -1 is set under the same uuid that was built above for the stored entry.
            messageManager.setMessageStatus(uuid, -1);
            // The redraw is posted to uiHandler so the adapter change runs on that handler's
            // thread, whatever thread delivered the event.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    showChannelMessages(messageManager.getLatestChannelMessages(true, false));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.message_module_fragment_message_center, container, false);
        // messageType must be set before initViews and any load, because loadChannelMessages and
        // the subscriber switch on it; a missing argument gives 0, all devices.
        messageType = getArguments() != null ? getArguments().getInt("from", 0) : 0;
        initViews(v);
        return v;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager and rxThread are created here, before onViewCreated subscribes and possibly
        // starts a refresh that uses them.
        messageManager = ProviderManager.getMessageProvider();
        rxThread = new RxThread();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repaints the dots from the stored ids against the last-seen ids, so returning from a
        // message list clears the dot that was just read.
        updatePushDots(pushMessages);
        if (channelAdapter != null) {
            channelAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.isHiddenNow = hidden;
        // Showing the fragment replays whichever refresh was deferred while hidden; hiding it only
        // records the state.
        if (!hidden && pendingAlarmRefresh.get()) {
            loadChannelMessages();
        }
        if (!hidden && pendingPushRefresh.get()) {
            registerMessageCallback();
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // pushMessages must hold its three entries before any updatePushDots or click handler
        // indexes into it.
        initPushMessages();
        isCloudMode = ProviderManager.getAppProvider().getAppType() == 1;
        subscribeChannelMessages();
        // Outside cloud mode the list refreshes as soon as the view exists; in cloud mode the
        // first refresh waits for setUserVisibleHint.
        if (!isCloudMode) {
            startPullRefresh();
        }

    }

    private void startRefresh() {
        loading.set(true);
        // Two countdowns when logged in, one each from the channel query and the push-count
        // callback. When logged out, loadChannelMessages returns without counting down, so the
        // count is 1 and only the push callback releases it.
        int totalCount = ProviderManager.getAccountProvider().isLogin() ? 2 : 1;
        loadLatch = new CountDownLatch(totalCount);
        // Local copy, so the background thread waits on this refresh's latch even if a later
        // refresh replaces the field.
        final CountDownLatch latch = loadLatch;
        if (rxThread == null) {
            return;
        }
        RxThread finalRxThread = rxThread;
        finalRxThread.createThread(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                try {
                    // Waits at most 20 s; after the timeout the refresh UI is ended even if a load
                    // never reported back.
                    latch.await(20, TimeUnit.SECONDS);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loading.set(false);
                            MessageCenterFragment.this.dismissProgressDialog();
                            if (refreshListView != null) {
                                refreshListView.onRefreshComplete();
                            }

                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Cleared here so callbacks that arrive after the wait see null and skip
                    // countDown on a latch that no one awaits. A newer refresh's latch is kept.
                    if (loadLatch == latch) {
                        loadLatch = null;
                    }
                }

            }
        });
        // Both loads start after the waiter is in place, so their countdowns are never missed.
        loadChannelMessages();
        registerMessageCallback();


    }

    /**
     * Builds the three placeholder entries with time 0; their order fixes the index used for each
     * header row.
     */
    private void initPushMessages() {
        List<UniPushCenterMessageInfo> tempMsgList = new ArrayList<UniPushCenterMessageInfo>();
        for (int i = 0; i < 3; i++) {
            UniPushCenterMessageInfo pushMsg = new UniPushCenterMessageInfo();
            pushMsg.setTime(0L);
            switch (i) {
                case 0:
                    pushMsg.mMsgType = UniMessageInfo.MsgType.UserPushMessage;
                    pushMsg.mTitle = getString(R.string.message_module_personal);
                    break;
                case 1:
                    pushMsg.mMsgType = UniMessageInfo.MsgType.SystemMessage;
                    pushMsg.mTitle = getString(R.string.message_module_system);
                    break;
                case 2:
                    pushMsg.mMsgType = UniMessageInfo.MsgType.VideoMessage;
                    pushMsg.mTitle = getString(R.string.message_message_videomsg);
                    break;
            }
            tempMsgList.add(pushMsg);
        }
        pushMessages = tempMsgList;

    }

    private void initViews(View v) {
        modeNameText = (TextView) v.findViewById(R.id.mode_name);
        initTitleBar(v);
        // The list view must exist before the header is added to it, and the header is added
        // before setAdapter, which older ListView versions require.
        initListView(v);
        initHeaderView();

        List<UniChannelLatestMessageInfo> messages = new ArrayList<>();
        initChannelAdapter(messages);
    }

    private void initTitleBar(View v) {
        titleBar = (CommonTitle) v.findViewById(R.id.title);
        // The title bar is set up but kept hidden.
        titleBar.setVisibility(View.GONE);
        titleBar.initView(0, 0, R.string.message_message_title);
    }

    private void initListView(View v) {

        refreshListView = (PullToRefreshListView) v.findViewById(R.id.refresh_layout);
        // Only pulling down from the top triggers onRefresh.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(this);

        listView = refreshListView.getRefreshableView();
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setDividerHeight(1);

        emptyMessageLayout = (LinearLayout) v.findViewById(R.id.empty_message_lv);
    }

    private void initHeaderView() {
        View mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.message_module_head_message_center, null);
        // The header is not selectable, yet it still takes list positions, which is why the item
        // handlers subtract an offset.
        listView.addHeaderView(mHeaderView, null, false);

        personalNewsLayout = (LinearLayout) mHeaderView.findViewById(R.id.personal_news);
        personalNewsDot = (ImageView) mHeaderView.findViewById(R.id.personal_news_dot);
        systemNewsLayout = (LinearLayout) mHeaderView.findViewById(R.id.system_news);
        systemNewsDot = (ImageView) mHeaderView.findViewById(R.id.system_news_dot);
        messageText = (TextView) mHeaderView.findViewById(R.id.message_tv);
        videoNewsDot = (ImageView) mHeaderView.findViewById(R.id.video_news_dot);
        timeText = (TextView) mHeaderView.findViewById(R.id.time_tv);
        videoNewsLayout = (LinearLayout) mHeaderView.findViewById(R.id.video_news_layout);
        titleText = (TextView) mHeaderView.findViewById(R.id.title_tv);
        videoMessageTip = (TextView) mHeaderView.findViewById(R.id.video_message_tip);
        niceDayDot = (ImageView) mHeaderView.findViewById(R.id.nice_day_dot);
        niceDayLayout = (LinearLayout) mHeaderView.findViewById(R.id.nice_day_layout);

        headerTitleLayout = (ViewGroup) mHeaderView.findViewById(R.id.ll_lechange_title);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerTitleLayout.getLayoutParams();
        layoutParams.bottomMargin = UIUtils.dip2px(getActivity(), 10f);
        headerTitleLayout.setLayoutParams(layoutParams);
        // The video row is shown only when the app provider enables video messages; its click
        // listener is attached either way.
        int visibilit = ProviderManager.getAppProvider().isVideoMessageEnabled() ? View.VISIBLE : View.GONE;
        videoNewsLayout.setVisibility(visibilit);
        personalNewsLayout.setOnClickListener(this);
        systemNewsLayout.setOnClickListener(this);
        videoNewsLayout.setOnClickListener(this);
        niceDayLayout.setOnClickListener(this);
    }

    private ImageView niceDayDot;
    private LinearLayout niceDayLayout;

    protected void initChannelAdapter(List<UniChannelLatestMessageInfo> messages) {
        channelAdapter = new AlarmMessageChannelAdapter(R.layout.message_module_listitem_alarm_msg_channel, messages,
                getActivity(), this);
        // Starts empty; showChannelMessages later replaces the adapter's data.
        listView.setAdapter(channelAdapter);
    }

    public void clearChannelData() {
        if (channelAdapter != null) {
            channelAdapter.clearData();
            channelAdapter.notifyDataSetChanged();
        }

    }


    /**
     * The handler is made once and reused for every count request. It ignores results once
     * detached, updates the dots only when what is 1 and arg1 is 0, and always clears the pending
     * flag, posts the push-center unread event and counts down the latch.
     */
    private void registerMessageCallback() {
        if (messageCallback == null) {
            messageCallback = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (!isAdded() || getActivity() == null) return;
                    pendingPushRefresh.set(false);
                    if (msg.what == 1 && msg.arg1 == 0) {
                        updatePushDots((List<UniPushCenterMessageInfo>) msg.obj);
                    }
                    EventBus.getDefault().post(new UniMessageEvent("event_message_pushcenter_unread_change"));
                    if (loadLatch != null) {
                        loadLatch.countDown();
                    }
                }
            };
        }
        messageManager.requestMessageCount(messageCallback);

    }


    /**
     * Builds one page of at most 10 devices starting at pageOffset. With 23 devices, calls give
     * devices 0 to 9, 10 to 19 and 20 to 22, leaving pageOffset at 10, 20 and 23, after which
     * hasMoreChannels is false. pendingIds is reset to this page's uuids. A null list returns
     * empty and leaves pageOffset as it was.
     */
    private List<UniChannelLatestMessageParams> buildChannelParams(List<UniDeviceInfo> deviceInfos) {
        pendingIds.clear();
        List<UniChannelLatestMessageParams> paramsList = new ArrayList<>();
        /// 构造请求参数
        if (deviceInfos == null) {
            return paramsList;
        }
        int size = deviceInfos.size();
        int limit = pageOffset + 10;
        if (limit > size) limit = size;
        for (int i = pageOffset; i < limit; i++) {
            UniDeviceInfo deviceInfo = deviceInfos.get(i);
            boolean isCanLinkAp = ProviderManager.getDeviceProvider().isCanLinkAp(deviceInfo);
            UniChannelLatestMessageParams params = ProviderManager.getChannelProvider().buildLatestMessageParams(deviceInfo.getSnCode(), isCanLinkAp);
            paramsList.add(params);
            collectPendingIds(params, isCanLinkAp);
        }
        pageOffset = limit;
        return paramsList;
    }

    /**
     * Adds a uuid for every channel of the device, and for its AP ids only when the device can
     * link APs, using the same key format as parseAndInsertMessage.
     */
    private void collectPendingIds(UniChannelLatestMessageParams params, boolean isCanLinkAp) {
        List<String> channelIds = params.getChannelIds();
        List<String> apIds = params.getApIds();
        for (int i = 0; i < channelIds.size(); i++) {
            String uuid = params.getDeviceId() + "$" + channelIds.get(i) + "$" + UniChannelLatestMessageInfo.ChildType.Channel.ordinal();
            pendingIds.add(uuid);
        }
        if (isCanLinkAp) {
            for (int i = 0; i < apIds.size(); i++) {
                String uuid = params.getDeviceId() + "$" + apIds.get(i) + "$" + UniChannelLatestMessageInfo.ChildType.Ap.ordinal();
                pendingIds.add(uuid);
            }
        }
    }

    /**
     * Logged-in only. It picks the device set and label for messageType and sends the first page.
     * With no devices it ends the refresh, clears the pending flag and counts down the latch
     * itself, because no query callback will run.
     */
    private void loadChannelMessages() {
        if (!ProviderManager.getAccountProvider().isLogin()) return;
        final List<UniDeviceInfo> deviceInfos = new ArrayList<>();
        switch (messageType) {
            case 0:
                deviceInfos.addAll(ProviderManager.getDeviceProvider().getAllDevices(true, true));
                modeNameText.setText(R.string.messgae_all_type);
                break;
            case 1:
                deviceInfos.addAll(ProviderManager.getDeviceProvider().getCCTVDevices(true, true));
                modeNameText.setText(R.string.messgae_camera_type);
                break;
            case 2:
                deviceInfos.addAll(ProviderManager.getDeviceProvider().getDBDevices(true, true));
                modeNameText.setText(R.string.messgae_door_type);
                break;
            case 3:
                deviceInfos.addAll(ProviderManager.getDeviceProvider().getBoxDevices(true, true));
                modeNameText.setText(R.string.messgae_alarm_type);
                break;
        }
        if (deviceInfos.size() == 0) {
            refreshListView.onRefreshComplete();
            pendingAlarmRefresh.set(false);
            if (loadLatch != null) {
                loadLatch.countDown();
            }
            return;
        }
        // The handler is built once and keeps the deviceInfos list of the call that built it.
        // onQueryStart refills that list from the provider before each further page, and
        // hasMoreChannels compares pageOffset with its size.
        if (queryCallback == null) {
            queryCallback = new QueryByStepHandler<UniChannelLatestMessageInfo>() {
                @Override
                public void onQueryFinished(boolean isSuccess, Message msg) {
                    pendingAlarmRefresh.set(false);
                    postUnreadChangeEvent();
                    if (isSuccess) {
                        if (1 != msg.arg1) {
                            toast(UniBusinessErrorTip.getErrorTipInt(msg.arg1), Toast.LENGTH_SHORT);
                        }
                    } else {
                        updateMessageList(new ArrayList<UniChannelLatestMessageInfo>());
                    }
                    pageOffset = 0;
                    if (loadLatch != null) {
                        loadLatch.countDown();
                    }
                }

                @Override
                public void onQueryStart() {
                    if (messageManager != null) {

                        deviceInfos.clear();
                        switch (messageType) {
                            case 0:
                                deviceInfos.addAll(ProviderManager.getDeviceProvider().getAllDevices(true, true));
                                break;
                            case 1:
                                deviceInfos.addAll(ProviderManager.getDeviceProvider().getCCTVDevices(true, true));
                                break;
                            case 2:
                                deviceInfos.addAll(ProviderManager.getDeviceProvider().getDBDevices(true, true));
                                break;
                            case 3:
                                deviceInfos.addAll(ProviderManager.getDeviceProvider().getBoxDevices(true, true));
                                break;
                            default:
                                break;
                        }
                        messageManager.sendLatestMessageParams(buildChannelParams(deviceInfos), queryCallback);
                    }
                }

                @Override
                public void onQueryData(List<UniChannelLatestMessageInfo> channels) {
                    if (!isAdded() || getActivity() == null) return;
                    for (UniChannelLatestMessageInfo channel : channels) {
                        if (pendingIds.contains(channel.getUuid())) {
                            pendingIds.remove(channel.getUuid());
                        }
                    }
                    updateMessageList(channels);
                }

                @Override
                public boolean hasMoreChannels() {
                    if (deviceInfos == null) return false;
                    if (pageOffset < deviceInfos.size()) {
                        return true;
                    } else {
                        return false;
                    }
                }
            };
        }
        messageManager.sendLatestMessageParams(buildChannelParams(deviceInfos), this.queryCallback);
    }

    /**
     * Deletes the cached entries for requested uuids that got no data, stores the returned ones,
     * then draws the manager's full list. For example, if a page asked for K0 and K1 and only K0
     * came back, K1's entry is removed. It does nothing after onDestroy has cleared the manager.
     */
    private void updateMessageList(List<UniChannelLatestMessageInfo> channels) {
        if (messageManager == null) {
            return;
        }
        messageManager.deleteMessagesByKeys(pendingIds);
        messageManager.updateLatestMessages(channels);
        List<UniChannelLatestMessageInfo> messages = messageManager.getLatestChannelMessages(true, true);
        showChannelMessages(messages);
    }

    private void subscribeChannelMessages() {
        // Logged-out users get no subscription, so channelSubscriber never receives data.
        if (!ProviderManager.getAccountProvider().isLogin()) return;
        messageManager.registerMessageSubscriber(channelSubscriber);
    }


    private void showChannelMessages(List<UniChannelLatestMessageInfo> messages) {
        // The empty view shows for a null or empty list; the adapter is replaced even when the
        // list is empty.
        emptyMessageLayout.setVisibility(messages != null && messages.size() > 0 ? View.GONE : View.VISIBLE);
        if (channelAdapter != null) {
            channelAdapter.replaceData(messages);
            channelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * An entry counts as unread when its id is non-zero and newer than the last-seen id stored for
     * its type; the type is also added to or removed from MessageModuleUtils' set. The id is
     * copied into this fragment's entry of the same type, so a later click saves it as seen.
     * INVISIBLE rather than GONE keeps the dot's space.
     */
    private void updatePushDots(List<UniPushCenterMessageInfo> pushMessages) {
        if (pushMessages == null) {
            return;
        }

        for (UniPushCenterMessageInfo msgInfo : pushMessages) {
            ImageView unreadMark = null;
            boolean unread = ((msgInfo.getId() != 0L) &&
                    MessageModuleUtils.isNewerMessage(msgInfo.mMsgType.name(), msgInfo.getId(), getContext()));

            if (unread) {
                MessageModuleUtils.addMsgType(msgInfo.mMsgType);
            } else {
                MessageModuleUtils.removeMsgType(msgInfo.mMsgType);
            }
            switch (msgInfo.mMsgType) {
                case  UserPushMessage:
                    this.pushMessages.get(0).setId(msgInfo.getId());
                    unreadMark = personalNewsDot;
                    break;
                case SystemMessage:
                    this.pushMessages.get(1).setId(msgInfo.getId());
                    unreadMark = systemNewsDot;
                    break;
                case VideoMessage:
                    this.pushMessages.get(2).setId(msgInfo.getId());
                    unreadMark = videoNewsDot;
                    messageText.setText(msgInfo.mContentTitle);
                    if (msgInfo.getTime() == 0) {
                        timeText.setText("");
                        videoMessageTip.setVisibility(View.VISIBLE);
                        titleText.setVisibility(View.GONE);
                    } else {
                        // Times are in seconds and multiplied by 1000 for milliseconds. A time of
                        // 0 shows the tip instead of the title and time.
                        timeText.setText(TimeUtils.displayTime(getActivity(), msgInfo.getTime() * 1000l, "HH:mm:ss",
                                "yy/MM/dd HH:mm:ss", "yy/MM/dd HH:mm:ss"));

                        videoMessageTip.setVisibility(View.GONE);
                        titleText.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            if (unreadMark != null) {
                unreadMark.setVisibility(unread ? View.VISIBLE : View.INVISIBLE);
            }
        }

    }

    private void postUnreadChangeEvent() {
        EventBus.getDefault().post(new UniMessageEvent("event_message_unread_change"));
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        resetSwipeMenu();
        updateNotificationState();
        startRefresh();

    }

    public void resetUnreadCache() {
        messageManager.setAlarmMessageEnabled(false);
    }

    /**
     * 延迟自动刷新列表
     */
    public void refreshDelayed() {
        // After 500 ms it shows the refresh indicator; after another 500 ms it runs onRefresh, but
        // only if the fragment is still shown, attached and not being removed.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshListView != null) {
                    refreshListView.setRefreshing();
                }
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isHidden() && !isDetached() && isVisible() && !isRemoving()) {
                            onRefresh(null);
                        }
                    }
                }, 500l);
            }
        }, 500l);
    }

    /**
     * 重置侧滑消息选项
     */
    protected void resetSwipeMenu() {
        if (channelAdapter != null) {
            channelAdapter.resetSwipes();
        }
    }

    /**
     * 更新消息条目为已读
     */
    protected void updateNotificationState() {
        MessageModuleUtils.cancelAllNotifications(getActivity());
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 重置侧滑菜单（注意，真实position比列表index要大2 ，删除操作也需要加2）
        if (channelAdapter.resetSwipes()) {
            return;
        }
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        // For example, position 2 maps to item 0; positions before that, or past the last item,
        // are ignored. A tap that only closed a swipe menu, or a fast second tap, does nothing.
        int index = position - 2;
        if (index < 0 || index > channelAdapter.getCount() - 1) {
            return;
        }
        UniChannelLatestMessageInfo item = (UniChannelLatestMessageInfo) channelAdapter.getItem(index);
        Intent intent = new Intent();
        intent.setClass(getActivity(), AlarmMessageActivity.class);
        intent.putExtra(AlarmMessageFragment.CHILD_ID_KEY, item.getChildId());
        intent.putExtra(AlarmMessageFragment.DEVICE_ID_KEY, item.getDeviceId());
        intent.putExtra("CHANNEL_NAME", item.getName());
        String apType = item.getApType();
        try {
            UniDeviceInfo device = (UniDeviceInfo) ProviderManager.getDeviceProvider().getDeviceInfoBySnCode(item.getDeviceId());
            // For a box device, any child other than "0" is opened with the BoxChild type name in
            // place of the item's AP type.
            if (device != null && UniDeviceInfo.DeviceType.BOX == device.getType()
                    && !item.getChildId().equals("0")) {
                apType = UniChannelLatestMessageInfo.ChildType.BoxChild.name();
            }
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        intent.putExtra("deviceType", apType);
        startActivity(intent);
        // The channel's unread state is cleared and listeners are told once the message screen has
        // been started.
        messageManager.cancelMessageChannel(item.getUuid());
        postUnreadChangeEvent();
        isHiddenNow=true;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Uses the same offset of 2 as onItemClick. Shared devices return false, so no delete
        // dialog appears for them.
        final UniChannelLatestMessageInfo item = (UniChannelLatestMessageInfo) channelAdapter.getItem(position - 2);
        if (item == null) {
            return false;
        }

        if(ProviderManager.getShareService().isSharedDevice(item.getDeviceId())){
            return false;
        }
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getContext());
        builder.setMessage(R.string.message_msg_del_confirm)
                .setPositiveButton(R.string.mobile_common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                        MessageCenterFragment.this.showProgressDialog(R.layout.common_progressdialog_layout);
                        // After confirmation the server delete runs. The result is ignored if the
                        // fragment is no longer visible. On what 1 the item leaves the adapter,
                        // the removed item is written back through updateLatestMessage, and the
                        // list is redrawn from the adapter data.
                        messageManager.deleteLatestMessage(item.getChildType(), item.getDeviceId(),
                                item.getChildId(), new LCBusinessHandler() {
                                    @Override
                                    public void handleBusiness(Message msg) {
                                        if (getActivity() == null || !isVisible()) return;
                                        cancleProgressDialog();
                                        if (msg.what == 1) {
                                            UniChannelLatestMessageInfo deletedMessage = item;
                                            channelAdapter.getData().remove(deletedMessage);
                                            messageManager.updateLatestMessage(deletedMessage);
                                            postUnreadChangeEvent();
                                            showChannelMessages(channelAdapter.getData());
                                        } else {
                                            toast(R.string.message_message_deletefailed, Toast.LENGTH_SHORT);
                                        }
                                    }
                                });
                    }
                })
                .setNegativeButton(R.string.mobile_common_cancel, null)
                .setCancelable(false)
                .show();
        return true;
    }


    @Override
    public void onMenuItemClick(int viewID, int menuID, final int position) {
        // Unlike the click handlers, the swipe menu gives the adapter index directly, so no header
        // offset is subtracted.
        final UniChannelLatestMessageInfo item = (UniChannelLatestMessageInfo) channelAdapter.getItem(position);
        if (item == null) {
            return;
        }
        showProgressDialog(R.layout.common_progressdialog_layout);
        messageManager.deleteLatestMessage(item.getChildType(), item.getDeviceId(),
                item.getChildId(), new LCBusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (getActivity() == null || !isVisible()) return;
                        cancleProgressDialog();
                        // Same success and failure handling as the long-click delete.
                        if (msg.what == 1) {
                            UniChannelLatestMessageInfo deletedMessage = item;
                            channelAdapter.getData().remove(deletedMessage);
                            messageManager.updateLatestMessage(deletedMessage);
                            postUnreadChangeEvent();
                            showChannelMessages(channelAdapter.getData());
                        } else {
                            toast(R.string.message_message_deletefailed, Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // A fast second tap is ignored for every header row.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.nice_day_layout) {
            // Nice day uses the last entry of pushMessages: it saves that entry's id as seen,
            // repaints the dots and hands off to the app provider.
            UniPushCenterMessageInfo pushCenterMessageInfo = pushMessages.get(pushMessages.size() - 1);
            MessageModuleUtils.saveLastMessageTime(pushCenterMessageInfo.mMsgType.name(), pushCenterMessageInfo.getId(), getContext());
            updatePushDots(pushMessages);
            EventBus.getDefault().post(new UniMessageEvent("event_message_pushcenter_unread_change"));
            ProviderManager.getAppProvider().openNiceDay(getActivity());
        } else {
            openMessageList(v);
        }
    }

    /**
     * Maps the tapped header row to its pushMessages slot and statistics key; the video row reuses
     * the personal key. The id is saved as seen before updatePushDots, so the dot clears at once.
     * The tapped view's id goes on as the catalog value, with 10088 as the request code. Rows not
     * matched here return before anything is saved.
     */
    private void openMessageList(View v) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), CommonMessageListActivity.class);
        UniPushCenterMessageInfo pushCenterMessageInfo = null;
        String ky = "";
        int viewId = v.getId();
        if (viewId == R.id.personal_news) {
            ProviderManager.getStatisticsProvider().onEvent(getActivity(), "B18_meesage_go_to_person", "B18_meesage_go_to_person");
            pushCenterMessageInfo = pushMessages.get(0);
            ky = "message_personMessage";
        } else if (viewId == R.id.system_news) {
            ProviderManager.getStatisticsProvider().onEvent(getActivity(), "B19_meesage_go_to_system", "B19_meesage_go_to_system");
            pushCenterMessageInfo = pushMessages.get(1);
            ky = "message_systemMessage";
        } else if (viewId == R.id.video_news_layout) {
            pushCenterMessageInfo = pushMessages.get(2);
            ky = "message_personMessage";
        }
        if(pushCenterMessageInfo==null) return;
        MessageModuleUtils.saveLastMessageTime(pushCenterMessageInfo.mMsgType.name(), pushCenterMessageInfo.getId(), getContext());
        updatePushDots(pushMessages);
        ARouter.getInstance()
                .build("/MessageModule/activity/CommonMessageListActivity")
                .withInt(MessageConstant.catalogName, viewId)
                .navigation(getActivity(), 10088);

        ProviderManager.getStatisticsProvider().onEvent(getActivity(), ky, ky);
        EventBus.getDefault().post(new UniMessageEvent("event_message_pushcenter_unread_change"));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Outside cloud mode, a hide hint does nothing; in cloud mode every hint reaches the logic
        // below.
        if(!isCloudMode && !isVisibleToUser){
            return;
        }
        // The first hint that gets here starts a pull refresh; later ones only replay the pending
        // alarm or push refresh.
        if(isFirstLoad){
            isFirstLoad=false;
            startPullRefresh();
        }else{
            if (pendingAlarmRefresh.get()) {
                loadChannelMessages();
            }
            if (pendingPushRefresh.get()) {
                registerMessageCallback();
            }
        }
    }

    /**
     * If a refresh is already showing, it is ended after 200 ms. At the same delay the view is set
     * refreshing again, which makes the library call onRefresh through the listener set in
     * initListView.
     */
    private void startPullRefresh() {
        if(refreshListView.isRefreshing()){
            completePullRefresh();
        }
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshListView.setRefreshing(true);
            }
        },200l);
    }

    @Override
    public void onDestroy() {
        // Stops the background thread and unsubscribes the channel stream. With messageManager
        // null, updateMessageList and onQueryStart return without doing anything.
        super.onDestroy();
        if(messageManager!=null){
          messageManager = null;
        }
        if(this.rxThread!=null){
            rxThread.uninit();
        }
        rxThread=null;
        if(channelSubscriber!=null&&!channelSubscriber.isUnsubscribed()){
            channelSubscriber.unsubscribe();
        }
        channelSubscriber=null;
    }

    /**
     * Ends the pull indicator after 200 ms, if the list view still exists.
     */
    private void completePullRefresh(){
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshListView != null) {
                    refreshListView.onRefreshComplete();
                }
            }
        },200l);
    }

}
