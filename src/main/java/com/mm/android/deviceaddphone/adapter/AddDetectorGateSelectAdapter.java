/*
 * Shows a single-choice list of DeviceEntity devices by name, where shared devices are dimmed and
 * cannot be picked. The selection lives in selectedPosition. A tap on an unshared row stores its
 * position, reports it to the optional SelectChangeListener and redraws the list, so only that row
 * shows the select icon. getSelectedDevice turns the stored position back into the device.
 */
package com.mm.android.deviceaddphone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

public class AddDetectorGateSelectAdapter extends DHBaseAdapter {

    /**
     * -1 marks no selection, and getSelectedDevice returns null for it instead of reading the
     * data.
     */
    private int selectedPosition = -1;//默认无选中
    private SelectChangeListener listener;

    @Override
    public void convert(DHBaseViewHolder holder, Object item, int pos, ViewGroup parent) {
        DeviceEntity bean = (DeviceEntity) item;
        renderItem(holder,bean, pos, parent);
    }

    public AddDetectorGateSelectAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public void setSelectChangeListener(SelectChangeListener listener) {
        this.listener = listener;
    }

    public DeviceEntity getSelectedDevice(){
        if(selectedPosition == -1){
            return null;
        }else{
            return (DeviceEntity)getItem(selectedPosition);
        }
    }

    /**
     * Unlike a tap, this only stores the position and does not redraw, so the icon moves on the
     * next redraw of the list.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void renderItem(DHBaseViewHolder holder, final DeviceEntity device, final int position, ViewGroup parent) {
        View item = holder.findViewById(R.id.gate_device_item);
        TextView nameView = (TextView) holder.findViewById(R.id.gate_about_name);
        ImageView selectIcon = (ImageView) holder.findViewById(R.id.gate_about_select);
        View dividerLine = holder.findViewById(R.id.gate_about_line);
        nameView.setText(device.getDeviceName());
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(device.getIsShared() == 1){//分享设备不能够被选
                    return;
                }
                selectedPosition = position;
                if(listener != null){
                    listener.onPositionSelected(selectedPosition);
                }
                notifyDataSetChanged();
            }
        });
        // A shared device (flag 1) is drawn at half opacity and every other value sets full
        // opacity, so a row shows the right opacity whatever it showed before.
        if(device.getIsShared() == 1){
            item.setAlpha(0.5f);
        }else{
            item.setAlpha(1.0f);
        }

        if (selectedPosition == position) {
            selectIcon.setVisibility(View.VISIBLE);
        } else {
            selectIcon.setVisibility(View.GONE);
        }

        // Only the last row, at position getCount() - 1, hides its divider.
        if(position == getCount() - 1) {
            dividerLine.setVisibility(View.GONE);
        } else {
            dividerLine.setVisibility(View.VISIBLE);
        }
    }

    public interface SelectChangeListener{
        void onPositionSelected(int selectedPosition);
    }


}
