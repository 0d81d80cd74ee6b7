/*
 * Shows a device's door open records day by day: a date strip picks the day and a pager that
 * cannot be swiped shows that day's page. Both share one pager adapter built from the device
 * passed in the intent. loadIntentData must run before initViews, because the adapter it creates
 * is attached to the pager there.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol.adapter.AccessRecordFragmentPagerAdapter;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.widget.MessageDateView;
import com.mm.android.mobilecommon.widget.ViewPagerNoCache;

import java.util.Date;
import java.util.List;

/*
 * 门禁开门记录
 */
public class AccessControlOpenRecordActivity extends BaseFragmentActivity implements View.OnClickListener, MessageDateView.OnDayChangeListener {
    private ViewPagerNoCache viewPager;
    private MessageDateView dateView;
    private TextView titleText;
    private AccessRecordFragmentPagerAdapter pagerAdapter;
    private Device device;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_activity_access_control_open_record);

        loadIntentData();
        initViews();
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        if (getIntent() != null) {
            // Reads the device under the key the access-control screen uses; it may stay null, and
            // the adapter is built with it either way.
            device = (Device) intent.getSerializableExtra("device");

        }
        pagerAdapter = new AccessRecordFragmentPagerAdapter(getSupportFragmentManager(), device);

    }


    protected void initViews() {
        initTitleBar();
        viewPager = (ViewPagerNoCache) findViewById(R.id.alarm_message_viewpager);
        dateView = (MessageDateView) findViewById(R.id.alarm_message_date_view);
        // Month view is turned on for the date strip; day taps come back through onDayChangeClick.
        dateView.setNeedMouthView(true);
        dateView.setDayChangeListener(this);
        // Swiping is off, so pages change only through selectDate.
        viewPager.slidePageEnable(false);
        viewPager.setAdapter(pagerAdapter);

        // The screen opens on the date strip's last position.
        selectDate(dateView.selectLastPosition());
    }

    private void initTitleBar() {
        titleText = (TextView) findViewById(R.id.title_center);
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setOnClickListener(this);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        titleText.setText(getResources().getString(R.string.device_function_open_door_record));
    }

    private void selectDate(int position) {
        List<Date> dateList = dateView.getDateList();
        // A null date list or an out-of-range position is ignored, leaving the current page.
        if (dateList == null || position >= dateList.size()) {
            return;
        }
        Date selDate = dateList.get(position);
        // The same index picks the date and the pager page, and the date is set on the adapter
        // before the pager moves.
        pagerAdapter.setDate(selDate);
        viewPager.setCurrentItem(position, true);
    }


    @Override
    public void onDayChangeClick(int position, Date date) {
        selectDate(position);
    }

    @Override
    public void onClick(View v) {
        // The back button only closes this activity.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
