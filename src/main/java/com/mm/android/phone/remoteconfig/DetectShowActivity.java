/*
 * Shows the weekly detection schedule read-only and hands it to DetectSettingActivity for editing.
 * loadTimes parses the flat "time" list into a map from short day name to that day's enabled
 * ranges, which DetectView draws. When the editor returns RESULT_OK, its list replaces timeList
 * and the map is rebuilt. On back, the current timeList goes to the caller with RESULT_OK.
 */
package com.mm.android.phone.remoteconfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.base.utils.UIUtility;
import com.mm.android.devicemodule.devicemanager_base.views.DetectView;
import com.mm.android.devicemodule.devicemanager_base.entity.SetTime;
import com.mm.android.devicemodule.devicemanager_base.entity.Time;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DetectShowActivity extends BaseActivity {

    private DetectView detectView;

    private ArrayList<String> timeList;
    /**
     * Insertion order is kept, so days reach DetectView in week order.
     */
    private LinkedHashMap<String, List<SetTime>> timeMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIUtility.initWindowStyle(this);
        setContentView(R.layout.detect_show);

        initViews();
        loadTimes(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled edit keeps the previous schedule on screen.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        loadTimes(data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The result is set before finish, so the caller gets the possibly edited list.
            returnResult();
        }

        return super.onKeyDown(keyCode, event);
    }

    // 返回结果
    private void returnResult() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("time", timeList);
        setResult(RESULT_OK, intent);
        finish();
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
                returnResult();
            }
        });

        imageView = (ImageView) findViewById(com.mm.android.playmodule.R.id.title_right_image);
        imageView.setBackgroundResource(com.mm.logic.R.drawable.title_btn_modify);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
            }
        });

        detectView = (DetectView) findViewById(R.id.detect_view);
    }

    // 读取设置
    private void loadTimes(Intent intent) {
        // timeList is replaced even when the extra is absent; the view then keeps the times it
        // drew before.
        timeList = intent.getStringArrayListExtra("time");
        if (timeList == null) {
            return;
        }

        String[] weekNames = getResources().getStringArray(com.mm.logic.R.array.week_short);
        // 星期到时间段的映射表
        timeMap = new LinkedHashMap<String, List<SetTime>>();
        // 每天添加一条
        for (int i = 0; i < 7; i++) {
            List<SetTime> daySet = new ArrayList<SetTime>();
            // 每天的6个时间段
            for (int j = 0; j < 6; j++) {
                // Uses the same day-major index as the editor: day i, slot j at i * 6 + j.
                String timeRange = timeList.get(i * 6 + j);
                SetTime setTime = parseSetTime(timeRange);
                // Disabled slots yield null and are left out, so a day's list holds 0 to 6 ranges.
                if (setTime != null) {
                    daySet.add(setTime);
                }
            }
            timeMap.put(weekNames[i], daySet);
        }

        detectView.setTimes(timeMap);
    }

    // 解析时间段
    private SetTime parseSetTime(String timeRange) {
        String[] times = timeRange.split(" ");
        // A flag of "0" marks a disabled slot; any other flag is parsed.
        if (times[0].equals("0")) {
            return null;
        }

        // The range "HH:MM:SS-HH:MM:SS" is split into hour, minute and second; "08:30:00-17:00:00"
        // gives Time(8, 30, 0) and Time(17, 0, 0).
        String[] timep = times[1].split("-");
        String[] startTimes = timep[0].split(":");
        String[] endTimes = timep[1].split(":");

        Time startTime = new Time(Integer.parseInt(startTimes[0]),
                Integer.parseInt(startTimes[1]), Integer.parseInt(startTimes[2]));
        Time endTime = new Time(Integer.parseInt(endTimes[0]), Integer.parseInt(endTimes[1]),
                Integer.parseInt(endTimes[2]));
        return new SetTime(startTime, endTime);
    }

    // 打开设置
    private void openSettings() {
        Intent intent = new Intent();
        intent.setClass(this, DetectSettingActivity.class);
        // The editor's result, under request code 0, is handled by onActivityResult, which reloads
        // the view from it.
        intent.putStringArrayListExtra("time", timeList);

        goToActivityForResult(intent, 0);
    }
}
