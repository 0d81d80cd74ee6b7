/*
 * Weekly schedule editor with 7 days of 6 periods each. It reads a bundle taken from the intent's
 * BUNDLE_KEY extra, or from getBundle() when that extra is missing. A week strip switches which
 * day's periods the list shows. On save, the alarm-box and linkage types turn every period into
 * NetSDK time sections and write them to the device in the background. Those paths keep the screen
 * open under a progress dialog until onScheduleSetResult or linkageHandler reports back. Every
 * other type posts the 42 periods as strings on EventBus and closes at once.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE_TIME_SECTION;
import com.company.NetSDK.SDK_TSECT;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.OpenDetectTimeModel;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DetectTimePeriodAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DetectTimeWeekAdapter;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.devicemodule.devicemanager_phone.eventbus.UpdateAlarmBoxInEvent;
import com.mm.android.devicemodule.devicemanager_phone.eventbus.UpdateDetectTimeEvent;
import com.mm.android.devicemodule.devicemanager_phone.eventbus.UpdateIPCOutLineAlarmEvent;
import com.mm.android.devicemodule.devicemanager_phone.eventbus.UpdateIPCOutSideAlarmEvent;
import com.mm.android.devicemodule.devicemanager_phone.eventbus.UpdateMotionAlarmEvent;
import com.mm.android.devicemodule.devicemanager_phone.eventbus.UpdateMotionInfoEvent;
import com.mm.android.devicemodule.devicemanager_phone.eventbus.UpdateNetAlarmEvent;
import com.mm.android.devicemodule.devicemanager_phone.utils.WeekDetectTimeUtils;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.buss.alarmbox.SetAlarmBoxScheduleTask;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Edits a 7-day schedule of 6 periods a day ("time": day index to its periods, each "hh:mm - hh:mm"
 * and on/off). What save does depends on "type": the alarm-box arm schedule and the linkage
 * (one-click disarm) schedule are written to the device; the config screens get the 42 periods
 * back as "mask hh:mm - hh:mm" strings (day i, period j at i * 6 + j) through their event.
 */
public class WeekDetectTimeListActivity extends BaseActivity implements SetAlarmBoxScheduleTask.OnSetAlarmBoxScheduleListener {

    private DetectTimeWeekAdapter weekAdapter;
    private DetectTimePeriodAdapter periodAdapter;
    /**
     * Keyed by day 0–6; a day may be missing or hold fewer than 6 periods, and period() fills
     * those gaps.
     */
    private HashMap<Integer, ArrayList<DetectWeekTimeBean>> timeMap;
    private String type;
    private Device device;

