/*
 * Lists devices found by a search, one row per DeviceSearchInfo in the list passed to the
 * constructor. Each row shows a type icon plus prefixed type, serial and IP text. getView inflates
 * a row once, caches its views in a ViewHolder stored as the view's tag and reuses that holder for
 * recycled rows. It then fills the row from devices.get(position).
 */
package com.mm.android.deviceaddphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddbase.bean.DeviceSearchInfo;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;

import java.util.List;

/** 设备搜索列表item适配器
 */
public class DeviceOnlineAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * Held by reference, so getCount and getView read the caller's list as it is at each call.
	 */
	private List<DeviceSearchInfo> devices;
	private int selectedIndex = -1;
	public DeviceOnlineAdapter(Context context, List<DeviceSearchInfo> devices) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.devices = devices;
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an item's id changes when the list order changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the root layout params from the row's XML are not
			// applied.
			convertView = inflater.inflate(R.layout.device_online_item_phone, null);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.device_type_icon);
			holder.typeText = (TextView) convertView.findViewById(R.id.device_type);
			holder.snText = (TextView) convertView.findViewById(R.id.device_sn);
			holder.ipText = (TextView) convertView.findViewById(R.id.device_ip);
			holder.selectIcon = (ImageView) convertView.findViewById(R.id.device_select);

			convertView.setTag(holder);
			holder.dividerLine = convertView.findViewById(R.id.line);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the last row hides its divider; with 5 devices, that is position 4.
		if(position == getCount() - 1) {
			holder.dividerLine.setVisibility(View.GONE);
		} else {
			holder.dividerLine.setVisibility(View.VISIBLE);
		}

		DeviceSearchInfo device = devices.get(position);
		//设备类型图标
		int deviceType = AddDeviceModel.getDeviceGroupCode(AddDeviceModel.getDeviceKey(device));
		if(deviceType == 10){
			holder.typeIcon.setImageResource(R.drawable.common_list_livepreview_n);
		}else if(deviceType == 11){
			holder.typeIcon.setImageResource(R.drawable.common_list_nvr_n);
		}else if(deviceType == 14){
			holder.typeIcon.setImageResource(R.drawable.common_list_vto_n);
		}else if(deviceType == 12 || deviceType == 13){
			holder.typeIcon.setImageResource(R.drawable.common_list_alrambox_n);
		}else if(deviceType == 15){
			holder.typeIcon.setImageResource(R.drawable.common_list_access_n);
		}else if(deviceType == 16){
			holder.typeIcon.setImageResource(R.drawable.common_list_gateway_n);
		}else{
			holder.typeIcon.setImageResource(R.drawable.common_list_other_n);
		}
		//设备类型
		holder.typeText.setText(context.getString(R.string.dev_type) + device.getDetailType());
		//设备SN号
		holder.snText.setText(context.getString(R.string.dev_sn) + device.getSn());
		//设备IP
		holder.ipText.setText(context.getString(R.string.dev_ip) + device.getIp());

		return convertView;
	}

	static class ViewHolder {
		ImageView typeIcon;
		TextView typeText;
		TextView snText;
		TextView ipText;
		ImageView selectIcon;
		View dividerLine;
	}

}
