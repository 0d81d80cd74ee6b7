/*
 * Shows a device's weekly detection schedule, which arrives as a flat list of strings in the
 * "time" extra. loadTimes parses the list into up to six time sections per weekday and hands them
 * to DetectView. The edit button passes the same list to DetectSettingActivity, and an RESULT_OK
 * reply that carries data is parsed again in its place. Leaving through the title back button or
 * the back key returns the current list under "time" with RESULT_OK. fromRemoteControl is read
 * once in onCreate and decides on every load whether the remote-control tip is shown.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.phone.remoteconfig.DetectSettingActivity;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.SetTime;
import com.mm.android.devicemodule.devicemanager_base.entity.Time;
import com.mm.android.devicemodule.devicemanager_base.views.DetectView;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@Deprecated
public class DetectShowActivity extends BaseActivity {

    private DetectView detectView;
    /**
     * Flat list of schedule entries, six per day for seven days, so entry i * 6 + j is slot j of
     * day i. The same list is handed to the settings page and returned to the caller.
     */
    private ArrayList<String> timeList;
    /**
     * Keyed by short weekday name; being a LinkedHashMap, it keeps the days in the order of the
     * week_short array when DetectView iterates it.
     */
    private LinkedHashMap<String, List<SetTime>> weekTimes;
    private TextView tipView;
    private boolean fromRemoteControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProviderManager.getDMSSMainProvider().getLogicAccountCustomProvider();
        setContentView(R.layout.device_module_detect_show);
        initTitleBar();
        // This must be set before loadTimes, which reads it to choose the tip's visibility.
        fromRemoteControl = getIntent().getBooleanExtra("fromRemoteControl", false);
        // initTitleBar has already looked up tipView and detectView, which loadTimes needs.
        loadTimes(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty return leaves the list and the view as they were.
        if (resultCode == RESULT_OK && data != null) {
            loadTimes(data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The result is set and finish is requested before the key event is passed on to the
            // base class.
            returnResultAndFinish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hands back whatever list is loaded now, including one replaced by the settings page, or null
     * if none was ever given.
     */
    private void returnResultAndFinish() {
        Intent i = new Intent();
        i.putStringArrayListExtra("time", timeList);
        setResult(RESULT_OK, i);
        finish();
    }


    private void initTitleBar() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.remote_detect_time);
        ImageView backTv = (ImageView) findViewById(R.id.title_left_image);
        backTv.setBackgroundResource(R.drawable.title_btn_back);
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnResultAndFinish();
            }
        });
        ImageView settingTv = (ImageView) findViewById(R.id.title_right_image);
        settingTv.setBackgroundResource(R.drawable.title_btn_modify);
        settingTv.setVisibility(View.VISIBLE);
        settingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettingPage();
            }
        });

        tipView = (TextView) findViewById(R.id.tv_remote_control_time_section_tip);

        detectView = (DetectView) findViewById(R.id.detect_view);
    }


    private void loadTimes(Intent intent) {
        timeList = intent.getStringArrayListExtra("time");
        if (fromRemoteControl) {
            // The "*" is wrapped in a font colour tag and put before the tip text, so
            // Html.fromHtml shows only the asterisk coloured.
            String rem = String.format("<font color=\"#FF5C47\">%s</font>" + getString(R.string.remote_control_time_section_tip), "*");
            tipView.setText(Html.fromHtml(rem));
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }
        // With no list, the tip is still updated but the view and weekTimes keep their previous
        // contents.
        if (timeList != null) {
            String[] weeks = getResources().getStringArray(R.array.week_short);
            weekTimes = new LinkedHashMap<>();
            // The list must hold at least 42 entries; for example, Tuesday (i = 1), slot 2 reads
            // entry 8.
            for (int i = 0; i < 7; i++) {
                List<SetTime> times = new ArrayList<>();
                for (int j = 0; j < 6; j++) {
                    SetTime setTime = parseSetTime(timeList.get(i * 6 + j));
                    // Disabled slots are dropped, so a day may carry fewer than six sections, or
                    // none.
                    if (setTime != null) {
                        times.add(setTime);
                    }
                }
                weekTimes.put(weeks[i], times);
            }
            detectView.setTimes(weekTimes);
        }
    }

    // Entries look like "<flag> hh:mm:ss-hh:mm:ss"; a flag of "0" marks a disabled section.
    private SetTime parseSetTime(String str) {
        String[] s = str.split(" ");
        // Any flag other than "0" counts as enabled. For example, "1 08:00:00-12:30:00" gives
        // begin Time(8, 0, 0) and end Time(12, 30, 0).
        if (s[0].equals("0")) {
            return null;
        }
        String[] ss = s[1].split("-");
        String[] sub = ss[0].split(":");
        String[] sub2 = ss[1].split(":");

        Time begin = new Time(Integer.parseInt(sub[0]), Integer.parseInt(sub[1]), Integer.parseInt(sub[2]));
        Time end = new Time(Integer.parseInt(sub2[0]), Integer.parseInt(sub2[1]), Integer.parseInt(sub2[2]));
        return new SetTime(begin, end);
    }

    private void openSettingPage() {
        Intent intent = new Intent();
        intent.setClass(this, DetectSettingActivity.class);
        intent.putStringArrayListExtra("time", timeList);
        // The reply comes back through onActivityResult, which reloads the list and redraws the
        // view.
        goToActivityForResult(intent, 0);
    }
}
