/*
 * Shows and updates the detail page of a wireless alarm part. showPartInfo fills every row from an
 * ArcPartInfo by turning string and integer codes into string resources and into the selected,
 * enabled and alpha states of switch views. applyCapabilities shows or hides the enable and LED
 * rows using DeviceCaps. The other overrides each refresh or flip one row after a single setting
 * changes. Most of them first check that getContentView() is not null, but setLabelText,
 * setEnabledStatusAndTip and setHintText do not.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.part_page;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;

/**
 * Page for one wireless part, built on BaseArcPartPage, which supplies findView, setOnClick and
 * getContentView; the layout comes from page_arc_wireless.
 */
public class ArcWirelessPage extends BaseArcPartPage {

    @Override
    public int getLayoutId() {
        return R.layout.page_arc_wireless;
    }

    /**
     * Registers each clickable row and switch of the layout with setOnClick, so taps on these ids
     * reach the base page's click handling.
     */
    @Override
    public void initClickListeners() {
        setOnClick(R.id.arc_part_ll_edit); // 编辑
        setOnClick(R.id.arc_part_ll_allocation_area); // 配置区域
        setOnClick(R.id.arc_part_ll_enabled); // 使能
        setOnClick(R.id.arc_part_iv_defence_switch); // 布撤防
        setOnClick(R.id.arc_part_iv_home_mode_switch); // at home 布防模式
        setOnClick(R.id.arc_part_iv_mode_home_start_switch); // 在家模式延时启动
        setOnClick(R.id.arc_part_ll_delayed_time); // 延时时间
        setOnClick(R.id.arc_part_iv_alarm_linkage_signal_switch); // 报警联动-声音
        setOnClick(R.id.arc_part_iv_alarm_linkage_video_switch); // 报警联动-录像
        setOnClick(R.id.arc_part_iv_led_indicator_switch); // LED指示灯
        setOnClick(R.id.arc_part_rl_single_intensity_check); // 信号强度检测
        setOnClick(R.id.arc_part_ll_cloud_upgrade); // 云升级
        setOnClick(R.id.arc_part_ll_type); // 类型
        setOnClick(R.id.arc_part_ll_alarm_type); // 报警类型
        setOnClick(R.id.arc_part_ll_sensor_type); // 传感器类型
        setOnClick(R.id.arc_part_rl_detector_test); // 探测器测试
        setOnClick(R.id.arc_part_ll_launch_power); // 发射功率
        setOnClick(R.id.device_function_delete); // 删除
        setOnClick(R.id.arc_part_ll_video_channel); // 联动摄像机
    }

