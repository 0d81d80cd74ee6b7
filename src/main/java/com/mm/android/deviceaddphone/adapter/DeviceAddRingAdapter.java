/*
 * Shows a multi-choice list of DeviceEntity entries by name, with a check mark on each row.
 * Choices are kept in selectedDevices and matched by serial number rather than object identity.
 * Binding a row marks it if its serial is in the list. Tapping a row either removes the matching
 * entry or adds the device, then redraws every row. getSelectedDevices returns that same list.
 */
package com.mm.android.deviceaddphone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import java.util.ArrayList;
import java.util.List;

public class DeviceAddRingAdapter extends DHBaseAdapter {
    public DeviceAddRingAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(DHBaseViewHolder holder, Object item, final int pos, ViewGroup parent) {

        DeviceEntity device = (DeviceEntity) item;

        renderItem(holder, device, pos, parent);
    }

    /**
     * Devices chosen so far, in tap order; each serial appears at most once because a tap removes
     * an existing match instead of adding.
     */
    private List<DeviceEntity> selectedDevices = new ArrayList<>();

    public void renderItem(final DHBaseViewHolder holder, final DeviceEntity device, int pos, ViewGroup parent) {


        RelativeLayout relativity = (RelativeLayout) holder.findViewById(R.id.rings_list_rl);
        TextView item = (TextView) holder.findViewById(R.id.rings_name_tv);
        final ImageView item_red = (ImageView) holder.findViewById(R.id.rings_checked_iv);

        // The loop sets the icon's selected state and stops at the first serial match.
        if (selectedDevices.size() > 0) {
            for (DeviceEntity device1 : selectedDevices) {
                if (device1.getSN().equals(device.getSN())) {
                    item_red.setSelected(true);
                    break;
                } else {
                    item_red.setSelected(false);
                }
            }
        }
        // Visibility follows the selected state, so an unmarked row hides the check but keeps its
        // space (INVISIBLE, not GONE).
        item_red.setVisibility(item_red.isSelected() ? View.VISIBLE : View.INVISIBLE);
        item.setText(device.getDeviceName());
        relativity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean remove;
                if(selectedDevices.size() > 0){
                    remove = false;
                    for (DeviceEntity device1 : selectedDevices) {
                        if (device1.getSN().equals(device.getSN())) {
                            item_red.setSelected(false);
                            // Breaking right after the remove keeps the for-each from advancing
                            // its iterator over the changed list, which would throw
                            // ConcurrentModificationException.
                            selectedDevices.remove(device1);
                            remove = true;
                            break;
                        }
                    }
                    if(!remove){
                        item_red.setSelected(true);
                        selectedDevices.add(device);
                    }
                }else{
                    item_red.setSelected(true);
                    selectedDevices.add(device);
                }
                notifyDataSetChanged();
            }
        });

    }

    public List<DeviceEntity> getSelectedDevices() {
        return selectedDevices;
    }
}
