/*
 * Binds each unpaired ArcPartInfo to one row, showing its name, an icon chosen by part type, a
 * signal image and an add button. Any part whose online value is not 2 is dimmed to 0.5 alpha, and
 * its add button is disabled. The base adapter builds holders through buildViewHolder and passes
 * each item to bindDataToViewHolder, which casts it and hands it to bindItem. Pressing the add
 * button passes the bound part to the listener given to setPairedDeviceListener. If no listener is
 * set, the press does nothing.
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

public class UnPairedDeviceAdapter extends BaseSingleTypeAdapter {

    /**
     * Receives the part whose add button was pressed. It may stay null, and clicks are then
     * ignored.
     */
    private ArcFacMatchActivity.PairedDeviceListener pairedDeviceListener;

    public UnPairedDeviceAdapter(int itemLayoutId) {
        super(itemLayoutId);
    }

    @Override
    public BaseViewHolder buildViewHolder(View view) {
        return createViewHolder(view);
    }

    /**
     * Returns the concrete holder type so bindItem can reach its views; buildViewHolder delegates
     * here.
     */
    public UnPairedDeviceViewHolder createViewHolder(View view){
        return new UnPairedDeviceAdapter.UnPairedDeviceViewHolder(view);
    }

    /**
     * Alpha, visibility and enabled state are set in both directions because a recycled holder
     * keeps what the previous row set. For example, an offline part leaves the name at 0.5, and an
     * online part bound later must reset it to 1.0.
     */
    public void bindItem(UnPairedDeviceAdapter.UnPairedDeviceViewHolder holder, ArcPartInfo partInfo, int position){
        holder.deviceName.setText(partInfo.getName());
        if (partInfo.getOnline() != 2) {
            holder.deviceName.setAlpha(0.5f);
        } else {
            holder.deviceName.setAlpha(1.0f);
        }
        //如果是遥控器就不显示信号
        if ("RemoteControl".equalsIgnoreCase(partInfo.getType()) || partInfo.getOnline()!=2) {
            holder.identity.setVisibility(View.GONE);
        } else {
            holder.identity.setVisibility(View.VISIBLE);
            // Intensities 1 and 2 share the first signal image, and 3, 4 and 5 step to images 2, 3
            // and 4. Intensity 0 shows the failure image. Any other value sets nothing, so the
            // recycled view keeps its old image.
            if (partInfo.getIntensity() == 1) {
                holder.identity.setImageResource(R.drawable.alarmbox_body_signal_1_n);
            } else if (partInfo.getIntensity() == 2) {
                holder.identity.setImageResource(R.drawable.alarmbox_body_signal_1_n);
            } else if (partInfo.getIntensity() == 3) {
                holder.identity.setImageResource(R.drawable.alarmbox_body_signal_2_n);
            } else if (partInfo.getIntensity() == 4) {
                holder.identity.setImageResource(R.drawable.alarmbox_body_signal_3_n);
            } else if (partInfo.getIntensity() == 5) {
                holder.identity.setImageResource(R.drawable.alarmbox_body_signal_4_n);
            } else if (partInfo.getIntensity() == 0) {
                holder.identity.setImageResource(R.drawable.alarmbox_body_signal_fail_n);
            }
        }
        // Type checks ignore case. An unlisted type sets no icon and keeps the previous row's
        // image. AlarmBell also splits on model, and model ARA13-W2 gets its own image.
        if ("DoorMagnetism".equalsIgnoreCase(partInfo.getType())) {//门磁
            holder.icon.setImageResource(R.drawable.devicemanager_gateway_list_magnetomer_n);
        } else if ("PassiveInfrared".equalsIgnoreCase(partInfo.getType())) {
            holder.icon.setImageResource(R.drawable.devicemanager_gateway_list_infrared_n);
        } else if ("AlarmBell".equalsIgnoreCase(partInfo.getType())) {
            if("ARA13-W2".equalsIgnoreCase(partInfo.getModel())){
                holder.icon.setImageResource(R.drawable.devicemanager_gateway_list_piroutdoor_n);
            }else {
                holder.icon.setImageResource(R.drawable.devicemanager_gateway_list_acousto_n);
            }
        } else if ("RemoteControl".equalsIgnoreCase(partInfo.getType())) {
            holder.icon.setImageResource(R.drawable.devicemanager_gateway_list_remote_n);
        }else if ("ProRepeater".equalsIgnoreCase(partInfo.getType())) {
            holder.icon.setImageResource(R.drawable.devicemanager_gateway_list_repeater_n);
        }else if ("SingleChannel".equalsIgnoreCase(partInfo.getType())) {
            holder.icon.setImageResource(R.drawable.devicemanager_gateway_list_inputmodule_n);
        }
        // Offline parts cannot be added, so the button is disabled as well as dimmed.
        if (partInfo.getOnline() != 2) {
            holder.icon.setAlpha(0.5f);
            holder.addButton.setEnabled(false);
            holder.addButton.setAlpha(0.5f);
        } else {
            holder.icon.setAlpha(1.0f);
            holder.addButton.setEnabled(true);
            holder.addButton.setAlpha(1.0f);
        }
        // A new listener is attached on every bind, so a click always reports the part now shown
        // in this row rather than one from an earlier binding.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pairedDeviceListener!=null){
                    pairedDeviceListener.onPartSelected(partInfo);
                }
            }
        });
    }
    /**
     * Looks up the row's four views once. The ids must exist in the item layout given to the
     * adapter's constructor, or findViewById leaves the fields null.
     */
    public static class UnPairedDeviceViewHolder extends BaseViewHolder {
        private final ImageView icon;
        private final TextView deviceName;
        private final ImageView identity;
        private final ImageButton addButton;

        public UnPairedDeviceViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iconIv);
            deviceName = itemView.findViewById(R.id.deviceName);
            identity = itemView.findViewById(R.id.identityIv);
            addButton = itemView.findViewById(R.id.add_device_repeater);
        }
    }

    @Override
    public void bindDataToViewHolder(BaseViewHolder baseViewHolder, Object object, int position) {
        // Items arrive as Object. The casts assume the list holds only ArcPartInfo and the holder
        // came from buildViewHolder; otherwise a ClassCastException is thrown.
        bindItem((UnPairedDeviceAdapter.UnPairedDeviceViewHolder)baseViewHolder, (ArcPartInfo) object, position);
    }

    public void setPairedDeviceListener(ArcFacMatchActivity.PairedDeviceListener pairedDeviceListener) {
        this.pairedDeviceListener = pairedDeviceListener;
    }
}