    /**
     * A Handler built with no arguments uses the looper of the thread that creates it, here the
     * main thread, so the toasts and finish run on the UI thread; what == 1 means success and any
     * other value means failure.
     */
    private final Handler linkageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hindProgressDialog();
            if (msg.what == 1) {
                // Posts the same section object that was written to the device, so listeners get
                // exactly what was saved.
                EventBus.getDefault().post(new UpdateDetectTimeEvent(linkageSection));
                showToast(R.string.common_msg_save_cfg_success);
                finish();
            } else {
                // On failure the screen stays open with the user's edits, so save can be tried
                // again.
                showToast(R.string.common_msg_save_cfg_failed);
            }
        }
    };
    /**
     * Set in save just before the linkage request; the handler reads it when the reply comes.
     */
    private NET_CFG_DISABLE_LINKAGE_TIME_SECTION linkageSection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_schedule_datect_time);
        Bundle bundle = getIntent().getBundleExtra(AppConstant.BUNDLE_KEY);
        if (bundle == null) {
            bundle = getBundle();
        }
        // The bundle is used without a null check, so either the intent extra or getBundle() must
        // supply one.
        type = bundle.getString("type");
        timeMap = (HashMap<Integer, ArrayList<DetectWeekTimeBean>>) bundle.getSerializable("time");
        // With no map, every period saves as the default 00:00 - 00:00 period.
        if (timeMap == null) {
            timeMap = new HashMap<>();
        }
        // May be null; the device-writing paths of save then do not run.
        device = (Device) bundle.getSerializable("device");
        initViews();
    }

    private void initViews() {
        CommonTitle title = (CommonTitle) findViewById(R.id.title);
        title.setTitleLeft(R.drawable.mobile_common_title_back);
        title.setTitleCenter(R.string.detect_time_title);
        title.setTitleRight(R.string.common_save);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                if (id == CommonTitle.ID_LEFT) {
                    finish();
                } else if (id == CommonTitle.ID_RIGHT) {
                    save();
                }
            }
        });
        // Days have a fixed 6 periods, so adding periods and the empty-result hint are hidden.
        findViewById(R.id.iv_add_new_detect_time).setVisibility(View.GONE);
        findViewById(R.id.ll_no_result).setVisibility(View.GONE);

        RecyclerView weekView = (RecyclerView) findViewById(R.id.rv_detect_time_week);
        // Seven columns put all seven day names on one row.
        weekView.setLayoutManager(new GridLayoutManager(this, 7));
        weekAdapter = new DetectTimeWeekAdapter(R.layout.adapter_detect_time_week);
        weekView.setAdapter(weekAdapter);
        RecyclerView periodView = (RecyclerView) findViewById(R.id.rv_period);
        periodView.setLayoutManager(new LinearLayoutManager(this));
        periodAdapter = new DetectTimePeriodAdapter(R.layout.devicemodule_item_detect_time_period);
        periodView.setAdapter(periodAdapter);

        String[] names = new String[7];
        for (int i = 0; i < 7; i++) {
            names[i] = WeekDetectTimeUtils.getDayName(this, i);
        }
        weekAdapter.refreshDatas(Arrays.asList(names));
        weekAdapter.setChangeFragmentListener(new DetectTimeWeekAdapter.OnChangeFragmentListener() {
            @Override
            public void onChangeFragment(int position) {
                showDay(position);
            }
        });
        // Day 0 is shown on open.
        showDay(0);
    }

    private void showDay(int day) {
        ArrayList<DetectWeekTimeBean> times = timeMap.get(day);
        // A day missing from the map shows an empty list, though save still writes 6 default
        // periods for it.
        periodAdapter.refreshDatas(times == null ? new ArrayList<DetectWeekTimeBean>() : times);
    }

    private DetectWeekTimeBean period(int day, int index) {
        ArrayList<DetectWeekTimeBean> times = timeMap.get(day);
        // A missing day or index returns a fresh default period with time "00:00 - 00:00"; it is
        // not stored in the map.
        return times != null && index < times.size() ? times.get(index) : new DetectWeekTimeBean(0, "00:00 - 00:00");
    }

    /** "hh:mm - hh:mm" as {begin hour, begin minute, end hour, end minute}. */
    private static int[] parse(String time) {
        // "08:30 - 17:45" gives {8, 30, 17, 45}; a string without " - " or ":" or with non-numbers
        // throws.
        String[] range = time.split(" - ");
        String[] begin = range[0].split(":");
        String[] end = range[1].split(":");
        return new int[]{Integer.parseInt(begin[0]), Integer.parseInt(begin[1]), Integer.parseInt(end[0]), Integer.parseInt(end[1])};
    }

    /**
     * Day-major order: day i, period j lands at i * 6 + j, so day 2, period 3 is index 15; each
     * entry is the open value, a space, then the time.
     */
    private ArrayList<String> toStringList() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                DetectWeekTimeBean bean = period(i, j);
                list.add(bean.getOpen() + " " + bean.getTime());
            }
        }
        return list;
    }

    /**
     * The arrays must be at least 7 by 6 with every element already created, since fields are
     * written in place.
     */
    private void fill(SDK_TSECT[][] sections) {
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                DetectWeekTimeBean bean = period(i, j);
                int[] t = parse(bean.getTime());
                sections[i][j].bEnable = bean.getOpen();
                sections[i][j].iBeginHour = t[0];
                sections[i][j].iBeginMin = t[1];
                sections[i][j].iBeginSec = 0;
                sections[i][j].iEndHour = t[2];
                sections[i][j].iEndMin = t[3];
                // Only an end of 23:59 gets 59 seconds, so such a period runs through 23:59:59;
                // every other end has 0 seconds.
                sections[i][j].iEndSec = t[2] == 23 && t[3] == 59 ? 59 : 0;
            }
        }
    }

    private void save() {
        // The task reports through onScheduleSetResult; returning here keeps the screen open until
        // then.
        if ("type_alarm_box".equals(type) && device != null) {
            NET_CFG_ARMSCHEDULE_INFO info = new NET_CFG_ARMSCHEDULE_INFO();
            fill(info.stuTimeSection);
            showProgressDialog(R.string.common_msg_wait, false);
            new SetAlarmBoxScheduleTask(device, this, info).execute();
            return;
        }
        if ("type_linkage_time_section".equals(type) && device != null) {
            linkageSection = new NET_CFG_DISABLE_LINKAGE_TIME_SECTION();
            fill(linkageSection.stuTimeSection);
            showProgressDialog(R.string.common_msg_wait, false);
            // The reply arrives as a message on linkageHandler.
            new OpenDetectTimeModel().setDetectTimeConfig(linkageHandler, device, true, linkageSection);
            return;
        }
        // With no device, the two device types also reach this chain, match no branch, and the
        // screen closes without saving.
        ArrayList<String> list = toStringList();
        if ("type_motion_info".equals(type)) {
            EventBus.getDefault().post(new UpdateMotionInfoEvent(list));
        } else if ("type_motion_alarm".equals(type)) {
            EventBus.getDefault().post(new UpdateMotionAlarmEvent(list));
        } else if ("type_net_alarm".equals(type)) {
            EventBus.getDefault().post(new UpdateNetAlarmEvent(list));
        } else if ("type_alarm_box_in".equals(type)) {
            EventBus.getDefault().post(new UpdateAlarmBoxInEvent(list));
        } else if ("type_ipc_out_side_alarm".equals(type)) {
            EventBus.getDefault().post(new UpdateIPCOutSideAlarmEvent(list));
        } else if ("type_ipc_out_line_alarm".equals(type)) {
            EventBus.getDefault().post(new UpdateIPCOutLineAlarmEvent(list));
        }
        // The event types finish without waiting, as receivers get the list directly; an unknown
        // type also just closes.
        finish();
    }

    @Override
    public void onScheduleSetResult(int errMsg) {
        hindProgressDialog();
        // 0 means success; any other code keeps the screen open with a failure toast.
        if (errMsg == 0) {
            showToast(R.string.common_msg_save_cfg_success);
            finish();
        } else {
            showToast(R.string.common_msg_save_cfg_failed);
        }
    }
}
