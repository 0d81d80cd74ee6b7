/*
 * Fills a list of Wi-Fi networks from WlanInfo entries, one row per entry with its SSID, a lock
 * icon and a divider line. setWlanInfos must supply a list before the list view asks for a count
 * or rows, because getCount and getView read that field directly. Each row reuses a cached holder,
 * and its icon depends on the entry's authentication and encryption values and on whether SPUtils
 * contains the SSID.
 */
package com.mm.android.deviceaddphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.utils.SPUtils;
import com.mm.buss.commonmodule.device.WlanInfo;

import java.util.List;

public class WlanInfosAdapter extends BaseAdapter {

    private Context context;
    private List<WlanInfo> wlanInfos;

    /**
     * Leaves the network list unset; it is supplied later through setWlanInfos.
     */
    public WlanInfosAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only replaces the reference; rows already on screen change when the list view next asks for
     * them.
     */
    public void setWlanInfos(List<WlanInfo> wlanInfos) {
        this.wlanInfos = wlanInfos;
    }

    @Override
    public int getCount() {
        return wlanInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SSIDSViewHolder holder;
        // Inflates and caches the three child views on first use of a row; recycled rows get them
        // back from the tag.
        if ( convertView == null ) {
            holder = new SSIDSViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.device_soft_ap_step5_show_wifi_list_item_phone, null);
            holder.lockIcon = (ImageView) convertView.findViewById(R.id.device_soft_ap_step5_show_wifi_list_lock);
            holder.ssidText = (TextView) convertView.findViewById(R.id.device_soft_ap_step5_show_wifi_list_text);
            holder.divider = convertView.findViewById(R.id.device_soft_ap_step5_show_wifi_list_line);
            convertView.setTag(holder);
        } else {
            holder = (SSIDSViewHolder) convertView.getTag();
        }

        // The first row has no divider; every other row shows one, set in both branches because
        // recycled rows keep their old state.
        if ( position == 0 ) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        final String ssid = wlanInfos.get(position).getWlanSSID();
        holder.ssidText.setText(ssid);
        // A network gets a lock icon if its auth mode or its encryption algorithm is nonzero; only
        // when both are zero is it shown as open.
        if(  wlanInfos.get(position).getWlanAuthMode() != 0 || wlanInfos.get(position).getWlanEncrAlgr() != 0 ) {
            holder.lockIcon.setVisibility(View.VISIBLE);
            // For a locked network, the unlocked image is used when SPUtils contains the SSID,
            // otherwise the locked image.
            if ( SPUtils.contains(ssid) ) {
                holder.lockIcon.setImageResource(R.drawable.devicemanager_adddevice_wifilist_unlock_n);
            } else {
                holder.lockIcon.setImageResource(R.drawable.devicemanager_adddevice_wifilist_lock_n);
            }
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so SSID text stays aligned across
            // open and locked rows.
            holder.lockIcon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class SSIDSViewHolder {
        ImageView lockIcon;
        TextView ssidText;
        View divider;
    }
}
