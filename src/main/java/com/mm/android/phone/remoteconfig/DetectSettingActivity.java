/*
 * Edits a weekly detection schedule of seven days with six time slots each. The schedule arrives
 * as a flat string list in the "time" extra and leaves in the same form. initData parses the list
 * into timeSets and shows day 0. From then on, the six rows on screen hold the working copy for
 * currentDay. Their switch tags and texts are written back into timeSets only when the day changes
 * or on save. saveSettings commits the visible day, copies it onto any days chosen for copying,
 * flattens all slots back into strings and finishes with RESULT_OK.
 */
package com.mm.android.phone.remoteconfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.base.utils.UIUtility;
import com.mm.android.base.views.DateSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekdayChooseActivity;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.BaseActivity;

import java.util.ArrayList;

/**
 * Results from the pickers come back through onActivityResult, routed by request code: 100 for a
 * new day, 101 for copy targets, 102 for one slot's range.
 */
public class DetectSettingActivity extends BaseActivity {

    // 布局Id
    private static final int[] layoutIds = { R.id.detect_time1_layout,
            R.id.detect_time2_layout, R.id.detect_time3_layout,
            R.id.detect_time4_layout, R.id.detect_time5_layout,
            R.id.detect_time6_layout };
    // 时间段Id
    private static final int[] timeIds = { R.id.detect_time1,
            R.id.detect_time2, R.id.detect_time3, R.id.detect_time4,
            R.id.detect_time5, R.id.detect_time6 };
    // 时间段标签Id
    private static final int[] timeLabelIds = { R.id.detect_time1_text,
            R.id.detect_time2_text, R.id.detect_time3_text,
            R.id.detect_time4_text, R.id.detect_time5_text,
            R.id.detect_time6_text };
    // 布尔值Id
    private static final int[] checkIds = { R.id.detect_time1_check,
            R.id.detect_time2_check, R.id.detect_time3_check,
            R.id.detect_time4_check, R.id.detect_time5_check,
            R.id.detect_time6_check };
    // 无参构造函数
    public DetectSettingActivity() {
        super();
    }

    // 选中星期
    private int currentDay;

    /**
     * Days picked in the copy picker. Null means nothing is copied on save.
     */
    private ArrayList<Integer> selectedDays;

    /**
     * One slot. enabled is compared against "1" (on) and anything else counts as off; timeRange
     * holds text of the form "start-end".
     */
    private static class TimeSet {
        public String enabled = "0"; // 是否启用
        public String timeRange = null; // 时间段
    }

    private String[] weekNames; // 星期名称
    private TextView dateText; // 日期文字
    private View dateLayout; // 日期布局
    private TextView copyText; // 复制文字
    private View copyLayout; // 复制布局
    /**
     * Indexed [day][slot] for 7 days by 6 slots. The cells stay null until parseTimeList fills
     * them.
     */
    private TimeSet[][] timeSets = new TimeSet[7][6]; // 所有时间段

    /**
     * Index i in these four view arrays is slot i in the current day's row of timeSets.
     */
    private View[] itemLayouts = new View[6]; // 时间段所在行的布局
    private TextView[] timeTexts = new TextView[6]; // 时间段文字
    private TextView[] timeLabelTexts = new TextView[6]; // 时间段标签
    private ImageView[] switches = new ImageView[6]; // 启用布尔值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setUpWindow();
        setContentView(R.layout.detect_setting);

        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or empty results leave both the views and timeSets unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        switch (requestCode) {
            case 100: { // 切换日期
                // The old day's views are flushed into timeSets before currentDay is replaced;
                // otherwise showDaySettings would overwrite them and that day's edits would be
                // lost.
                for (int i = 0; i < 6; i++) {
                    timeSets[currentDay][i].enabled = switches[i].getTag().equals("on") ? "1" : "0";
                    timeSets[currentDay][i].timeRange = timeTexts[i].getText().toString();
                }
                // The chosen day index comes back under "channelNum", default 0. It indexes
                // weekNames and timeSets directly, so it must be 0 to 6.
                currentDay = data.getIntExtra("channelNum", 0);
                dateText.setText(weekNames[currentDay]);
                // The copy label and copy targets are cleared whenever the day changes.
                copyText.setText("");
                selectedDays = null;

                showDaySettings(currentDay);
                break;
            }
            case 101: { // 复制日期
                // Kept until save or a day change; at save each listed day receives the current day's slots.
                selectedDays = data.getIntegerArrayListExtra("usefulDays");

                // Builds a label from the day names, each followed by a space. For example, days
                // [1, 3] give weekNames[1] + " " + weekNames[3] + " ".
                StringBuffer copyDays = new StringBuffer();
                for (Integer day : selectedDays) {
                    copyDays.append(weekNames[day] + " ");
                }

                copyText.setText(copyDays.toString());
                break;
            }
            case 102: { // 修改时间段
                // The slot index, default 0, indexes the six-element view arrays, so it must be 0
                // to 5.
                int index = data.getIntExtra("index", 0);
                String timeRange = data.getStringExtra("time");

                // Picking a range for a slot also turns that slot on. Nothing reaches timeSets
                // until save or a day change.
                timeTexts[index].setText(timeRange);
                setSwitchState(switches[index], "1");
                break;
            }

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes without calling setResult, so unsaved edits are not handed back to
        // the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }

        return super.onKeyDown(keyCode, event);
    }

