/*
 * Shows whether a device's linkage-disable time sections are switched on and lets the user toggle
 * them or open the weekly list. initData takes the device from the intent and asks the presenter
 * to load; showDetectTimeSection caches the config, sets the switch and builds weekTimeMap. A tap
 * on the switch asks the presenter to save the cached config with the opposite state, and
 * setDetectTimeEnabled then updates the switch. A tap on the section row opens
 * WeekDetectTimeListActivity with the map and the device. Edits made there return as an
 * UpdateDetectTimeEvent, which replaces the cache. The switch's "on"/"off" tag mirrors the enabled
 * state and is what the click handler reads.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE_TIME_SECTION;
import com.company.NetSDK.SDK_TSECT;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.OpenDetectTimeConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.OpenDetectTimePresenter;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.devicemodule.devicemanager_phone.eventbus.UpdateDetectTimeEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OpenDetectTimeActivity<T extends OpenDetectTimeConstract.Presenter> extends BaseMvpActivity<T> implements OpenDetectTimeConstract.View {


    private ImageView switchView;
    private View sectionLayout;
    private TextView tipView;
    private CommonTitle titleBar;
    /**
     * Keys 0 to 6 are day indexes, each holding six entries in slot order; the map is null until a
     * config has been loaded.
     */
    private HashMap<Integer, ArrayList<DetectWeekTimeBean>> weekTimeMap;
    private Device device;
    /**
     * The last loaded or edited config; every save sends this object, so the newest edited
     * sections go with it.
     */
    private NET_CFG_DISABLE_LINKAGE_TIME_SECTION linkageConfig;

    @Override
    public void bindEvent() {
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any config has loaded, a tap only forces the switch off and hides the
                // row, without calling the presenter.
                if (weekTimeMap == null) {
                    v.setTag("off");
                    sectionLayout.setVisibility(View.GONE);
                    return;
                }
                // "off" means the sections are now disabled, so the save asks for true to switch
                // them on, and "on" asks for false.
                if (v.getTag().equals("off")) {
                    mPresenter.saveDetectTime(linkageConfig, device, true);
                } else {
                    mPresenter.saveDetectTime(linkageConfig, device, false);
                }
            }
        });

        sectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row does nothing until both the device and the map are available.
                if (device != null && weekTimeMap != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "type_linkage_time_section");
                    bundle.putSerializable("time", weekTimeMap);
                    bundle.putSerializable("device", device);
                    goToActivity(WeekDetectTimeListActivity.class, bundle);
                }
            }
        });
    }

    /**
     * Replaces the cached map and linkageConfig so the next open of the list and the next save use
     * the edits; the switch state is left as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateDetectTimeEvent event) {
        if (event != null && event.getDetectTimeSection() != null) {
            linkageConfig = event.getDetectTimeSection();
            weekTimeMap = parseWeekTimes(event.getDetectTimeSection());
        }
    }

    private void initTitle() {
        titleBar.setTitleLeft(R.drawable.mobile_common_title_back);
        titleBar.setTitleCenter(R.string.detect_time_title);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                if (id == 0) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_open_detect_time);
    }

    @Override
    public void initView() {
        titleBar = (CommonTitle) findViewById(R.id.title);
        initTitle();
        switchView = (ImageView) findViewById(R.id.iv_open_detect_time);
        sectionLayout = findViewById(R.id.rl_show_detect_time);
        tipView = (TextView) findViewById(R.id.tv_remote_control_time_section_tip);
        // The "*" is wrapped in a font colour tag and put before the tip text; the text is set
        // once here, and updateSwitchState only shows or hides it.
        String rem = String.format("<font color=\"#FF5C47\">%s</font>" + getString(R.string.remote_control_time_section_tip), "*");
        tipView.setText(Html.fromHtml(rem));

    }

    @Override
    protected void initPresenter() {
        // Unchecked cast of the concrete presenter to the type parameter.
        mPresenter = (T) new OpenDetectTimePresenter(this);
    }

    @Override
    protected void initData() {
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("device")) {
            device = (Device) getIntent().getSerializableExtra("device");
        }
        // Runs even when the intent had no device, in which case the presenter receives null.
        mPresenter.loadDetectTime(device);
    }

    @Override
    public void showDetectTimeSection(NET_CFG_DISABLE_LINKAGE_TIME_SECTION config) {
        if (config != null) {
            this.linkageConfig = config;
            // The switch and visibility are updated before the map is built.
            updateSwitchState(config.bEnable);
            weekTimeMap = parseWeekTimes(config);
        }
    }

    /**
     * Sets the selected state, the tag, and the visibility of both the row and the tip in one
     * place, so they always change together.
     */
    private void updateSwitchState(boolean enable) {
        switchView.setSelected(enable);
        if (enable == true) {
            switchView.setTag("on");
            sectionLayout.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.VISIBLE);
        } else {
            switchView.setTag("off");
            sectionLayout.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
        }
    }

    @NotNull
    private HashMap<Integer, ArrayList<DetectWeekTimeBean>> parseWeekTimes(NET_CFG_DISABLE_LINKAGE_TIME_SECTION config) {
        HashMap<Integer, ArrayList<DetectWeekTimeBean>> temp = new HashMap<>();
        SDK_TSECT[][] time = config.stuTimeSection;
        for (int dayOfWeek = 0; dayOfWeek < 7; dayOfWeek++) {
            ArrayList<DetectWeekTimeBean> timeBeanArrayList = new ArrayList<>();
            // Every day holds all six slots, disabled ones included, each keeping its bEnable
            // flag; stuTimeSection must be at least 7 by 6.
            for (int index = 0; index < 6; index++) {
                // For example, begin 8:0 and end 24:0 format as "08:00 - 24:00" and are stored as
                // "08:00 - 23:59".
                String timeStr = clampMidnight(String.format(Locale.US, "%02d:%02d - %02d:%02d", time[dayOfWeek][index].iBeginHour, time[dayOfWeek][index].iBeginMin,
                        time[dayOfWeek][index].iEndHour, time[dayOfWeek][index].iEndMin));
                timeBeanArrayList.add(new DetectWeekTimeBean(time[dayOfWeek][index].bEnable, timeStr));
            }
            temp.put(dayOfWeek, timeBeanArrayList);
        }
        return temp;
    }

    // An end time of 24:00 is shown as 23:59.
    @Nullable
    private String clampMidnight(String timeStr) {
        if (StringUtils.notNullNorEmpty(timeStr) && timeStr.contains("24:00")) {
            String start[] = timeStr.split(" - ");
            // Only the end part is compared, so a range starting at 24:00 is left as it is.
            if (start[1].equals("24:00")) {
                timeStr = start[0] + " - " + "23:59";
            }
        }
        return timeStr;
    }

    @Override
    public void onDetectTimeSaved() {
        showToast(R.string.solar_getdata_error);
    }

    @Override
    public void setDetectTimeEnabled(boolean isEnable) {
        // Called by the presenter once a toggle has been saved, so the switch follows the saved
        // state rather than the tap.
        updateSwitchState(isEnable);
    }

    @Override
    public void showDetectTimeError() {
        showToast(getString(R.string.motion_area_save_failed));
    }
}
