/*
 * Binds a device row for the check tool: the device name, a dedicated icon for devices of type 1,
 * and a divider line under every row except the last.
 */
package com.mm.android.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.logic.R;

public class CheckToolDeviceAdapter extends DHBaseAdapter {

    public CheckToolDeviceAdapter(Context context, int resourceID) {
        super(context, resourceID);
    }

    @Override
    public void convert(DHBaseViewHolder holder, Object item, int position,ViewGroup parent) {
        Device device = (Device) item;
        bindDevice(holder,device,position,parent);
    }

    public void bindDevice(DHBaseViewHolder holder, Device device,int position, ViewGroup parent){

        View line = holder.findViewById(R.id.line);
        ImageView typeIcon = (ImageView) holder.findViewById(com.mm.android.direct.cspssplus.R.id.device_type_icon);
        TextView name = (TextView) holder.findViewById(com.mm.android.direct.cspssplus.R.id.device_name);

        name.setText(device.getDeviceName());
        // Only type 1 sets an icon here; for any other type the icon view keeps the image it
        // already has.
        if(device.getType() == 1){
            typeIcon.setImageResource(R.drawable.common_list_vto_n);
        }

        // Comparing with getCount minus 1 hides the divider on the final row alone.
        if(position == (getCount()-1)){
            line.setVisibility(View.GONE);
        }else{
            line.setVisibility(View.VISIBLE);
        }
    }
}