    // 后退
    private void goBack() {
        finish();
    }

    // 配置Window
    private void setUpWindow() {
        UIUtility.initWindowStyle(this);
    }

    // 初始化数据
    private void initData() {
        Intent intent = getIntent();
        // Parsing must come before showDaySettings, which reads timeSets[0].
        parseTimeList(intent.getStringArrayListExtra("time"));

        // weekNames is indexed by day 0 to 6, so the order of this array fixes which day each
        // index names.
        weekNames = getResources().getStringArray(com.mm.logic.R.array.week_short);
        currentDay = 0;

        showDaySettings(currentDay);
    }

    // 初始化控件
    private void initViews() {
        TextView textView = (TextView) findViewById(com.mm.android.playmodule.R.id.title_center);
        textView.setText(com.mm.logic.R.string.remote_detect_time);

        ImageView imageView = (ImageView) findViewById(R.id.title_left_image);
        imageView.setBackgroundResource(com.mm.logic.R.drawable.title_btn_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        imageView = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
        imageView.setBackgroundResource(com.mm.logic.R.drawable.title_save_btn);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSettings();
            }
        });

        dateText = (TextView) findViewById(R.id.detect_date);
        dateLayout = findViewById(R.id.detect_date_layout);
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDayPicker(currentDay);
            }
        });

        copyText = (TextView) findViewById(R.id.detect_copy);
        copyLayout = findViewById(R.id.detect_copy_layout);
        copyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCopyPicker(currentDay);
            }
        });

        // Wires the six slot rows. Each row's switch toggles on click, and each row opens the time
        // picker for its own slot.
        for (int i = 0; i < 6; i++) {
            itemLayouts[i] = findViewById(layoutIds[i]);
            timeTexts[i] = (TextView) findViewById(timeIds[i]);
            timeLabelTexts[i] = (TextView) findViewById(timeLabelIds[i]);
            switches[i] = (ImageView) findViewById(checkIds[i]);
            switches[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSwitch((ImageView) v);
                }
            });
            // Appends the one-based slot number to the label text taken from the layout; for i = 2
            // the label gains " 3".
            timeLabelTexts[i].setText(timeLabelTexts[i].getText() + " " + (i + 1)); // 时间标签

            // Captured as a final copy so each row's listener opens the picker for its own slot
            // rather than the loop's last value.
            final int position = i;
            itemLayouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The range currently on screen, including unsaved edits, is passed to the
                    // picker as its starting value.
                    String timeRange = timeTexts[position].getText().toString();
                    openTimePicker(position, timeRange);
                }
            });
        }
    }

    // 显示设置
    private void showDaySettings(int day) {
        dateText.setText(weekNames[day]);

        // The views are replaced wholesale: each switch comes from the enabled flag, and each text
        // from timeRange.
        TimeSet[] sets = timeSets[day];
        for (int i = 0; i < 6; i++) {
            setSwitchState(switches[i], sets[i].enabled);
            timeTexts[i].setText(sets[i].timeRange);
        }
    }

    // 设置开关状态
    private void setSwitchState(ImageView imageView, String enbale) {
        // Only "1" turns the switch on. The "on"/"off" tag is the state that onActivityResult and
        // saveSettings read back.
        if (enbale.equals("1")) {
            imageView.setTag("on");
            imageView.setSelected(true);
        } else {
            imageView.setTag("off");
            imageView.setSelected(false);
        }
    }

    // 转换开关状态
    private void toggleSwitch(ImageView imageView) {
        // The tag drives the toggle: "off" becomes "on", and any other tag becomes "off".
        if (imageView.getTag().equals("off")) {
            imageView.setTag("on");
            imageView.setSelected(true);
        } else {
            imageView.setTag("off");
            imageView.setSelected(false);
        }
    }

    // 解析Intent获取时间段
    private void parseTimeList(ArrayList<String> list) {
        // A null list leaves every timeSets cell null.
        if (list == null) {
            return;
        }

        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                // Flat index i * 6 + j is day i, slot j; for example, day 2, slot 3 is entry 15.
                // Each entry is a flag, a space, then "start-end".
                String timeStr = list.get(i * 6 + j);
                TimeSet timeSet = new TimeSet();

                String[] times = timeStr.split(" ");
                timeSet.enabled = times[0];

                String[] timep = times[1].split("-");
                // An end of "24:00:00" is stored as "23:59:59". For example, "1 00:00:00-24:00:00"
                // becomes enabled "1" with range "00:00:00-23:59:59".
                if (timep[1] != null && "24:00:00".equals(timep[1])) {
                    timeSet.timeRange = timep[0] + "-23:59:59";
                } else {
                    timeSet.timeRange = times[1];
                }
                timeSets[i][j] = timeSet;
            }
        }
    }

    // 日期选择
    private void openDayPicker(int day) {
        Intent intent = new Intent();
        intent.setClass(this, WeekdayChooseActivity.class);

        // Passes the current day as the only preselected entry, with type 1. The chosen day comes
        // back under request code 100.
        ArrayList<Integer> usefulDays = new ArrayList<Integer>();
        usefulDays.add(day);

        intent.putIntegerArrayListExtra("usefulDays", usefulDays);
        intent.putExtra("type", 1);

        goToActivityForResult(intent, 100);
    }

    // 复制日期
    private void openCopyPicker(int day) {
        Intent intent = new Intent();
        intent.setClass(this, WeekdayChooseActivity.class);

        // Passes the current day as "index", with type 3. The chosen days come back as
        // "usefulDays" under request code 101.
        intent.putExtra("index", day);
        intent.putExtra("type", 3);

        goToActivityForResult(intent, 101);
    }

    // 时间段选择
    private void openTimePicker(int index, String timeRange) {
        Intent intent = new Intent();
        intent.setClass(this, DateSettingActivity.class);

        // The slot index goes to the picker and comes back under "index", so the result for code
        // 102 updates the right row.
        intent.putExtra("index", index);
        intent.putExtra("time", timeRange);

        goToActivityForResult(intent, 102);
    }

    // 保存设置
    private void saveSettings() {
        // Only the day on screen is read back from the views. Switching days writes the views into
        // timeSets before reloading them.
        TimeSet[] sets = timeSets[currentDay];
        // 保存当前日期配置
        for (int i = 0; i < 6; i++) {
            ImageView imageView = switches[i];
            if (imageView.getTag().equals("on")) {
                sets[i].enabled = "1";
            } else {
                sets[i].enabled = "0";
            }
            sets[i].timeRange = timeTexts[i].getText().toString();
        }
        // 复制设置到日期
        if (selectedDays != null) {
            for (Integer day : selectedDays) {
                // The current day is skipped because it is the source. Copying field by field
                // keeps each day with its own TimeSet objects.
                if (day != currentDay) {
                    TimeSet[] daySet = timeSets[day];
                    // 复制配置
                    for (int i = 0; i < 6; i++) {
                        daySet[i].enabled = sets[i].enabled;
                        daySet[i].timeRange = sets[i].timeRange;
                    }
                }
            }
        }
        // 放入到list
        ArrayList<String> timeList = new ArrayList<String>();
        // Flattens in the same day-major order that parseTimeList reads, giving 42 entries such as
        // "1 08:00:00-18:00:00".
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                TimeSet timeSet = timeSets[i][j];
                timeList.add(timeSet.enabled + " " + timeSet.timeRange);
            }
        }
        // 存放到intent中，关闭页面
        Intent intent = new Intent();
        intent.putStringArrayListExtra("time", timeList);
        // The result is set before goBack finishes, so the caller receives the list.
        setResult(RESULT_OK, intent);
        goBack();
    }
}
