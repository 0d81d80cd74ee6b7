/*
 * Shows one solar system's details in two tabs: a realtime panel of readings and status texts, and
 * a statistic panel with generation and consumption line charts for today, this month or this
 * year. The activity is the view half of a presenter pair. Tab taps, pull-to-refresh and range
 * choices from a dropdown popup call loadSolarSystemDetail or selectSolarSystemDay, and the view
 * methods showRealtimeData and showStatisticData take the results, stop the spinner and re-enable
 * the tabs that were locked while loading. Shared fields tie this together: showingStatistic picks
 * which request a refresh makes, timeRange and previousTimeRange drive the x labels and allow a
 * rollback when a statistic load fails, and hasStatisticData lets cached series be redrawn without
 * a new request. A rename made in the settings screen comes back through onActivityResult and is
 * handed to the caller on exit.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemDetailRealtime;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemDetailStatistic;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.SolarSystemDetailConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.SolarSystemDetailPresenterImpl;
import com.mm.android.devicemodule.devicemanager_base.views.solar.LineChartView;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The presenter type parameter exists only so initPresenter can cast
 * SolarSystemDetailPresenterImpl to T; every call goes through the contract's Presenter methods.
 */
public class SolarSystemDetailActivity<T extends SolarSystemDetailConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, SolarSystemDetailConstract.View {
    private String solarName = null;

    // 时间标准: 今日(100) || 本月(101) || 今年(102)
    private int timeRange = 100;
    /**
     * Range in force before the last popup choice; showStatisticData restores it when the new
     * range's data comes back null.
     */
    private int previousTimeRange = 100;
    /**
     * Becomes true after the first non-null statistic result and is never reset, so later switches
     * to the statistic tab redraw the cached series instead of requesting them again.
     */
    private boolean hasStatisticData;
    /**
     * True while the realtime panel is active (it starts true in initData). switchTab only acts on
     * a tap on the other tab, and onRefresh reloads whichever panel this flag marks as current.
     */
    boolean showingStatistic;

    /**
     * Dropdown anchored under dateSelector offering today, this month and this year; its choices
     * come back through onClick.
     */
    private PopupWindow dayPopup;

