/*
 * Shows and edits the settings of one alarm part: name, enabled state, external power, indicator
 * lights, alarm duration, beep volume, launch power and cloud upgrade. bindPartInfo fills every
 * row from an ArcPartInfo, and applyCaps shows or hides the optional rows from the device
 * capabilities. bindClickListeners registers the tappable rows and switches through the inherited
 * bindClick. The single-row setters and toggles refresh one view after a change and return at once
 * when getContext() is null, so they do nothing once the page has no context.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.part_page;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;

/**
 * alarm page
 *
 */
public class ArcOutAlarmPage extends BaseArcPartPage {

    // device model handled by this page
    public ArcOutAlarmPage() {
        // Sets the inherited deviceModel to the model string this page is built for.
        deviceModel = "ARA13-W2";
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_arc_out_warning;
    }

    /**
     * Maps beep levels 1, 2 and 3 to low, middle and high. Any other value leaves the text as it
     * was. There is no context check here, so callers outside bindPartInfo go through
     * setBeepVolume, which has one.
     */
    public void setBeepVoiceText(int beepVolume){
        TextView beepVoiceview = (TextView) this.findView(R.id.arc_part_tv_beep_voice_setting);
        switch (beepVolume){
            case 1:
                beepVoiceview.setText(R.string.device_function_ring_volume_config_low);
                break;
            case 2:
                beepVoiceview.setText(R.string.device_function_ring_volume_config_middle);
                break;
            case 3:
                beepVoiceview.setText(R.string.device_function_ring_volume_config_high);
                break;
        }
    }
    @Override
    public void bindPartInfo(ArcPartInfo partInfo) {
        ((TextView) this.findView(R.id.arc_part_tv_edit_value)).setText(partInfo.getName());

        TextView enabledStatusTv = (TextView) this.findView(R.id.arc_part_tv_enabled_value);
        TextView enabledTipTv = (TextView) this.findView(R.id.arc_part_enable_tip_tv);
        // An empty or null status reads as "0" (open). "1" and "2" pick the other two labels. Any
        // other string leaves both text views unchanged. setEnabledStatus repeats this mapping, so
        // change both together.
        if(!TextUtils.isEmpty(partInfo.getSmartDevStatus())){
            if("0".equals(partInfo.getSmartDevStatus())){
                enabledStatusTv.setText(R.string.enable_value_open);
                enabledTipTv.setText(R.string.enable_tip_value_open);
            }else if("1".equals(partInfo.getSmartDevStatus())){
                enabledStatusTv.setText(R.string.enable_value_exclude_dismantle);
                enabledTipTv.setText(R.string.enable_tip_value_exclude_dismantle);
            }else if("2".equals(partInfo.getSmartDevStatus())){
                enabledStatusTv.setText(R.string.enable_value_close);
                enabledTipTv.setText(R.string.enable_tip_value_close);
            }
        }else{
            enabledStatusTv.setText(R.string.enable_value_open);
            enabledTipTv.setText(R.string.enable_tip_value_open);
        }

        ((TextView) this.findView(R.id.arc_part_led_tip_tv)).setText(R.string.led_tip_description);

        // 0 turns the switch off and 1 turns it on. Any other value keeps the switch's current
        // selected state.
        if (partInfo.getExPowerCheck() == 0) {
            this.findView(R.id.arc_part_iv_external_power_switch).setSelected(false);
        } else if (1 == partInfo.getExPowerCheck()) {
            this.findView(R.id.arc_part_iv_external_power_switch).setSelected(true);
        }

        // Each switch's selected state mirrors one boolean from partInfo. The defence switch below
        // reads isLedIndication, not a separate field.
        this.findView(R.id.arc_part_iv_alarm_status_indicator_switch).setSelected(partInfo.getAlarmLedIndication());
        this.findView(R.id.arc_part_iv_led_indicator_switch).setSelected(partInfo.getLedEnable());

        ((TextView) this.findView(R.id.arc_part_tv_alarm_duration_value)).setText(String.valueOf(partInfo.getDuration()));
        this.findView(R.id.arc_part_iv_defence_setting_switch).setSelected(partInfo.isLedIndication());

        TextView launchSignalValue = (TextView) this.findView(R.id.arc_part_tv_launch_power_value);
        setBeepVoiceText(partInfo.getBeepVolume());
        // Launch power uses its own scale: 0 is auto, 1 is low and 3 is high. A value of 2 or any
        // other value leaves the text unchanged. setLaunchPowerValue applies the same mapping.
        if (partInfo.getRssi() == 0) {
            launchSignalValue.setText(R.string.fun_alarm_trigger_auto);
        } else if (partInfo.getRssi() == 1) {
            launchSignalValue.setText(R.string.device_function_ring_volume_config_low);
        } else if (partInfo.getRssi() == 3) {
            launchSignalValue.setText(R.string.device_function_ring_volume_config_high);
        }

    }

