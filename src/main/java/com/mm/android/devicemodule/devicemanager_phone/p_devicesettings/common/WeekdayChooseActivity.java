/*
 * Lets the user pick week days from a seven-row list and hands the pick back through the activity
 * result. onCreate reads the extras into fields, fills the list with the day names and checks the
 * preselected rows. onItemClick then applies the per-type rules as rows are tapped, and onClick
 * reads the checked rows back out when save is pressed. The ListView's checked state is the only
 * record of the pick, so both handlers read and change it directly.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.devicemodule.devicemanager_phone.utils.WeekDetectTimeUtils;
import com.mm.android.mobilecommon.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Picks week days (0 Sunday .. 6 Saturday).
 * type 1: one day, preselected from "usefulDays"; the pick returns at once as "channelNum".
 * type 2: several days, preselected from "usefulDays"; save returns them as "usefulDays".
 * type 3: the days to copy day "index" to; "index" itself is fixed and not returned.
 * With "judge_less_than_max_num", a day that already holds "max_num" periods in
 * "all_detect_time_map" cannot be added.
 */
public class WeekdayChooseActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Mode from the "type" extra, 2 when the extra is absent; only 1 switches to a single-choice
     * list and hides save.
     */
    private int type;
    /**
     * -1 means no fixed row; only type 3 sets it, and because rows run 0..6 the -1 never matches a
     * tapped position or a saved index.
     */
    private int fixedDay = -1;
    private ListView listView;
    private HashMap<String, ArrayList<DetectWeekTimeBean>> timeMap;
    private boolean judgeMax;
    private int maxNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devicemodule_activity_title_list);
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 2);
        judgeMax = intent.getBooleanExtra("judge_less_than_max_num", false);
        // Without "max_num" the limit is Integer.MAX_VALUE, which no day's list can reach, so
        // onItemClick never unchecks a row for being full.
        maxNum = intent.getIntExtra("max_num", Integer.MAX_VALUE);
        timeMap = (HashMap<String, ArrayList<DetectWeekTimeBean>>) intent.getSerializableExtra("all_detect_time_map");
        ((TextView) findViewById(R.id.title_center)).setText(R.string.time_defence_no_select_repeat);
        findViewById(R.id.title_left_image).setBackgroundResource(R.drawable.title_btn_back);
        findViewById(R.id.title_left_image).setOnClickListener(this);
        TextView save = (TextView) findViewById(R.id.title_right_text);
        save.setText(R.string.common_save);
        save.setOnClickListener(this);
        // Type 1 answers on the tap itself, so it has nothing for save to do.
        save.setVisibility(type == 1 ? View.GONE : View.VISIBLE);

        String[] names = new String[7];
        for (int i = 0; i < 7; i++) {
            names[i] = WeekDetectTimeUtils.getDayName(this, i);
        }
        listView = (ListView) findViewById(R.id.devicemodule_list);
        // Choice mode and row layout are picked from the same type so the radio or check mark
        // drawn on each row matches how the list tracks checks.
        listView.setChoiceMode(type == 1 ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, type == 1 ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener(this);

        ArrayList<Integer> useful = intent.getIntegerArrayListExtra("usefulDays");
        if (type == 3) {
            // Type 3 ignores "usefulDays"; without "index" the fixed day is 0 (Sunday), and only
            // that row starts checked.
            fixedDay = intent.getIntExtra("index", 0);
            listView.setItemChecked(fixedDay, true);
        } else if (useful != null) {
            for (Integer day : useful) {
                listView.setItemChecked(day, true);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The single-choice pick is returned at once under "channelNum", and save is never
        // reached.
        if (type == 1) {
            Intent data = new Intent();
            data.putExtra("channelNum", position);
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        // In multiple-choice mode the list has already toggled the row before this runs, so a tap
        // on the fixed day unchecked it and this puts the check back.
        if (position == fixedDay) {
            listView.setItemChecked(position, true);
            return;
        }
        // A checked row here means this tap has just checked it; unchecking a day is never
        // limited.
        if (listView.isItemChecked(position) && judgeMax && timeMap != null) {
            ArrayList<DetectWeekTimeBean> times = timeMap.get(WeekDetectTimeUtils.getDayKey(position));
            // With maxNum 6 and six periods under "Monday", size 6 >= 6, so the Monday row is
            // unchecked again and the tip shows; a day with no list in the map can always be
            // added.
            if (times != null && times.size() >= maxNum) {
                listView.setItemChecked(position, false);
                showToast(R.string.schedule_time_max_item_tip);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right_text) {
            ArrayList<Integer> days = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                // Skipping fixedDay keeps the copy source out of the result. For example, type 3
                // with index 2 and Monday and Friday checked gives [1, 5].
                if (listView.isItemChecked(i) && i != fixedDay) {
                    days.add(i);
                }
            }
            Intent data = new Intent();
            data.putIntegerArrayListExtra("usefulDays", days);
            setResult(RESULT_OK, data);
        }
        // The back image also ends here but sets no result, so the caller sees RESULT_CANCELED.
        finish();
    }
}
