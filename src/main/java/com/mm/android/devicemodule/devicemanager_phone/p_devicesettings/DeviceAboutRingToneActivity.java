/*
 * Shows the ringtones a device offers and lets the user pick one. initData passes the intent to
 * DeviceAboutRingTonePresenter and asks it to load; the presenter calls showRingTones with the
 * list or showEmptyRingTones, which closes the screen. Tapping a row enables save and, unless that
 * row is already checked, asks the presenter to select its index. Save looks up the first checked
 * row in the adapter data and passes its index to presenter.playRingTone.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceAboutRingToneConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceAboutRingTonePresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DeviceAboutRingToneAdapter;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;

public class DeviceAboutRingToneActivity<T extends DeviceAboutRingToneConstract.Presenter> extends
        BaseMvpActivity<T> implements View.OnClickListener, DeviceAboutRingToneConstract.View,
        DeviceAboutRingToneAdapter.OnItemClickListener {
    private TextView saveText;
    private ListView ringtoneListView;
    private DeviceAboutRingToneAdapter ringtoneAdapter;
    private View noRingtoneView;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_device_function_about_ringtone);
    }

    @Override
    protected void initView() {
        ImageView backImage = (ImageView) findViewById(R.id.title_left_image);
        backImage.setBackgroundResource(R.drawable.title_btn_back);
        backImage.setOnClickListener(this);
        saveText = (TextView) findViewById(R.id.title_right_text);
        saveText.setVisibility(View.VISIBLE);
        saveText.setText(R.string.common_save);
        // saveText must be assigned before this call; save starts disabled until a row is tapped.
        setSaveEnabled(false);
        saveText.setOnClickListener(this);
        TextView titleTv = (TextView) findViewById(R.id.title_center);
        titleTv.setText(R.string.device_function_about_ringtone);
        ringtoneListView = (ListView) findViewById(R.id.ringtone_lv);
        noRingtoneView = findViewById(R.id.no_ringtone);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DeviceAboutRingTonePresenter(this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(this.getIntent());
        // The activity is the adapter's item listener, so row taps arrive in onItemClick.
        ringtoneAdapter = new DeviceAboutRingToneAdapter(this,
                R.layout.device_module_device_function_about_ringtone_list_item, this);
        mPresenter.loadRingTones();
    }

    @Override
    public void showRingTones(ArrayList<RingsInfo> data) {
        ringtoneAdapter.setData(data);
        ringtoneListView.setAdapter(ringtoneAdapter);
        // Unlike showEmptyRingTones, an empty list here keeps the screen open and shows
        // no_ringtone.
        if (data.size() == 0) {
            ringtoneListView.setVisibility(View.GONE);
            noRingtoneView.setVisibility(View.VISIBLE);
        } else {
            ringtoneListView.setVisibility(View.VISIBLE);
            noRingtoneView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyRingTones() {
        // When the presenter reports no ringtones, the screen closes instead of showing the empty
        // view.
        finish();
    }

    @Override
    public void onItemClick(RingsInfo ringInfo) {
        // Save is enabled before the checked test, so tapping the row that is already checked
        // still enables it.
        setSaveEnabled(true);
        // An already checked row needs no new selection; a null ringInfo only enables save.
        if (ringInfo != null && ringInfo.isChecked()) {
            return;
        }
        if (ringInfo != null) {
            mPresenter.selectRingTone(ringInfo.getIndex());
        }
    }

    /**
     * The text colour changes with the enabled state, so a disabled save also looks inactive.
     */
    private void setSaveEnabled(boolean isEnabled) {
        saveText.setEnabled(isEnabled);
        if (isEnabled) {
            saveText.setTextColor(getResources().getColor(R.color.color_common_default_main_bg));
        } else {
            saveText.setTextColor(getResources()
                    .getColor(R.color.color_common_progress_bar_default_bg_n));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            List<RingsInfo> data = ringtoneAdapter.getData();
            // Only the first checked row is used; if none is checked, the save tap does nothing.
            for (RingsInfo ringInfo : data) {
                if (ringInfo.isChecked()) {
                    mPresenter.playRingTone(ringInfo.getIndex());
                    break;
                }
            }
        }
    }
}
