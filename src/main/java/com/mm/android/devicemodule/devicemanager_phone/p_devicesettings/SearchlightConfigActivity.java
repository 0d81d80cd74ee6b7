/*
 * Configures a searchlight device's light mode, light-on time and schedule through a presenter
 * that loads and changes the settings and reports back through the view callbacks. initData hands
 * the intent to the presenter and loads the current mode. showSearchlightName then shows only the
 * rows that fit that mode, and for motion activation it also asks the presenter to load the light
 * time. Mode and time are picked from wheel dialogs whose confirm handlers check the network and
 * guard against double taps before they call the presenter. PIR area setup and schedule editing
 * open other activities.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.SearchlightConfigConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.SearchlightConfigPresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ScheduleTimeListActivity;
import com.mm.android.mobilecommon.dialog.SingleWheelPickerDialog;
import com.mm.android.mobilecommon.entity.LightTimeSectionInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.utils.NetWorkHelper;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * The presenter is always a SearchlightConfigPresenter, cast unchecked to T in initPresenter.
 */
public class SearchlightConfigActivity<T extends SearchlightConfigConstract.Presenter> extends BaseMvpFragmentActivity<T> implements
        View.OnClickListener, SearchlightConfigConstract.View {

    private View               modeButton;
    private TextView           modeText;

    private ProgressBar        modeProgressBar;
    private TextView           modeDetailText;
    private TextView           modeDetailTwoText;

    private View               pirSettingButton;
    private View               lightTimeButton;
    private TextView           lightTimeText;
    private ProgressBar        lightTimeProgressBar;
    private View               timeSectionButton;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_left_image) {
            finish();
        } else if (view.getId() == R.id.device_function_searchlight_mode) {
            // Picker labels come from the presenter's mode map in ascending key order. The first
            // selection is the presenter's stored mode index, so mode info must already be loaded
            // when this row is tapped.
            final SingleWheelPickerDialog modePicker = SingleWheelPickerDialog.newInstance(this
                    .getResources().getString(R.string.device_function_choose_mode), "",
                    getModeNames(mPresenter.getModeInfo().getResponseMap()), mPresenter.getModeInfo().getIndex());
            modePicker.setConfirmButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (modePicker == null) {
                        return;
                    }
                    // The dialog closes before the checks, so a selection that fails a check is
                    // dropped without a retry.
                    modePicker.dismiss();
                    if (!NetWorkHelper.isConnected(SearchlightConfigActivity.this)) {
                        toast(R.string.mobile_common_bec_common_timeout);
                        return;
                    }
                    // Ignores a confirm that comes too soon after another click, so the same
                    // change is not sent twice.
                    if (UIUtils.isFastDoubleClick()) {
                        return;
                    }
                    // The selected list position is passed as is. setSearchlightBrightness later
                    // looks it up as a map key, so positions and keys match only when the keys run
                    // 0, 1, 2 and so on.
                    int index = modePicker.getCurrentSelectedIndex();
                    mPresenter.changeSearchlightMode(index);
                }
            });
            modePicker.show(getSupportFragmentManager(), "SingleWheelPickerDialog");
        } else if (view.getId() == R.id.device_function_light_time) {
            // Same flow as the mode picker, but for the light-on duration. The wheel shows the
            // minute unit beside the values and starts at the presenter's current light-time
            // index.
            final SingleWheelPickerDialog timePicker = SingleWheelPickerDialog.newInstance(this
                    .getResources().getString(R.string.device_function_choose_mode),
                    this.getResources().getString(R.string.common_minute), getLightTimeNames(mPresenter.getLightTimeMap()), mPresenter.getLightTimeIndex());
            timePicker.setConfirmButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (timePicker == null) {
                        return;
                    }
                    timePicker.dismiss();
                    if (!NetWorkHelper.isConnected(SearchlightConfigActivity.this)) {
                        toast(R.string.mobile_common_bec_common_timeout);
                        return;
                    }
                    if (UIUtils.isFastDoubleClick()) {
                        return;
                    }
                    int index = timePicker.getCurrentSelectedIndex();
                    mPresenter.changeLightTime(index);
                }
            });
            timePicker.show(getSupportFragmentManager(), "SingleWheelPickerDialog");
        } else if (view.getId() == R.id.device_function_pir_setting) {
            // The presenter's device is passed as an extra; it is Serializable, as the
            // putSerializable call in showLightTimeSection requires.
            Intent intent = new Intent(this, PIRAreaActivity.class);
            intent.putExtra("device", mPresenter.getDevice());
            startActivity(intent);
        }else if(view.getId() == R.id.device_time_section_setting){
            // Loading time sections leads the presenter to call showLightTimeSection, which opens
            // the schedule list.
            if (UIUtils.isFastDoubleClick()) {
                return;
            }
            //下面是加载时间段的方法
            mPresenter.loadTimeSection();
        }
    }


    /**
     * Turns the device's mode key into a label and a tip and shows only the rows that mode uses.
     * Manual and dusk to dawn hide the PIR, light-time and schedule rows, and only dusk to dawn
     * shows the second detail line. Motion activation shows the PIR and light-time rows, and
     * scheduleMode shows only the schedule row. An unknown key leaves row visibility as it was and
     * shows empty text.
     */
    @Override
    public void showSearchlightName(String searchlightName) {
        modeProgressBar.setVisibility(View.GONE);
        String mode;
        int modeDetail = 0;
        if ("manual".equals(searchlightName)) {
            mode = this.getResources().getString(R.string.device_function_manual);
            modeDetail = R.string.device_function_manual_mode_tip;
            pirSettingButton.setVisibility(View.GONE);
            lightTimeButton.setVisibility(View.GONE);
            modeDetailTwoText.setVisibility(View.GONE);
            timeSectionButton.setVisibility(View.GONE);
        } else if ("dusk to dawn".equals(searchlightName)) {
            mode = this.getResources().getString(R.string.device_function_dusk_to_dawn);
            modeDetail = R.string.device_function_dusk_to_dawn_mode_tip;
            pirSettingButton.setVisibility(View.GONE);
            lightTimeButton.setVisibility(View.GONE);
            timeSectionButton.setVisibility(View.GONE);
            modeDetailTwoText.setVisibility(View.VISIBLE);
        } else if ("motion activation".equals(searchlightName)) {
            mode = this.getResources().getString(R.string.device_function_motion_activation);
            modeDetail = R.string.device_function_motion_activation_mode_tip;
            pirSettingButton.setVisibility(View.VISIBLE);
            lightTimeButton.setVisibility(View.VISIBLE);
            // The light-time row stays disabled and shows a spinner until loadLightTime reports
            // back through showSearchlightModes or showSearchlightLoading.
            lightTimeProgressBar.setVisibility(View.VISIBLE);
            modeDetailTwoText.setVisibility(View.GONE);
            timeSectionButton.setVisibility(View.GONE);
            lightTimeButton.setEnabled(false);
            mPresenter.loadLightTime();
        } else if ("scheduleMode".equals(searchlightName)) {
            mode = this.getResources().getString(R.string.device_function_schedule_mode);
            modeDetail = R.string.device_function_schedule_mode_tip1;
            timeSectionButton.setVisibility(View.VISIBLE);
            pirSettingButton.setVisibility(View.GONE);
            lightTimeButton.setVisibility(View.GONE);
            modeDetailTwoText.setVisibility(View.GONE);
        }else {
            mode = "";
        }
        modeDetailText.setVisibility(View.VISIBLE);
        modeButton.setEnabled(true);
        modeText.setText(mode);
        // unknown modes have no tip resource
        modeDetailText.setText(modeDetail != 0 ? this.getResources().getString(modeDetail) : "");
    }

    /**
     * Mode-load failure: the label shows a failure text and the mode row stays disabled, because
     * only showSearchlightName enables it.
     */
    @Override
    public void showSearchlightEmpty() {
        modeProgressBar.setVisibility(View.GONE);
        modeText.setText(R.string.device_function_common_load_fail);
        modeDetailText.setVisibility(View.GONE);
    }


    /**
     * Success callback for a mode change. The index is looked up as a key in the presenter's mode
     * map, saved back as the current index, and the screen is redrawn for that mode. For example,
     * with map {0:"manual", 2:"motion activation"} and index 2, the PIR and light-time rows appear
     * and the light time is reloaded. If there is no map, the mode defaults to "manual".
     */
    @Override
    public void setSearchlightBrightness(int index) {
        showToastInfo(R.string.device_function_setmode_success);
        String mode = "manual";
        if (mPresenter.getModeInfo() != null
                && mPresenter.getModeInfo().getResponseMap() != null) {
            TreeMap<Integer, String> map = mPresenter.getModeInfo()
                    .getResponseMap();
            mode = map.get(index);
        }
        mPresenter.getModeInfo().setIndex(index);
        showSearchlightName(mode);
    }

    /**
     * Failure callback for a mode change. It only shows a toast, so the screen keeps showing the
     * previous mode.
     */
    @Override
    public void showSearchlightSaved() {
        showToastInfo(R.string.device_function_setmode_fail);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_searchlight_config);

    }

    /**
     * Receives the light-time options. currentValue is a key into responseMap, and its value is
     * shown with the minute suffix; for example, a key that maps to "30" shows "30" plus the
     * minute string. A missing key shows nothing. The method also re-enables the row that
     * showSearchlightName disabled.
     */
    @Override
    public void showSearchlightModes(int currentValue, TreeMap<Integer, String> responseMap) {
        lightTimeButton.setEnabled(true);
        lightTimeProgressBar.setVisibility(View.GONE);
        String timeValue = (responseMap.get(currentValue) != null
                ? responseMap.get(currentValue)+ this.getResources()
                .getString(R.string.common_minute) : "");
        lightTimeText.setText(timeValue);
    }


    /**
     * Light-time load failure: the spinner is hidden and a failure text is shown, while the row
     * stays disabled.
     */
    @Override
    public void showSearchlightLoading() {
        lightTimeProgressBar.setVisibility(View.GONE);
        lightTimeText.setText(R.string.device_function_common_load_fail);
    }


    /**
     * Success callback for a light-time change. The index is a key of the presenter's light-time
     * map, and its value is shown with the minute suffix, or as empty text if the key is missing.
     */
    @Override
    public void setSearchlightMode(int index) {
        showToastInfo(R.string.device_function_settime_success);
        String timeValue = "";
        timeValue = (mPresenter.getLightTimeMap().get(index) != null ? mPresenter.getLightTimeMap().get(index)
                + this.getResources().getString(R.string.common_minute) : "");
        lightTimeText.setText(timeValue);
    }

    @Override
    public void showSearchlightError() {
        showToastInfo(R.string.device_function_settime_fail);
    }

    /**
     * Does not navigate if either the device or the schedule info is missing. Otherwise both are
     * passed as Serializable extras to the schedule list screen.
     */
    @Override
    public void showLightTimeSection(LightTimeSectionInfo configInfo, String configName) {
        if (mPresenter.getDevice() == null || configInfo == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("time_section_info",configInfo);
        bundle.putSerializable("device", mPresenter.getDevice());
        goToActivity(ScheduleTimeListActivity.class,bundle);
    }

    @Override
    protected void initView() {
        initTitleBar();
        modeButton = findViewById(R.id.device_function_searchlight_mode);
        timeSectionButton = findViewById(R.id.device_time_section_setting);
        timeSectionButton.setOnClickListener(this);
        modeText = (TextView) findViewById(R.id.searchlight_mode);
        modeProgressBar = (ProgressBar) findViewById(R.id.searchlight_mode_progressbar);
        modeDetailText = (TextView) findViewById(R.id.searchlight_mode_detail);
        modeDetailTwoText = (TextView) findViewById(R.id.searchlight_mode_detail2);
        pirSettingButton = findViewById(R.id.device_function_pir_setting);
        lightTimeButton = findViewById(R.id.device_function_light_time);
        lightTimeText = (TextView) findViewById(R.id.lighttime_value);
        lightTimeProgressBar = (ProgressBar) findViewById(R.id.lighttime_value_progressbar);

        lightTimeButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);
        // Disabled until showSearchlightName enables it, so the mode picker cannot open before a
        // mode has been shown.
        modeButton.setEnabled(false);
        pirSettingButton.setOnClickListener(this);
        modeProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new SearchlightConfigPresenter(this);
    }

    @Override
    protected void initData() {
        // The intent is handed to the presenter before the first load.
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.loadSearchlightMode();
    }

    private void initTitleBar() {
        ImageView backImage = (ImageView) findViewById(R.id.title_left_image);
        backImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        backImage.setOnClickListener(this);
        ((ImageView) findViewById(R.id.title_right_image)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.title_center)).setText(this.getResources().getString(
                R.string.device_function_searchlight_setting));
    }

    /**
     * Entry point for the level buttons of SearchlightTimeDialogFragment. Unlike the picker path,
     * it has no network or double-click check.
     */
    public void setLightTimeIndex(int index) {
        mPresenter.changeLightTime(index);
    }

    /**
     * Builds picker labels in ascending key order. An unknown mode key gives an empty label, which
     * keeps each list position aligned with its map entry.
     */
    private ArrayList<String> getModeNames(TreeMap<Integer, String> nameMap) {
        ArrayList<String> list = new ArrayList<>();
        for (Map.Entry<Integer, String> entry : nameMap.entrySet()
                ) {
            String name = "";
            if ("manual".equals(entry.getValue())) {
                name = this.getResources().getString(R.string.device_function_manual);
            } else if ("dusk to dawn".equals(
                    entry.getValue())) {
                name = this.getResources().getString(R.string.device_function_dusk_to_dawn);
            } else if ("motion activation".equals(
                    entry.getValue())) {
                name = this.getResources().getString(R.string.device_function_motion_activation);
            }else if ("scheduleMode".equals(
                    entry.getValue())) {
                name = this.getResources().getString(R.string.device_function_schedule_mode);
            }
            list.add(name);
        }
        return list;
    }

    /**
     * Raw values in key order, without a unit, because the picker is given the minute unit as a
     * separate argument.
     */
    private ArrayList<String> getLightTimeNames(TreeMap<Integer, String> nameMap) {
        ArrayList<String> list = new ArrayList<>();
        for (Map.Entry<Integer, String> entry : nameMap.entrySet()
                ) {
            list.add(entry.getValue());
        }
        return list;
    }
}
