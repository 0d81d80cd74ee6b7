/*
 * Shows one peripheral alarm message and the linked messages recorded since it, and lets the user
 * turn off the device's alarm sound or open a linked item for live video or playback. Startup runs
 * as a chain: the intent supplies the alarm and device type, loadDevice finds the device in the
 * cache or asks the network, and the device handler stores it, sets the ignore button's visibility
 * and posts to uiHandler. uiHandler then starts the linkage query, whose handler builds the list
 * adapter. The three business handlers are created once and reused, so onNewIntent reruns the same
 * chain against the new intent's extras. Both kinds of list tap resolve device and channel details
 * from local caches.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.adapter.LinkageAdapter;
import com.mm.android.messagemodule.utils.MessageResParser;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.ScrollListView;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class AlarmPeripheralMessageActivity extends BaseFragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, LinkageAdapter.Callback, CommonTitle.OnTitleClickListener {
    private final int messageType = 1;
    private TextView ignoreView;
    private ScrollListView linkageListView;
    private LinkageAdapter linkageAdapter;
    /**
     * Each handler is created lazily by its getter and kept for the activity's life, so requests
     * made after onNewIntent still report to the same instances.
     */
    private LCBusinessHandler linkageHandler, ignoreHandler, deviceHandler;
    /**
     * Set only by the device handler; it stays null until the device lookup answers, and is reset
     * to null when the lookup fails, which makes ignoreAlarm do nothing.
     */
    private UniDeviceInfo deviceInfo;
    private UniAlarmMessageInfo alarmInfo;
    /**
     * Raw type string from the intent, used only to pick the header icon; it may be null.
     */
    private String deviceType;

    /**
     * Built while the activity is constructed on the main thread, so fetchLinkageList runs there
     * once the device step posts what == 1.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                fetchLinkageList();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_activity_msg_alarm_peripheral);
        // Order matters: the views read alarmInfo when filling the header, and loadDevice needs
        // both alarmInfo and the handlers created here.
        loadIntentData();
        initViews();
        loadDevice();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so loadIntentData reads the new extras, not those of the first
        // launch; initLinkageList is not rerun because the list view stays bound.
        setIntent(intent);
        loadIntentData();
        initTitle();
        initContent();
        loadDevice();
    }

    private void loadIntentData() {
        alarmInfo = (UniAlarmMessageInfo) getIntent().getSerializableExtra("MESSAGE_INFO");
        deviceType = getIntent().getStringExtra("deviceType");
        // These getters are called only to create each handler once; later calls return the same
        // instance.
        getLinkageHandler();
        getIgnoreHandler();
        getDeviceHandler();
    }

    private LCBusinessHandler getDeviceHandler() {
        if (deviceHandler != null) {
            return deviceHandler;
        }
        deviceHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // what == 1 means the device arrived in obj; any other value clears the field so a
                // device from an earlier intent is not kept.
                if (msg.what == 1) {
                    deviceInfo = (UniDeviceInfo) msg.obj;
                } else {
                    deviceInfo = null;
                }
                // The ignore button is only shown for devices that allow it
                if (deviceInfo != null && ignoreView != null) {
                    ignoreView.setVisibility(ProviderManager.getDeviceProvider().canIgnoreAlarm(deviceInfo) ? View.VISIBLE : View.GONE);
                }
                // The linkage query is posted whether or not the device was found, so the list
                // still loads when the device lookup fails.
                uiHandler.sendEmptyMessage(1);
            }
        };
        return deviceHandler;
    }

    private LCBusinessHandler getLinkageHandler() {
        if (linkageHandler != null) {
            return linkageHandler;
        }
        linkageHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // A reply that arrives after finish() is dropped, so no dialog or toast is touched
                // on a closing activity.
                if (isFinishing()) {
                    return;
                }

                dismissProgressDialog();
                if (msg.what == 1) {
                    // Each successful reply replaces the adapter instead of merging into it, so
                    // the list shows only the newest result set.
                    linkageAdapter = new LinkageAdapter(
                            R.layout.message_module_listitem_alarm_peripheral_msg,
                            (List<UniLinkageMessageInfo>) msg.obj,
                            AlarmPeripheralMessageActivity.this,
                            AlarmPeripheralMessageActivity.this);
                    linkageListView.setAdapter(linkageAdapter);
                    linkageAdapter.notifyDataSetChanged();
                } else {
                    // On failure arg1 carries the error code that UniBusinessErrorTip turns into
                    // text.
                    toast(UniBusinessErrorTip.getErrorTip(msg.arg1, AlarmPeripheralMessageActivity.this));
                }
            }
        };
        return linkageHandler;
    }

    private LCBusinessHandler getIgnoreHandler() {
        if (ignoreHandler != null) {
            return ignoreHandler;
        }
        ignoreHandler = new LCBusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                // Success shows nothing; dismissing the progress dialog above is the only
                // feedback.
                if (msg.what != 1) {
                    // Codes 12 and 11 get their own text from UniBusinessErrorTip; every other
                    // failure code falls back to one generic failure string.
                    if (msg.arg1 == 12 || msg.arg1 == 11) {
                        toast(UniBusinessErrorTip.getErrorTip(msg.arg1, AlarmPeripheralMessageActivity.this));
                    } else {
                        toast(R.string.message_linkage_turinoffalarmaudiofailed);
                    }
                }
            }
        };
        return ignoreHandler;
    }


    private void initViews() {
        initTitle();
        initContent();
        initLinkageList();
    }


    private void initTitle() {
        CommonTitle commonTitle = (CommonTitle) findViewById(R.id.title);
        commonTitle.initView(R.drawable.mobile_common_title_back, 0, R.string.message_linkage_titleforheader);
        commonTitle.setOnTitleClickListener(this);
        if (alarmInfo != null) {
            // When an alarm was passed, its name replaces the default header text.
            commonTitle.setTitleTextCenter(alarmInfo.getName());
        }
    }

    private void initContent() {
        TextView titleTv = (TextView) findViewById(R.id.message_title_tv);
        TextView timeTv = (TextView) findViewById(R.id.message_time_tv);
        ImageView iconView = (ImageView) findViewById(R.id.icon_view);
        // Bound before the null check so the field is set even without an alarm; the click
        // listener is attached only when an alarm exists.
        ignoreView = (TextView) findViewById(R.id.ignore_tv);
        if (alarmInfo == null) {
            return;
        }
        titleTv.setText(MessageResParser.getAlarmMessageText(this, alarmInfo));
        timeTv.setText(TimeUtils.long2String(alarmInfo.getTime(), "yy/MM/dd HH:mm:ss"));
        ignoreView.setOnClickListener(this);
        iconView.setBackgroundResource(getAlarmIconRes(deviceType));
    }


    private void initLinkageList() {
        linkageListView = (ScrollListView) findViewById(R.id.linkage_camera_list);
        linkageListView.setOnItemClickListener(this);
        ScrollView scrollView = (ScrollView) findViewById(R.id.linkage_scrollview);
        // Starts the outer scroll view at its top.
        scrollView.smoothScrollTo(0, 0);
    }

    private void fetchLinkageList() {
        // This runs only through the device chain, which loadDevice starts only when alarmInfo is
        // non-null.
        showProgressDialog(R.layout.common_progressdialog_layout);
        // Queries messages for the alarm's device and child since this alarm's id; the reply goes
        // to the linkage handler.
        ProviderManager.getMessageProvider().queryMessagesSince(alarmInfo.getDeviceId(), alarmInfo.getChildId(), alarmInfo.getId(), getLinkageHandler());
    }


    private void closePage() {
        finish();
    }

    private void ignoreAlarm() {
        // Before the device lookup answers, or after it fails, taps on the ignore button do
        // nothing.
        if (deviceInfo == null)
            return;
        showProgressDialog(R.layout.common_progressdialog_layout);
        // Passes false to turn the device's alarm sound off, addressed by serial code; the ignore
        // handler reports only failures.
        ProviderManager.getDeviceProvider().setAlarmSound(deviceInfo.getSnCode(), false, getIgnoreHandler());
    }

    // Uses the cached device if there is one, otherwise fetches it
    private void loadDevice() {
        if (alarmInfo == null) {
            return;
        }
        // This dialog stays up through the device step; only the linkage reply dismisses it.
        showProgressDialog(R.layout.common_progressdialog_layout);
        UniDeviceInfo deviceInfo = queryDeviceInfo(alarmInfo.getDeviceId());
        if (deviceInfo != null) {
            // A cached device goes through the same handler as a network reply, as what 1, so both
            // paths continue the same way into the linkage query.
            getDeviceHandler().obtainMessage(1, deviceInfo).sendToTarget();
        } else {
            fetchDeviceRemote(alarmInfo.getDeviceId());
        }
    }

    private void openVideo(String uuid) {
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_UUID", uuid);
        bundle.putBoolean("IS_VIDEO_ONLINE", true);
        bundle.putBoolean("is_message_switch_support", true);
        // Opens the player route as live video for the given channel uuid.
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(bundle).navigation();
    }


    /**
     * Hands over the whole converted list together with the tapped entry, flagged as message
     * playback.
     */
    private void openPlayback(ArrayList<UniAlarmMessageInfo> messageInfoList, UniAlarmMessageInfo messageInfo) {
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity")
                .withSerializable("MESSAGE_INFO", messageInfo)
                .withSerializable("ALARM_MESSAGE_LIST", messageInfoList)
                .withBoolean("IS_MESSAGE_PLAY_BACK", true)
                .withBoolean("is_message_switch_support", true)
                .navigation();
    }

    /**
     * Cache-only lookup keyed by serial code; a BusinessException is swallowed and gives null,
     * which loadDevice treats as a cache miss.
     */
    private UniDeviceInfo queryDeviceInfo(String snCode) {
        UniDeviceInfo deviceInfo = null;
        try {
            deviceInfo = (UniDeviceInfo) ProviderManager.getDMSSCompatibleProviderOrDevice().getDeviceInfoBySnCode(snCode);
        } catch (BusinessException e) { }
        return deviceInfo;
    }

    private void fetchDeviceRemote(String snCode) {
        // The reply, success or failure, lands in the device handler.
        ProviderManager.getDeviceProvider().fetchDeviceInfo(snCode, true, getDeviceHandler());
    }

    /**
     * Resolves the device by serial, then its channel by device uuid and numeric channel id, e.g.
     * "2" becomes channel 2; a toast is shown whenever null is returned.
     */
    private UniChannelInfo queryChannelInfo(String deviceId, String channelId) {
        UniChannelInfo channelInfo = null;
        try {
            UniDeviceInfo deviceInfo = (UniDeviceInfo) ProviderManager.getDMSSCompatibleProviderOrDevice()
                    .getDeviceInfoBySnCode(deviceId);
            if (deviceInfo != null) {
                channelInfo = ProviderManager.getChannelCacheProvider().getChannelInfo(deviceInfo.getUuid(),
                        Integer.valueOf(channelId));
            }
        } catch (BusinessException e) {
            e.printStackTrace();
            // The toast depends on login state: signed-in users see the error code's own text,
            // others a cloud query failure; both return null at once.
            try {
                if (ProviderManager.getDeviceProvider().isLoggedIn()) {
                    toast(UniBusinessErrorTip.getErrorTip(e.errorCode, this));
                } else {
                    toast(R.string.message_linkage_cloudqueryfailed);
                }
                return null;
            } catch (BusinessException e1) {
                // If the login check itself throws, control falls through to the not-found toast
                // below.
                e1.printStackTrace();
            }
        }
        if (channelInfo == null) {
            toast(R.string.message_linkage_devicenotfound);
        }
        return channelInfo;
    }


    /**
     * Maps the intent's type string to a header icon; the first matching branch wins, and a null
     * or unmatched type keeps the WD1 icon.
     */
    private int getAlarmIconRes(String deviceType) {
        int iconResId = R.drawable.message_module_home_icon_wd1;
        if (deviceType == null) {
            return iconResId;
        }
        // Each branch takes either a short model code, compared exactly, or a category name,
        // compared ignoring case.
        if (UniDeviceInfo.DeviceType.WD1.getDeviceTypeStr().equals(deviceType) ||
                UniDeviceInfo.DeviceType.MAGNETOMER.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            iconResId = R.drawable.message_module_home_icon_wd1;
        } else if (UniDeviceInfo.DeviceType.WM1.getDeviceTypeStr().equals(deviceType) ||
                UniDeviceInfo.DeviceType.WM2.getDeviceTypeStr().equals(deviceType)
                || UniDeviceInfo.DeviceType.MOBILESENSOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            iconResId = R.drawable.message_module_home_icon_wm1;
        } else if (UniDeviceInfo.DeviceType.WP2.getDeviceTypeStr().equals(deviceType)
                || UniDeviceInfo.DeviceType.DEFENCE.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            iconResId = R.drawable.message_module_home_icon_wp2;
        } else if (UniDeviceInfo.DeviceType.WP3.getDeviceTypeStr().equals(deviceType) ||
                UniDeviceInfo.DeviceType.CURTAINSENSOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            iconResId = R.drawable.message_module_home_icon_wp3;
        } else if (UniDeviceInfo.DeviceType.WE1.getDeviceTypeStr().equals(deviceType) ||
                UniDeviceInfo.DeviceType.URGENCYBUTTON.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            iconResId = R.drawable.message_module_home_icon__we1;
        } else if (UniDeviceInfo.DeviceType.LOCK.getDeviceTypeStr().contains(deviceType)
                || UniDeviceInfo.DeviceType.SMARTLOCK.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            iconResId = R.drawable.message_module_home_icon__lock_silvery;
        } else if (UniDeviceInfo.DeviceType.WS1.getDeviceTypeStr().contains(deviceType)
                || UniDeviceInfo.DeviceType.SMOKEDETECTOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            iconResId = R.drawable.message_module_home_icon__ws1;
        } else if (UniDeviceInfo.DeviceType.WL1.getDeviceTypeStr().contains(deviceType)
                || UniDeviceInfo.DeviceType.WATERDETECTOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            iconResId = R.drawable.message_module_home_icon__wl1;
        }
        return iconResId;
    }


    @Override
    public void onCommonTitleClick(int buttonId) {
        // Only title button id 0 is handled; other title buttons do nothing here.
        if (buttonId == 0) {
            closePage();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ignore_tv) {
            ignoreAlarm();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Converts every linked message into an alarm message, not just the tapped one, so
        // playback receives the full list.
        ArrayList<UniAlarmMessageInfo> messageInfoList = new ArrayList<UniAlarmMessageInfo>();
        for (UniLinkageMessageInfo info : (List<UniLinkageMessageInfo>) linkageAdapter.getData()) {
            UniAlarmMessageInfo alarmMessageInfo = new UniAlarmMessageInfo();
            alarmMessageInfo.setDeviceId(info.getDeviceId());
            alarmMessageInfo.setChildId(info.getChannelId());
            alarmMessageInfo.setTime(info.getTime());
            alarmMessageInfo.setId(info.getId());
            // Prefers the cached channel name and falls back to the message's own name when the
            // channel is unknown or unnamed; queryChannelInfo toasts for each entry it cannot
            // resolve.
            String deviceName = "";
            UniDeviceInfo deviceInfo = queryDeviceInfo(info.getDeviceId());
            UniChannelInfo channelInfo = queryChannelInfo(info.getDeviceId(), info.getChannelId());
            if (deviceInfo != null && channelInfo != null) {
                deviceName = channelInfo.getName();
            }
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = info.getName();
            }
            alarmMessageInfo.setName(deviceName);
            alarmMessageInfo.setToken(info.getToken());
            alarmMessageInfo.setPicurlArray(info.getPicurlArray());
            messageInfoList.add(alarmMessageInfo);
        }
        // position indexes messageInfoList directly, since the list holds one entry per adapter
        // item in the same order.
        openPlayback(messageInfoList, messageInfoList.get(position));
    }


    @Override
    public void onVideoClick(int position) {
        UniLinkageMessageInfo messageInfo = (UniLinkageMessageInfo) linkageAdapter.getItem(position);
        UniChannelInfo channelInfo = queryChannelInfo(messageInfo.getDeviceId(), messageInfo.getChannelId());
        // When the channel does not resolve, queryChannelInfo has already shown a toast, so
        // nothing more is done.
        if (channelInfo != null) {
            openVideo(channelInfo.getUuid());
        }
    }

    @Override
    protected void onResume() {
        // Redraws rows on return to the page; the adapter stays null until the first linkage
        // reply.
        if (linkageAdapter != null) {
            linkageAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

}
