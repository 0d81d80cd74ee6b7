/*
 * Shows a white light's on/off switch and, for devices not excluded in
 * refreshValueSettingVisibility, its brightness level. initData dispatches the launch intent to
 * the presenter, loads the switch state, and then decides whether the brightness row exists; the
 * brightness value is loaded only when the row is shown. The View callbacks take the replies and
 * replace the progress bars with controls, and the switch state is kept in the ImageView tag ("1"
 * on, "0" off). Tapping the brightness row opens WhitelightValueActivity for a result, and an
 * accepted value is written back to the presenter and shown through convertToLevel.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.WhitelightConfigConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.WhitelightConfigPresenter;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

/**
 * @Description 设置-白光灯界面
 */
public class WhitelightConfigActivity<T extends WhitelightConfigConstract.Presenter> extends BaseMvpActivity<T>
    implements View.OnClickListener, WhitelightConfigConstract.View {

    private ImageView switchView;
    private TextView valueText;
    private ProgressBar valueProgress;
    private ProgressBar switchProgress;
    private View valueSettingView;
    private View divider;
    private TextView switchErrorText;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_whitelight_config);
    }

    @Override
    protected void initView() {
        initTitleBar();

        switchView = (ImageView)findViewById(R.id.whitelight_switch);
        switchView.setOnClickListener(this);
        divider = findViewById(R.id.view_line);
        valueSettingView = (View)findViewById(R.id.whitelight_value_setting);
        valueSettingView.setOnClickListener(this);
        valueText = (TextView)findViewById(R.id.whitelight_value);

        switchProgress = (ProgressBar)findViewById(R.id.whitelight_switch_progressbar);
        valueProgress = (ProgressBar)findViewById(R.id.whitelight_value_progressbar);
        switchErrorText = (TextView)findViewById(R.id.whitelight_switch_error);

        valueProgress.setVisibility(View.VISIBLE);
        switchProgress.setVisibility(View.VISIBLE);
        // The brightness row stays disabled until a value arrives in setWhitelightBrightness.
        valueSettingView.setEnabled(false);
        switchView.setVisibility(View.GONE);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T)new WhitelightConfigPresenter(this);
    }

    @Override
    protected void initData() {
        // Runs first because refreshValueSettingVisibility reads mPresenter.getDevice() right
        // after.
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.loadWhitelightSwitch();
        refreshValueSettingVisibility();
    }

    private void refreshValueSettingVisibility() {
        Device device = mPresenter.getDevice();
        // Only devices with an id at or above CLOUD_DEVICE_BASE and a cloud type of 14 or 13 lose
        // the brightness row and divider, and their brightness is never requested. The id test
        // comes first, so getCloudDevice() is dereferenced only for ids in that range.
        if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE && (device.getCloudDevice().getDeviceType() == 14 || device.getCloudDevice()
            .getDeviceType() == 13)) {
            valueSettingView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            valueSettingView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            mPresenter.loadWhitelightValue();
        }
    }

    /**
     * Handles the initial switch load: it hides the spinner, shows the switch and stores the state
     * in the tag that clicks and showWhitelightSaved read.
     */
    @Override
    public void setWhitelightEnabled(boolean enabled) {
        switchProgress.setVisibility(View.GONE);
        switchView.setVisibility(View.VISIBLE);
        if (enabled) {
            switchView.setImageResource(R.drawable.common_body_switchon_n);
            switchView.setTag("1");
        } else {
            switchView.setImageResource(R.drawable.common_body_switchoff_n);
            switchView.setTag("0");
        }
    }

    @Override
    public void showWhitelightEmpty() {
        switchProgress.setVisibility(View.GONE);
        switchErrorText.setVisibility(View.VISIBLE);
    }

    /**
     * Called after a save: it flips the tag and image instead of reading the new state back.
     */
    @Override
    public void showWhitelightSaved() {
        if ("0".equals(switchView.getTag().toString())) {
            switchView.setImageResource(R.drawable.common_body_switchon_n);
            switchView.setTag("1");
        } else {
            switchView.setImageResource(R.drawable.common_body_switchoff_n);
            switchView.setTag("0");
        }
    }

    /**
     * Shows only the toast text for a failed switch setting; the switch is left untouched.
     */
    @Override
    public void showWhitelightLoading() {
        showToastInfo(R.string.device_function_whitelight_switch_setfail);
    }

    /**
     * On a failed brightness load, load-failure text replaces the spinner and the row stays
     * disabled.
     */
    @Override
    public void showWhitelightError() {
        valueProgress.setVisibility(View.GONE);
        valueText.setText(R.string.device_function_common_load_fail);
    }

    /**
     * Used both for the presenter's loaded value and for the value returned by the brightness
     * screen; for example, 75 is shown as "3".
     */
    @Override
    public void setWhitelightBrightness(int value) {
        valueProgress.setVisibility(View.GONE);
        valueSettingView.setEnabled(true);
        valueText.setText(convertToLevel(value) + "");
    }

    private void initTitleBar() {
        ImageView backImageView = (ImageView)findViewById(R.id.title_left_image);
        backImageView.setBackgroundResource(R.drawable.title_manage_back_btn);
        backImageView.setOnClickListener(this);

        ImageView titleRightImg = findViewById(R.id.title_right_image);
        titleRightImg.setVisibility(View.INVISIBLE);

        TextView textView = findViewById(R.id.title_center);
        textView.setText(getResources().getString(R.string.device_function_whitelight_setting));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.whitelight_switch) {
            // Sends the opposite of the current state with no confirmation, so tag "0" asks for
            // on.
            mPresenter.setWhitelightSwitch("0".equals(switchView.getTag().toString()));
        } else if (id == R.id.whitelight_value_setting) {
            // Passes the presenter's current value and the device's getIp() value as "sn"; request
            // code 139 matches onActivityResult.
            Intent intent = new Intent(WhitelightConfigActivity.this, WhitelightValueActivity.class);
            intent.putExtra("value", mPresenter.getWhitelightValue());
            intent.putExtra("sn", mPresenter.getDevice().getIp());
            goToActivityForResult(intent, 139);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 139 && resultCode == Activity.RESULT_OK) {
            // A value of -1 means none came back, and nothing changes.
            int value = data.getIntExtra("value", -1);
            if (value != -1) {
                mPresenter.setWhitelightValue(value);
                setWhitelightBrightness(value);
            }
        }
    }

    /**
     * Computes value*4/100 and truncates toward zero: 100 gives 4, 60 gives 2 (from 2.4), and 24
     * gives 0.
     */
    private int convertToLevel(int value) {
        int level = (int)((double)value * 4.0D / 100.0D);

        return level;
    }

}
