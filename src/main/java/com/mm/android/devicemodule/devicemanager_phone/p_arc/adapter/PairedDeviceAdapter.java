/*
 * Fills one row per paired part of a room with a type icon, the part name, a signal icon and a
 * delete button. A part counts as online only when its online value is 2; any other value dims the
 * name, icon and delete button and disables the delete button. A click on delete passes the row's
 * part to the listener given through setListener. That listener must be set before any click,
 * because the click handler calls it directly.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcFacMatchActivity;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;

public class PairedDeviceAdapter extends BaseSingleTypeAdapter {
    /**
     * Set after construction through setListener and read only when a delete button is clicked.
     */
    private ArcFacMatchActivity.PairedDeviceListener listener;

    public PairedDeviceAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public void bindDataToViewHolder(BaseViewHolder inHolder, Object data, int position) {
        PairedDeviceViewHolder holder = (PairedDeviceViewHolder) inHolder;
        // Assumes every data item is an ArcPartInfo and the holder was built by buildViewHolder,
        // otherwise ClassCastException.
        ArcPartInfo partInfo = (ArcPartInfo) data;

        bindPart(holder, partInfo, position);
    }

    @Override
    public BaseViewHolder buildViewHolder(View view) {
        return createViewHolder(view);
    }

    public PairedDeviceViewHolder  createViewHolder(View view) {
        return new PairedDeviceViewHolder(view);
    }

    public void bindPart(PairedDeviceViewHolder holder, final ArcPartInfo partInfo, int position) {
        holder.nameView.setText(partInfo.getName());

        // Only online state 2 gets full opacity; 0, 1 or any other value halves the name's alpha.
        if (partInfo.getOnline() != 2) {
            holder.nameView.setAlpha(0.5f);
        } else {
            holder.nameView.setAlpha(1f);
        }


        //遥控和离线设备不显示信号
        if(("RemoteControl".equalsIgnoreCase(partInfo.getType())) || partInfo.getOnline() != 2){
            // Remote controls and any part not in online state 2 hide the signal icon, so no
            // intensity is drawn for them.
            holder.identityView.setVisibility(View.GONE);
        }else{
            // Intensity maps to bars: 1 and 2 give one bar, 3 two, 4 three and 5 four, and 0 gives
            // the no-signal image.
            holder.identityView.setVisibility(View.VISIBLE);
            //设置信号值icon
            if (partInfo.getIntensity() == 1) {
                holder.identityView.setImageResource(R.drawable.alarmbox_body_signal_1_n);
            } else if (partInfo.getIntensity() == 2) {
                holder.identityView.setImageResource(R.drawable.alarmbox_body_signal_1_n);
            } else if (partInfo.getIntensity() == 3) {
                holder.identityView.setImageResource(R.drawable.alarmbox_body_signal_2_n);
            } else if (partInfo.getIntensity() == 4) {
                holder.identityView.setImageResource(R.drawable.alarmbox_body_signal_3_n);
            } else if (partInfo.getIntensity() == 5) {
                holder.identityView.setImageResource(R.drawable.alarmbox_body_signal_4_n);
            } else if (partInfo.getIntensity() == 0) {
                holder.identityView.setImageResource(R.drawable.alarmbox_body_signal_fail_n);
            }
        }

        //设置类型图标
        if ("DoorMagnetism".equalsIgnoreCase(partInfo.getType())) {//门磁
            // Picks the type image by case-insensitive type match; only the "ARA13-W2" siren model
            // gets the outdoor siren image.
            holder.iconView.setImageResource(R.drawable.devicemanager_gateway_list_magnetomer_n);
        } else if ("PassiveInfrared".equalsIgnoreCase(partInfo.getType())) {//走动
            holder.iconView.setImageResource(R.drawable.devicemanager_gateway_list_infrared_n);
        } else if ("AlarmBell".equalsIgnoreCase(partInfo.getType())){
            //声光
            if("ARA13-W2".equalsIgnoreCase(partInfo.getModel())){
                holder.iconView.setImageResource(R.drawable.devicemanager_gateway_list_piroutdoor_n);//室外声光报警器
            }else{
                holder.iconView.setImageResource(R.drawable.devicemanager_gateway_list_acousto_n);//声光报警器
            }
        } else if ("RemoteControl".equalsIgnoreCase(partInfo.getType())) {//遥控
            holder.iconView.setImageResource(R.drawable.devicemanager_gateway_list_remote_n);
        } else if ("ProRepeater".equalsIgnoreCase(partInfo.getType())) {
            //中继器
            holder.iconView.setImageResource(R.drawable.devicemanager_gateway_list_repeater_n);
        } else if ("SingleChannel".equalsIgnoreCase(partInfo.getType())) {
            //单通道输入模块
            holder.iconView.setImageResource(R.drawable.devicemanager_gateway_list_inputmodule_n);
        }

        // Disabling the button, not only dimming it, keeps an offline part's delete click from
        // reaching the listener.
        if (partInfo.getOnline() != 2) {
            holder.iconView.setAlpha(0.5f);
            holder.deleteButton.setAlpha(0.5f);
            holder.deleteButton.setEnabled(false);
        } else {
            holder.deleteButton.setEnabled(true);
            holder.deleteButton.setAlpha(1f);
            holder.iconView.setAlpha(1f);
        }

        // A new click listener is attached on every bind and captures this row's part, so a
        // recycled row always reports the part it currently shows.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPartSelected(partInfo);
            }
        });
    }

    /**
     * Looks up the four child views once, when the row is created.
     */
    public static class PairedDeviceViewHolder extends BaseViewHolder {
        private final ImageView iconView;
        private final TextView nameView;
        private final ImageView identityView;
        private final ImageButton deleteButton;

        public PairedDeviceViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.iconIv);
            nameView = view.findViewById(R.id.deviceName);
            identityView = view.findViewById(R.id.identityIv);
            deleteButton = view.findViewById(R.id.delete_device_repeater);
        }
    }

    /**
     * Replaces any earlier listener; rows bound before the call use the new one too, since the
     * field is read at click time.
     */
    public void setListener(ArcFacMatchActivity.PairedDeviceListener listener) {
        this.listener = listener;
    }
}