    @Override
    public void applyCaps(DeviceCaps caps) {
        // The sensor flag controls the enabled row together with its tip, and the LED flag
        // controls the LED row together with its tip. Null caps hides all four, the same as caps
        // with both flags false.
        if (caps != null) {
            if (caps.getSupDisableSensor()) {
                this.findView(R.id.arc_part_ll_enabled).setVisibility(View.VISIBLE);
                this.findView(R.id.arc_part_enable_tip).setVisibility(View.VISIBLE);
            } else {
                this.findView(R.id.arc_part_ll_enabled).setVisibility(View.GONE);
                this.findView(R.id.arc_part_enable_tip).setVisibility(View.GONE);
            }
            if (caps.getSupDisableLed()) {
                this.findView(R.id.arc_part_rl_led_indicator).setVisibility(View.VISIBLE);
                this.findView(R.id.arc_part_led_tip).setVisibility(View.VISIBLE);
            } else {
                this.findView(R.id.arc_part_rl_led_indicator).setVisibility(View.GONE);
                this.findView(R.id.arc_part_led_tip).setVisibility(View.GONE);
            }
        } else {
            this.findView(R.id.arc_part_ll_enabled).setVisibility(View.GONE);
            this.findView(R.id.arc_part_enable_tip).setVisibility(View.GONE);

            this.findView(R.id.arc_part_rl_led_indicator).setVisibility(View.GONE);
            this.findView(R.id.arc_part_led_tip).setVisibility(View.GONE);
        }
    }

    @Override
    public void bindClickListeners() {
        // Only the IDs listed here are registered through bindClick. A row added to the layout
        // must also be added here to be registered.
        this.bindClick(R.id.arc_part_ll_edit);
        this.bindClick(R.id.arc_part_ll_allocation_area);
        this.bindClick(R.id.arc_part_ll_enabled);
        this.bindClick(R.id.arc_part_iv_external_power_switch);
        this.bindClick(R.id.arc_part_iv_led_indicator_switch);
        this.bindClick(R.id.arc_part_ll_voice_setting);

        this.bindClick(R.id.arc_part_ll_alarm_duration);
        this.bindClick(R.id.arc_part_iv_defence_setting_switch);
        this.bindClick(R.id.arc_part_rl_single_intensity_check);
        this.bindClick(R.id.arc_part_ll_launch_power);
        this.bindClick(R.id.arc_part_ll_cloud_upgrade);
        this.bindClick(R.id.arc_part_ll_beep_voice_setting);
        this.bindClick(R.id.arc_part_rl_alarm_single_check);

        this.bindClick(R.id.device_function_delete);

        this.bindClick(R.id.arc_part_iv_alarm_status_indicator_switch);
        this.bindClick(R.id.arc_part_ll_control);
    }

    @Override
    public void setEditText(String text) {
        // Returns before any view lookup once the page has no context.
        if(getContext()==null){
            return;
        }
        ((TextView) this.findView(R.id.arc_part_tv_edit_value)).setText(text);
    }

