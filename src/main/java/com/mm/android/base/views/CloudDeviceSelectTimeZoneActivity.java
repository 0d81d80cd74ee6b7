/*
 * A screen that lists cities from CityHelper in a TimeZoneAdapter, highlights and scrolls to the
 * index passed in, and returns the city the user taps to the caller. The back arrow closes without
 * a result.
 */
package com.mm.android.base.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.base.adapter.TimeZoneAdapter;
import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.BaseActivity;

public class CloudDeviceSelectTimeZoneActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    private ListView cityListView;
    private TimeZoneAdapter timeZoneAdapter;
    private int selectedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_settings_choose_timezone);
        super.onCreate(savedInstanceState);
        // The adapter is built here before initView attaches it, and initSelection needs both, so
        // this order must hold.
        initData();
        initView();
        initSelection();
    }

    private void initData() {
        timeZoneAdapter = new TimeZoneAdapter(this, CityHelper.getHelper().getCityList(this));
        // With no "AreaIndex" extra, the first row is selected.
        selectedIndex = this.getIntent().getIntExtra("AreaIndex", 0);
    }

    private void initView() {
        TextView title_center = (TextView) findViewById(com.mm.android.playmodule.R.id.title_center);
        title_center.setText(com.mm.logic.R.string.cloud_add_device_time_zone);
        ImageView title_left = (ImageView) findViewById(R.id.title_left_image);
        title_left.setBackgroundResource(com.mm.logic.R.drawable.title_back_btn_s);
        title_left.setOnClickListener(this);

        cityListView = (ListView) findViewById(R.id.time_zone_list);
        cityListView.setAdapter(timeZoneAdapter);
        cityListView.setOnItemClickListener(this);
    }

    private void initSelection() {
        // Marks the row in the adapter and also scrolls the list so the row is visible.
        timeZoneAdapter.setSelectedPosition(selectedIndex);
        cityListView.setSelection(selectedIndex);
    }

    @Override
    public void onClick(View v) {
        // Only the back image is handled; other clicks do nothing.
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        timeZoneAdapter.setSelectedPosition(position);
        timeZoneAdapter.notifyDataSetChanged();
        Intent intent = new Intent();
        // The caller reads the chosen city from the "city" extra together with RESULT_OK.
        intent.putExtra("city", timeZoneAdapter.getSelectedCity());
        setResult(RESULT_OK, intent);
        finish();
    }
}
