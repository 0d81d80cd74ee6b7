/*
 * Drives the message-center screen: a pull-to-refresh list of per-channel alarm messages, header
 * entries with red badges for personal, system and fault messages, a device-category filter popup
 * and an alarm-cancel popup. initPresenter creates the presenter, initView looks up views and
 * builds the filter popup, and initData creates and binds the list adapter, starts the first load
 * and builds the alarm-cancel popup. After that the presenter calls back through the
 * MessageCenterConstract.View methods to fill the list, toggle badges and open detail screens.
 * Event-bus events trigger reloads, or set refreshOnResume so that a pull-down refresh runs the
 * next time the fragment resumes.
 */
package com.mm.android.messagemodulephone.p_center;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.phone.BreakMessageActivity;
import com.mm.android.messagemodule.phone.DevicePushActivity;
import com.mm.android.messagemodule.phone.PersonMessageActivity;
import com.mm.android.messagemodule.phone.SystemMessageActivity;
import com.mm.android.messagemodule.ui.activity.AlarmMessageActivity;
import com.mm.android.messagemodule.ui.activity.AlarmMessageFragment;
import com.mm.android.messagemodule.utils.MessageModuleUtils;
import com.mm.android.messagemodulebase.model.MessageShowCache;
import com.mm.android.messagemodulebase.mvp.constract.MessageCenterConstract;
import com.mm.android.messagemodulebase.mvp.presenter.MessageCenterPresenter;
import com.mm.android.messagemodulephone.adapter.AlarmCancelAdapter;
import com.mm.android.messagemodulephone.adapter.MessageCenterAdapter;
import com.mm.android.messagemodulephone.p_local.MessageLocalChannelTimeActivity;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.AuthErrorEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.PushMsgHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Des:消息中心
 */

