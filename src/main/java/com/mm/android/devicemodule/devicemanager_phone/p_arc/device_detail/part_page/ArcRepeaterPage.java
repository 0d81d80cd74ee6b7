/*
 * Shows and edits the settings of a repeater part: name, enabled state, LED indicator, launch
 * power and cloud upgrade. bindPartInfo fills the rows from an ArcPartInfo, and applyCaps hides
 * the enabled and LED rows when the device does not support them. bindClickListeners registers the
 * tappable rows through the inherited bindClick. The single-row setters and the LED toggle each
 * refresh one view and return early when getContext() is null.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.part_page;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;

/**
 * Repeater
 *
 */
public class ArcRepeaterPage extends BaseArcPartPage {

    @Override
    public int getLayoutId() {
        // The view IDs looked up through findView in this page are expected to come from this
        // layout.
        return R.layout.page_arc_repeater;
    }

    @Override
    public void applyCaps(DeviceCaps caps) {
        // Unlike the alarm page, only the rows are toggled here, not separate tip views. Null caps
        // hides both rows.
        if (caps != null) {

            if (caps.getSupDisableSensor()) {
                this.findView(R.id.arc_part_ll_enabled).setVisibility(View.VISIBLE);
            } else {
                this.findView(R.id.arc_part_ll_enabled).setVisibility(View.GONE);
            }

            if (caps.getSupDisableLed()) {
                this.findView(R.id.arc_part_rl_led_indicator).setVisibility(View.VISIBLE);
            } else {
                this.findView(R.id.arc_part_rl_led_indicator).setVisibility(View.GONE);
            }
        } else {
            this.findView(R.id.arc_part_ll_enabled).setVisibility(View.GONE);
            this.findView(R.id.arc_part_rl_led_indicator).setVisibility(View.GONE);
        }
    }

    @Override
    public void bindPartInfo(ArcPartInfo partInfo) {


        ((TextView) this.findView(R.id.arc_part_tv_edit_value)).setText(partInfo.getName());

        TextView enabledStatusTv = (TextView) this.findView(R.id.arc_part_tv_enabled_value);
        TextView enabledTipTv = (TextView) this.findView(R.id.arc_part_enable_tip_tv);
        // Empty or null status reads as "0" (open). "1" and "2" pick the other labels. Any other
        // value leaves both text views with their previous text.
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

        // The LED switch's selected state mirrors getLedEnable.
        this.findView(R.id.arc_part_iv_led_indicator_switch).setSelected(partInfo.getLedEnable());

        TextView launchSignalValue = (TextView) this.findView(R.id.arc_part_tv_launch_power_value);

        // Launch power mapping: 0 is auto, 1 is low and 3 is high. For example, rssi 2 matches no
        // branch and keeps whatever text the view had.
        if (partInfo.getRssi() == 0) {
            launchSignalValue.setText(R.string.fun_alarm_trigger_auto);
        } else if (partInfo.getRssi() == 1) {
            launchSignalValue.setText(R.string.device_function_ring_volume_config_low);
        } else if (partInfo.getRssi() == 3) {
            launchSignalValue.setText(R.string.device_function_ring_volume_config_high);
        }
    }

    @Override
    public void bindClickListeners() {
        this.bindClick(R.id.arc_part_ll_edit);
        this.bindClick(R.id.arc_part_ll_allocation_area);
        this.bindClick(R.id.arc_part_ll_enabled);
        this.bindClick(R.id.arc_part_iv_led_indicator_switch);
        this.bindClick(R.id.arc_part_rl_single_intensity_check);
        this.bindClick(R.id.arc_part_ll_launch_power);
        this.bindClick(R.id.arc_part_ll_cloud_upgrade);
        // The delete entry and the peripheral match row are also registered. The list has no
        // duration, beep or external power entries.
        this.bindClick(R.id.device_function_delete);

        this.bindClick(R.id.arc_part_peripheral_match);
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
        // Repeats the mapping in bindPartInfo; keep the two in step when status codes change.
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
    public void toggleLedIndicator(){
        if (getContext()==null){
            return;
        }
        View imageView = this.findView(R.id.arc_part_iv_led_indicator_switch);
        // Flips the current selected state locally rather than re-reading the part data.
        imageView.setSelected(!imageView.isSelected());

    }

    @Override
    public void setLaunchPowerValue(int val) {
        if (getContext() == null) {
            return;
        }
        TextView launchPowerValue = (TextView) this.findView(R.id.arc_part_tv_launch_power_value);
        // Same mapping as the rssi branch of bindPartInfo.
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
        TextView cloudUpgradeValue = (TextView) this.findView(R.id.arc_part_tv_cloud_upgrade_value);
        // This view is shared with setCloudUpgradeState, so the later call's text is what shows.
        cloudUpgradeValue.setText(text);
    }

    @Override
    public void setCloudUpgradeState(boolean newVersionFlag) {
        if (getContext() == null) {
            return;
        }
        TextView newVersionTv = (TextView) this.findView(R.id.arc_part_tv_cloud_upgrade_value);
        // true selects the "has new" string and false the "no new" string.
        newVersionTv.setText(newVersionFlag? R.string.device_function_upgrade_has_new:R.string.device_function_upgrade_no_new);
    }
}
