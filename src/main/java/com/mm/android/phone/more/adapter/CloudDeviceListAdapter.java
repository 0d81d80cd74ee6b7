/*
 * Displays related devices in a list, one row per RelateDeviceInfo, showing the getSn() value and
 * a status label. The base adapter's two overridden hooks cast the generic holder and data to the
 * typed holder and RelateDeviceInfo, then forward to createViewHolder and bindItem. Those typed
 * helpers hold the real work.
 */
package com.mm.android.phone.more.adapter;

import android.view.View;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.RelateDeviceInfo;
import com.mm.logic.R;

/**
 * 云设备适配器
 */
public class CloudDeviceListAdapter extends BaseSingleTypeAdapter {

    /**
     * Holds the two text views for one row, looked up once when the holder is built so binding
     * does no view searches.
     */
    public static class CloudDeviceListViewHolder extends BaseViewHolder {

        private TextView deviceNameView;
        private TextView statusView;

        public CloudDeviceListViewHolder(View view) {
            super(view);
            // These ids come from the app's R class, while the status string in bindItem comes
            // from the logic module's R.
            deviceNameView = (TextView) view.findViewById(com.mm.android.direct.cspssplus.R.id.tv_cloud_device_name);
            statusView = (TextView) view.findViewById(com.mm.android.direct.cspssplus.R.id.tv_status);
        }
    }

    public CloudDeviceListAdapter(int layoutId) {
        super(layoutId);
    }

    public CloudDeviceListViewHolder createViewHolder(View view) {
        return new CloudDeviceListViewHolder(view);
    }

    public void bindItem(CloudDeviceListViewHolder holder, RelateDeviceInfo info, int position) {
        holder.deviceNameView.setText(info.getSn());
        // The state is compared as the string "1", so a null state is not an error; only that
        // value shows the status text.
        if ("1".equals(info.getState())) {
            holder.statusView.setText(mContext.getString(R.string.text_bind_platform_status));
        } else {
            // Clearing the text is needed because holders are reused; without it a row could keep
            // the status of the device it showed before.
            holder.statusView.setText("");
        }
    }

    @Override
    public void bindDataToViewHolder(BaseViewHolder viewHolder, Object data, int position) {
        // A data item that is not a RelateDeviceInfo fails here with a ClassCastException.
        bindItem((CloudDeviceListViewHolder) viewHolder,
            (RelateDeviceInfo) data, position);
    }

    @Override
    public BaseViewHolder buildViewHolder(View view) {
        return createViewHolder(view);
    }
}
