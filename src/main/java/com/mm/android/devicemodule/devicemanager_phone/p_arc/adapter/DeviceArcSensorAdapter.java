/*
 * Turns each alarm part entity into one list row: a type icon, a name, battery and signal levels,
 * a door or alarm state icon, a disable or tamper marker, a repeater-forwarding marker and an
 * external-power marker. The base adapter calls buildViewHolder to create a row and
 * bindDataToViewHolder to fill it. bindPart first runs setItemAlpha, which dims the row by its
 * online state. It then calls one update method per icon, and each one writes the image and
 * visibility of its own views. The DeviceCaps passed to the constructor is read only by
 * updateEnableIcon, to decide whether the disable marker can appear at all.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter;

import android.view.View;
import android.widget.ImageView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;

public class DeviceArcSensorAdapter extends BaseSingleTypeAdapter {

    /**
     * May be null; updateEnableIcon treats null the same as a device without sensor-disable
     * support and hides the marker.
     */
    private DeviceCaps deviceCaps;

    public DeviceArcSensorAdapter(int layoutId, DeviceCaps deviceCaps) {
        super(layoutId);
        this.deviceCaps = deviceCaps;
    }

    @Override
    public void bindDataToViewHolder(BaseViewHolder inHolder, Object data, int position) {
        // Both casts assume the holder came from buildViewHolder and every data item is an
        // AlarmPartEntity; anything else throws ClassCastException here.
        DeviceArcAreaViewHolder holder = (DeviceArcAreaViewHolder) inHolder;
        AlarmPartEntity part = (AlarmPartEntity) data;

        bindPart(holder, part, position);
    }

    @Override
    public BaseViewHolder buildViewHolder(View view) {
        // Delegates so that createViewHolder can return the concrete holder type, whose fields
        // bindPart needs.
        return createViewHolder(view);
    }

    public DeviceArcAreaViewHolder  createViewHolder(View view) {
        return new DeviceArcAreaViewHolder(view);
    }

    public void bindPart(DeviceArcAreaViewHolder holder, final AlarmPartEntity part, int position) {

        // Runs first so the dimming covers every icon, whichever of them the later update calls
        // make visible; alpha and visibility are set independently, so a hidden icon still carries
        // the alpha.
        setItemAlpha(holder, part.getOnline());

        //显示类型图标
        updateTypeIcon(holder, part);

        //设置名称
        holder.nameView.setText(StringUtils.notNullNorEmpty(part.getName()) ? part.getName() : "");

        //设置电量
        //设置信号
        updateBatteryIcon(holder, part);
        updateSignalIcon(holder, part);

        // The type and alarm-type checks here can show or hide the door and alarm icons, so this
        // must run after setItemAlpha, which only touches their alpha.
        updateDoorAlarmIcons(holder, part);
        updateEnableIcon(holder, part);
        updateRepeaterIcon(holder, part);
        updatePowerIcon(holder, part);
    }

    private void updatePowerIcon(DeviceArcAreaViewHolder holder, AlarmPartEntity part) {
        // Shown only when both checks pass; for example a "ProRepeater" with external power state
        // 1 gets the plug icon, while the same part with state 0 hides it.
        if (isSupportPower(part) && part.getExPowerState() == 1) {
            holder.powerIcon.setVisibility(View.VISIBLE);
            holder.powerIcon.setImageResource(R.drawable.alarmbox_body_plug_supply_n);
        } else {
            holder.powerIcon.setVisibility(View.GONE);
        }
    }

    private boolean isSupportPower(AlarmPartEntity part) {
        // The calls are made on the string literals, so a null type or model just yields false
        // instead of throwing.
        return "ProRepeater".equalsIgnoreCase(part.getType()) || "ARA13-W2".equalsIgnoreCase(part.getModel());
    }

    private void updateRepeaterIcon(DeviceArcAreaViewHolder holder, AlarmPartEntity part) {
        // 0 hides the marker, and 1 shows the forwarding image.
        if (part.getViaTrace() == 0) {
            holder.repeaterIcon.setVisibility(View.GONE);
        } else if (part.getViaTrace() == 1) {
            holder.repeaterIcon.setVisibility(View.VISIBLE);
            holder.repeaterIcon.setImageResource(R.drawable.alarmbox_body_repeater_forwarding_n);
        }
    }



    /**
     * Online state 2 renders the row at full opacity with the name and root enabled; states 0 and
     * 1 render every icon at half opacity and disable the name and root.
     */
    private void setItemAlpha(DeviceArcAreaViewHolder holder, int online){
        switch (online){
            case 2:
                holder.leftIcon.setAlpha(1f);
                holder.nameView.setEnabled(true);
                holder.rootView.setEnabled(true);
                holder.batteryIcon.setAlpha(1f);
                holder.signalIcon.setAlpha(1f);

                //门磁等其他图标也添加一个透明度变化
                holder.doorIcon.setAlpha(1f);
                holder.alarmIcon.setAlpha(1f);
                holder.enableIcon.setAlpha(1f);
                holder.repeaterIcon.setAlpha(1f);
                holder.powerIcon.setAlpha(1f);
                holder.nextIcon.setAlpha(1f);
                break;
            case 1:
            case 0:
                holder.leftIcon.setAlpha(0.5f);
                holder.nameView.setEnabled(false);
                holder.rootView.setEnabled(false);
                holder.batteryIcon.setAlpha(0.5f);
                holder.signalIcon.setAlpha(0.5f);

                //门磁等其他图标也添加一个透明度变化
                holder.doorIcon.setAlpha(0.5f);
                holder.alarmIcon.setAlpha(0.5f);
                holder.enableIcon.setAlpha(0.5f);
                holder.repeaterIcon.setAlpha(0.5f);
                holder.powerIcon.setAlpha(0.5f);
                holder.nextIcon.setAlpha(0.5f);
                break;

        }
    }

    //显示报警图标
    private void updateDoorAlarmIcons(DeviceArcAreaViewHolder holder, AlarmPartEntity part) {

        //设置走动和门磁状态
        //设置门磁状态
        if("DoorMagnetism".equalsIgnoreCase(part.getType())){
            // Only door sensors with a non-empty door state show the door icon; "on" in any case
            // picks the open image, and any other text, such as "off", picks the closed one.
            if(StringUtils.notNullNorEmpty(part.getDoorState())) {
                holder.doorIcon.setVisibility(View.VISIBLE);
                holder.doorIcon.setImageResource("on".equalsIgnoreCase(part.getDoorState()) ?
                        R.drawable.alarmbox_body_door_open_n : R.drawable.alarmbox_body_door_close_n);
            }else{
                holder.doorIcon.setVisibility(View.GONE);
            }

            //设置报警状态
            updateDefenceIcon(holder, part);
        }else if("PassiveInfrared".equalsIgnoreCase(part.getType())){//走动
            // Motion sensors get only the armed/disarmed alarm icon and never a door icon.
            updateDefenceIcon(holder, part);

            //红外没有门磁状态
            holder.doorIcon.setVisibility(View.GONE);
        }else if("SingleChannel".equalsIgnoreCase(part.getType())){
            //智能模块

            //入侵
            if("Intrusion".equals(part.getAlarmType())){
                // The alarm type is matched case-sensitively with equals, unlike the type checks
                // above; "Intrusion" reuses the armed/disarmed icon, while Fire, Medical, Panic
                // and Gas each get a fixed alarm image.
                updateDefenceIcon(holder, part);
                //智能模块没有门磁状态
                holder.doorIcon.setVisibility(View.GONE);
            }else if("Fire".equals(part.getAlarmType())){
                //火警
                holder.alarmIcon.setVisibility(View.VISIBLE);
                holder.alarmIcon.setImageResource(R.drawable.alarmbox_body_fire_n);
                //智能模块没有门磁状态
                holder.doorIcon.setVisibility(View.GONE);
            }else if("Medical".equals(part.getAlarmType())){
                //医疗
                holder.alarmIcon.setVisibility(View.VISIBLE);
                holder.alarmIcon.setImageResource(R.drawable.alarmbox_body_medical_n);
                //智能模块没有门磁状态
                holder.doorIcon.setVisibility(View.GONE);
            }else if("Panic".equals(part.getAlarmType())){
                //紧急按钮
                holder.alarmIcon.setVisibility(View.VISIBLE);
                holder.alarmIcon.setImageResource(R.drawable.alarmbox_body_sos_n);
                //智能模块没有门磁状态
                holder.doorIcon.setVisibility(View.GONE);
            }else if("Gas".equals(part.getAlarmType())){
                //可燃气
                holder.alarmIcon.setVisibility(View.VISIBLE);
                holder.alarmIcon.setImageResource(R.drawable.alarmbox_body_gas_n);
                //智能模块没有门磁状态
                holder.doorIcon.setVisibility(View.GONE);
            }else{
                // An unrecognised alarm type on a single-channel module hides both the door and
                // alarm icons.
                holder.doorIcon.setVisibility(View.GONE);
                holder.alarmIcon.setVisibility(View.GONE);
            }

        }else {
            // Every other part type, such as sirens, remotes or repeaters, shows neither a door
            // nor an alarm icon.
            holder.doorIcon.setVisibility(View.GONE);
            holder.alarmIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Always makes the alarm icon visible; isFullDayAlarm picks between the armed image and the
     * disarmed one.
     */
    private void updateDefenceIcon(DeviceArcAreaViewHolder holder, AlarmPartEntity part) {
        //设置报警状态
        if(part.isFullDayAlarm()){
            holder.alarmIcon.setVisibility(View.VISIBLE);
            holder.alarmIcon.setImageResource(R.drawable.alarmbox_body_defance_protection_n);
        }else{
            //不设防
            holder.alarmIcon.setVisibility(View.VISIBLE);
            holder.alarmIcon.setImageResource(R.drawable.alarmbox_body_defance_removal_n);
        }
    }

    private void updateTypeIcon(DeviceArcAreaViewHolder holder, AlarmPartEntity part) {
        // Clears the image with resource 0 first, so a recycled row whose part type matches none
        // of the branches below shows no icon rather than the previous part's.
        holder.leftIcon.setImageResource(0);
        if ("DoorMagnetism".equalsIgnoreCase(part.getType())) {//门磁
            holder.leftIcon.setImageResource(R.drawable.devicemanager_gateway_list_magnetomer_n);
        } else if ("PassiveInfrared".equalsIgnoreCase(part.getType())) {//走动
            holder.leftIcon.setImageResource(R.drawable.devicemanager_gateway_list_infrared_n);
        } else if ("AlarmBell".equalsIgnoreCase(part.getType())){
            //声光
            if("ARA13-W2".equalsIgnoreCase(part.getModel())){
                // Sirens are split by model, and only "ARA13-W2" gets the outdoor image.
                holder.leftIcon.setImageResource(R.drawable.devicemanager_gateway_list_piroutdoor_n);//室外声光报警器
            }else{
                holder.leftIcon.setImageResource(R.drawable.devicemanager_gateway_list_acousto_n);//声光报警器
            }
        } else if ("RemoteControl".equalsIgnoreCase(part.getType())) {//遥控
            holder.leftIcon.setImageResource(R.drawable.devicemanager_gateway_list_remote_n);
        } else if ("ProRepeater".equalsIgnoreCase(part.getType())) {
            //中继器
            holder.leftIcon.setImageResource(R.drawable.devicemanager_gateway_list_repeater_n);
        } else if ("SingleChannel".equalsIgnoreCase(part.getType())) {
            //单通道输入模块
            holder.leftIcon.setImageResource(R.drawable.devicemanager_gateway_list_inputmodule_n);
        }
    }

    private void updateSignalIcon(DeviceArcAreaViewHolder holder, AlarmPartEntity part) {
        // Remote controls never show a signal icon, and the early return skips the intensity
        // switch.
        if("RemoteControl".equalsIgnoreCase(part.getType())){
            holder.signalIcon.setVisibility(View.GONE);
            return;
        }

        holder.signalIcon.setVisibility(View.VISIBLE);
        // Maps intensity to bars: 1 and 2 give one bar, 3 gives two, 4 gives three and 5 gives
        // four; 0, negatives and anything above 5 fall to the no-signal image.
        switch (part.getIntensity()) {
            case 4:
                holder.signalIcon.setImageResource(R.drawable.alarmbox_body_signal_3_n);
                break;
            case 3:
                holder.signalIcon.setImageResource(R.drawable.alarmbox_body_signal_2_n);
                break;
            case 5:
                holder.signalIcon.setImageResource(R.drawable.alarmbox_body_signal_4_n);
                break;
            case 1:
            case 2:
                holder.signalIcon.setImageResource(R.drawable.alarmbox_body_signal_1_n);
                break;
            default://无信号
                holder.signalIcon.setImageResource(R.drawable.alarmbox_body_signal_fail_n);
                break;
        }
    }

    private void updateBatteryIcon(DeviceArcAreaViewHolder holder, AlarmPartEntity part) {
        // The buckets are closed at the top and open at the bottom: 100 to 81 gives level 5, 80 to
        // 61 level 4, 60 to 41 level 3 and 40 to 21 level 2. Everything else, including 20, 0,
        // negatives and values over 100, gives level 1; for example 80 gives level 4 because it is
        // not above 80.
        int batteryPercent = part.getBatteryPercent();
        if (batteryPercent > 80 && batteryPercent <= 100) {
            holder.batteryIcon.setImageResource(R.drawable.alarmbox_body_electricity_5_n);
        } else if (batteryPercent > 60 && batteryPercent <= 80) {
            holder.batteryIcon.setImageResource(R.drawable.alarmbox_body_electricity_4_n);
        } else if (batteryPercent > 40 && batteryPercent <= 60) {
            holder.batteryIcon.setImageResource(R.drawable.alarmbox_body_electricity_3_n);
        } else if (batteryPercent > 20 && batteryPercent <= 40) {
            holder.batteryIcon.setImageResource(R.drawable.alarmbox_body_electricity_2_n);
        } else {
            holder.batteryIcon.setImageResource(R.drawable.alarmbox_body_electricity_1_n);
        }
    }

    public void updateEnableIcon(DeviceArcAreaViewHolder holder, AlarmPartEntity part) {
        // Without caps, or when the device reports no sensor-disable support, the marker stays
        // hidden whatever the part's status.
        if(deviceCaps == null || !deviceCaps.getSupDisableSensor()){
            holder.enableIcon.setVisibility(View.GONE);
            return;
        }

        // Status "1" shows the tamper image and "2" the disabled image. Any other value, including
        // null (the comparison is made on the literal), hides the marker.
        if("1".equals(part.getSmartDevStatus())){
            //防拆
            holder.enableIcon.setVisibility(View.VISIBLE);
            holder.enableIcon.setImageResource(R.drawable.alarmbox_body_disable_tamper_n);
        } else if("2".equals(part.getSmartDevStatus())){
            //禁用
            holder.enableIcon.setVisibility(View.VISIBLE);
            holder.enableIcon.setImageResource(R.drawable.alarmbox_body_disable_n);
        } else{
            //正常状态
            holder.enableIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every child view once when the row is created; the fields are private but readable
     * by the enclosing adapter because the class is nested.
     */
    public static class DeviceArcAreaViewHolder extends BaseViewHolder {

        private ImageView leftIcon;
        private RoundTextView nameView;
        private ImageView batteryIcon;
        private ImageView signalIcon;
        private ImageView doorIcon;
        private ImageView alarmIcon;
        private ImageView enableIcon;
        private ImageView repeaterIcon;
        private ImageView powerIcon;
        private ImageView nextIcon;
        private View rootView;


        public DeviceArcAreaViewHolder(View itemView) {
            super(itemView);

            // Kept as a plain View because it is only enabled or disabled, never given an image or
            // text.
            rootView = itemView.findViewById(R.id.root_view);
            leftIcon = (ImageView) itemView.findViewById(R.id.iv_icon_left);
            nameView = (RoundTextView) itemView.findViewById(R.id.tv_name);
            // The four right-hand slots hold, in order, battery, signal, door state and alarm
            // state.
            batteryIcon = (ImageView) itemView.findViewById(R.id.iv_icon_right_1);
            signalIcon = (ImageView) itemView.findViewById(R.id.iv_icon_right_2);
            doorIcon = (ImageView) itemView.findViewById(R.id.iv_icon_right_3);
            alarmIcon = (ImageView) itemView.findViewById(R.id.iv_icon_right_4);
            enableIcon = (ImageView) itemView.findViewById(R.id.part_enable_icon);
            repeaterIcon = (ImageView) itemView.findViewById(R.id.part_repeater_icon);
            powerIcon = (ImageView) itemView.findViewById(R.id.part_power_state_icon);
            nextIcon = (ImageView) itemView.findViewById(R.id.iv_next);
        }
    }

}