    @Override
    public void showPartInfo(ArcPartInfo info) {
        // 防区名称
        TextView textView1 = (TextView) findView(R.id.arc_part_tv_edit_value);
        textView1.setText(info.getName());

        // 使能
        TextView textView2 = (TextView) findView(R.id.arc_part_tv_enabled_value);
        TextView textView3 = (TextView) findView(R.id.arc_part_enable_tip_tv);
        // Status codes map as "0" to open, "1" to exclude-dismantle and "2" to close; any other
        // non-empty code, such as "5", leaves both texts as they were. An empty or null status
        // falls back to the open texts.
        if (!TextUtils.isEmpty(info.getSmartDevStatus())) {
            if ("0".equals(info.getSmartDevStatus())) {
                textView2.setText(R.string.enable_value_open);
                textView3.setText(R.string.enable_tip_value_open);
            } else if ("1".equals(info.getSmartDevStatus())) {
                textView2.setText(R.string.enable_value_exclude_dismantle);
                textView3.setText(R.string.enable_tip_value_exclude_dismantle);
            } else if ("2".equals(info.getSmartDevStatus())) {
                textView2.setText(R.string.enable_value_close);
                textView3.setText(R.string.enable_tip_value_close);
            }
        } else {
            textView2.setText(R.string.enable_value_open);
            textView3.setText(R.string.enable_tip_value_open);
        }

        // 布防状态
        View view = findView(R.id.arc_part_iv_defence_switch);
        // The defence switch starts out mirroring isFullDayAlarm, but the alarm-type block below
        // can force it to selected.
        if (info.isFullDayAlarm()) {
            view.setSelected(true);
        } else {
            view.setSelected(false);
        }

        // Home on 布防模式
        View view1 = findView(R.id.arc_part_iv_home_mode_switch);
        // A substring check: a profile such as "AtHome,Outside" selects the switch. A null profile
        // or one without "AtHome" clears it.
        if (info.getArmProfile() != null && info.getArmProfile().contains("AtHome")) {
            view1.setSelected(true);
        } else {
            view1.setSelected(false);
        }

        // 在家模式延时模式
        View view2 = findView(R.id.arc_part_iv_mode_home_start_switch);
        view2.setSelected(info.getDelayEnable());

        // 声音联动
        if (info.getBellEnable() != null && info.getBellEnable().size() > 0) {
            if (info.getBellEnable().get(0) == -1) {
                findView(R.id.arc_part_iv_alarm_linkage_signal_switch).setSelected(true);
            } else {
                findView(R.id.arc_part_iv_alarm_linkage_signal_switch).setSelected(false);
            }
        } else {
            findView(R.id.arc_part_iv_alarm_linkage_signal_switch).setSelected(false);
        }

        // 录像联动
        findView(R.id.arc_part_iv_alarm_linkage_video_switch).setSelected(info.isRecordEnable());

        // 指示灯
        findView(R.id.arc_part_iv_led_indicator_switch).setSelected(info.getLedEnable());

        // 类型NO/NC
        if ("NC".equals(info.getSensorType())) {
            TextView type = (TextView) findView(R.id.arc_part_tv_type_value);
            type.setText(R.string.common_close);
        } else if ("NO".equals(info.getSensorType())) {
            TextView type = (TextView) findView(R.id.arc_part_tv_type_value);
            type.setText(R.string.common_open);
        }
        // 报警类型
        if ("Intrusion".equals(info.getAlarmType())) {
            TextView type = (TextView) findView(R.id.arc_part_tv_alarm_type_value);
            type.setText(R.string.alarm_type_intrusion);

            //可以更改布撤防状态，透明度1
            view.setEnabled(true);
            view.setAlpha(1f);
        } else if ("Fire".equals(info.getAlarmType())) {
            TextView type = (TextView) findView(R.id.arc_part_tv_alarm_type_value);
            type.setText(R.string.alarm_type_fire);
            // 布防，不可更改
            view.setSelected(true);
            view.setEnabled(false);
            view.setAlpha(0.5f);
        } else if ("Medical".equals(info.getAlarmType())) {
            TextView type = (TextView) findView(R.id.arc_part_tv_alarm_type_value);
            type.setText(R.string.alarm_type_medical);
            // 布防，不可更改
            view.setSelected(true);
            view.setEnabled(false);
            view.setAlpha(0.5f);
        } else if ("Panic".equals(info.getAlarmType())) {
            TextView type = (TextView) findView(R.id.arc_part_tv_alarm_type_value);
            type.setText(R.string.alarm_type_panic);
            // 布防，不可更改
            view.setSelected(true);
            view.setEnabled(false);
            view.setAlpha(0.5f);
        } else if ("Gas".equals(info.getAlarmType())) {
            TextView type = (TextView) findView(R.id.arc_part_tv_alarm_type_value);
            type.setText(R.string.alarm_type_gas);
            // 布防，不可更改
            view.setSelected(true);
            view.setEnabled(false);
            view.setAlpha(0.5f);
        }

        // 输入类型
        if ("Tamper".equals(info.getInputType())) {
            TextView type = (TextView) findView(R.id.arc_part_tv_sensor_type_value);
            type.setText(R.string.input_type_tamper);
            //不可以更改布撤防状态，透明度0.5
            findView(R.id.arc_part_iv_defence_switch).setEnabled(false);
            //不可以更改报警类型
            findView(R.id.arc_part_ll_alarm_type).setEnabled(false);
            view.setAlpha(0.5f);
            findView(R.id.arc_part_ll_alarm_type).setAlpha(0.5f);
        } else if ("Sensor".equals(info.getInputType())) {
            TextView type = (TextView) findView(R.id.arc_part_tv_sensor_type_value);
            type.setText(R.string.input_type_sensor);

            // Sensor re-enables the defence switch only for Intrusion. For Fire and the other
            // fixed types, the disabled, dimmed state set above remains, while the alarm-type row
            // is unlocked.
            if ("Intrusion".equals(info.getAlarmType())) {
                //可以更改布撤防状态，透明度1
                findView(R.id.arc_part_iv_defence_switch).setEnabled(true);
                view.setAlpha(1f);
            }
            //可以更改报警类型
            findView(R.id.arc_part_ll_alarm_type).setEnabled(true);
            findView(R.id.arc_part_ll_alarm_type).setAlpha(1f);
        }

        // 无线发射功率
        if (info.getRssi() == 0) {
            TextView textView = (TextView) findView(R.id.arc_part_tv_wireless_type_value);
            textView.setText(R.string.fun_alarm_trigger_auto);
        } else if (info.getRssi() == 1) {
            TextView textView = (TextView) findView(R.id.arc_part_tv_wireless_type_value);
            textView.setText(R.string.device_function_ring_volume_config_low);
        } else if (info.getRssi() == 3) {
            TextView textView = (TextView) findView(R.id.arc_part_tv_wireless_type_value);
            textView.setText(R.string.device_function_ring_volume_config_high);
        }
    }