    private ScrollView scrollView;
    private SwipeRefreshLayout refreshLayout;
    View realtimePanel;
    TextView solarIdText;
    ImageView chargeStatusIcon;
    TextView batteryPercentText;
    ImageView batteryIcon;
    TextView pvPowerText;
    TextView dailyGenerationText;
    TextView totalGenerationText;
    TextView batteryVoltageText;
    TextView batteryCurrentText;
    TextView loadVoltageText;
    TextView loadCurrentText;
    TextView loadMaxCurrentText;
    TextView chargeStateText;
    TextView loadStateText;
    TextView chargeVoltageText;
    TextView dischargeVoltageText;
    TextView windCurrentText;
    TextView windPowerText;
    TextView windVoltageText;
    TextView windStateText;
    TextView controllerStateText;
    TextView controllerTempText;
    View dateSelector;
    private TextView timeRangeText;
    View statisticPanel;
    TextView statisticTab;
    TextView realtimeTab;
    View consumptionTitle;
    View generationTitle;
    LineChartView consumptionChart;
    LineChartView generationChart;
    private TextView titleText;
    /**
     * X-axis labels shared by both charts, rebuilt on each range change; null until initData,
     * which is why fillTimeLabels checks for it.
     */
    List<String> timeLabels;
    /**
     * Generation series taken from the statistic's primary values; kept between tab switches and
     * reused by switchTab.
     */
    List<Float> generationValues;
    /**
     * Consumption series taken from the statistic's secondary values, kept and reused like
     * generationValues.
     */
    List<Float> consumptionValues;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 210 is the request code openSettings launches with, so only results from that settings
        // screen are handled, and only with result code 211.
        if (resultCode == 211 && 210 == requestCode) {
            String name = data.getStringExtra("new_solar_name");
            applySolarName(name);
        }
    }

    /**
     * Puts the new name in the title bar through showDetailError and keeps it so saveAndExit can
     * return it to the caller.
     */
    void applySolarName(String name) {
        showDetailError(name);
        solarName = name;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            saveAndExit();
        } else if (id == R.id.title_right_image) {
            openSettings();
        } else if (id == R.id.solar_tj_ryn_pop_window) {
            dayPopup.dismiss();
        } else if (id == R.id.solar_tody || id == R.id.solar_this_month || id == R.id.solar_this_year) {
            switchTimeRange(id);
        } else if (id == R.id.solar_tj_nyr) {
            dayPopup.showAsDropDown(dateSelector);
        } else if (id == R.id.solar_rt_btn || id == R.id.solar_st_btn) {
            switchTab(id);
        }
    }

    /**
     * solarName stays null unless a rename came back from settings, so result 212 with the id and
     * new name is set only in that case; otherwise the activity just finishes.
     */
    private void saveAndExit() {
        if (solarName != null) {
            // if user has made modification, return new name to parent activity
            Intent i = new Intent();
            i.putExtra("solar_id", solarIdText.getText().toString().trim());
            i.putExtra("new_solar_name", solarName);
            setResult(212, i);
        }
        finish();
    }

    /**
     * Hands the presenter's current item to the settings screen; its reply is read in
     * onActivityResult under request code 210.
     */
    private void openSettings() {
        Intent intent = new Intent();
        intent.putExtra("solar_item",
                mPresenter.getSolarSystemItem());
        intent.setClass(SolarSystemDetailActivity.this, SolarSystemSettingActivity.class);
        goToActivityForResult(intent, 210);
    }

    private void switchTimeRange(int viewId) {
        dayPopup.dismiss();
        // Saved before timeRange changes so a failed load can roll the label text, the range and
        // the x labels back.
        previousTimeRange = timeRange;
        if (R.id.solar_tody == viewId) {
            timeRange = 100;
            timeRangeText.setText(R.string.solar_today);
        } else if (R.id.solar_this_month == viewId) {
            timeRange = 101;
            timeRangeText.setText(R.string.solar_this_month);
        } else {
            timeRange = 102;
            timeRangeText.setText(R.string.solar_this_year);
        }
        // Labels are rebuilt before the request, so the chart x axis already matches the new range
        // when showStatisticData sets it.
        fillTimeLabels();
        // The dialog is not cancelable and is closed only by hideProgressDialog in
        // showStatisticData.
        showProgressDialog(R.string.common_msg_wait, false);
        // The new range is passed to the presenter; the result arrives through showStatisticData.
        mPresenter.selectSolarSystemDay(timeRange);
    }

    /**
     * Rebuilds timeLabels for the current timeRange: today gives 24 labels "0" to "23", this month
     * gives "1" up to the month's day count, and this year gives "1" to "12".
     */
    private void fillTimeLabels() {
        // Before initData creates the list there is nothing to fill.
        if (timeLabels == null) {
            return;
        }

        timeLabels.clear();
        if (100 == timeRange) {
            for (long i = 0; i < 24; i++) {
                timeLabels.add(String.valueOf(i));
            }
        } else if (101 == timeRange) {
            Calendar calendar = Calendar.getInstance();
            // In a 30-day month this is 30, giving labels "1" to "30".
            int thisMonth = countDaysInCurrentMonth();
            LogHelper.d("blue", String.format("current month has %d days", thisMonth), null);
            for (long i = 1; i <= thisMonth; i++) {
                timeLabels.add(String.valueOf(i));
            }
        } else {
            for (long i = 1; i <= 12; i++) {
                timeLabels.add(String.valueOf(i));
            }
        }
    }

    /**
     * Returns the number of days in the month of the device's current date.
     */
    public static int countDaysInCurrentMonth() {
        Calendar rightNow = Calendar.getInstance();
        rightNow.set(Calendar.DATE, 1);
        // roll changes only the day field without carrying into the month, so stepping back from
        // day 1 wraps to the last day of the same month; in a non-leap February the result is 28.
        rightNow.roll(Calendar.DATE, -1);
        int days = rightNow.get(Calendar.DATE);
        return days;
    }

    /**
     * Switches between the realtime and statistic panels, locking both tabs and showing the
     * refresh spinner until the panel is ready.
     */
    private void switchTab(int viewId) {
        // Acts only when the tapped tab is the inactive one: the statistic tab while the realtime
        // panel is current, or the realtime tab while the statistic panel is current.
        if ((true == showingStatistic && viewId == R.id.solar_st_btn)
                || (!showingStatistic && viewId == R.id.solar_rt_btn)) {
            refreshLayout.setRefreshing(true);
            // Both tabs stay unclickable until showRealtimeData or showStatisticData runs, or the
            // cached branch below unlocks them, so a second tap cannot start another switch
            // mid-load.
            statisticTab.setClickable(false);
            realtimeTab.setClickable(false);
            if (showingStatistic) {
                statisticTab.setTextColor(getResources().getColor(R.color.color_common_default_main_bg));
                realtimeTab.setTextColor(getResources().getColor(R.color.color_common_all_tabbar_text_n));
                // With no cached statistics a request is made and showStatisticData does the panel
                // swap and unlocking when it answers.
                if (!hasStatisticData) {
                    mPresenter.selectSolarSystemDay(timeRange);
                } else {
                    // Cached series are redrawn at once, so this branch must clear the spinner,
                    // unlock the tabs and swap the panels itself.
                    generationChart.setXValues(timeLabels);
                    generationChart.setYValues(generationValues);
                    consumptionChart.setXValues(timeLabels);
                    consumptionChart.setYValues(consumptionValues);
                    refreshLayout.setRefreshing(false);
                    statisticTab.setClickable(true);
                    realtimeTab.setClickable(true);
                    scrollView.setVisibility(View.VISIBLE);
                    realtimePanel.setVisibility(View.GONE);
                    statisticPanel.setVisibility(View.VISIBLE);
                }
            } else {
                realtimeTab.setTextColor(getResources().getColor(R.color.color_common_default_main_bg));
                statisticTab.setTextColor(getResources().getColor(R.color.color_common_all_tabbar_text_n));
                // Realtime data is always fetched fresh; showRealtimeData unlocks the tabs and
                // shows the panel.
                mPresenter.loadSolarSystemDetail();
            }

            // Flipped here even though the data may still be loading, so onRefresh and the next
            // tab tap already treat the new panel as current.
            showingStatistic = !showingStatistic;
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_solar_system_detail);
    }

    /**
     * The helpers fill the view fields that initData, the click handlers and the presenter
     * callbacks use later.
     */
    @Override
    protected void initView() {
        initTitleBar();
        initRefreshLayout();
        initScrollView();
        initRealtimeViews();
        initStatisticViews();
        initTabButtons();
        timeRangeText = (TextView) findViewById(R.id.solar_tj_ryn_text);
    }

    private void initTitleBar() {
        ImageView imageView = (ImageView) findViewById(R.id.title_left_image);
        imageView.setBackgroundResource(R.drawable.title_btn_back);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(this);
        imageView = (ImageView) findViewById(R.id.title_right_image);
        imageView.setBackgroundResource(R.drawable.common_nav_setting_n);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(R.string.solar_list_title);
    }

    private void initRefreshLayout() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.solar_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.color_common_default_main_bg);
        refreshLayout.setEnabled(true);
    }

    private void initScrollView() {
        scrollView = (ScrollView) findViewById(R.id.scrollview);
    }

    private void initRealtimeViews() {
        realtimePanel = findViewById(R.id.solar_rt);
        solarIdText = (TextView) findViewById(R.id.solar_id);
        chargeStatusIcon = (ImageView) findViewById(R.id.solar_charge_status);
        batteryPercentText = (TextView) findViewById(R.id.solar_battery);
        batteryIcon = (ImageView) findViewById(R.id.solar_battery_plant);
        pvPowerText = (TextView) findViewById(R.id.solar_dqfdgl);
        dailyGenerationText = (TextView) findViewById(R.id.solar_jrzfdl);
        totalGenerationText = (TextView) findViewById(R.id.solar_zljfdl);
        batteryVoltageText = (TextView) findViewById(R.id.solar_tyn_dy_value);
        batteryCurrentText = (TextView) findViewById(R.id.solar_tyn_dl_value);
        chargeStateText = (TextView) findViewById(R.id.solar_tyn_gzzt_value);
        loadVoltageText = (TextView) findViewById(R.id.solar_xdc_dy_value);
        loadCurrentText = (TextView) findViewById(R.id.solar_xdc_dl_value);
        loadMaxCurrentText = (TextView) findViewById(R.id.solar_xdc_zdcddl_value);
        loadStateText = (TextView) findViewById(R.id.solar_xdc_xdcgzzt_value);
        chargeVoltageText = (TextView) findViewById(R.id.solar_xdc_drzgdy_value);
        dischargeVoltageText = (TextView) findViewById(R.id.solar_xdc_drzddy_value);
        windVoltageText = (TextView) findViewById(R.id.solar_fz_dy_value);
        windCurrentText = (TextView) findViewById(R.id.solar_fz_dl_value);
        windPowerText = (TextView) findViewById(R.id.solar_fz_gl_value);
        windStateText = (TextView) findViewById(R.id.solar_fz_gzzt_value);
        controllerTempText = (TextView) findViewById(R.id.solar_kzq_wd_value);
        controllerStateText = (TextView) findViewById(R.id.solar_kzq_gzzt_value);
    }

    private void initStatisticViews() {
        statisticPanel = findViewById(R.id.solar_tj);
        dateSelector = findViewById(R.id.solar_tj_nyr);
        dateSelector.setOnClickListener(this);
        // The popup's choice views are wired here, so the popup must exist before any range choice
        // can arrive in onClick.
        initDayPopup();
        consumptionTitle = findViewById(R.id.solar_st_ydl_title);
        generationTitle = findViewById(R.id.solar_st_fdl_title);
        consumptionChart = (LineChartView) findViewById(R.id.solar_ydl_linechart_view);
        generationChart = (LineChartView) findViewById(R.id.solar_fdl_linechart_view);
        // Only the generation chart gets explicit colors here.
        generationChart.setColors("#FF1E2C3C", "#FF2590FF");
    }

    private void initDayPopup() {
        dayPopup = new SolarPopupWindow(-1, -1);
        View dayPop = LayoutInflater.from(getContextInfo()).inflate(R.layout.device_module_solar_day_month_year_pop, null);
        dayPopup.setContentView(dayPop);
        // A background drawable set together with outside-touchable lets a touch outside the popup
        // dismiss it.
        dayPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dayPopup.setOutsideTouchable(true);
        // Tapping this view inside the popup only dismisses it and leaves the range unchanged.
        dayPop.findViewById(R.id.solar_tj_ryn_pop_window).setOnClickListener(this);
        dayPop.findViewById(R.id.solar_tody).setOnClickListener(this);
        dayPop.findViewById(R.id.solar_this_month).setOnClickListener(this);
        dayPop.findViewById(R.id.solar_this_year).setOnClickListener(this);
    }

    private void initTabButtons() {
        realtimeTab = (TextView) findViewById(R.id.solar_rt_btn);
        statisticTab = (TextView) findViewById(R.id.solar_st_btn);
        // The realtime tab starts highlighted because the first load in initData shows the
        // realtime panel.
        realtimeTab.setTextColor(getResources().getColor(R.color.color_common_default_main_bg));
        statisticTab.setTextColor(getResources().getColor(R.color.color_common_all_tabbar_text_n));
        realtimeTab.setOnClickListener(this);
        statisticTab.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast, valid as long as T is the type this implementation satisfies.
        mPresenter = (T) new SolarSystemDetailPresenterImpl(this);
    }

    @Override
    protected void initData() {
        // Same label building as fillTimeLabels; with timeRange still at 100 this yields the 24
        // hour labels.
        timeLabels = new ArrayList<>();
        if (100 == timeRange) {
            for (long i = 0; i < 24; i++) {
                timeLabels.add(String.valueOf(i));
            }
        } else if (101 == timeRange) {
            Calendar calendar = Calendar.getInstance();
            int thisMonth = countDaysInCurrentMonth();
            LogHelper.d("blue", String.format("current month has %d days", thisMonth), null);
            for (long i = 1; i <= thisMonth; i++) {
                timeLabels.add(String.valueOf(i));
            }
        } else {
            for (long i = 1; i <= 12; i++) {
                timeLabels.add(String.valueOf(i));
            }
        }
        generationValues = new ArrayList<>();
        consumptionValues = new ArrayList<>();

        // Marks the realtime panel as current, matching the realtime load started at the end of
        // this method.
        showingStatistic = true;
        // The launching intent is handed to the presenter before the first load request.
        mPresenter.dispatchIntentData(getIntent());
        hasStatisticData = false;
        // The scroll view and statistic panel stay hidden until the first result arrives; this
        // needs initView's fields to be set already.
        scrollView.setVisibility(View.GONE);
        statisticPanel.setVisibility(View.GONE);
        refreshLayout.setRefreshing(true);
        mPresenter.loadSolarSystemDetail();
    }

    @Override
    public void onRefresh() {
        // A pull reloads whichever panel is current according to showingStatistic.
        if (showingStatistic) {
            mPresenter.loadSolarSystemDetail();
        } else {
            mPresenter.selectSolarSystemDay(timeRange);
        }
    }

    @Override
    public void showRealtimeData(SolarSystemDetailRealtime realtime) {
        // Ends the loading state that initData, onRefresh or switchTab started, whatever the
        // result.
        refreshLayout.setRefreshing(false);
        statisticTab.setClickable(true);
        realtimeTab.setClickable(true);

        if (realtime != null) {
            LogHelper.i("blue", "received valid data, update view", null);
            solarIdText.setText(String.valueOf(realtime.getName()));
            // The charge status icon is hidden when the value under this key is 0 or 7 and shown
            // for any other value.
            if (realtime.getIntValue("20132001") == 0 ||
                    realtime.getIntValue("20132001") == 7) {
                chargeStatusIcon.setVisibility(View.GONE);
            } else {
                chargeStatusIcon.setVisibility(View.VISIBLE);
            }
            updateStatusTexts(realtime);
            updateMeasurementTexts(realtime);
        } else {
            // On a null result the previous texts remain, but the realtime panel is still shown
            // below.
            showToastInfo(R.string.cloud_device_list_refresh_fail_toast);
        }
        scrollView.setVisibility(View.VISIBLE);
        realtimePanel.setVisibility(View.VISIBLE);
        statisticPanel.setVisibility(View.GONE);

    }

    /**
     * Maps each status key's integer to a string resource in its text view; any value outside the
     * listed cases, including negatives, shows the unknown-error string.
     */
    private void updateStatusTexts(SolarSystemDetailRealtime realtime) {
        switch (realtime.getIntValue("20124001")) {
            case 0:
                chargeStateText.setText(R.string.Solar_Normal);
                break;
            case 1:
                chargeStateText.setText(R.string.Solar_Not_connected);
                break;
            case 2:
                chargeStateText.setText(R.string.Solar_Overcurrent);
                break;
            case 3:
                chargeStateText.setText(R.string.Solar_Charging_MOSFET_short_circuit);
                break;
            case 4:
                chargeStateText.setText(R.string.Solar_Anti_reverse_MOSFET_short_circuit);
                break;
            case 5:
                chargeStateText.setText(R.string.Solar_Input_voltage_error);
                break;
            case 6:
                chargeStateText.setText(R.string.Solar_Over_power);
                break;
            case 7:
                chargeStateText.setText(R.string.Solar_OverVoltage);
                break;
            case 8:
                chargeStateText.setText(R.string.Solar_Reverse);
                break;
            default:
                chargeStateText.setText(R.string.Solar_UnkownError);
                break;
        }

        switch (realtime.getIntValue("20133001")) {
            case 0:
                loadStateText.setText(R.string.Solar_Normal);
                break;
            case 1:
                loadStateText.setText(R.string.Solar_Battery_Low_voltage_warning);
                break;
            case 2:
                loadStateText.setText(R.string.Solar_Battery_Overvoltage);
                break;
            case 3:
                loadStateText.setText(R.string.Solar_Battery_Overdischarge);
                break;
            case 4:
                loadStateText.setText(R.string.Solar_Battery_Low_temp);
                break;
            case 5:
                loadStateText.setText(R.string.Solar_Battery_Over_temp);
                break;
            default:
                loadStateText.setText(R.string.Solar_UnkownError);
                break;
        }

        switch (realtime.getIntValue("20137001")) {
            case 0:
                windStateText.setText(R.string.Solar_Load_On);
                break;
            case 1:
                windStateText.setText(R.string.Solar_Load_Off);
                break;
            case 2:
                windStateText.setText(R.string.Solar_Load_Load_MOSFET_short_circuit);
                break;
            case 3:
                windStateText.setText(R.string.Solar_Load_OverLoad);
                break;
            case 4:
                windStateText.setText(R.string.Solar_Load_Over_voltage);
                break;
            case 5:
                windStateText.setText(R.string.Solar_Load_Short_circuit);
                break;
            default:
                windStateText.setText(R.string.Solar_UnkownError);
                break;
        }

        switch (realtime.getIntValue("20140001")) {
            case 0:
                controllerStateText.setText(R.string.Solar_Normal);
                break;
            case 1:
                controllerStateText.setText(R.string.Solar_Controller_Rated_voltage_error);
                break;
            case 2:
                controllerStateText.setText(R.string.Solar_Controller_Device_over_temp);
                break;
            default:
                controllerStateText.setText(R.string.Solar_UnkownError);
                break;
        }
    }

    private void updateMeasurementTexts(SolarSystemDetailRealtime realtime) {
        // The percentage text is capped at 100, so a reading of 120 shows "100%"; lower values,
        // negatives included, pass through unchanged.
        final int batteryLevel = (realtime.getIntValue("20131001") <= 100
                ? realtime.getIntValue("20131001") : 100);
        batteryPercentText.setText(String.valueOf(batteryLevel) + "%");
        // The icon gets the raw, uncapped reading; updateBatteryIcon's last branch covers anything
        // from 95 up.
        updateBatteryIcon(realtime.getIntValue("20131001"));
        // Floats are printed with String.valueOf, so a reading of 12 appears as "12.0 W".
        pvPowerText.setText(String.valueOf(realtime.getFloatValue("20123001")) + " W");
        dailyGenerationText.setText(String.valueOf(realtime.getFloatValue("20125001")) + " kWh");
        totalGenerationText.setText(String.valueOf(realtime.getFloatValue("20128001")) + " kWh");
        batteryVoltageText.setText(String.valueOf(realtime.getFloatValue("20122001")) + " V");
        batteryCurrentText.setText(String.valueOf(realtime.getFloatValue("20121001")) + " A");
        loadVoltageText.setText(String.valueOf(realtime.getFloatValue("20107001")) + " V");
        loadCurrentText.setText(String.valueOf(realtime.getFloatValue("20106001")) + " A");
        loadMaxCurrentText.setText(String.valueOf(realtime.getFloatValue("20141001")) + " A");
        chargeVoltageText.setText(String.valueOf(realtime.getFloatValue("20129001")) + " V");
        dischargeVoltageText.setText(String.valueOf(realtime.getFloatValue("20130001")) + " V");
        windVoltageText.setText(String.valueOf(realtime.getFloatValue("20134001")) + " V");
        windCurrentText.setText(String.valueOf(realtime.getFloatValue("20135001")) + " A");
        windPowerText.setText(String.valueOf(realtime.getFloatValue("20136001")) + " W");
        controllerTempText.setText(String.valueOf(realtime.getFloatValue("20105001")) + " ℃");
    }

    @Override
    public void showStatisticData(SolarSystemDetailStatistic statistic) {

        refreshLayout.setRefreshing(false);
        // Closes the dialog opened by switchTimeRange; the spinner and tab locks come from
        // switchTab or onRefresh.
        hideProgressDialog();
        statisticTab.setClickable(true);
        realtimeTab.setClickable(true);
        generationChart.setXValues(timeLabels);
        consumptionChart.setXValues(timeLabels);
        // Both series are emptied before refilling, so nothing from an earlier range is carried
        // over.
        generationValues.clear();
        consumptionValues.clear();

        if (statistic != null) {
            // Only the map values are used, in the map's own iteration order; the Long keys are
            // ignored, so the points line up with timeLabels only by position.
            for (Map.Entry<Long, Float> entry : statistic.getPrimaryValues().entrySet()) {
                generationValues.add(entry.getValue());
            }
            for (Map.Entry<Long, Float> entry : statistic.getSecondaryValues().entrySet()) {
                consumptionValues.add(entry.getValue());
            }
            generationChart.setYValues(generationValues);
            consumptionChart.setYValues(consumptionValues);
            // Each chart gets the current position in the range from getChartStartPoint.
            generationChart.setBeginPoint(getChartStartPoint());
            consumptionChart.setBeginPoint(getChartStartPoint());
            // From here on switchTab can show the cached series without a new request.
            hasStatisticData = true;
        } else {
            // The label text, timeRange and x labels all go back to the range held before the
            // failed choice, so a later refresh asks for that range again.
            if (100 == previousTimeRange) {
                timeRangeText.setText(R.string.solar_today);
            } else if (101 == previousTimeRange) {
                timeRangeText.setText(R.string.solar_this_month);
            } else {
                timeRangeText.setText(R.string.solar_this_year);
            }
            timeRange = previousTimeRange;
            fillTimeLabels();
            generationChart.setXValues(timeLabels);
            consumptionChart.setXValues(timeLabels);
            showToastInfo(R.string.cloud_device_list_refresh_fail_toast);
            // Null Y values clear both charts while the error toast is shown.
            generationChart.setYValues(null);
            consumptionChart.setYValues(null);
        }
        LogHelper.i("blue", "update solar statistic data", null);
        scrollView.setVisibility(View.VISIBLE);
        realtimePanel.setVisibility(View.GONE);
        statisticPanel.setVisibility(View.VISIBLE);

        // With no data the chart titles are hidden. They are shown again once data arrives.
        if (statistic == null) {
            generationTitle.setVisibility(View.GONE);
            consumptionTitle.setVisibility(View.GONE);
        } else {
            generationTitle.setVisibility(View.VISIBLE);
            consumptionTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives the current position within timeRange from the device clock: hour of day 0–23 for
     * today, day of month from 1 for this month, otherwise Calendar.MONTH.
     */
    private int getChartStartPoint() {
        Calendar rightNow = Calendar.getInstance();
        int beginPoint;
        if (100 == timeRange) {
            beginPoint = rightNow.get(Calendar.HOUR_OF_DAY);
        } else if (101 == timeRange) {
            beginPoint = rightNow.get(Calendar.DAY_OF_MONTH);
        } else {
            // Calendar.MONTH counts from zero, so in March this returns 2.
            beginPoint = rightNow.get(Calendar.MONTH);
        }
        LogHelper.d("blue", "begin point return: " + beginPoint, null);
        return beginPoint;
    }

    @Override
    public void showDetailError(String name) {
        // Sets the title bar text to the given name; applySolarName uses it for renamed systems.
        titleText.setText(name);
    }

    /**
     * Picks a battery drawable in steps of ten: 0 or less uses the empty background, 1–14 uses h1,
     * 15–24 h2, and so on up to 85–94 h9. For example, 50 falls into 45–54 and gets h5.
     */
    private void updateBatteryIcon(int batteryLevel) {
        if (batteryLevel <= 0) {
            batteryIcon.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg);
        } else if (batteryLevel > 0 && batteryLevel < 15) {
            batteryIcon.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h1);
        } else if (15 <= batteryLevel && batteryLevel < 25) {
            batteryIcon.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h2);
        } else if (25 <= batteryLevel && batteryLevel < 35) {
            batteryIcon.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h3);
        } else if (35 <= batteryLevel && batteryLevel < 45) {
            batteryIcon.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h4);
        } else if (45 <= batteryLevel && batteryLevel < 55) {
            batteryIcon.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h5);
        } else if (55 <= batteryLevel && batteryLevel < 65) {
            batteryIcon.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h6);
        } else if (65 <= batteryLevel && batteryLevel < 75) {
            batteryIcon.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h7);
        } else if (75 <= batteryLevel && batteryLevel < 85) {
            batteryIcon.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h8);
        } else if (85 <= batteryLevel && batteryLevel < 95) {
            batteryIcon.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h9);
        } else {
            batteryIcon.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h11);
        }

    }
}
