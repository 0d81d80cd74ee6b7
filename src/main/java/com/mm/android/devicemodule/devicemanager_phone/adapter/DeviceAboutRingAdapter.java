/*
 * Lists bells linked to a device, showing each bell's name shortened for display. Each row has a
 * cancel button that passes the row's ConnectBellInfo to the OnCancelBtnListener given at
 * construction.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.cloud.bean.ConnectBellInfo;

public class DeviceAboutRingAdapter extends DHBaseAdapter {

    private OnCancelBtnListener cancelListener;

    public DeviceAboutRingAdapter(Context context, int type, OnCancelBtnListener cancelListener) {
        super(context, type);
        // Must be non-null: the cancel click calls it without a check.
        this.cancelListener = cancelListener;
    }

    @Override
    public void convert(DHBaseViewHolder holder, Object item, int position, ViewGroup parent) {
        bindRing(holder, (ConnectBellInfo) item, position, parent);
    }

    public void bindRing(DHBaseViewHolder viewHolder, final ConnectBellInfo data, final int position, ViewGroup parent) {
        final TextView ringName = (TextView) viewHolder.findViewById(R.id.bell_list_item_name);
        TextView ringCancel = (TextView) viewHolder.findViewById(R.id.bell_list_item_cancel);
        String text = data.getBellName();
        try {
            // Names over 15 characters keep the first 15 plus "...", so a 20-character name shows
            // as 18 characters. A null or empty name is set unchanged.
            if (!TextUtils.isEmpty(text) && text.length() > 15) {
                text = text.substring(0, 15) + "...";
            }
        } catch (IndexOutOfBoundsException e) {
        }
        ringName.setText(text);
        ringCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelListener.onCancel(data);
            }
        });
    }

    public interface OnCancelBtnListener {
        void onCancel(ConnectBellInfo data);
    }
}