    /**
     * With null capabilities, all four optional views (the enable row and tip, and the LED row and
     * tip) are hidden. Otherwise each pair follows its own capability flag.
     */
    @Override
    public void applyCapabilities(DeviceCaps deviceCaps) {
        if (deviceCaps != null) {
            if (deviceCaps.getSupDisableSensor()) {
                findView(R.id.arc_part_ll_enabled).setVisibility(View.VISIBLE);
                findView(R.id.arc_part_enable_tip).setVisibility(View.VISIBLE);
            } else {
                findView(R.id.arc_part_ll_enabled).setVisibility(View.GONE);
                findView(R.id.arc_part_enable_tip).setVisibility(View.GONE);
            }

            if (deviceCaps.getSupDisableLed()) {
                findView(R.id.arc_part_rl_led_indicator).setVisibility(View.VISIBLE);
                findView(R.id.arc_part_led_tip).setVisibility(View.VISIBLE);
            } else {
                findView(R.id.arc_part_rl_led_indicator).setVisibility(View.GONE);
                findView(R.id.arc_part_led_tip).setVisibility(View.GONE);
            }
        } else {
            findView(R.id.arc_part_ll_enabled).setVisibility(View.GONE);
            findView(R.id.arc_part_enable_tip).setVisibility(View.GONE);
            findView(R.id.arc_part_rl_led_indicator).setVisibility(View.GONE);
            findView(R.id.arc_part_led_tip).setVisibility(View.GONE);
        }
    }

    /**
     * Updates only the name text. It does nothing while getContentView() returns null.
     */
    @Override
    public void setEditText(String name) {
        if (getContentView() == null) {
            return;
        }
        TextView textView = (TextView) findView(R.id.arc_part_tv_edit_value);
        textView.setText(name);
    }

    /**
     * Uses the same code-to-text mapping as the enable section of showPartInfo, so the two must be
     * changed together. Unknown non-empty codes leave the text unchanged.
     */
    @Override
    public void setEnabledStatus(String status) {
        if (getContentView() == null) {
            return;
        }

        TextView textView2 = (TextView) findView(R.id.arc_part_tv_enabled_value);
        TextView textView3 = (TextView) findView(R.id.arc_part_enable_tip_tv);
        if (!TextUtils.isEmpty(status)) {
            if ("0".equals(status)) {
                textView2.setText(R.string.enable_value_open);
                textView3.setText(R.string.enable_tip_value_open);
            } else if ("1".equals(status)) {
                textView2.setText(R.string.enable_value_exclude_dismantle);
                textView3.setText(R.string.enable_tip_value_exclude_dismantle);
            } else if ("2".equals(status)) {
                textView2.setText(R.string.enable_value_close);
                textView3.setText(R.string.enable_tip_value_close);
            }
        } else {
            textView2.setText(R.string.enable_value_open);
            textView3.setText(R.string.enable_tip_value_open);
        }
    }

