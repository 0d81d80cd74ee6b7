/*
 * Binds AlarmPartEntity items into cells of a single-type list built on the shared base adapter.
 * Each cell combines a type icon, battery and signal tags, a numeric red badge, a disable marker
 * and an external-power plug icon. bindDataToViewHolder casts the item and hands it to bindEntity.
 * On a paired device bindEntity runs each update helper in turn; on an unpaired one it only shows
 * the offline container. The paired flag and DeviceCaps are fixed at construction, while the
 * add-part listener can be set at any time and is read when the add button is tapped.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.utils.StringUtils;

/**
 * 布防配件 adapter
 */
public class ArcAlarmPartAdapter extends BaseSingleTypeAdapter {

    private OnClickAddAlarmPartListener addPartListener;
    /**
     * When false, every cell is covered by the offline container, no entity fields are read and no
     * add button is shown.
     */
    private boolean paired;
    /**
     * May be null; updateDisableIcon then hides the disable marker for every part.
     */
    private DeviceCaps deviceCaps;

    public ArcAlarmPartAdapter(int layoutResId, boolean paired , DeviceCaps deviceCaps) {
        super(layoutResId);
        this.paired = paired;
        this.deviceCaps = deviceCaps;
    }

    public static class ArcAlarmPartViewHolder extends BaseViewHolder {
        private View offlineContainer;
        private View disableView;
        private ImageView stateImage;
        private TextView partNameText;
        private ImageView tagImage1;
        private ImageView tagImage2;
        private ImageView tagImage3;
        private ImageView enableIcon;
        private TextView redDotText;
        private View addButton;
        private ImageView relayIcon;
        private ImageView exPowerIcon;

        public ArcAlarmPartViewHolder(View view) {
            super(view);
            offlineContainer = view.findViewById(R.id.item_rl_device_offline_container);
            disableView = view.findViewById(R.id.view_disable_part);
            stateImage = view.findViewById(R.id.iv_state_img);
            partNameText = view.findViewById(R.id.tv_alarm_part_name);
            tagImage1 = view.findViewById(R.id.iv_state_tagimg1);
            tagImage2 = view.findViewById(R.id.iv_state_tagimg2);
            tagImage3 = view.findViewById(R.id.iv_state_tagimg3);
            enableIcon = view.findViewById(R.id.iv_state_part_enable);
            redDotText = view.findViewById(R.id.iv_red_dot_img);
            addButton = view.findViewById(R.id.ll_add_alarm_part);
            relayIcon = view.findViewById(R.id.iv_state_part_relay);
            exPowerIcon = view.findViewById(R.id.iv_state_ex_power);
        }
    }

    @Override
    public void bindDataToViewHolder(BaseViewHolder baseHolder, Object data, int position) {
        // Both casts assume the holder came from buildViewHolder and that each data item is an
        // AlarmPartEntity; anything else throws ClassCastException.
        ArcAlarmPartViewHolder holder = (ArcAlarmPartViewHolder) baseHolder;

        bindEntity(holder, (AlarmPartEntity) data, position);
    }

    @Override
    public BaseViewHolder buildViewHolder(View rootView) {
        return createViewHolder(rootView);
    }

    /**
     * buildViewHolder routes through this method, so overriding it changes the holder type used
     * for every cell.
     */
    public ArcAlarmPartViewHolder createViewHolder(View view) {
        return new ArcAlarmPartViewHolder(view);
    }

