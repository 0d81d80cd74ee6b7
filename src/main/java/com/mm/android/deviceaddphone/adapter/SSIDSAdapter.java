/*
 * Lists Wi-Fi access points from a NET_OUT_WLAN_ACCESSPOINT result, one row per entry counted by
 * its nCount, each with the SSID text and a lock icon. setAccessPoints must be called before the
 * list is shown, since getCount and getView read that object directly. getView decodes the SSID
 * from the entry's byte array. It picks the icon from the entry's auth mode and encryption
 * algorithm, and from whether SPUtils holds the SSID.
 */
package com.mm.android.deviceaddphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.utils.SPUtils;

import java.io.UnsupportedEncodingException;

/** wifi信号列表适配器
 */
public class SSIDSAdapter extends BaseAdapter {

	private Context context;

	public void setAccessPoints(NET_OUT_WLAN_ACCESSPOINT accessPoints) {
		this.accessPoints = accessPoints;
	}

	/**
	 * 接入点信息列表
	 */
	private NET_OUT_WLAN_ACCESSPOINT accessPoints;

	public SSIDSAdapter(Context context) {
		this.context = context;
		
	}

	@Override
	public int getCount() {
		// The row count is nCount, not the length of stuInfo, so getView indexes stuInfo with
		// positions 0 to nCount - 1.
		return accessPoints.nCount;
	}

	@Override
	public Object getItem(int position) {
		// No item object is returned; row content comes straight from accessPoints in getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SSIDSViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new SSIDSViewHolder();
			LayoutInflater mInflater = LayoutInflater.from (context);
			convertView = mInflater.inflate (R.layout.device_soft_ap_step5_show_wifi_list_item_phone, null);
			mViewHolder.lockIcon = (ImageView) convertView.findViewById (R.id.device_soft_ap_step5_show_wifi_list_lock);
			mViewHolder.ssidText = (TextView) convertView.findViewById (R.id.device_soft_ap_step5_show_wifi_list_text);
			mViewHolder.divider = convertView.findViewById(R.id.device_soft_ap_step5_show_wifi_list_line);
			convertView.setTag (mViewHolder);
		} else {
			mViewHolder = (SSIDSViewHolder) convertView.getTag ();
		}
		if (position == 0) {
			// 第一项不显示分隔线
			mViewHolder.divider.setVisibility(View.GONE);
		} else {
			mViewHolder.divider.setVisibility(View.VISIBLE);
		}
		String ssid = "";
		try {
			// Only the bytes before the first zero are decoded, so zero padding after the name is
			// left out. UTF-8 is always supported, so the empty fallback is not
			// reached through the catch.
			byte[] ssidBytes = accessPoints.stuInfo[position].szSSID;
			int ssidLength = 0;
			while (ssidLength < ssidBytes.length && ssidBytes[ssidLength] != 0) {
				ssidLength++;
			}
			ssid = new String(ssidBytes, 0, ssidLength, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mViewHolder.ssidText.setText (ssid);
		// An entry with both auth mode and encryption algorithm equal to 0 gets no lock icon, and
		// a nonzero value in either field shows it.
		if (accessPoints.stuInfo[position].nAuthMode == 0 && accessPoints.stuInfo[position].nEncrAlgr == 0) {
			mViewHolder.lockIcon.setVisibility (View.INVISIBLE);
		} else {
			mViewHolder.lockIcon.setVisibility (View.VISIBLE);
			// For a secured network, the icon shows the unlock drawable when SPUtils contains this
			// SSID and the lock drawable otherwise.
			if(SPUtils.contains (ssid)) {
				mViewHolder.lockIcon.setImageResource (R.drawable.devicemanager_adddevice_wifilist_unlock_n);
			} else {
				mViewHolder.lockIcon.setImageResource (R.drawable.devicemanager_adddevice_wifilist_lock_n);
			}
		}
		return convertView;
	}

	class SSIDSViewHolder {
		ImageView lockIcon;
        TextView ssidText;
        View divider;
	}

}