    /**
     * Each call inverts the defence switch's selected state, so two calls restore it. It touches
     * no other view and does not check enabled or alarm type.
     */
    @Override
    public void onPageResume() {
        if (getContentView() == null) {
            return;
        }

        View view = findView(R.id.arc_part_iv_defence_switch);
        if (view.isSelected()) {
            view.setSelected(false);
        } else {
            view.setSelected(true);
        }
    }

    /**
     * Each call inverts the selected state of the home-mode switch and nothing else.
     */
    @Override
    public void onPagePause() {
        if (getContentView() == null) {
            return;
        }

        View view = findView(R.id.arc_part_iv_home_mode_switch);
        if (view.isSelected()) {
            view.setSelected(false);
        } else {
            view.setSelected(true);
        }
    }

    /**
     * Each call inverts the selected state of the home delayed-start switch.
     */
    @Override
    public void onPageDestroy() {
        if (getContentView() == null) {
            return;
        }

        View view = findView(R.id.arc_part_iv_mode_home_start_switch);
        if (view.isSelected()) {
            view.setSelected(false);
        } else {
            view.setSelected(true);
        }
    }

    /**
     * Each call inverts the selected state of the sound-linkage switch.
     */
    @Override
    public void onPageShow() {
        if (getContentView() == null) {
            return;
        }
        View view = findView(R.id.arc_part_iv_alarm_linkage_signal_switch);
        if (view.isSelected()) {
            view.setSelected(false);
        } else {
            view.setSelected(true);
        }
    }

    /**
     * Each call inverts the selected state of the video-linkage switch.
     */
    @Override
    public void onPageHide() {
        if (getContentView() == null) {
            return;
        }
        View view = findView(R.id.arc_part_iv_alarm_linkage_video_switch);
        if (view.isSelected()) {
            view.setSelected(false);
        } else {
            view.setSelected(true);
        }
    }

    /**
     * Inverts the LED switch's selected state, for example selected becomes unselected, without
     * reading the capability flags that may hide the row.
     */
    @Override
    public void toggleLedIndicator() {
        if (getContentView() == null) {
            return;
        }

        View view = findView(R.id.arc_part_iv_led_indicator_switch);
        if (view.isSelected()) {
            view.setSelected(false);
        } else {
            view.setSelected(true);
        }
    }

    /**
     * True shows the has-new text and false the no-new text on the cloud upgrade row.
     */
    @Override
    public void setCloudUpgradeState(boolean hasNew) {
        if (getContentView() == null) {
            return;
        }

        TextView textView = (TextView) findView(R.id.arc_part_tv_cloud_upgrade_value);
        textView.setText(hasNew ? R.string.device_function_upgrade_has_new : R.string.device_function_upgrade_no_new);
    }

    /**
     * Mirrors the power mapping in showPartInfo: 0 is auto, 1 low and 3 high. Any other power,
     * such as 2, keeps the previous text.
     */
    @Override
    public void setLaunchPowerValue(int power) {
        if (getContentView() == null) {
            return;
        }

        TextView textView = (TextView) findView(R.id.arc_part_tv_wireless_type_value);
        if (power == 0) {
            textView.setText(R.string.fun_alarm_trigger_auto);
        } else if (power == 1) {
            textView.setText(R.string.device_function_ring_volume_config_low);
        } else if (power == 3) {
            textView.setText(R.string.device_function_ring_volume_config_high);
        }
    }

    /**
     * Unlike the methods above, this one has no getContentView() check, so it calls findView
     * directly. Values other than "NC" or "NO" change nothing.
     */
    @Override
    public void setLabelText(String type) {
        // 类型NO/NC
        if ("NC".equals(type)) {
            TextView textView = (TextView) findView(R.id.arc_part_tv_type_value);
            textView.setText(R.string.common_close);
        } else if ("NO".equals(type)) {
            TextView textView = (TextView) findView(R.id.arc_part_tv_type_value);
            textView.setText(R.string.common_open);
        }
    }