    /**
     * Only the cell at the last index of the base adapter's data gets the add button, and only
     * when paired. For example, with 4 items, position 3 shows it and positions 0 to 2 hide it.
     */
    public void bindEntity(ArcAlarmPartViewHolder holder, AlarmPartEntity alarmPartEntity, int position) {
        //当列表数据个数 - 1 时，即位于列表的最后一个下标时，需要展示 add 数据
        if (position == getDataSize() - 1 && paired) {
            holder.addButton.setVisibility(View.VISIBLE);
        } else {
            holder.addButton.setVisibility(View.GONE);
        }

            // Each helper writes only its own views, so their order does not matter; unpaired
            // cells skip them all.
            if (paired) {
                holder.offlineContainer.setVisibility(View.GONE);
                updateStatusVisibility(holder, alarmPartEntity.getOnline());
                holder.partNameText.setText(StringUtils.notNullNorEmpty(alarmPartEntity.getName()) ? alarmPartEntity.getName() : "");
                updateTypeIcon(holder, alarmPartEntity);
                updateBatteryIcon(holder, alarmPartEntity);
                updateSignalIcon(holder, alarmPartEntity);
                updateBadge(holder, alarmPartEntity);
                updateDisableIcon(holder, alarmPartEntity);
                updateExPowerIcon(holder, alarmPartEntity);
            } else {
                holder.offlineContainer.setVisibility(View.VISIBLE);
            }

            // A new listener object is attached on every bind. It reads addPartListener at tap
            // time, so a listener set later still takes effect.
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addPartListener != null) {
                        addPartListener.onAddAlarmPart();
                    }
                }
            });

    }

    /**
     * 更新扩展供电图标
     */
    private void updateExPowerIcon(ArcAlarmPartViewHolder holder, AlarmPartEntity alarmPartEntity) {
        // The plug icon is considered only for type ProRepeater or model ARA13-W2, both compared
        // ignoring case. It appears only when getExPowerState() is exactly 1; every other part
        // hides it.
        if (("ProRepeater").equalsIgnoreCase(alarmPartEntity.getType())||("ARA13-W2").equalsIgnoreCase(alarmPartEntity.getModel())) {
            if (alarmPartEntity.getExPowerState() != 1) {
                holder.exPowerIcon.setVisibility(View.GONE);
            } else {
                holder.exPowerIcon.setVisibility(View.VISIBLE);
                holder.exPowerIcon.setImageResource(R.drawable.alarmbox_body_plug_supply_n);
            }
        } else {
            holder.exPowerIcon.setVisibility(View.GONE);
        }
    }

    public void setAddPartListener(OnClickAddAlarmPartListener addPartListener) {
        this.addPartListener = addPartListener;
    }

    public interface OnClickAddAlarmPartListener {
        void onAddAlarmPart();
    }

    /**
     * 更新左上角红色信息数字
     */
    private void updateBadge(ArcAlarmPartViewHolder holder, AlarmPartEntity alarmPartEntity) {
        // Counts independent conditions, each adding one, and shows the total as text. The
        // conditions are: battery at or below 20; tamper "on" on a non-RemoteControl part whose
        // smartDevStatus is not "1"; a DoorMagnetism part with alarmState 1; an ARA13-W2 model
        // with exPowerCheck 1 but exPowerState not 1; and a ProRepeater with exPowerState not 1.
        // Example: a ProRepeater at 15% battery, tamper "off", exPowerState 0 shows 2.
        int badgeNum = 0;
        if (alarmPartEntity.getBatteryPercent() <= 20) { //低电量
            badgeNum++;
        }
        if ((!"RemoteControl".equalsIgnoreCase(alarmPartEntity.getType()) && !"1".equals(alarmPartEntity.getSmartDevStatus()))&&
                ("on".equalsIgnoreCase(alarmPartEntity.getTamper()))) {//alarmPartEntity的tamper状态为开启(防拆)
            badgeNum++;
        }

        if ("DoorMagnetism".equalsIgnoreCase(alarmPartEntity.getType())) {
            if (alarmPartEntity.getAlarmState() == 1) {
                badgeNum++;
            }
        }

        if (("ARA13-W2").equalsIgnoreCase(alarmPartEntity.getModel()) && alarmPartEntity.getExPowerCheck() == 1 && (alarmPartEntity.getExPowerState() != 1)) {//alarmPartEntity==ARA13-W2
            badgeNum++;
        }

        if (("ProRepeater").equalsIgnoreCase(alarmPartEntity.getType()) && alarmPartEntity.getExPowerState() != 1){
            badgeNum++;
        }

        if (badgeNum > 0) {
            holder.redDotText.setVisibility(View.VISIBLE);
            holder.redDotText.setText(badgeNum + "");
        } else {
            holder.redDotText.setVisibility(View.GONE);
        }
        // Runs after the count, so smartDevStatus "2" hides the badge even when badgeNum is
        // positive.
        if ("2".equals(alarmPartEntity.getSmartDevStatus())) {
            holder.redDotText.setVisibility(View.GONE);
        }
    }

    /**
     * 更新信号图标
     */
    private void updateSignalIcon(ArcAlarmPartViewHolder holder, AlarmPartEntity alarmPartEntity) {
        if ("RemoteControl".equalsIgnoreCase(alarmPartEntity.getType())) {
            holder.tagImage2.setVisibility(View.GONE);
        } else {
            holder.tagImage2.setVisibility(View.VISIBLE);
            // Intensities 1 and 2 both show one bar, and 3, 4 and 5 show two, three and four bars.
            // 0, negative values and anything above 5 show the failure icon.
            switch (alarmPartEntity.getIntensity()) {
                case 1: //信号弱
                case 2:
                    holder.tagImage2.setImageResource(R.drawable.alarmbox_body_signal_1_n);
                    break;
                case 3: //信号中
                    holder.tagImage2.setImageResource(R.drawable.alarmbox_body_signal_2_n);
                    break;
                case 4: //信号强
                    holder.tagImage2.setImageResource(R.drawable.alarmbox_body_signal_3_n);
                    break;
                case 5: //信号最强
                    holder.tagImage2.setImageResource(R.drawable.alarmbox_body_signal_4_n);
                    break;
                default:
                    holder.tagImage2.setImageResource(R.drawable.alarmbox_body_signal_fail_n);
                    break;
            }
        }
    }

    /**
     * 更新电池电量图标
     */
    private void updateBatteryIcon(ArcAlarmPartViewHolder holder, AlarmPartEntity alarmPartEntity) {
        // Bands include their upper bound: 100 and 81 give level 5, 80 gives level 4 and 21 gives
        // level 2. Values of 20 or less, and any value above 100, fall to level 1. The 20
        // threshold matches the low-battery count in updateBadge.
        int num = alarmPartEntity.getBatteryPercent();
        holder.tagImage1.setVisibility(View.VISIBLE);
        if (num > 80 && num <= 100) {
            holder.tagImage1.setImageResource(R.drawable.alarmbox_body_electricity_5_n);
        } else if (num > 60 && num <= 80) {
            holder.tagImage1.setImageResource(R.drawable.alarmbox_body_electricity_4_n);
        } else if (num > 40 && num <= 60) {
            holder.tagImage1.setImageResource(R.drawable.alarmbox_body_electricity_3_n);
        } else if (num > 20 && num <= 40) {
            holder.tagImage1.setImageResource(R.drawable.alarmbox_body_electricity_2_n);
        } else {
            holder.tagImage1.setImageResource(R.drawable.alarmbox_body_electricity_1_n);
        }
    }

    /**
     * 更新类型图标
     */
    private void updateTypeIcon(ArcAlarmPartViewHolder holder, AlarmPartEntity alarmPartEntity) {
        // Types are compared ignoring case, and AlarmBell also checks the model. A type matching
        // none of these sets no image, so the view keeps the drawable from its layout or from a
        // previous bind.
        if ("DoorMagnetism".equalsIgnoreCase(alarmPartEntity.getType())) {
            holder.stateImage.setImageResource(R.drawable.alarmbox_body_gateway_gatemagnetism_n);
        } else if ("PassiveInfrared".equalsIgnoreCase(alarmPartEntity.getType())) {
            holder.stateImage.setImageResource(R.drawable.alarmbox_body_gateway_pir_n);
        } else if ("AlarmBell".equalsIgnoreCase(alarmPartEntity.getType())) {
            if (("ARA13-W2").equalsIgnoreCase(alarmPartEntity.getModel())) {
                holder.stateImage.setImageResource(R.drawable.alarmbox_body_gateway_piroutdoor_n);
            } else {
                holder.stateImage.setImageResource(R.drawable.alarmbox_body_gateway_warning_n);
            }
        } else if ("RemoteControl".equalsIgnoreCase(alarmPartEntity.getType())) {
            holder.stateImage.setImageResource(R.drawable.alarmbox_body_gateway_control_n);
        } else if ("ProRepeater".equalsIgnoreCase(alarmPartEntity.getType())) {
            holder.stateImage.setImageResource(R.drawable.alarmbox_body_gateway_repeater_n);
        } else if ("SingleChannel".equalsIgnoreCase(alarmPartEntity.getType())) {
            holder.stateImage.setImageResource(R.drawable.alarmbox_body_gateway_inputmodule_n);
        }
    }

    /**
     * status comes from getOnline: 0 and 1 show the disable overlay, 2 hides it, and any other
     * value leaves the overlay as it was.
     */
    private void updateStatusVisibility(ArcAlarmPartViewHolder holder, int status) {
        switch (status) {
            case 0:
            case 1:
                holder.disableView.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.disableView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void updateDisableIcon(ArcAlarmPartViewHolder holder, AlarmPartEntity alarmPartEntity) {
        // The marker needs a non-null DeviceCaps that reports disable-sensor support. Then
        // smartDevStatus "1" and "2" pick two different icons, and any other value, null included,
        // hides it.
        if (deviceCaps == null || !deviceCaps.getSupDisableSensor()) {
            holder.enableIcon.setVisibility(View.GONE);
        } else {
            if ("1".equals(alarmPartEntity.getSmartDevStatus())) {
                holder.enableIcon.setVisibility(View.VISIBLE);
                holder.enableIcon.setImageResource(R.drawable.alarmbox_body_disable_tamper_n);
            } else if ("2".equals(alarmPartEntity.getSmartDevStatus())) {
                holder.enableIcon.setVisibility(View.VISIBLE);
                holder.enableIcon.setImageResource(R.drawable.alarmbox_body_disable_n);
            } else {
                holder.enableIcon.setVisibility(View.GONE);
            }
        }
    }
}
