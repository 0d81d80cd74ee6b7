/*
 * Binds a list of plain strings, each shown as the name text of one row.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;

public class DeviceAboutDoorBellAdapter extends DHBaseAdapter {
    public DeviceAboutDoorBellAdapter(Context context, int type) {
        super(context, type);
    }

    @Override
    public void convert(DHBaseViewHolder holder, Object item, int position, ViewGroup parent) {
        // Items must be Strings; any other type fails the cast.
        bindName(holder, (String) item, position, parent);
    }

    public void bindName(DHBaseViewHolder viewHolder, String data, final int position, ViewGroup parent) {
        TextView name = (TextView) viewHolder.findViewById(R.id.bell_item_name);
        name.setText(data);
    }

}