    /**
     * Matches the input-type block of showPartInfo but sets the defence switch's alpha directly.
     * The alarm type is read only in the Sensor branch, and only Intrusion re-enables the switch
     * there. Input types other than Tamper or Sensor change nothing.
     */
    @Override
    public void setEnabledStatusAndTip(String inputType, String alarsmType) {
        if ("Tamper".equals(inputType)) {
            TextView type = (TextView) findView(R.id.arc_part_tv_sensor_type_value);
            type.setText(R.string.input_type_tamper);

            //不可以更改布撤防状态，透明度0.5
            findView(R.id.arc_part_iv_defence_switch).setEnabled(false);
            findView(R.id.arc_part_iv_defence_switch).setAlpha(0.5f);
            //不可以更改报警类型
            findView(R.id.arc_part_ll_alarm_type).setEnabled(false);
            findView(R.id.arc_part_ll_alarm_type).setAlpha(0.5f);
        } else if ("Sensor".equals(inputType)) {
            TextView type = (TextView) findView(R.id.arc_part_tv_sensor_type_value);
            type.setText(R.string.input_type_sensor);

            if ("Intrusion".equals(alarsmType)) {
                //可以更改布撤防状态，透明度1
                findView(R.id.arc_part_iv_defence_switch).setEnabled(true);
                findView(R.id.arc_part_iv_defence_switch).setAlpha(1f);
            }
            //可以更改报警类型
            findView(R.id.arc_part_ll_alarm_type).setEnabled(true);
            findView(R.id.arc_part_ll_alarm_type).setAlpha(1f);
        }
    }

    @Override
    public void setHintText(String type) {
        // Differs from showPartInfo for Intrusion: it also clears the defence switch's selection
        // instead of keeping the earlier state. Because it never reads the input type, it can
        // re-enable the switch even when the input type is Tamper.
        if ("Intrusion".equals(type)) {
            TextView textView = (TextView) findView(R.id.arc_part_tv_alarm_type_value);
            textView.setText(R.string.alarm_type_intrusion);

            //可以更改布撤防状态，透明度1
            findView(R.id.arc_part_iv_defence_switch).setEnabled(true);
            findView(R.id.arc_part_iv_defence_switch).setSelected(false);
            findView(R.id.arc_part_iv_defence_switch).setAlpha(1f);
        } else if ("Fire".equals(type)) {
            TextView textView = (TextView) findView(R.id.arc_part_tv_alarm_type_value);
            textView.setText(R.string.alarm_type_fire);

            //不可以更改布撤防状态
            findView(R.id.arc_part_iv_defence_switch).setSelected(true);
            findView(R.id.arc_part_iv_defence_switch).setEnabled(false);
            findView(R.id.arc_part_iv_defence_switch).setAlpha(0.5f);
        } else if ("Medical".equals(type)) {
            TextView textView = (TextView) findView(R.id.arc_part_tv_alarm_type_value);
            textView.setText(R.string.alarm_type_medical);

            //不可以更改布撤防状态
            findView(R.id.arc_part_iv_defence_switch).setSelected(true);
            findView(R.id.arc_part_iv_defence_switch).setEnabled(false);
            findView(R.id.arc_part_iv_defence_switch).setAlpha(0.5f);
        } else if ("Panic".equals(type)) {
            TextView textView = (TextView) findView(R.id.arc_part_tv_alarm_type_value);
            textView.setText(R.string.alarm_type_panic);

            //不可以更改布撤防状态
            findView(R.id.arc_part_iv_defence_switch).setSelected(true);
            findView(R.id.arc_part_iv_defence_switch).setEnabled(false);
            findView(R.id.arc_part_iv_defence_switch).setAlpha(0.5f);
        } else if ("Gas".equals(type)) {
            TextView textView = (TextView) findView(R.id.arc_part_tv_alarm_type_value);
            textView.setText(R.string.alarm_type_gas);

            //不可以更改布撤防状态
            findView(R.id.arc_part_iv_defence_switch).setSelected(true);
            findView(R.id.arc_part_iv_defence_switch).setEnabled(false);
            findView(R.id.arc_part_iv_defence_switch).setAlpha(0.5f);
        }
    }
}
