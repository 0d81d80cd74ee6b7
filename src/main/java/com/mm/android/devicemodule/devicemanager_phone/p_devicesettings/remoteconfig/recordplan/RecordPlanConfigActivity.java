/*
 * Shows the weekly recording schedule for one channel of a device and lets the user switch channel
 * or open the editor. The plan arrives either as an intent extra at start or from RecordPlanModule
 * after a channel is picked. In both cases it lands in recordInfo, and refreshUi turns its seven
 * days of six time sections into per-day RecordTime lists for RecordScheduleView. An OK result
 * under request code 100 comes from the channel chooser and starts a fetch. Any other OK result is
 * taken as the edited plan and shown directly.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.SetTime;
import com.mm.android.devicemodule.devicemanager_base.entity.Time;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.cctv.recordplan.GetRecordPlanTask;
import com.mm.buss.cctv.recordplan.RecordPlanModule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecordPlanConfigActivity extends BaseMvpActivity implements GetRecordPlanTask.OnGetRecordPlanResultListener {
    private RelativeLayout channelLayout;
    private TextView channelText;
    private RecordScheduleView scheduleView;
    private int channelIndex;
    private String[] channelNames;
    private int channelCount;

    /**
     * Channel whose plan is being fetched. It is copied into channelIndex only when onResult
     * reports success, so a failed fetch keeps the old channel shown.
     */
    private int pendingChannel;

    /**
     * Channel passed by the caller under "channelNum". -1 means none was given, and any other
     * value hides the channel picker in refreshUi.
     */
    private int presetChannel;

    private Device device;

    private ProgressDialog progressDialog;

    /**
     * Rebuilt from recordInfo on every refresh. Keys are the short weekday names, and
     * LinkedHashMap keeps them in week order for the schedule view.
     */
    private Map<String, List<RecordTime>> weekTimes;

    private CFG_RECORD_INFO recordInfo;

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        ProviderManager.getDMSSMainProvider().onActivityCreated();
        setContentView(R.layout.device_module_record_plan_config);

        initViews();
        loadArguments();
        new IntentFilter().addAction("disconnect");
    }

    @Override
    protected void onDestroy() {
        cleanUp();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // The chooser reports the picked channel under "channelNum". The label changes only
            // after the fetch for it succeeds.
            int which = data.getIntExtra("channelNum", 0);
            loadRecordPlan(which);
        } else if (resultCode == Activity.RESULT_OK) {
            // Any other OK result is treated as the edited plan returned by
            // RecordPlanSettingActivity (opened with request code 0), which stores it under
            // "time".
            CFG_RECORD_INFO info = (CFG_RECORD_INFO) data.getSerializableExtra("time");
            updateRecordInfo(info);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResult(int retCode, CFG_RECORD_INFO info) {
        // On success, commit the channel requested in loadRecordPlan together with its plan. On
        // failure both old values stay, but refreshUi still runs to redraw them.
        if (retCode == 0) {
            this.channelIndex = pendingChannel;
            recordInfo = info;
        } else {
            String tip = ProviderManager.getDMSSMainProvider().getErrorDescription(this, 60005, "");
            showToastInfo(tip, Toast.LENGTH_SHORT);
        }
        hideProgressDialog();
        refreshUi();
    }

    private void loadRecordPlan(int channelIndex) {
        showProgressDialog(R.string.common_msg_get_cfg, false);
        // Stored because onResult only receives the plan and must learn from here which channel it
        // belongs to.
        pendingChannel = channelIndex;
        RecordPlanModule.getInstance().getRecordPlan(device, channelIndex, this);
    }

    private void updateRecordInfo(CFG_RECORD_INFO info) {
        recordInfo = info;
        refreshUi();
    }

    private void openSettings() {
        // There is nothing to edit until a plan is loaded, either from the "recordPlan" extra or
        // from a successful fetch.
        if (recordInfo == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, RecordPlanSettingActivity.class);
        intent.putExtra("deviceId", device.getId());
        intent.putExtra("time", recordInfo);
        intent.putExtra("channelNum", channelIndex);
        goToActivityForResult(intent, 0);
    }

    private void openChannelChooser() {
        Intent intent = new Intent();
        intent.putExtra("type", 100);
        intent.putExtra("channelNames", channelNames);
        // The current channel is passed as the only entry so the chooser can mark it.
        intent.putExtra("usefulChannel", new int[]{channelIndex});
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, 100);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.video_planned);

        ImageView left = (ImageView) findViewById(R.id.title_left_image);
        left.setBackgroundResource(R.drawable.title_btn_back);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closePage();
            }
        });

        ImageView right = (ImageView) findViewById(R.id.title_right_image);
        right.setVisibility(View.VISIBLE);
        right.setBackgroundResource(R.drawable.title_btn_modify);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openSettings();
            }
        });

        channelLayout = (RelativeLayout) findViewById(R.id.channel_choose_layout);
        channelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openChannelChooser();
            }
        });
        channelText = (TextView) findViewById(R.id.channel_choose_text);

        scheduleView = (RecordScheduleView) findViewById(R.id.record_plan_view);
    }

    private void loadArguments() {
        presetChannel = getIntent().getIntExtra("channelNum", -1);
        int deviceId = getIntent().getIntExtra("deviceId", -1);
        device = DeviceManager.instance().getDeviceByID(deviceId);
        // Channel names come from the local channel store. Their count decides whether the picker
        // is shown, and channelIndex indexes into them.
        channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId)
                .toArray(new String[0]);
        channelCount = channelNames.length;
        // May be null. In that case refreshUi only sets the channel label, and the schedule stays
        // empty until a fetch or an edit supplies a plan.
        recordInfo = (CFG_RECORD_INFO) getIntent().getSerializableExtra("recordPlan");
        channelIndex = getIntent().getIntExtra("chooseChannel", 0);
        refreshUi();
    }

    private RecordTime convertSection(CFG_TIME_SECTION section) {
        // One SetTime object is shared by every record type enabled in the mask. For example, mask
        // 5 sets general and detect to the same time and alarm to null. A RecordTime is returned
        // even when the mask is 0, with all three parts null.
        SetTime time = new SetTime(new Time(section.nBeginHour, section.nBeginMin, section.nBeginSec),
                new Time(section.nEndHour, section.nEndMin, section.nEndSec));
        // Record mask bits: 4 = normal, 1 = motion, 2 = alarm
        SetTime timeGeneral = ((section.dwRecordMask & 4) == 4) ? time : null;
        SetTime timeDetect = ((section.dwRecordMask & 1) == 1) ? time : null;
        SetTime timeAlarm = ((section.dwRecordMask & 2) == 2) ? time : null;
        return new RecordTime(timeGeneral, timeDetect, timeAlarm);
    }

    private void refreshUi() {
        // channelIndex must be a valid index into channelNames.
        channelText.setText(channelNames[channelIndex]);
        if (recordInfo == null) {
            return;
        }

        String[] weeks = getResources().getStringArray(R.array.week_short);
        weekTimes = new LinkedHashMap<String, List<RecordTime>>();
        // Walks all 7 days by 6 sections of stuTimeSection. Day i is keyed by weeks[i], so the
        // week_short array must hold at least 7 names.
        for (int i = 0; i < 7; i++) {
            List<RecordTime> times = new ArrayList<RecordTime>();
            for (int j = 0; j < 6; j++) {
                RecordTime time = convertSection(recordInfo.stuTimeSection[i][j]);
                if (time != null) {
                    times.add(time);
                }
            }
            weekTimes.put(weeks[i], times);
        }
        scheduleView.setTimes(weekTimes);

        // Hide the picker when the caller fixed the channel or the device has only one channel.
        if (presetChannel != -1) {
            channelLayout.setVisibility(View.GONE);
        }

        if (channelCount == 1) {
            channelLayout.setVisibility(View.GONE);
        }
    }

    private void cleanUp() {
        dismissProgressDialog();
    }

    /**
     * Dismisses any showing progress dialog before finishing. Both the back key and the title back
     * button come here.
     */
    private void closePage() {
        cleanUp();
        finish();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
