/*
 * Edits a weekly schedule of time ranges for a device's light time sections and saves it through
 * the cloud service. The launch bundle supplies a LightTimeSectionInfo and a Device, and the time
 * section's rules become a map from weekday key to "hh:mm - hh:mm" entries. The week strip picks
 * which day's list the period RecyclerView shows. Adding or tapping an entry opens
 * ScheduleTimeSettingActivity, which answers with AddDetectTimeItemEvent or
 * UpdateDetectTimeItemEvent on EventBus; the handlers here change the map and redraw the selected
 * day. Saving turns the map back into TimeSlice rules on a background thread and reports the
 * outcome through saveHandler.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DetectTimeWeekAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.ScheduleTimePeriodAdapter;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.devicemodule.devicemanager_phone.eventbus.AddDetectTimeItemEvent;
import com.mm.android.devicemodule.devicemanager_phone.eventbus.UpdateDetectTimeItemEvent;
import com.mm.android.devicemodule.devicemanager_phone.utils.WeekDetectTimeUtils;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.entity.ChannelsElement;
import com.mm.android.mobilecommon.entity.LightTimeSectionInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.combinebitmap.helper.Utils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScheduleTimeListActivity extends BaseActivity {
    private RecyclerView weekRecyclerView;
    private DetectTimeWeekAdapter weekAdapter;
    private RecyclerView periodRecyclerView;
    private ScheduleTimePeriodAdapter periodAdapter;
    private String[] weekDayNames;
    /**
     * Maps a weekday key from WeekDetectTimeUtils.getDayKey to that day's time ranges. It stays
     * null unless the bundle holds "time_section_info", and both the screen and the save path read
     * it.
     */
    private HashMap<String, ArrayList<DetectWeekTimeBean>> detectTimeMap;
    private View noResultView;
    private View addButton;
    private CommonTitle titleBar;
    /**
     * Kept after loading so that saving can write the edited rules back into the same object and
     * send it whole.
     */
    private LightTimeSectionInfo timeSectionInfo;
    private Device device;
    /**
     * On save, only the channel with this id gets the new rules; nothing here changes it, so it
     * stays 0.
     */
    private int channelId = 0;
    /**
     * Takes the save result from the background task on the main thread. A what of 1 means success
     * and closes the screen; any other value shows the failure toast and keeps the edits open for
     * another try.
     */
    private final Handler saveHandler = new Handler() {
        public void handleMessage(Message msg) {
            hindProgressDialog();
            if (msg.what == 1) {
                showToast(getString(R.string.motion_area_save_succeed));
                finish();
            } else {
                showToast(getString(R.string.motion_area_save_failed));
            }
        }
    };


    /**
     * Order matters: initViews creates the adapters that setListeners and initWeekNames use.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_schedule_datect_time);
        initViews();
        setListeners();
        initWeekNames();
    }

    private void initWeekNames() {
        weekDayNames = new String[]{getString(R.string.message_headdate_sunday),
                getString(R.string.message_headdate_monday), getString(R.string.message_headdate_tuesday),
                getString(R.string.message_headdate_wednesday), getString(R.string.message_headdate_thursday),
                getString(R.string.message_headdate_friday), getString(R.string.message_headdate_saturday)};
        weekAdapter.refreshDatas(Utils.stringArrChangeToList(weekDayNames));
        // The bundle is read only from here, so every later redraw works on the in-memory map.
        loadBundleForDay("Sunday");
    }

    private void loadBundleForDay(String day) {
        Bundle bundle = getBundle();
        if (bundle != null && bundle.containsKey("time_section_info")) {
            timeSectionInfo = (LightTimeSectionInfo) bundle.getSerializable("time_section_info");
            // Building the map needs weekDayNames, which initWeekNames sets before calling here.
            detectTimeMap = buildDetectTimeMap(timeSectionInfo);
        }
        if (bundle != null && bundle.containsKey("device")) {
            device = (Device) bundle.getSerializable("device");
        }
        // If the bundle had no time section info, the map stays null and showDayItems draws
        // nothing.
        showDayItems(day);
    }

    /**
     * Merges the rules of every channel into one map, keyed by each rule's period string and kept
     * in rule order. Rules missing a period, begin or end are skipped. Example: a rule with period
     * P, begin "T083000" and end "T170000" adds "08:30 - 17:00" to P's list.
     */
    private HashMap<String, ArrayList<DetectWeekTimeBean>> buildDetectTimeMap(LightTimeSectionInfo lightTimeSectionInfo) {
        HashMap<String, ArrayList<DetectWeekTimeBean>> map = new HashMap<>();
        if (lightTimeSectionInfo != null && lightTimeSectionInfo.getChannels() != null && lightTimeSectionInfo.getChannels().size() > 0) {
            List<ChannelsElement> channelsElements = lightTimeSectionInfo.getChannels();
            if (channelsElements != null && channelsElements.size() > 0) {
                for (ChannelsElement element : channelsElements) {
                    if (element != null && element.getRules() != null && element.getRules().size() > 0) {
                        List<TimeSlice> rules = element.getRules();
                        if (rules != null && rules.size() > 0) {
                            for (TimeSlice item : rules) {
                                if (StringUtils.notNullNorEmpty(item.getPeriod()) && StringUtils.notNullNorEmpty(item.getBeginTime()) && StringUtils.notNullNorEmpty(item.getEndTime())) {
                                    String day = item.getPeriod();
                                    String timeRange = formatTime(item.getBeginTime()) + " - " + formatTime(item.getEndTime());
                                    if (!map.containsKey(day)) {
                                        ArrayList<DetectWeekTimeBean> list = new ArrayList<>();
                                        list.add(new DetectWeekTimeBean(timeRange));
                                        map.put(day, list);
                                    } else {
                                        if (map.get(day) != null) {
                                            map.get(day).add(new DetectWeekTimeBean(timeRange));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Gives each of the seven day keys a list, empty when the day has no rules, so the add
        // button and the save loop find an entry for every day.
        for (int i = 0; i < weekDayNames.length; i++) {
            if (!map.containsKey(WeekDetectTimeUtils.getDayKey(i))) {
                map.put(WeekDetectTimeUtils.getDayKey(i), new ArrayList<DetectWeekTimeBean>());
            }
        }
        return map;
    }

    // 将 "Thhmmss" 转为 "hh:mm"
    private String formatTime(String timeStr) {
        // Example: "T083000" gives "08" and "30", so "08:30". The seconds are dropped, and
        // toTimeString writes them back as "00". A non-empty string shorter than five characters
        // throws StringIndexOutOfBoundsException.
        return StringUtils.notNullNorEmpty(timeStr) ? timeStr.substring(1, 3) + ":" + timeStr.substring(3, 5) : timeStr;
    }

    /**
     * Runs on the main thread, so its adapter and view changes happen on the UI thread. For this
     * event getItemId is the row position in the selected day's list, and getIndexes holds the
     * extra weekdays chosen for repeating.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateDetectTimeItemEvent event) {
        if (event != null) {
            if (event.getIndexes() != null && 0 < event.getIndexes().size()) {
                ///从选中的星期中移除当前星期
                removeCurrentWeekDay(event);
                ///将修改后的时间添加到其它选中的星期对应的集合里
                addTimeToDays(event.getIndexes(), event.getItemName());
                ///将修改前的时间段改为修改后的时间段
                DetectWeekTimeBean bean = (DetectWeekTimeBean) periodAdapter.getData(event.getItemId());
                bean.setTime(event.getItemName());
                periodAdapter.notifyItemChanged(event.getItemId());
            } else {
                // With no repeat days chosen, an empty item name leaves the row as it was.
                if (StringUtils.notNullNorEmpty(event.getItemName())) {
                    DetectWeekTimeBean bean = (DetectWeekTimeBean) periodAdapter.getData(event.getItemId());
                    bean.setTime(event.getItemName());
                    periodAdapter.notifyItemChanged(event.getItemId());
                }
            }
        }
    }

    /**
     * Drops the selected day from the event's own index list, so addTimeToDays does not add a
     * second copy of a range that is already being changed in place for that day. Every matching
     * entry is removed through the iterator, which avoids a ConcurrentModificationException.
     */
    private void removeCurrentWeekDay(UpdateDetectTimeItemEvent event) {
        if (event.getIndexes().contains(weekAdapter.getSelectedPosition())) {
            Iterator<Integer> indexIterator = event.getIndexes().iterator();
            while (indexIterator.hasNext()) {
                int index = indexIterator.next();
                if (index == weekAdapter.getSelectedPosition()) {
                    indexIterator.remove();
                }
            }
        }
    }


    /**
     * When no repeat days were chosen, getItemId is used as the index of the weekday the add
     * started from. Otherwise the range goes to each chosen day.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AddDetectTimeItemEvent event) {
        if (event != null) {
            if (event.getIndexes() != null && 0 < event.getIndexes().size()) {
                addTimeToDays(event.getIndexes(), event.getItemName());
            } else {
                if (StringUtils.notNullNorEmpty(event.getItemName())) {
                    String dayKey = WeekDetectTimeUtils.getDayKey(event.getItemId());
                    ArrayList<DetectWeekTimeBean> list = detectTimeMap.get(dayKey);
                    if (list != null) {
                        list.add(new DetectWeekTimeBean(event.getItemName()));
                    } else {
                        ArrayList<DetectWeekTimeBean> timeList = new ArrayList<>();
                        timeList.add(new DetectWeekTimeBean(event.getItemName()));
                        detectTimeMap.put(dayKey, timeList);
                    }
                    // Redraws the selected day, because only that day's list is on screen.
                    showDayItems(WeekDetectTimeUtils.getDayKey(weekAdapter.getSelectedPosition()));
                }
            }
        }
    }

    /**
     * Appends one new bean for each index, so a day listed twice gets the range twice. Ranges are
     * not compared with the ones a day already has.
     */
    private void addTimeToDays(List<Integer> indexes, String itemName) {
        for (Integer index : indexes) {
            String dayKey = WeekDetectTimeUtils.getDayKey(index);
            ArrayList<DetectWeekTimeBean> arrayList = detectTimeMap.get(dayKey);
            if (arrayList != null) {
                arrayList.add(new DetectWeekTimeBean(itemName));
            } else {
                ArrayList<DetectWeekTimeBean> timeList = new ArrayList<>();
                timeList.add(new DetectWeekTimeBean(itemName));
            }
        }
        String selectedDayKey = WeekDetectTimeUtils.getDayKey(weekAdapter.getSelectedPosition());
        showDayItems(selectedDayKey);
    }

    /**
     * Does nothing when the map is null or empty, so the views stay as they were. A day with no
     * ranges shows the empty view instead of the list.
     */
    private void showDayItems(String dayKey) {
        if (detectTimeMap != null && detectTimeMap.size() > 0) {
            ArrayList<DetectWeekTimeBean> timeList = detectTimeMap.get(dayKey);
            if (timeList != null && 0 < timeList.size()) {
                showList();
                periodAdapter.refreshDatas(timeList);
            } else {
                showNoResult();
            }
        }
    }

    private void setListeners() {
        weekAdapter.setChangeFragmentListener(new DetectTimeWeekAdapter.OnChangeFragmentListener() {
            @Override
            public void onChangeFragment(int position) {
                // Switching days only redraws from the map; nothing is reloaded from the bundle or
                // the device.
                showDayItems(WeekDetectTimeUtils.getDayKey(position));
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allows a new range only when the selected day already has a list with fewer than
                // 6 entries. A missing list also leads to the limit toast. The whole map goes
                // along so the next screen can see every day's entries.
                if (detectTimeMap.containsKey(WeekDetectTimeUtils.getDayKey(weekAdapter.getSelectedPosition())) && detectTimeMap.get(WeekDetectTimeUtils.getDayKey(weekAdapter.getSelectedPosition())) != null
                        && detectTimeMap.get(WeekDetectTimeUtils.getDayKey(weekAdapter.getSelectedPosition())).size() < 6) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("add_new_item", true);
                    bundle.putInt("week_position", weekAdapter.getSelectedPosition());
                    bundle.putSerializable("all_detect_time_map", detectTimeMap);
                    goToActivity(ScheduleTimeSettingActivity.class, bundle);
                } else {
                    showToast(getString(R.string.schedule_time_max_item_tip));
                }
            }
        });
        periodAdapter.setOnItemClickListener(new ScheduleTimePeriodAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Sends the row's text and position; the setting screen hands the position back as
                // the item id of UpdateDetectTimeItemEvent.
                DetectWeekTimeBean data = (DetectWeekTimeBean) periodAdapter.getData(position);
                Bundle bundle = new Bundle();
                bundle.putString("time", data.getTime());
                bundle.putInt("Position", position);
                bundle.putInt("week_position", weekAdapter.getSelectedPosition());
                bundle.putSerializable("all_detect_time_map", detectTimeMap);
                goToActivity(ScheduleTimeSettingActivity.class, bundle);
            }
        });

        periodAdapter.setOnDeleteListener(new ScheduleTimePeriodAdapter.OnLongClickDeleteItemListener() {
            @Override
            public void onDeleteItem(int position) {
                // Removes the entry from the map's list by equality, not by index, and then
                // redraws the day from the map.
                String dayKey = WeekDetectTimeUtils.getDayKey(weekAdapter.getSelectedPosition());
                ArrayList<DetectWeekTimeBean> times = detectTimeMap.get(dayKey);
                if (times != null && times.contains(periodAdapter.getData(position))) {
                    times.remove(periodAdapter.getData(position));
                }
                showDayItems(dayKey);
            }
        });
    }

    private void initViews() {
        noResultView = findViewById(R.id.ll_no_result);
        addButton = findViewById(R.id.iv_add_new_detect_time);
        addButton.setVisibility(View.VISIBLE);
        titleBar = (CommonTitle) findViewById(R.id.title);
        initTitleBar();
        weekRecyclerView = (RecyclerView) findViewById(R.id.rv_detect_time_week);
        // Seven columns, one for each weekday name.
        weekRecyclerView.setLayoutManager(new GridLayoutManager(this, 7));
        weekAdapter = new DetectTimeWeekAdapter(R.layout.adapter_detect_time_week);
        weekRecyclerView.setAdapter(weekAdapter);
        periodRecyclerView = (RecyclerView) findViewById(R.id.rv_period);
        periodRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        periodAdapter = new ScheduleTimePeriodAdapter(R.layout.fragment_device_schedule_time_setting);
        periodRecyclerView.setAdapter(periodAdapter);
    }

    private void initTitleBar() {
        titleBar.setTitleLeft(R.drawable.mobile_common_title_back);
        titleBar.setTitleTextCenter(R.string.detect_time_title);
        titleBar.setTitleRight(R.string.common_save);
        titleBar.setTextColorRight(R.color.mobile_common_title_right_btn_color_selector);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int type) {
                // 0: 返回, 2: 保存
                switch (type) {
                    case 0:
                        finish();
                        break;
                    case 2:
                        saveSchedule();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void saveSchedule() {
        //保存然后返回
        if (detectTimeMap == null || detectTimeMap.size() <= 0) {
            return;
        }
        // Ignores a quick repeated tap so that two saves are not started.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        showProgressDialog(R.string.common_msg_wait, false);
        // doTask runs on the thread that RxThread creates and does not touch views; its result
        // goes back through saveHandler.
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(saveHandler) {
            public void doTask() throws BusinessException {
                List<TimeSlice> rules = new ArrayList<>();
                // Rebuilds every rule from the map by day index, using getDayKey(i) for both the
                // lookup and the saved period.
                for (int i = 0; i < detectTimeMap.size(); i++) {
                    ArrayList<DetectWeekTimeBean> times = detectTimeMap.get(WeekDetectTimeUtils.getDayKey(i));
                    if (times != null && times.size() > 0) {
                        for (DetectWeekTimeBean time : times) {
                            String period = WeekDetectTimeUtils.getDayKey(i);
                            String beginTime = toTimeString(time, 0);
                            String endTime = toTimeString(time, 1);
                            rules.add(new TimeSlice(period, beginTime, endTime));
                        }
                    }
                }
                // Only the channel whose id equals channelId gets the rebuilt list; other channels
                // keep their rules.
                for (ChannelsElement element : timeSectionInfo.getChannels()) {
                    if (element.getChannelId() == channelId) {
                        element.setRules(rules);
                    }
                }
                // Sends the whole time section info, with the replaced rules, under the device's
                // serial number. A true result posts 1 to saveHandler and false posts 2.
                if (ProviderManager.getSaasService().setLightTimeSectionInfo(device.getCloudDevice().getSN(), timeSectionInfo, 15000)) {
                    saveHandler.obtainMessage(1).sendToTarget();
                } else {
                    saveHandler.obtainMessage(2).sendToTarget();
                }
            }
        };
        new RxThread().createThread(task);
    }

    // 将 "hh:mm - hh:mm" 中的第 index 个时间转为 "Thhmm00"
    private String toTimeString(DetectWeekTimeBean time, int index) {
        // Example: "08:30 - 17:00" with index 1 takes "17:00" and gives "T170000"; index 0 gives
        // "T083000".
        String timeStr = time.getTime();
        String[] prevAndEnd = timeStr.split(" - ");
        if (prevAndEnd != null && prevAndEnd[index] != null) {
            String[] timeArr = prevAndEnd[index].split(":");
            timeStr = "T" + timeArr[0] + timeArr[1] + "00";
        }
        return timeStr;
    }

    private void showNoResult() {
        // Hides the list so that an emptied day does not keep showing its old rows.
        noResultView.setVisibility(View.VISIBLE);
        periodRecyclerView.setVisibility(View.GONE);
    }

    private void showList() {
        noResultView.setVisibility(View.GONE);
        periodRecyclerView.setVisibility(View.VISIBLE);
    }
}
