/*
 * Lists devices with a check mark and lets the user toggle any number of them. The selection lives
 * in selectedDevices and is matched by getSN rather than by object identity, so it survives
 * rebinding. Each tap adds or removes the row's device and refreshes the list. getSelectedDevices
 * returns that same list, not a copy.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import java.util.ArrayList;
import java.util.List;

public class DeviceAddRingAdapter extends DHBaseAdapter {

    /**
     * Devices count as the same when their getSN values are equal; getSN must be non-null for the
     * equals call.
     */
    private List<DeviceEntity> selectedDevices = new ArrayList<>();

    public DeviceAddRingAdapter(Context context, int type) {
        super(context, type);
    }

    @Override
    public void convert(DHBaseViewHolder holder, Object item, int position, ViewGroup parent) {
        bindDevice(holder, (DeviceEntity) item, position, parent);
    }

    public void bindDevice(DHBaseViewHolder viewHolder, final DeviceEntity data, final int position, ViewGroup parent) {
        RelativeLayout addRl = (RelativeLayout) viewHolder.findViewById(R.id.rings_list_rl);
        TextView name = (TextView) viewHolder.findViewById(R.id.rings_name_tv);
        final ImageView select = (ImageView) viewHolder.findViewById(R.id.rings_checked_iv);
        name.setText(data.getDeviceName());
        // When nothing is selected the loop is skipped, and the view's selected state is not
        // changed here.
        if (selectedDevices.size() > 0) {
            // Stops at the first serial match; with selected serials A and B and row B, A sets
            // false, then B sets true and breaks.
            for (DeviceEntity deviceEntity : selectedDevices) {
                if (deviceEntity.getSN().equals(data.getSN())) {
                    select.setSelected(true);
                    break;
                } else {
                    select.setSelected(false);
                }
            }
        }
        // INVISIBLE keeps the mark's space in the row.
        select.setVisibility(select.isSelected() ? View.VISIBLE : View.INVISIBLE);
        addRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a selected device removes it; otherwise the device is appended.
                if (selectedDevices.size() > 0) {
                    boolean isEqual = false;
                    for (DeviceEntity deviceEntity : selectedDevices) {
                        if (deviceEntity.getSN().equals(data.getSN())) {
                            select.setSelected(false);
                            // The break right after removal ends the iteration before the changed
                            // list is read again.
                            selectedDevices.remove(deviceEntity);
                            isEqual = true;
                            break;
                        }
                    }
                    if (!isEqual) {
                        select.setSelected(true);
                        selectedDevices.add(data);
                    }
                } else {
                    select.setSelected(true);
                    selectedDevices.add(data);
                }
                notifyDataSetChanged();
            }
        });
    }

    public List<DeviceEntity> getSelectedDevices() {
        return selectedDevices;
    }
}