public class MessageCenterFragment<T extends MessageCenterConstract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, MessageCenterConstract.View,
        CommonSwipeAdapter.OnMenuItemClickListener, OnRefreshListener {

    /**
     * The *Layout fields are wrappers that updateFilterItemBackgrounds hides when no device of
     * that kind is bound, while the *Item fields are the clickable rows whose backgrounds it
     * swaps. initFilterPopup assigns all eight, so they are null until initView has run.
     */
    private LinearLayout accessMessageLayout, cameraMessageLayout, vtoMessageLayout, boxMessageLayout;
    private LinearLayout accessMessageItem, cameraMessageItem,
            vtoMessageItem, boxMessageItem;

    private ImageView titleRightImage;
    private AlarmCancelAdapter alarmCancelAdapter;
    private ListView listView;
    private SmartRefreshLayout refreshLayout;
    private TextView modeNameText;
    /**
     * filterPopup is built in initView and alarmCancelPopup in initData. onClick uses both without
     * null checks, so both setup steps must have run before the user can tap.
     */
    private PopupWindow filterPopup, alarmCancelPopup;
    private View emptyMessageView, alarmCancelView, contentView;

    private MessageCenterAdapter messageAdapter;
    private View personalMarkImg, systemMarkImg, accountMsgView, breakMsgMark;
    /**
     * personal_msg and personal_msg_dcloud are alternative entries for the same personal messages.
     * initData shows exactly one of them, based on the app type, and onClick sends both to
     * showPushMessage.
     */
    private View personalMsgView, systemMsgView, personalMsgDcloudView, breakMsgView; //个人，系统，报障

    private View personalMarkImgDcloud; //个人，个人消息角标
    /**
     * Used only by showRefreshComplete, to post the delayed finishRefresh call.
     */
    Handler handler = new Handler();
    /**
     * Set by the cloud-refresh event, possibly while the fragment is not in front. onResume
     * consumes it once and turns it into a pull-down refresh.
     */
    private boolean refreshOnResume = false;


    /**
     * Dispatches on the event class and then on its code. The early return keeps presenter calls
     * from running while the view is not active.
     */
    @Override

    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (!isViewActive()) {
            return;
        }
        if (event instanceof MessageCenterEvent) {
            // The refresh and receive codes both reload the whole message center straight away.
            if ("message_center_refresh_action".equals(event.getCode())) {
                LogHelper.d("blue", "MESSAGE_CENTER_REFRESH_ACTION", null);
                mPresenter.loadMessageCenter();
            } else if ("message_center_receive_action".equals(event.getCode())) {
                LogHelper.d("blue", "MESSAGE_CENTER_RECEIVE_ACTION", null);
                mPresenter.loadMessageCenter();
            } else if ("message_center_refresh_cloud_action".equals(event.getCode())) {
                LogHelper.d("blue", "MESSAGE_CENTER_REFRESH_CLOUD_ACTOIN", null);
                // Nothing is loaded here; the refresh waits until onResume, which calls
                // autoRefresh.
                refreshOnResume = true;
            }

        } else if (event instanceof LogoutSuccessEvent || event instanceof LoginSuccessEvent || event instanceof AuthErrorEvent) {
            // Any running refresh animation is stopped first. After 500 ms the messages are
            // refreshed, and the view is checked again because it may be gone by then.
            showRefreshComplete();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isViewActive()) {
                        mPresenter.refreshMessages();
                    }
                }
            }, 500);
        } else if (event instanceof UniMessageEvent) {
            String msgType = event.getCode();
            switch (msgType) {
                case "event_message_new_nice_day":
                case "event_message_new_video_message":
                case "event_message_new_lechange_message":
                case "event_message_new_break_message":
                case "event_message_new_personal_message":
                case "event_message_new_system_message":
                    // New-message codes only trigger a load when the message provider is enabled.
                    // Other UniMessageEvent codes are ignored.
                    if (ProviderManager.getMessageProvider().isEnabled()) {
                        mPresenter.loadMoreMessages();
                    }
                    break;
                default:
                    break;
            }
        }
        else if("device_snapshot_action".equalsIgnoreCase(event.getCode()))
        {
            if (messageAdapter != null) {
                LogHelper.d("blue", "MessageCenterFragment DEVICE_SNAPSHOT_ACTION", null);
                List<Object> list = messageAdapter.getData();
                // For each PushMsgHolder in the list whose device's IP equals the snapshot IP, the
                // disk and memory image caches are cleared and the list is redrawn, so thumbnails
                // load again. Several matching holders clear the caches several times.
                for (Object obj : list) {
                    if (obj instanceof PushMsgHolder) {
                        PushMsgHolder pushMsgHolder = (PushMsgHolder) obj;
                        Device device = DeviceManager.instance().getDeviceByUID(pushMsgHolder.getmStrUID());
                        if (device != null) {
                            LogHelper.d("blue", "MessageCenterFragment DEVICE_SNAPSHOT_ACTION2", null);
                            String snapIP = ((DeviceManagerCommonEvent) event).getBundle().getString("ip");
                            if (device.getIp().equalsIgnoreCase(snapIP)) {
                                LogHelper.d("blue", "MessageCenterFragment DEVICE_SNAPSHOT_ACTION3", null);
                                ImageLoader imageLoader = ImageLoader.getInstance();
                                imageLoader.clearDiskCache();
                                imageLoader.clearMemoryCache();
                                messageAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                }
            }

        }
    }

    /**
     * Only inflates the layout; views are looked up and wired in initView.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_module_message_center_fragment, container, false);
    }

    @Override
    protected void initView(View view) {
        ImageView titleLeftImage = (ImageView) view.findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.common_nav_subscribe);
        titleLeftImage.setOnClickListener(this);
        // The left title image gets its background and listener but is hidden, so its onClick
        // branch only runs if it is made visible again.
        titleLeftImage.setVisibility(View.GONE);
        titleRightImage = (ImageView) view.findViewById(R.id.title_right_image);
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setBackgroundResource(R.drawable.common_nav_screen);
        titleRightImage.setOnClickListener(this);
        TextView tvCenter = (TextView) view.findViewById(R.id.title_center);
        tvCenter.setText(R.string.bottom_bar_message);
        alarmCancelView = view.findViewById(R.id.alarm_cancle);
        alarmCancelView.setOnClickListener(this);
        contentView = view.findViewById(R.id.content);
        emptyMessageView = view.findViewById(R.id.empty_message_lv);
        modeNameText = (TextView) view.findViewById(R.id.mode_name);

        // initListView must run before initData, which sets the adapter on listView.
        // initFilterPopup assigns the filter-row fields that updateFilterItemBackgrounds uses.
        initListView(view);
        initFilterPopup();


        accountMsgView = view.findViewById(R.id.account_msg);
        personalMsgView = view.findViewById(R.id.personal_msg);
        personalMsgView.setOnClickListener(this);
        systemMsgView = view.findViewById(R.id.system_msg);
        systemMsgView.setOnClickListener(this);
        personalMarkImg = view.findViewById(R.id.personal_mark_img);
        systemMarkImg = view.findViewById(R.id.system_mark_img);

        personalMsgDcloudView = view.findViewById(R.id.personal_msg_dcloud);
        personalMsgDcloudView.setOnClickListener(this);
        personalMarkImgDcloud = view.findViewById(R.id.personal_mark_img_dcloud);

        breakMsgView = view.findViewById(R.id.break_msg);
        breakMsgView.setOnClickListener(this);
        breakMsgMark = view.findViewById(R.id.break_msg_mark);


    }



    @Override
    protected void initPresenter() {
        // Unchecked cast: T must be a type that a MessageCenterPresenter can be assigned to, or
        // later uses of mPresenter fail.
        mPresenter = (T) new MessageCenterPresenter(this, getActivity());
    }

    @Override
    protected void initData() {
        // Order matters: the arguments reach the presenter first, the adapter starts with an empty
        // list and is attached, then the load starts and the adapter is bound. The alarm-cancel
        // popup is built last because its adapter reads the presenter's device list.
        mPresenter.dispatchBundleData(getArguments());
        messageAdapter = new MessageCenterAdapter(R.layout.message_module_listitem_alarm_msg_channel, new ArrayList<Object>(), getActivity(), this);
        listView.setAdapter(messageAdapter);
        mPresenter.loadMessageCenter();
        mPresenter.bindAdapter(messageAdapter);
        initAlarmCancelPopup();

        // App type 101 shows the dcloud personal entry and the fault (break) entry. Every other
        // type shows the standard personal entry and hides both of those. The system entry is
        // visible in both cases.
        if (ProviderManager.getAppProvider().getAppType() == 101) {
            personalMsgView.setVisibility(View.GONE);
            systemMsgView.setVisibility(View.VISIBLE);
            personalMsgDcloudView.setVisibility(View.VISIBLE);
            breakMsgView.setVisibility(View.VISIBLE);
        } else {
            personalMsgView.setVisibility(View.VISIBLE);
            systemMsgView.setVisibility(View.VISIBLE);
            personalMsgDcloudView.setVisibility(View.GONE);
            breakMsgView.setVisibility(View.GONE);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        LogHelper.d("blue", "onResume1 = " + refreshOnResume, null);
        // The flag is cleared before autoRefresh, so one cloud-refresh event gives exactly one
        // refresh.
        if (refreshOnResume) {
            refreshOnResume = false;
            refreshLayout.autoRefresh();
        }
        LogHelper.d("blue", "onResume2 = " + refreshOnResume, null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the current arguments are passed to the presenter
        // again.
        if (!hidden) {
            LogHelper.d("blue", "onHiddenChanged hidden = " + hidden, null);
            mPresenter.dispatchBundleData(getArguments());
        }
    }

    @Override
    public void showRefreshComplete() {
        // finishRefresh runs after 200 ms. The null check covers a view that has not been set up
        // yet.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
            }
        }, 200);
    }

    @Override
    public void showNotification(String deviceSn, String channelSn, String channelName) {
        // Opens the local channel-time screen with the device serial as "uid", the channel serial
        // as "channelNum" and the name as "CHANNEL_NAME".
        Intent intent = new Intent();
        intent.setClass(getActivity(), MessageLocalChannelTimeActivity.class);
        intent.putExtra("uid", deviceSn);
        intent.putExtra("channelNum", channelSn);
        intent.putExtra("CHANNEL_NAME", channelName);
        startActivity(intent);
    }

    @Override
    public void showChannelLatestMessage(UniChannelLatestMessageInfo channel) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), AlarmMessageActivity.class);
        intent.putExtra(AlarmMessageFragment.CHILD_ID_KEY, channel.getChildId());
        intent.putExtra(AlarmMessageFragment.DEVICE_ID_KEY, channel.getDeviceId());
        // The cloud device is looked up by serial in the DeviceDao for the current account's user
        // name.
        DeviceDao deviceDao = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
        DeviceEntity deviceEntity = deviceDao.getDeviceBySN(channel.getDeviceId());
        // For device type 11, both name extras carry the device name; for any other type they
        // carry the channel name. The device type is passed on as "cloudDeviceType" in either
        // case.
        if (deviceEntity.getDeviceType() == 11) {
            intent.putExtra("CHANNEL_NAME", deviceEntity.getDeviceName());
            intent.putExtra(AlarmMessageFragment.CHILD_NAME_KEY, deviceEntity.getDeviceName());
        } else {
            intent.putExtra("CHANNEL_NAME", channel.getName());
            intent.putExtra(AlarmMessageFragment.CHILD_NAME_KEY, channel.getName());

        }
        intent.putExtra("cloudDeviceType", deviceEntity.getDeviceType());
        String deviceType = channel.getApType();
        // deviceType normally comes from the channel's apType. It becomes BoxChild only when the
        // device is a BOX and childId is not "0". For example, childId "2" under a box gives
        // BoxChild, while childId "0" keeps apType. A BusinessException is only printed, and
        // apType is kept.
        try {//盒子设备的子通道使用 BoxChild 类型
            UniDeviceInfo uniDeviceInfo = (UniDeviceInfo) ProviderManager.getDeviceProvider().getDeviceInfoBySnCode(channel.getDeviceId());
            if (uniDeviceInfo != null && UniDeviceInfo.DeviceType.BOX == uniDeviceInfo.getType() && !channel.getChildId().equals("0")) {
                deviceType = UniChannelLatestMessageInfo.ChildType.BoxChild.name();
            }

        } catch (BusinessException e) {
            e.printStackTrace();
        }
        intent.putExtra("deviceType", deviceType);
        startActivity(intent);
    }

    @Override
    public void showUnreadBadge(int value) {
        // The value goes straight to setVisibility, so callers must pass View.VISIBLE, INVISIBLE
        // or GONE.
        accountMsgView.setVisibility(value);
    }

    @Override
    public void selectTab(int index) {
        // Despite its name, this method uses index as a visibility value for the alarm-cancel
        // button.
        alarmCancelView.setVisibility(index);
    }

    /**
     * Intentionally empty; unread counts are not shown by this view.
     */
    @Override
    public void showUnreadCount(int count) {
    }

    /**
     * Always reports the first tab.
     */
    @Override
    public int getSelectedTab() {
        return 0;
    }

    @Override
    public void showPushMessageWithState(UniPushCenterMessageInfo info, boolean state) {

        // Shows or hides the badge that matches the message type. UserPushMessage drives both
        // personal badges, because only one personal entry is visible at a time. Any other type
        // changes nothing.
        switch (info.mMsgType) {
            case SystemMessage:
                systemMarkImg.setVisibility(state ? View.VISIBLE : View.GONE);
                break;
            case FaultOperateMessage:
                breakMsgMark.setVisibility(state ? View.VISIBLE : View.GONE);
                break;
            case UserPushMessage:
                personalMarkImg.setVisibility(state ? View.VISIBLE : View.GONE);
                personalMarkImgDcloud.setVisibility(state ? View.VISIBLE : View.GONE);
                break;

        }
    }

    /**
     * Sets the visibility of both personal badges, whichever entry is on screen.
     */
    @Override
    public void showTabBadge(int value) {
        personalMarkImg.setVisibility(value);
        personalMarkImgDcloud.setVisibility(value);

    }

    /**
     * Sets the visibility of the system-message badge.
     */
    @Override
    public void showTabIcon(int value) {
        systemMarkImg.setVisibility(value);
    }

    /**
     * Sets the visibility of the fault (break) message badge.
     */
    @Override
    public void showTabTitle(int value) {
        breakMsgMark.setVisibility(value);

    }

    /**
     * filterFlag needs at least four entries, in the order camera, VTO, box, access. Rows without
     * a device are hidden. Among the visible rows, the last one in that order gets the "down"
     * (bottom) background and the ones above it get "middle". For example, {true, true, false,
     * false} gives VTO down and camera middle.
     */
    public void updateFilterItemBackgrounds(boolean[] filterFlag) {
        boolean hasCamera = filterFlag[0]; //绑定了设备，1为显示,0是隐藏
        boolean hasVTO = filterFlag[1];
        boolean hasBox = filterFlag[2];
        boolean hasAccess = filterFlag[3];

        //隐藏没有的布局
        cameraMessageLayout.setVisibility(hasCamera ? View.VISIBLE : View.GONE);
        vtoMessageLayout.setVisibility(hasVTO ? View.VISIBLE : View.GONE);
        boxMessageLayout.setVisibility(hasBox ? View.VISIBLE : View.GONE);
        accessMessageLayout.setVisibility(hasAccess ? View.VISIBLE : View.GONE);


        //更换背景
        if (hasAccess) {
            accessMessageItem.setBackgroundResource(R.drawable.color_livepreview_pop_item_down_selector);
            boxMessageItem.setBackgroundResource(R.drawable.color_livepreview_pop_item_middle_selector);
            vtoMessageItem.setBackgroundResource(R.drawable.color_livepreview_pop_item_middle_selector);
            cameraMessageItem.setBackgroundResource(R.drawable.color_livepreview_pop_item_middle_selector);
        } else if (hasBox) {
            boxMessageItem.setBackgroundResource(R.drawable.color_livepreview_pop_item_down_selector);
            vtoMessageItem.setBackgroundResource(R.drawable.color_livepreview_pop_item_middle_selector);
            cameraMessageItem.setBackgroundResource(R.drawable.color_livepreview_pop_item_middle_selector);
        } else if (hasVTO) {
            vtoMessageItem.setBackgroundResource(R.drawable.color_livepreview_pop_item_down_selector);
            cameraMessageItem.setBackgroundResource(R.drawable.color_livepreview_pop_item_middle_selector);
        } else if (hasCamera) {
            cameraMessageItem.setBackgroundResource(R.drawable.color_livepreview_pop_item_down_selector);
        }

    }

    /**
     * Clears both personal badges before opening the personal list. If no message is passed, the
     * UserPushMessage entry from the presenter's map is used. When one is found, its id is saved
     * as the last-seen time and its type is removed. The cached red point is cleared either way.
     */
    @Override
    public void showPushMessage(UniPushCenterMessageInfo pushMessage) {

        //设置未读消息红色圆圈
        personalMarkImg.setVisibility(View.GONE);
        personalMarkImgDcloud.setVisibility(View.GONE);
        if (pushMessage == null) {
            pushMessage = (UniPushCenterMessageInfo) mPresenter.getMessageMap().get(UniMessageInfo.MsgType.UserPushMessage.name());
        }
        if (pushMessage != null) {
            LogHelper.d("blue", "personal_msg info.getId() = " + pushMessage.getId(), null);
            MessageModuleUtils.saveLastMessageTime(pushMessage.mMsgType.name(), pushMessage.getId(), getContext());
            MessageModuleUtils.removeMsgType(pushMessage.mMsgType);
        }
        MessageShowCache.getInstance().updatePersonalRedPoint(false);
        startActivity(new Intent(getActivity(), PersonMessageActivity.class));
    }

    /**
     * Follows the same steps as showPushMessage, but for system messages: it clears the badge,
     * falls back to the SystemMessage map entry, saves the id, removes the type, clears the cached
     * red point and opens SystemMessageActivity.
     */
    @Override
    public void removePushMessage(UniPushCenterMessageInfo pushMessage) {
        systemMarkImg.setVisibility(View.GONE);
        if (pushMessage == null) {
            pushMessage = (UniPushCenterMessageInfo) mPresenter.getMessageMap().get(UniMessageInfo.MsgType.SystemMessage.name());
        }
        if (pushMessage != null) {
            LogHelper.d("blue", "system_msg info.getId() = " + pushMessage.getId(), null);
            MessageModuleUtils.saveLastMessageTime(pushMessage.mMsgType.name(), pushMessage.getId(), getContext());
            MessageModuleUtils.removeMsgType(pushMessage.mMsgType);
        }
        MessageShowCache.getInstance().updateSystemRedPoint(false);
        startActivity(new Intent(getActivity(), SystemMessageActivity.class));
    }

    @Override
    public void startDetailActivity(Intent intent) {
        goToActivity(intent);
    }

    /**
     * Similar to the system path, but for FaultOperateMessage: it saves the last id without
     * calling removeMsgType and opens the screen through goToActivity instead of startActivity.
     */
    private void openBreakMessage() {
        breakMsgMark.setVisibility(View.GONE);
        UniPushCenterMessageInfo breakFaultInfo = (UniPushCenterMessageInfo) mPresenter.getMessageMap().get(UniMessageInfo.MsgType.FaultOperateMessage.name());
        if (breakFaultInfo != null) {
            LogHelper.d("blue", "break latest id = " + breakFaultInfo.getId(), null);
            MessageModuleUtils.saveLastMessageTime(breakFaultInfo.mMsgType.name(), breakFaultInfo.getId(), getContext());
        }
        MessageShowCache.getInstance().updateBreakRedPoint(false);
        goToActivity(new Intent(getActivity(), BreakMessageActivity.class));
    }


    /**
     * Tab ids 0 to 4 map to the all, camera, door, alarm and access labels, the same numbers
     * onClick passes to loadMessagesOfType. Any other id leaves the label unchanged.
     */
    @Override
    public void showTabVisibility(int tabId) {
        if (tabId == 0) {
            modeNameText.setText(R.string.messgae_all_type);
        } else if (tabId == 1) {
            modeNameText.setText(R.string.messgae_camera_type);
        } else if (tabId == 2) {
            modeNameText.setText(R.string.messgae_door_type);
        } else if (tabId == 3) {
            modeNameText.setText(R.string.messgae_alarm_type);
        } else if (tabId == 4) {
            modeNameText.setText(R.string.messgae_access_type);
        }

    }

    /**
     * true shows the normal filter icon and false the dimmed "_d" variant. showMessageList passes
     * whether the list has any items.
     */
    public void setFilterIcon(boolean value) {
        if (value) {
            titleRightImage.setBackgroundResource(R.drawable.common_nav_screen);
        } else {
            titleRightImage.setBackgroundResource(R.drawable.common_nav_screen_d);
        }
    }

    private void initListView(View view) {
        // The ListView has the id refresh_layout, while the SmartRefreshLayout wrapping it is
        // message_module_srl. Load-more is turned off, so only pull-down refresh reaches
        // onRefresh.
        listView = (ListView) view.findViewById(R.id.refresh_layout);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setDividerHeight(1);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.message_module_srl);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * Tapping the popup root dismisses it, and tapping a row passes that adapter item to the
     * presenter. The adapter gets the device list here, and onClick updates it each time the popup
     * opens.
     */
    private void initAlarmCancelPopup() {
        View popupView = View.inflate(getActivity(),
                R.layout.message_module_menu_alarm_cancle, null);
        ListView lv = (ListView) popupView.findViewById(R.id.alarmcancel_list);

        View view = popupView.findViewById(R.id.alarmcancel_root);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alarmCancelPopup.dismiss();
            }
        });
        alarmCancelAdapter = new AlarmCancelAdapter(getActivity(), mPresenter.getDeviceList());
        lv.setAdapter(alarmCancelAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = alarmCancelAdapter.getItem(position);
                mPresenter.handleItemClick(item);
            }
        });

        alarmCancelPopup = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background, together with outside touch and focus, lets the popup close on an
        // outside tap or the back key.
        alarmCancelPopup.setBackgroundDrawable(new BitmapDrawable());
        alarmCancelPopup.setOutsideTouchable(true);
        alarmCancelPopup.setFocusable(true);
    }

    private void initFilterPopup() {
        //筛选弹出框view
        filterPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.message_module_alarm_manager_filter_type_pop, null);
        filterPopup.setContentView(popupView);
        filterPopup.setBackgroundDrawable(new ColorDrawable(0));
        filterPopup.setOutsideTouchable(true);
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });

        popupView.findViewById(R.id.push_all_message).setOnClickListener(this);
        popupView.findViewById(R.id.push_camera_message).setOnClickListener(this);
        // When the config hides camera messages, the camera row is hidden but keeps its click
        // listener.
        if(ProviderManager.getConfigProvider().isCameraMessageHidden()){
            popupView.findViewById(R.id.push_camera_message).setVisibility(View.GONE);
        }
        popupView.findViewById(R.id.push_vto_message).setOnClickListener(this);
        popupView.findViewById(R.id.push_box_message).setOnClickListener(this);
        popupView.findViewById(R.id.push_access_message).setOnClickListener(this);

        // Tapping this layout in the popup only closes the filter.
        popupView.findViewById(R.id.device_manager_add_device_type_layout).setOnClickListener(this);


        cameraMessageItem = (LinearLayout) popupView.findViewById(R.id.push_camera_message);
        cameraMessageLayout = (LinearLayout) popupView.findViewById(R.id.push_camera_message_layout);
        vtoMessageItem = (LinearLayout) popupView.findViewById(R.id.push_vto_message);
        vtoMessageLayout = (LinearLayout) popupView.findViewById(R.id.push_vto_message_layout);
        boxMessageItem = (LinearLayout) popupView.findViewById(R.id.push_box_message);
        boxMessageLayout = (LinearLayout) popupView.findViewById(R.id.push_box_message_layout);
        accessMessageItem = (LinearLayout) popupView.findViewById(R.id.push_access_message);
        accessMessageLayout = (LinearLayout) popupView.findViewById(R.id.push_access_message_layout);


    }

    /**
     * Sets the activity window's alpha to dim the screen behind the filter popup. On devices whose
     * Build.MANUFACTURER equals either spelling checked here, FLAG_DIM_BEHIND is also cleared at
     * alpha 1 and added at any other alpha. Nothing happens when the fragment has no activity.
     */
    public void setWindowAlpha(float alpha) {
        Activity activity = getActivity();
        if (null != activity) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = alpha;
            String manufacturer = Build.MANUFACTURER;
            if ("huawei".equals(manufacturer)|| "HUAWEI".equals(manufacturer)) {
                if (alpha == 1f) {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                } else {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
            activity.getWindow().setAttributes(lp);
        }
    }


    @Override
    public void onClick(View view) {
        // Repeated taps that UIUtils flags as a fast double click are dropped, for every button
        // handled below.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }

        int id = view.getId();
        if (id == R.id.title_left_image) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), DevicePushActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        } else if (id == R.id.title_right_image) {
            boolean[] hasDevice = MessageShowCache.getInstance().getBelongTypeFlags();
            // The filter opens only when at least one device category is bound. For example, all
            // four flags false means the tap does nothing.
            if (hasDevice[0] || hasDevice[1] || hasDevice[2] || hasDevice[3]) {
                filterPopup.showAsDropDown(view);
                setWindowAlpha(0.7f);
                updateFilterItemBackgrounds(hasDevice);
            }
        } else if (id == R.id.alarm_cancle) {
            // The popup is shown at the bottom of the content view, then its adapter gets the
            // current device list.
            alarmCancelPopup.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
            alarmCancelAdapter.setDevices(mPresenter.getDeviceList());
        } else if (id == R.id.push_all_message) {
            // Each filter row sets the label, asks the presenter for that type (0 all, 1 camera, 2
            // door, 3 alarm, 4 access) and closes the popup.
            modeNameText.setText(R.string.messgae_all_type);
            mPresenter.loadMessagesOfType(0);
            filterPopup.dismiss();
        } else if (id == R.id.push_camera_message) {
            modeNameText.setText(R.string.messgae_camera_type);
            mPresenter.loadMessagesOfType(1);
            filterPopup.dismiss();
        } else if (id == R.id.push_vto_message) {
            modeNameText.setText(R.string.messgae_door_type);
            mPresenter.loadMessagesOfType(2);
            filterPopup.dismiss();
        } else if (id == R.id.push_box_message) {
            modeNameText.setText(R.string.messgae_alarm_type);
            mPresenter.loadMessagesOfType(3);
            filterPopup.dismiss();
        } else if (id == R.id.push_access_message) {
            modeNameText.setText(R.string.messgae_access_type);
            mPresenter.loadMessagesOfType(4);
            filterPopup.dismiss();
        } else if (id == R.id.device_manager_add_device_type_layout) {
            filterPopup.dismiss();
        } else if (id == R.id.personal_msg || id == R.id.personal_msg_dcloud) {
            showPushMessage(null);
        } else if (id == R.id.system_msg) {
            removePushMessage(null);
        } else if (id == R.id.break_msg) {
            openBreakMessage();
        }
    }

    /**
     * hasData false shows the empty-message view and hides the mode label; true does the reverse.
     */
    public void setEmptyState(boolean hasData) {
        emptyMessageView.setVisibility(hasData ? View.GONE : View.VISIBLE);
        modeNameText.setVisibility(hasData ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMessageList(List<Object> messageinfoList) {
        // A null or empty list dims the filter icon and shows the empty state. A null list also
        // leaves the adapter's old data in place, while an empty list replaces it.
        setFilterIcon(messageinfoList != null && messageinfoList.size() > 0);
        setEmptyState(messageinfoList != null && messageinfoList.size() > 0);
        if (messageinfoList != null) {
            messageAdapter.replaceData(messageinfoList);
            messageAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void showEmptyView() {
        // Only stops the refresh animation, posted to the UI thread, so this callback may come
        // from another thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    /**
     * Intentionally empty; swipe-menu actions are not handled here.
     */
    @Override
    public void onMenuItemClick(int position, int menuPosition, int action) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogHelper.d("blue", "item = " + position, null);
        // A tap is ignored when it only closed an open swipe menu, or when it is a fast double
        // click.
        if (messageAdapter.resetSwipes() || UIUtils.isFastDoubleClick()) {
            return;
        }
        if (position < 0 || position > messageAdapter.getCount()) {
            return;
        }
        // The presenter marks the message at this list position as read.
        mPresenter.markMessageRead(position);
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        LogHelper.d("blue", "item = " + position, null);
        // A long press deletes the message at that position. Returning true consumes the press, so
        // no item click follows.
        mPresenter.deleteMessageAt(position);
        return true;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        LogHelper.d("blue","smart onRefresh",null);
        if (messageAdapter != null)
            messageAdapter.resetSwipes();
        MessageModuleUtils.cancelAllNotifications(getActivity());

        mPresenter.clearAllMessages();
    }
}
