/*
 * Hosts event playback for a pushed alarm, and the DeviceType extra chooses the layout. Type 0
 * gets a tab bar with video and live tabs and opens the video tab. Any other type hides the tabs,
 * shows a door title and opens an alarm-events fragment. The intent's extras bundle is shared
 * state: each view adds its own arguments to that same bundle and hands it to the event fragment
 * provider, whose fragment replaces the content area. For video and photo, fillPlaybackArgs turns
 * the message's alarm time into a playback window that stays within the alarm's day. Back, by key
 * or button, finishes with result code 100.
 */
package com.mm.android.messagemodule.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.Messages;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EventsTabActivity extends BaseActivity {

    /**
     * This is the same Bundle object as the intent extras, so keys added for one tab remain when
     * another tab reads it.
     */
    private Bundle bundle;
    /**
     * 0 selects the tabbed video and live layout; any other value selects the single alarm-events
     * view.
     */
    private int deviceType;
    private TextView titleText;
    private Button backButton;
    private View videoTag;
    private View photoTag;
    private View liveTag;
    private View parentTag;
    private RelativeLayout pushTopLayout;
    private TextView videoTagText;
    private View videoDivider;
    private TextView liveTagText;
    private View liveDivider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.message_module_events_watch);

        // get the bundle
        loadIntentExtras();

        // init the tabs view
        initViews();

        if (deviceType == 0) {
            showVideoTab();
        } else {
            showAlarmEvents();
        }

    }

    private void loadIntentExtras() {
        Intent intent = getIntent();
        bundle = intent.getExtras();
        // A missing DeviceType key reads as 0 and so picks the tabbed layout.
        deviceType = bundle.getInt("DeviceType");
    }

    private void initViews() {
        pushTopLayout = (RelativeLayout) findViewById(R.id.push_top);
        titleText = (TextView) findViewById(R.id.tabs_title_center);
        backButton = (Button) findViewById(R.id.title_back);
        backButton.setBackgroundResource(R.drawable.title_btn_back);
        videoTag = findViewById(R.id.tag_video);
        photoTag = findViewById(R.id.tag_photo);
        liveTag = findViewById(R.id.tag_live);
        parentTag = findViewById(R.id.tag_parent);

        backButton.setOnClickListener(tabClickListener);
        videoTag.setOnClickListener(tabClickListener);
        photoTag.setOnClickListener(tabClickListener);
        liveTag.setOnClickListener(tabClickListener);

        // The photo tag is hidden in both branches, so only video and live can be tapped.
        if (deviceType == 0) {
            videoTag.setVisibility(View.VISIBLE);
            photoTag.setVisibility(View.GONE);
            liveTag.setVisibility(View.VISIBLE);
            parentTag.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
        } else {
            videoTag.setVisibility(View.GONE);
            photoTag.setVisibility(View.GONE);
            liveTag.setVisibility(View.GONE);
            parentTag.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(R.string.mian_menu_door);
        }

        // These are looked up here, before onCreate shows the first tab, because updateTabColors
        // needs them.
        videoTagText = (TextView) findViewById(R.id.tag_video_tv);
        videoDivider = findViewById(R.id.devide_line_below_video);
        liveTagText = (TextView) findViewById(R.id.tag_live_tv);
        liveDivider = findViewById(R.id.devide_line_below_live);
    }

    private void showVideoTab() {
        updateTabColors(0);
        videoTag.setSelected(true);
        photoTag.setSelected(false);
        liveTag.setSelected(false);

        Fragment videoFragment;
        // Adds the playback window to the shared bundle before the provider reads it.
        bundle = fillPlaybackArgs(bundle);
        videoFragment = ProviderManager.getEventFragmentProvider().getVideoFragment(bundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_content, videoFragment);
        // commitAllowingStateLoss tolerates a switch after state has been saved. The live and
        // alarm-events views use commit, which throws in that case.
        ft.commitAllowingStateLoss();
    }

    private void showPhotoTab() {
        // updateTabColors has no branch for 1, so the tab colours stay as they were.
        updateTabColors(1);
        videoTag.setSelected(false);
        photoTag.setSelected(true);
        liveTag.setSelected(false);

        Fragment photoFragment;
        bundle = fillPlaybackArgs(bundle);
        photoFragment = ProviderManager.getEventFragmentProvider().getPhotoFragment(bundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_content, photoFragment);
        ft.commitAllowingStateLoss();
    }

    private void showLiveTab() {
        updateTabColors(2);
        videoTag.setSelected(false);
        photoTag.setSelected(false);
        liveTag.setSelected(true);

        Fragment liveFragment;
        // The live view skips fillPlaybackArgs; it only marks the bundle as an alarm-box push
        // event.
        bundle.putBoolean("isAlarmBoxPushEvent", true);
        liveFragment = ProviderManager.getEventFragmentProvider().getLiveFragment(bundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_content, liveFragment);
        ft.commit();
    }

    private void showAlarmEvents() {
        bundle.putBoolean("isAlarmBoxPushEvent", true);
        Fragment fragment = ProviderManager.getEventFragmentProvider().getAlarmEventsFragment(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_content, fragment);
        ft.commit();
    }

    /**
     * One listener serves the back button and all three tabs. Back finishes with result 100, the
     * same code the back key uses.
     */
    OnClickListener tabClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (backButton == v) {
                setResult(100);
                finish();
            } else if (videoTag == v) {
                updateTabColors(0);
                showVideoTab();
            } else if (photoTag == v) {
                showPhotoTab();
            } else if (liveTag == v) {
                updateTabColors(2);
                showLiveTab();
            }
        }
    };

    /**
     * Only 0 (video) and 2 (live) change anything. The chosen tab gets the main colour and a
     * visible underline, and the other tab gets the normal tab-bar text colour with its underline
     * hidden.
     */
    private void updateTabColors(int selected) {
        if (selected == 0) {
            videoTagText.setTextColor(getResources().getColor(R.color.color_common_default_main_bg));
            videoDivider.setBackgroundColor(getResources().getColor(R.color.color_common_default_main_bg));
            videoDivider.setVisibility(View.VISIBLE);
            liveDivider.setVisibility(View.GONE);
            liveTagText.setTextColor(getResources().getColor(R.color.color_common_all_tabbar_text_n));

        } else if (selected == 2) {
            liveTagText.setTextColor(getResources().getColor(R.color.color_common_default_main_bg));
            liveDivider.setBackgroundColor(getResources().getColor(R.color.color_common_default_main_bg));
            liveDivider.setVisibility(View.VISIBLE);
            videoDivider.setVisibility(View.GONE);
            videoTagText.setTextColor(getResources().getColor(R.color.color_common_all_tabbar_text_n));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation){
            pushTopLayout.setVisibility(View.GONE);
        }else  {
            pushTopLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogHelper.d("alarmbox", "pushTabActivity onKeyDown", null);
        // Consumes the back key and returns result 100, the same code as the title back button;
        // other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(100);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Requires a Messages object under "Message" in the bundle. If no channel has the given
     * ChannelID, the bundle is returned unchanged. If the alarm time fails to parse, the channel
     * keys are still added but the time keys are not.
     */
    private Bundle fillPlaybackArgs(Bundle bundle) {
        Messages message = (Messages) bundle.getSerializable("Message");
        String deviceName = message.getDeviceName();
        String alarmTime = message.getAlarmTime();
        int channelId = bundle.getInt("ChannelID");

        Channel channel = ChannelManager.instance().getChannelByID(channelId);
        if (null != channel) {
            bundle.putInt("playbackType", -1);
            bundle.putInt("channelId", channelId);
            bundle.putInt("channelNum", channel.getNum());
            bundle.putString("channelName", channel.getName());
            bundle.putString("deviceName", deviceName);
            bundle.putBoolean("isAlarmBoxPushEvent", true);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date date = null;
            try {
                date = sdf.parse(alarmTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            //播放时长
            int pushTime = getPushDuration();
            if (null != date) {
                // The window starts 10 seconds before the alarm and ends the push duration after
                // it. For example, an alarm at 12:00:00 with the 30-second setting gives 11:59:50
                // to 12:00:30.
                Date startDate = TimeUtils.addDate(date, Calendar.SECOND, -10);
                Date endDate = TimeUtils.addDate(date, Calendar.SECOND, pushTime);
                Calendar startCalendar = TimeUtils.Date2Calendar(startDate);
                Calendar endCalendar = TimeUtils.Date2Calendar(endDate);
                Calendar alarmCalendar = Calendar.getInstance();
                alarmCalendar.setTime(date);
                // A start that falls on the previous day is clamped to midnight: an alarm at
                // 00:00:05 would start at 23:59:55 the day before, and becomes 00:00:00.
                if (startCalendar.get(Calendar.DAY_OF_YEAR) != alarmCalendar.get(Calendar.DAY_OF_YEAR)) {
                    startCalendar.setTime(date);
                    startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    startCalendar.set(Calendar.MINUTE, 0);
                    startCalendar.set(Calendar.SECOND, 0);
                }
                // An end past midnight is likewise clamped to 23:59:59 on the alarm's day. For
                // example, an alarm at 23:59:00 with 120 seconds would otherwise end at 00:01:00.
                if (endCalendar.get(Calendar.DAY_OF_YEAR) != alarmCalendar.get(Calendar.DAY_OF_YEAR)) {
                    endCalendar.setTime(date);
                    endCalendar.set(Calendar.HOUR_OF_DAY, 23);
                    endCalendar.set(Calendar.MINUTE, 59);
                    endCalendar.set(Calendar.SECOND, 59);
                }

                // The window is kept within the alarm's day, so the stored date holds for both
                // the start and the end time.
                bundle.putInt("year", startCalendar.get(Calendar.YEAR));
                // Calendar months are 0-based, so 1 is added to give 1 to 12.
                bundle.putInt("month", startCalendar.get(Calendar.MONTH) + 1);
                bundle.putInt("day", startCalendar.get(Calendar.DAY_OF_MONTH));
                bundle.putInt("startHour", startCalendar.get(Calendar.HOUR_OF_DAY));
                bundle.putInt("startMinute", startCalendar.get(Calendar.MINUTE));
                bundle.putInt("startSecond", startCalendar.get(Calendar.SECOND));
                bundle.putInt("endHour", endCalendar.get(Calendar.HOUR_OF_DAY));
                bundle.putInt("endMinute", endCalendar.get(Calendar.MINUTE));
                bundle.putInt("endSecond", endCalendar.get(Calendar.SECOND));
            }
        }
        return bundle;
    }

    /**
     * Maps the stored pushTime index 0 to 4 onto 15, 30, 60, 120 or 300 seconds. A missing key
     * reads as -1 and, like any other value, gives 10 seconds.
     */
    private int getPushDuration() {
        SharedPreferences preferences = getSharedPreferences("dss_config", MODE_PRIVATE);
        int pushTime = preferences.getInt("pushTime", -1);
        int pushDuration = 10;
        switch (pushTime) {
            case 0:
                pushDuration = 15;
                break;
            case 1:
                pushDuration = 30;
                break;
            case 2:
                pushDuration = 60;
                break;
            case 3:
                pushDuration = 120;
                break;
            case 4:
                pushDuration = 300;
                break;
            default:
                break;
        }
        return pushDuration;
    }
}
