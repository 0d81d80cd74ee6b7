/*
 * Opens a pushed event in one of several fragments inside a screen with a video tab and a live
 * tab, and picks the first fragment from the intent's pushType and liveOnly extras. The push
 * message is a "::"-separated string. onCreate clamps its channel field for alarm-box events, and
 * buildArguments later parses it into a Bundle of channel data and a playback time window for the
 * video and alarm fragments. Each show*Fragment method replaces the one fragment_content container
 * and recolours the tabs through selectTab. The back button, and the back key when no fragment has
 * registered itself, finish with result code 100.
 */
package com.mm.android.phone.push;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.base.utils.Configure;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.storage.BaseRecordQueryFragment;
import com.mm.android.phone.utility.UIUtility;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class PushEventsTabActivity extends BaseActivity {
    private RelativeLayout pushTopLayout;
    private Button backButton;
    private View videoTab;
    private View videoDivider;
    private TextView videoTabText;
    private View liveTab;
    private View liveDivider;
    private TextView liveTabText;

    private int pushType;
    private String pushMessage;
    /**
     * Channel indices from the intent. When non-empty they override the message's channel index in
     * buildArguments and are passed as-is to the push event and live fragments.
     */
    private int[] linkChannelNums;
    private boolean stopped;
    /**
     * Set from outside through setCurrentFragment. onKeyDown reads it to decide whether back
     * finishes the screen or returns to the video fragment.
     */
    private Fragment currentFragment;
    /**
     * When true, the video tab is hidden and clicks on the live tab are ignored.
     */
    private boolean liveOnly;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(com.mm.android.direct.cspssplus.R.layout.events_watch);
        if (!ProviderManager.getAppProvider().isOrientationLocked()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        Intent intent = getIntent();
        linkChannelNums = intent.getIntArrayExtra("linkChannelNums");
        pushMessage = intent.getStringExtra("msg");

        // Must run before handleIntent, because every fragment built there reads the possibly
        // rewritten pushMessage.
        correctChannelIndex();

        initViews();
        handleIntent();
    }

    /**
     * Message fields by position, as buildArguments also reads them: 0 device name, 1 device id, 2
     * channel index, 3 event type, 4 time. Only AlarmBoxAlarm events are touched. For example, a
     * device with 4 channels and index 6 gets index 3, and the message is rejoined with "::".
     */
    public void correctChannelIndex() {

        if (null == pushMessage) {
            return;
        }

        // A non-null message needs at least four fields, or strings[3] throws.
        String[] strings = pushMessage.split("::");

        // 报警主机推送的通道号超出设备通道数时，取最后一个通道
        if (strings[3].equals("AlarmBoxAlarm")) {
            int deviceId = Integer.parseInt(strings[1]);
            int channelIndex = Integer.parseInt(strings[2]);
            Device device = DeviceManager.instance().getDeviceByID(deviceId);

            if (channelIndex >= device.getChannelCount()) {
                
                strings[2] = (device.getChannelCount() - 1) + "";
                pushMessage = StringUtils.join(strings, "::");

            }


        }
    }

    public void setCurrentFragment(Fragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    /**
     * Going fullscreen and hiding the title bar happens only when the screen is already landscape
     * at launch. After that, onConfigurationChanged toggles only the title bar.
     */
    private void handleIntent() {

        if (isLandscapeScreen() && !ProviderManager.getAppProvider().isOrientationLocked()) {// 横屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            pushTopLayout.setVisibility(View.GONE);
        }

        Intent intent = getIntent();
        LogHelper.i("info", "pushMsg-" + pushMessage, null);
        if (pushMessage != null) {
            // A missing extra gives 0, which opens the video fragment. Types 3 and any unknown
            // value open the push event fragment.
            pushType = intent.getIntExtra("pushType", 0);
            LogHelper.d("blue", "pushType = " + pushType, null);
            liveOnly = intent.getBooleanExtra("liveOnly", false);
            videoTab.setVisibility(liveOnly ? View.GONE : View.VISIBLE);
            switch (pushType) {
                case 0:
                    showVideoFragment();
                    break;
                case 1:
                    showAlarmFragment();
                    break;
                case 2:
                    if (liveOnly) {
                        showLiveFragment();
                    } else {
                        showPushEventFragment();
                    }
                    break;
                case 3:
                    showPushEventFragment();
                    break;
                default:
                    showPushEventFragment();

            }
        } else {
            // Without a message, buildArguments cannot be used because it splits the message, so
            // only the push event fragment, which takes the raw message, is shown.
            showPushEventFragment();
        }
    }

    private void initViews() {
        pushTopLayout = (RelativeLayout) findViewById(com.mm.android.direct.cspssplus.R.id.push_top);
        backButton = (Button) findViewById(com.mm.android.direct.cspssplus.R.id.title_back);
        backButton.setBackgroundResource(R.drawable.title_btn_back);
        backButton.setOnClickListener(tabClickListener);
        videoTab = findViewById(com.mm.android.direct.cspssplus.R.id.tag_video);
        liveTab = findViewById(com.mm.android.direct.cspssplus.R.id.tag_live);
        videoTab.setOnClickListener(tabClickListener);
        liveTab.setOnClickListener(tabClickListener);
        videoTabText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.tag_video_tv);
        videoDivider = findViewById(com.mm.android.direct.cspssplus.R.id.devide_line_below_video);
        liveTabText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.tag_live_tv);
        liveDivider = findViewById(com.mm.android.direct.cspssplus.R.id.devide_line_below_live);
    }

    public void setTopLayoutVisible(boolean visible) {
        if (visible) {
            pushTopLayout.setVisibility(View.VISIBLE);
        } else {
            pushTopLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only the count of the varargs matters. Passing any argument, or having no message, replaces
     * the parsed event data with flag=true and channelId -1. The orientation request is made even
     * when the method returns early on stopped.
     */
    public void showVideoFragment(int... ints) {
        if (!ProviderManager.getAppProvider().isOrientationLocked()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        if (stopped) {
            return;
        }
        setTopLayoutVisible(true);
        selectTab(0);
        // buildArguments is called only for a non-null message, since it splits the string
        // directly.
        Bundle args = pushMessage == null ? new Bundle() : buildArguments(pushMessage);
        if (ints.length != 0 || pushMessage == null) {
            args.clear();
            args.putBoolean("flag", true);
            args.putInt("channelId", -1);
        }
        Fragment contentFragment = ProviderManager.getFragmentProvider().createVideoFragment(args);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(com.mm.android.direct.cspssplus.R.id.fragment_content, contentFragment);
        ft.commit();
    }


    /**
     * Reached only from handleIntent's non-null branch, which buildArguments needs. selectTab(1)
     * matches neither of its branches, so the tab colours stay as they were.
     */
    private void showAlarmFragment() {
        if (stopped) {
            return;
        }
        selectTab(1);
        Bundle args = buildArguments(pushMessage);
        Fragment fragment = ProviderManager.getFragmentProvider().createAlarmFragment(args);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(com.mm.android.direct.cspssplus.R.id.fragment_content, fragment);
        ft.commit();
    }

    /**
     * Unlike the video and alarm fragments, this one gets the raw message rather than parsed
     * arguments.
     */
    private void showPushEventFragment() {
        if (stopped) {
            return;
        }
        selectTab(2);
        Bundle args = new Bundle();
        args.putBoolean("isPushEvent", true);
        args.putString("msg", pushMessage);
        // Any type other than 3 is stored back as 2. For example, pushType 1 becomes 2, and the
        // field keeps that value afterwards.
        pushType = pushType == 3 ? 3 : 2;
        args.putInt("pushType", pushType);
        if (linkChannelNums != null && linkChannelNums.length > 0) {
            args.putIntArray("linkChannelNums", linkChannelNums);
        }
        Fragment contentFragment = ProviderManager.getFragmentProvider().createPushEventFragment(args);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(com.mm.android.direct.cspssplus.R.id.fragment_content, contentFragment);
        ft.commit();
    }


    /**
     * Builds the same arguments as showPushEventFragment and differs only in the factory method
     * called.
     */
    private void showLiveFragment() {
        if (stopped) {
            return;
        }
        selectTab(2);
        Bundle args = new Bundle();
        args.putBoolean("isPushEvent", true);
        args.putString("msg", pushMessage);
        pushType = pushType == 3 ? 3 : 2;
        args.putInt("pushType", pushType);
        if (linkChannelNums != null && linkChannelNums.length > 0) {
            args.putIntArray("linkChannelNums", linkChannelNums);
        }
        Fragment contentFragment = ProviderManager.getFragmentProvider().createLiveFragment(args);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(com.mm.android.direct.cspssplus.R.id.fragment_content, contentFragment);
        ft.commit();
    }


    /**
     * Index 0 highlights the video tab and 2 highlights the live tab. Any other value leaves both
     * tabs unchanged.
     */
    private void selectTab(int i) {
        if (i == 0) {
            videoTabText.setTextColor(getResources().getColor(R.color.color_common_default_main_bg));
            videoDivider.setBackgroundColor(getResources().getColor(R.color.color_common_default_main_bg));
            videoDivider.setVisibility(View.VISIBLE);
            liveDivider.setVisibility(View.GONE);
            liveTabText.setTextColor(getResources().getColor(R.color.color_common_all_tabbar_text_n));
        } else if (i == 2) {
            liveTabText.setTextColor(getResources().getColor(R.color.color_common_default_main_bg));
            liveDivider.setBackgroundColor(getResources().getColor(R.color.color_common_default_main_bg));
            liveDivider.setVisibility(View.VISIBLE);
            videoDivider.setVisibility(View.GONE);
            videoTabText.setTextColor(getResources().getColor(R.color.color_common_all_tabbar_text_n));
        }
    }

    /**
     * Shared by the back button and both tabs. isFastClick drops rapid repeat taps before any
     * branch runs.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (UIUtility.isFastClick()) {
                return;
            }
            if (backButton == v) {
                // Code 100 matches the result onKeyDown sets when back finishes the screen.
                setResult(100);
                finish();
                overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
            } else if (videoTab == v) {
                selectTab(0);
                showVideoFragment();
            } else if (liveTab == v) {
                // Without this return, a tap in liveOnly mode would replace the live fragment with
                // the push event fragment.
                if (liveOnly) return;
                selectTab(2);
                showPushEventFragment();
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the title bar is toggled here. The fullscreen flag set in handleIntent is left as
        // it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { //处在横屏
            pushTopLayout.setVisibility(View.GONE);
        } else { // 处在竖屏
            pushTopLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogHelper.d("fragement", "pushTabActivity onKeyDown", null);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment == null) {
                setResult(100);
                finish();
                return true;
            }

            if (currentFragment instanceof BaseRecordQueryFragment) {
                currentFragment = null;
                showVideoFragment();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Device ids at or above CLOUD_DEVICE_BASE are looked up by subtracting the base. Their
     * channels are fetched by serial number from the account's tables and converted to Channel.
     * Lower ids use the local channel list. The returned Bundle holds channel id, index and name,
     * device name, and the playback date and window when the time parses.
     */
    private Bundle buildArguments(String pushMessage) {
        Bundle result = new Bundle();

        // 解析推送消息
        String[] ms = pushMessage.split("::");
        String deviceName = ms[0];
        String deviceIdStr = ms[1];
        String channelIdx = ms[2];
        String timeStr = ms[4];

        // 查找通道
        int deviceId = Integer.parseInt(deviceIdStr);
        List<Channel> channels = new ArrayList<Channel>();
        if (deviceId >= DeviceEntity.CLOUD_DEVICE_BASE) {
            deviceId -= DeviceEntity.CLOUD_DEVICE_BASE;
            DeviceEntity device = DeviceDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceById(deviceId);
            List<ChannelEntity> channelList = ChannelDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelListBySN(device.getSN());
            for (ChannelEntity channel : channelList) {
                channels.add(channel.toChannel());
            }
        } else {
            channels = ChannelManager.instance().getNormalChannelsByDid(deviceId);
        }

        // An AlarmLocal message with at most 10 fields has its index clamped to the last channel.
        // For example, 2 channels and index 5 give "1".
        if ("AlarmLocal".equals(ms[3])) {
            if (ms.length <= 10) {
                if (channels.size() - 1 < Integer.valueOf(channelIdx)) {
                    channelIdx = (channels.size() - 1) + "";
                }

            }
        }

        // The first link index becomes the selected channel. Each link index is clamped to the
        // last channel and mapped to a channel id. For example, with 3 channels, {1, 5} selects
        // index 1 and yields the ids of channels 1 and 2.
        if (linkChannelNums != null && linkChannelNums.length > 0 && !channels.isEmpty()) {
            channelIdx = String.valueOf(linkChannelNums[0]);
            int[] linkChannels = new int[linkChannelNums.length];
            for (int i = 0; i < linkChannelNums.length; i++) {
                int index = linkChannelNums[i];
                if (index > channels.size() - 1) {
                    index = channels.size() - 1;
                }
                linkChannels[i] = channels.get(index).getId();
            }
            result.putIntArray("link_Channel_Ids", linkChannels);
        }

        // 通道序号超出设备通道数时取最后一个通道，避免越界
        if (Integer.parseInt(channelIdx) > (channels.size() - 1)) {
            channelIdx = String.valueOf(channels.size() - 1);
        }
        Channel channel = channels.isEmpty() ? null : channels.get(Integer.parseInt(channelIdx));
        int channelId = -1;
        String channelName = null;
        if (channel != null) {
            channelId = channel.getId();
            channelName = channel.getName();
        }
        result.putInt("channelId", channelId);
        try {
            result.putInt("channelNum", Integer.parseInt(channelIdx));
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.putString("channelName", channelName);
        result.putString("deviceName", deviceName);

        result.putBoolean("isPushEvent", true);

        // The time field must match this pattern exactly. On a parse failure eventTime is null,
        // and no date or window keys are added.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date eventTime;
        try {
            eventTime = dateFormat.parse(timeStr);
        } catch (ParseException e) {
            eventTime = null;
            e.printStackTrace();
        }

        // 事件后的推送时长
        int pushTime = getPushTime();
        // The window runs from 10 s before the event to pushTime after it. An event at 12:00:00
        // with pushTime 30 gives 11:59:50 to 12:00:30. A window that crosses midnight is kept
        // within the event's day, as both ends share the one date below.
        if (eventTime != null) {
            // 从事件前10s到事件后推送时长
            Date date2 = TimeUtils.addDate(eventTime, Calendar.SECOND, -10);
            Date date3 = TimeUtils.addDate(eventTime, Calendar.SECOND, pushTime);
            Calendar calendar2 = TimeUtils.Date2Calendar(date2);
            Calendar calendar3 = TimeUtils.Date2Calendar(date3);
            Calendar eventDay = TimeUtils.Date2Calendar(eventTime);
            // An event at 00:00:05 starts at 23:59:55 on the previous day, so the start is reset
            // to 00:00:00 of the event day.
            if (calendar2.get(Calendar.DAY_OF_YEAR) != eventDay.get(Calendar.DAY_OF_YEAR)) {
                calendar2.set(eventDay.get(Calendar.YEAR), eventDay.get(Calendar.MONTH), eventDay.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            }
            // An event at 23:59:50 with pushTime 30 ends at 00:00:20 on the next day, so the end
            // is clamped to 23:59:59 of the event day.
            if (calendar3.get(Calendar.DAY_OF_YEAR) != eventDay.get(Calendar.DAY_OF_YEAR)) {
                calendar3.set(eventDay.get(Calendar.YEAR), eventDay.get(Calendar.MONTH), eventDay.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
            }
            result.putInt("year", calendar2.get(Calendar.YEAR));
            // Calendar months count from 0, so 1 is added to give a 1-12 month.
            result.putInt("month", calendar2.get(Calendar.MONTH) + 1);
            result.putInt("day", calendar2.get(Calendar.DAY_OF_MONTH));
            result.putInt("startHour", calendar2.get(Calendar.HOUR_OF_DAY));
            result.putInt("startMinute", calendar2.get(Calendar.MINUTE));
            result.putInt("startSecond", calendar2.get(Calendar.SECOND));
            result.putInt("endHour", calendar3.get(Calendar.HOUR_OF_DAY));
            result.putInt("endMinute", calendar3.get(Calendar.MINUTE));
            result.putInt("endSecond", calendar3.get(Calendar.SECOND));
            result.putInt("playbackType", -1);
        }
        return result;
    }


    /**
     * Maps the stored choice to seconds: 0 to 15, 1 to 30, 2 to 60, 3 to 120, 4 to 300. A missing
     * preference (-1) or any other value gives 10.
     */
    private int getPushTime() {
        SharedPreferences prefs = getSharedPreferences("dss_config", Activity.MODE_PRIVATE);
        int posValue = prefs.getInt("pushTime", -1);
        int pushValue = 10;
        switch (posValue) {
            case 0:
                pushValue = 15;
                break;
            case 1:
                pushValue = 30;
                break;
            case 2:
                pushValue = 60;
                break;
            case 3:
                pushValue = 120;
                break;
            case 4:
                pushValue = 5 * 60;
                break;
        }
        return pushValue;
    }


    /**
     * Also stores the display density in Configure.screenDensity as a side effect. A square screen
     * counts as portrait.
     */
    private boolean isLandscapeScreen() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        Configure.screenDensity = dm.density;
        if (width <= height) {
            return false;
        }

        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Any saved state makes the screen relaunch the main activity with "start" set to true and
     * close itself, instead of rebuilding the event view.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Intent intent = new Intent();
            intent.putExtra("start", true);
            intent.setClass(PushEventsTabActivity.this, CCTVMainActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
