/*
 * Opens from a push or alarm notification and shows one of three fragments (cloud record query,
 * playback record, or message list) in the single fragment_content container, each open replacing
 * the previous one. The pushed "msg" extra is a "::"-separated string read by position: device
 * name, device id, channel number, record type and message time ("yyyy-MM-dd HH:mm:ss"). The
 * "pushType" extra picks the first fragment, and the video and live tabs later reopen the record
 * query or message view. Both time-based views use a window from 10 units before the message time
 * to getPushTime() units after it, using field 13 of TimeUtils.addDate.
 */
package com.mm.android.phone.push;

import android.content.Intent;
import android.content.SharedPreferences;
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
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.base.utils.Configure;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.storage.BaseRecordQueryFragment;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@Route(path = "/MainModule/activity/DoorPushEventsTabActivity")
public class DoorPushEventsTabActivity extends BaseActivity {

    /**
     * Title bar container: hidden when the screen is landscape at creation or turns landscape,
     * shown in portrait and whenever the record query view opens.
     */
    private RelativeLayout pushTopLayout;
    private View videoTab;
    private View liveTab;
    private Button backButton;
    /**
     * Raw "::"-separated push payload. When null, every open method except openRecordFragment
     * returns at once, so nothing is shown.
     */
    private String pushMessage;
    private int pushType;
    /**
     * Optional linked channel list from the intent; when non-empty, its first entry overrides the
     * channel field of the message in buildPlaybackBundle.
     */
    private int[] linkChannelNums;
    /**
     * While true, each open method returns before touching the fragment container.
     */
    private boolean paused;
    /**
     * Read by onKeyDown: null makes the back key finish the screen, and a BaseRecordQueryFragment
     * makes it reopen the record query view.
     */
    private Fragment currentFragment;
    private View videoDivider;
    private View liveDivider;
    private TextView videoTabText;
    private TextView liveTabText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(com.mm.android.direct.cspssplus.R.layout.events_watch);
        // Views must be bound before handleIntent, because handleIntent may hide pushTopLayout and
        // the open methods restyle the tab views.
        findViews();
        handleIntent();
        LogHelper.d("blue", "DoorPushEventsTabActivity onCreate", null);
    }

    /**
     * Orientation is checked from display metrics at creation; later rotations are handled in
     * onConfigurationChanged. With a message, pushType 0 opens the record query, 1 opens playback,
     * and 2, 3 or any other value opens messages; with no message, openMessageFragment returns at
     * once, so no fragment is added.
     */
    private void handleIntent() {
        boolean isLandscape = isLandscape();
        if (isLandscape) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
            pushTopLayout.setVisibility(View.GONE);
        }

        Intent intent = getIntent();
        linkChannelNums = intent.getIntArrayExtra("linkChannelNums");
        pushMessage = intent.getStringExtra("msg");
        LogHelper.i("info", "pushMsg-" + pushMessage, null);

        if (pushMessage != null) {
            pushType = intent.getIntExtra("pushType", 0);
            switch (pushType) {
                case 0:
                    openPlaybackFragment();
                    break;
                case 1:
                    openRecordFragment();
                    break;
                case 2:

                    openMessageFragment();
                    break;
                case 3:
                    openMessageFragment();
                    break;
                default:
                    openMessageFragment();
                    break;
            }
        } else {
            //ALARM
            openMessageFragment();
        }
    }

    /**
     * Back button and both tabs share tabClickListener, which tells them apart by view identity.
     */
    private void findViews() {
        pushTopLayout = (RelativeLayout) findViewById(com.mm.android.direct.cspssplus.R.id.push_top);
        backButton = (Button) findViewById(com.mm.android.direct.cspssplus.R.id.title_back);
        backButton.setBackgroundResource(R.drawable.title_btn_back);
        videoTab = findViewById(com.mm.android.direct.cspssplus.R.id.tag_video);
        liveTab = findViewById(com.mm.android.direct.cspssplus.R.id.tag_live);
        backButton.setOnClickListener(tabClickListener);
        videoTab.setOnClickListener(tabClickListener);
        liveTab.setOnClickListener(tabClickListener);
        videoTabText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.tag_video_tv);
        videoDivider = findViewById(com.mm.android.direct.cspssplus.R.id.devide_line_below_video);
        liveTabText = (TextView) findViewById(com.mm.android.direct.cspssplus.R.id.tag_live_tv);
        liveDivider = findViewById(com.mm.android.direct.cspssplus.R.id.devide_line_below_live);

    }

    /**
     * The argument directly sets visibility: true shows the title bar and false hides it, whatever
     * the orientation.
     */
    public void setTopBarVisible(boolean isLandscape) {
        if (isLandscape) {
            pushTopLayout.setVisibility(View.VISIBLE);
        } else {
            pushTopLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Preconditions: the message needs at least five "::" fields, with numeric device id and
     * channel fields, or the split index or parseInt throws. Missing device or channel rows end
     * the call silently, with the old fragment left in place.
     */
    public void openPlaybackFragment() {
        if (paused || this.pushMessage == null) {
            return;
        }
        setTopBarVisible(true);
        // Field 1 is the device id in the cloud range, so CLOUD_DEVICE_BASE is subtracted to get
        // the database row id.
        String deviceId = this.pushMessage.split("::")[1];


        //后台推送时区分云平台以及局域网设备
        DeviceEntity deviceEntity = DeviceDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceById(Integer.parseInt(deviceId) - DeviceEntity.CLOUD_DEVICE_BASE);

        if (deviceEntity == null) {
            return;
        }

        int channelNum = Integer.parseInt(this.pushMessage.split("::")[2]);

        // The channel is looked up by the device's serial number plus the channel number from
        // field 2.
        ChannelEntity channelEntity = ChannelDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(deviceEntity.getSN(), channelNum);
        if (channelEntity == null)
            return;

        // The tab is highlighted only after both lookups succeed.
        selectTab(0);

        Bundle bundle = new Bundle();
        bundle.putBoolean("isPushEvent", true);
        // The fragment receives the channel id shifted back up into the cloud range, the reverse
        // of the device id shift above.
        bundle.putInt("channelId", channelEntity.getId() + ChannelEntity.CLOUD_CHANNEL_BASE);//动态id区分
        int pushNum = getPushTime();

        //时间
        String messagetime = this.pushMessage.split("::")[4];
        Date messageDate = TimeUtils.stringToDate(messagetime, "yyyy-MM-dd HH:mm:ss");
        // Example: with no pushTime preference, getPushTime returns 10, so the window covers 10
        // units on each side of the message time.
        Date startTime = TimeUtils.addDate(messageDate, 13, -10);
        Date endTime = TimeUtils.addDate(messageDate, 13, pushNum);

        bundle.putSerializable("startTime", startTime);
        bundle.putSerializable("endTime", endTime);
        Fragment recordQueryFragment = ProviderManager.getFragmentProvider().getCloudRecordFragment(bundle);


        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(com.mm.android.direct.cspssplus.R.id.fragment_content, recordQueryFragment);

        transaction.commit();
    }

    /**
     * Unlike the other open methods, this one does not check pushMessage itself; handleIntent only
     * calls it once pushMessage is non-null. selectTab(1) matches neither branch, so the tab
     * styling stays as it was.
     */
    private void openRecordFragment() {
        if (paused) {
            return;
        }

        selectTab(1);
        Bundle b = buildPlaybackBundle(this.pushMessage);
        Fragment f = ProviderManager.getFragmentProvider().getPlaybackRecordFragment(b);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();

        transaction.replace(com.mm.android.direct.cspssplus.R.id.fragment_content, f);

        transaction.commit();
    }

    /**
     * Only device lookup is needed here; the message list is scoped by the device serial number
     * rather than a channel.
     */
    private void openMessageFragment() {
        if (paused || this.pushMessage == null) {
            return;
        }

        String deviceId = this.pushMessage.split("::")[1];
        DeviceEntity deviceEntity = DeviceDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceById(Integer.parseInt(deviceId) - DeviceEntity.CLOUD_DEVICE_BASE);
        if (deviceEntity == null) {
            return;
        }

        selectTab(2);

        Bundle bundle = new Bundle();
        // The flag tells the message fragment it was opened from a push, alongside the device
        // serial number.
        bundle.putBoolean("isMsgIntentPush", true);
        bundle.putString("deviceSN", deviceEntity.getSN());

        Fragment messageFragment = ProviderManager.getFragmentProvider().getMessageFragment(bundle);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(com.mm.android.direct.cspssplus.R.id.fragment_content, messageFragment);
        transaction.commit();
    }

    View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Rapid repeat taps are dropped before any branch runs.
            if (com.mm.android.mobilecommon.utils.UIUtils.isFastDoubleClick()) {
                return;
            }
            if (backButton == v) {
                // Result code 100 matches the one onKeyDown sets when the back key closes this
                // screen.
                setResult(100);
                finish();
                overridePendingTransition(R.anim.activity_right_back,R.anim.activity_left_back);
            } else if (videoTab == v) {
                selectTab(0);
                // The tab is restyled before openPlaybackFragment runs, so it stays highlighted
                // even if that call returns early on a failed lookup.
                openPlaybackFragment();
            } else if (liveTab == v) {
                selectTab(2);
                openMessageFragment();
            }
        }
    };

    /**
     * n 0 highlights the video tab and n 2 the live tab, each dimming the other; any other n
     * leaves both unchanged.
     */
    private void selectTab(int n) {
        if (n == 0) {

            videoTabText.setTextColor(getResources().getColor(
                    R.color.color_common_default_main_bg));
            videoDivider.setBackgroundColor(getResources().getColor(
                    R.color.color_common_default_main_bg));
            videoDivider.setVisibility(View.VISIBLE);
            liveDivider.setVisibility(View.GONE);
            liveTabText.setTextColor(getResources().getColor(
                    R.color.color_common_all_tabbar_text_n));
        } else if (n == 2) {

            liveTabText.setTextColor(getResources().getColor(
                    R.color.color_common_default_main_bg));
            liveDivider.setBackgroundColor(getResources().getColor(
                    R.color.color_common_default_main_bg));
            liveDivider.setVisibility(View.VISIBLE);
            videoDivider.setVisibility(View.GONE);
            videoTabText.setTextColor(getResources().getColor(
                    R.color.color_common_all_tabbar_text_n));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the title bar and every other orientation shows it. The window
        // fullscreen flag set in handleIntent is not cleared here.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            pushTopLayout.setVisibility(View.GONE);
        } else {
            pushTopLayout.setVisibility(View.VISIBLE);
        }
    }

    //监听 返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogHelper.d("fragement", "pushTabActivity onKeyDown", null);
        if (keyCode == 4) {

            // With no tracked fragment, back behaves like the title back button, without its slide
            // animation.
            if (currentFragment == null) {
                this.setResult(100);
                this.finish();
                return true;
            }

            // Clearing currentFragment first means a second back press, if the field is not set
            // again, finishes the screen.
            if (currentFragment instanceof BaseRecordQueryFragment) {
                currentFragment = null;
                this.openPlaybackFragment();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the argument bundle for the playback record fragment from message fields 0 to 4. When
     * the time field fails to parse, the date and time keys are left out entirely.
     */
    private Bundle buildPlaybackBundle(String msg) {
        Bundle playbackBundle = new Bundle();
        String deviceName = "";
        String deviceId = "";
        String channel = "";
        String recordType = "";
        String messageTime = "";

        String[] divideStrings = msg.split("::");
        deviceName = divideStrings[0];
        deviceId = divideStrings[1];
        channel = divideStrings[2];
        recordType = divideStrings[3];
        messageTime = divideStrings[4];

        int did = Integer.parseInt(deviceId);

        List<Channel> channels = new ArrayList<Channel>();
        // Ids at or above CLOUD_DEVICE_BASE are cloud devices, whose channel rows are converted to
        // Channel. Lower ids are looked up through ChannelManager. A missing cloud device yields
        // an empty list.
        if (did >= DeviceEntity.CLOUD_DEVICE_BASE) {
            DeviceEntity deviceInfo = DeviceDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceById(did - DeviceEntity.CLOUD_DEVICE_BASE);
            List<ChannelEntity> channelInfos = deviceInfo == null ? new ArrayList<ChannelEntity>() : ChannelDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelListBySN(deviceInfo.getSN());
            for (ChannelEntity channelInfo : channelInfos) {
                Channel channel1 = channelInfo.toChannel();
                channels.add(channel1);
            }
        } else {
            channels = ChannelManager.instance().getNormalChannelsByDid(did);
        }
        // Only for "AlarmLocal" messages the channel index is clamped to the last list entry.
        // Example: one channel and channel field "3" gives 0 < 3, so channel becomes "0". With an
        // empty list it becomes "-1".
        if (recordType.equals("AlarmLocal") && channels.size() - 1 < Integer.valueOf(channel)) {
            //有可能数组里只有一个数据 index应是0
            channel = channels.size() - 1 + "";
        }
        // Applied after the clamp, so a linked channel number replaces the clamped value.
        if (linkChannelNums != null && linkChannelNums.length > 0) {
            channel = linkChannelNums[0] + ""; // current activity only support one linkage
        }
        int channelIndex = Integer.parseInt(channel);
        // Out-of-range indexes give no target channel, so channelId stays -1 and channelName null
        // in the bundle.
        Channel targetChannel = channelIndex >= 0 && channelIndex < channels.size() ? channels.get(channelIndex) : null;
        String channelName = null;
        int channelId = -1;
        if (targetChannel != null) {
            channelName = targetChannel.getName();
            channelId = targetChannel.getId();
        }


        playbackBundle.putInt("channelId", channelId);
        // channelNum is still written from the string even when no channel matched it.
        try {
            playbackBundle.putInt("channelNum", Integer.parseInt(channel));
        } catch (Exception e) {
            e.printStackTrace();
        }
        playbackBundle.putString("channelName", channelName);
        playbackBundle.putString("deviceName", deviceName);
        playbackBundle.putBoolean("isPushEvent", true);

        // Locale.US keeps the digit parsing independent of the device locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.US);
        Date date = null;
        try {
            date = formatter.parse(messageTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int pushNum = getPushTime();

        if (date != null) {
            Date startDate = TimeUtils.addDate(date, 13, -10);
            Date endDate = TimeUtils.addDate(date, 13, pushNum);
            Calendar start = TimeUtils.Date2Calendar(startDate);
            Calendar end = TimeUtils.Date2Calendar(endDate);
            // A window that crosses midnight is kept within the message's day, as both ends
            // share the one date below.
            Calendar day = TimeUtils.Date2Calendar(date);
            // Only DAY_OF_YEAR is compared. A start that slides onto another day becomes 00:00:00
            // of the message day, and an end that slides onto another day becomes 23:59:59 of it.
            if (start.get(Calendar.DAY_OF_YEAR) != day.get(Calendar.DAY_OF_YEAR)) {
                start.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            }
            if (end.get(Calendar.DAY_OF_YEAR) != day.get(Calendar.DAY_OF_YEAR)) {
                end.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
            }
            // Year, month and day come from start only; the clamping above guarantees end shares
            // that day.
            playbackBundle.putInt("year", start.get(Calendar.YEAR));
            // Calendar months count from 0, so one is added.
            playbackBundle.putInt("month", start.get(Calendar.MONTH) + 1);
            playbackBundle.putInt("day", start.get(Calendar.DAY_OF_MONTH));
            playbackBundle.putInt("startHour", start.get(Calendar.HOUR_OF_DAY));
            playbackBundle.putInt("startMinute", start.get(Calendar.MINUTE));
            playbackBundle.putInt("startSecond", start.get(Calendar.SECOND));
            playbackBundle.putInt("endHour", end.get(Calendar.HOUR_OF_DAY));
            playbackBundle.putInt("endMinute", end.get(Calendar.MINUTE));
            playbackBundle.putInt("endSecond", end.get(Calendar.SECOND));

            playbackBundle.putInt("playbackType", -1);

        }

        return playbackBundle;
    }

    /**
     * Maps the stored "pushTime" preference index to a window length: 0 to 15, 1 to 30, 2 to 60, 3
     * to 120, 4 to 300. A missing preference (-1) or any other value keeps the default 10, so
     * index 2 returns 60.
     */
    private int getPushTime() {
        SharedPreferences sp = getSharedPreferences("dss_config", MODE_PRIVATE);
        int pushTime = sp.getInt("pushTime", -1);
        int pushNum = 10;
        switch (pushTime) {

            case 0:
                pushNum = 15;
                break;
            case 1:
                pushNum = 30;
                break;
            case 2:
                pushNum = 60;
                break;
            case 3:
                pushNum = 120;
                break;
            case 4:
                pushNum = 300;
                break;
        }
        return pushNum;
    }

    /**
     * Landscape here means width strictly greater than height; a square display counts as
     * portrait.
     */
    private boolean isLandscape() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;
        // Side effect: the shared screen density is stored each time orientation is checked.
        Configure.screenDensity = dm.density;
        // 横屏
        if (w_screen > h_screen) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Any restore of a recreated instance sends the user to CCTVMainActivity with "start" set
        // to true and closes this screen instead of rebuilding its fragments.
        if (savedInstanceState != null) {
            Intent in = new Intent();
            in.putExtra("start", true);
            in.setClass(this, CCTVMainActivity.class);
            startActivity(in);
            finish();
        }

    }

}
