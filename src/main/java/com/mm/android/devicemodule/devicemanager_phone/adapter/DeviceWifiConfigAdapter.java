/*
 * Shows one Wi-Fi network per row: its SSID and, for networks whose auth is not open, a lock icon.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;

public class DeviceWifiConfigAdapter extends DHBaseAdapter {

    @Override
    public void convert(DHBaseViewHolder holder, Object o, int position, ViewGroup parent) {
        // The cast means the adapter's data must hold only WifiInfo objects.
        bindView(holder, (WifiInfo) o, position, parent);
    }

    public DeviceWifiConfigAdapter(Context mContext, int layoutId) {
        super(mContext, layoutId);
    }

    public void bindView(DHBaseViewHolder holder, final WifiInfo wifiInfo, final int position, ViewGroup parent) {
        TextView wifiText = (TextView) holder.findViewById(R.id.device_module_wifi_config_text);
        ImageView wifiImage = (ImageView) holder.findViewById(R.id.device_module_wifi_config_lock);

        wifiText.setText(wifiInfo.getSSID());
        // The lock is hidden only when the auth string equals OPEN, ignoring case, and a null auth
        // shows the lock. INVISIBLE still reserves the icon's space in the row.
        wifiImage.setVisibility("OPEN".equalsIgnoreCase(wifiInfo.getAuth()) ? View.INVISIBLE : View.VISIBLE);
    }
}
