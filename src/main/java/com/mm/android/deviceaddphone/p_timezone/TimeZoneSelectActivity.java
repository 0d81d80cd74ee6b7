/*
 * Shows the CityHelper city list as selectable time zones and returns the one the user taps. The
 * presenter reads the launching intent and supplies the index that is highlighted and scrolled to
 * on open. A row tap sends the chosen city back under "city" with RESULT_OK, while the back image
 * finishes without setting a result.
 */
package com.mm.android.deviceaddphone.p_timezone;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.deviceaddbase.constract.TimeZoneSelectConstract;
import com.mm.android.deviceaddbase.helper.CityHelper;
import com.mm.android.deviceaddbase.presenter.TimeZoneSelectPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.adapter.TimeZoneAdapter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class TimeZoneSelectActivity<T extends TimeZoneSelectConstract.Presenter> extends BaseMvpActivity<T>
    implements View.OnClickListener,AdapterView.OnItemClickListener,TimeZoneSelectConstract.View{
    private TimeZoneAdapter timeZoneAdapter;
    private ListView timeZoneListView;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_settings_choose_timezone_phone);
    }

    @Override
    protected void initPresenter() {
        // The cast to T is unchecked and holds only while T is TimeZoneSelectPresenter or one of
        // its supertypes.
        mPresenter = (T) new TimeZoneSelectPresenter<>(this);
    }

    @Override
    protected void initView() {
        TextView titleCenter = (TextView) findViewById(R.id.title_center);
        titleCenter.setText(R.string.cloud_add_device_time_zone);
        ImageView titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.title_btn_back);
        titleLeftImage.setOnClickListener(this);
        timeZoneListView = (ListView) findViewById(R.id.time_zone_list);
        timeZoneListView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        timeZoneAdapter = new TimeZoneAdapter(this, CityHelper.getHelper().getCityList(this));
        // getTimeZoneIndex below reads from the presenter, so the intent is handed over first.
        mPresenter.dispatchIntentData(getIntent());
        timeZoneListView.setAdapter(timeZoneAdapter);
        timeZoneAdapter.setSelectedIndex(mPresenter.getTimeZoneIndex());
        // The same index serves as the adapter's selection and as the list position, so it must be
        // a valid index into the city list. setSelection also scrolls that row into view.
        timeZoneListView.setSelection(mPresenter.getTimeZoneIndex());
    }

    @Override
    public void onClick(View v) {
        if (R.id.title_left_image == v.getId()){
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is marked as selected first, because getSelectedCity reads the
        // adapter's selection.
        timeZoneAdapter.setSelectedIndex(position);
        timeZoneAdapter.notifyDataSetChanged();
        Intent intent = new Intent();
        intent.putExtra("city", timeZoneAdapter.getSelectedCity());
        // The "city" key and RESULT_OK are what TimeZoneConfigActivity checks for request code
        // 158.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