    @Override
    public void setEnabledStatus(String smartDevStatus) {
        if(getContext()==null){
            return;
        }
        TextView enabledStatusTv = (TextView) this.findView(R.id.arc_part_tv_enabled_value);
        TextView enabledTipTv = (TextView) this.findView(R.id.arc_part_enable_tip_tv);
        if(!TextUtils.isEmpty(smartDevStatus)){
            if("0".equals(smartDevStatus)){
                enabledStatusTv.setText(R.string.enable_value_open);
                enabledTipTv.setText(R.string.enable_tip_value_open);
            }else if("1".equals(smartDevStatus)){
                enabledStatusTv.setText(R.string.enable_value_exclude_dismantle);
                enabledTipTv.setText(R.string.enable_tip_value_exclude_dismantle);
            }else if("2".equals(smartDevStatus)){
                enabledStatusTv.setText(R.string.enable_value_close);
                enabledTipTv.setText(R.string.enable_tip_value_close);
            }
        }else{
            enabledStatusTv.setText(R.string.enable_value_open);
            enabledTipTv.setText(R.string.enable_tip_value_open);
        }

    }

    @Override
    public void setBeepVolume(int beepVolume){
        if(getContext()==null){
            return;
        }
        setBeepVoiceText(beepVolume);
    }

    @Override
    public void setDuration(int duration){
        if(getContext()==null){
            return;
        }
        TextView durationValue = (TextView) this.findView(R.id.arc_part_tv_alarm_duration_value);
        // Concatenating with "" gives the same text as String.valueOf in bindPartInfo.
        String tip = "" + duration;
        durationValue.setText(tip);
    }

    @Override
    public void toggleDefenceSwitch() {
        if (getContext() == null) {
            return;
        }
        View imageView = this.findView(R.id.arc_part_iv_defence_setting_switch);
        // Flips the switch locally from its current state and does not re-read partInfo. Two calls
        // in a row restore the original look.
        imageView.setSelected(!imageView.isSelected());
    }

    @Override
    public void setLaunchPowerValue(int val) {
        if (getContext() == null) {
            return;
        }
        TextView launchPowerValue = (TextView) this.findView(R.id.arc_part_tv_launch_power_value);
        // Same mapping as the rssi branch in bindPartInfo: 0 auto, 1 low, 3 high, and anything
        // else is left unchanged.
        if (val == 0) {
            launchPowerValue.setText(R.string.fun_alarm_trigger_auto);
        } else if (val == 1) {
            launchPowerValue.setText(R.string.device_function_ring_volume_config_low);
        } else if (val == 3) {
            launchPowerValue.setText(R.string.device_function_ring_volume_config_high);
        }
    }

    @Override
    public void setCloudUpgradeText(String text) {
        if (getContext() == null) {
            return;
        }
        // This view is also written by setCloudUpgradeState, so whichever of the two is called
        // last decides the text.
        TextView cloudUpgradeValue = (TextView) this.findView(R.id.arc_part_tv_cloud_upgrade_value);
        cloudUpgradeValue.setText(text);
    }

    @Override
    public void setCloudUpgradeState(boolean newVersionFlag) {
        if (getContext() == null) {
            return;
        }
        TextView newVersionTv = (TextView) this.findView(R.id.arc_part_tv_cloud_upgrade_value);
        // true shows the "has new" string and false shows the "no new" string, replacing any text
        // set by setCloudUpgradeText.
        newVersionTv.setText(newVersionFlag? R.string.device_function_upgrade_has_new:R.string.device_function_upgrade_no_new);
    }

    @Override
    public void toggleExternalPowerSwitch() {
        if (getContext() == null) {
            return;
        }
        View imageView = this.findView(R.id.arc_part_iv_external_power_switch);
        imageView.setSelected(!imageView.isSelected());
    }

    @Override
    public void toggleAlarmStatusIndicator(){
        if (getContext()==null){
            return;
        }
        View imageView = this.findView(R.id.arc_part_iv_alarm_status_indicator_switch);
        imageView.setSelected(!imageView.isSelected());
    }

    @Override
    public void toggleLedIndicator(){
        if (getContext()==null){
            return;
        }
        View imageView = this.findView(R.id.arc_part_iv_led_indicator_switch);
        imageView.setSelected(!imageView.isSelected());
    }
}
