/*
 * Fills a grid of device-add choices with one cell per type string from AddDeviceModel, each
 * showing that type's icon and label. convert casts each item to a String and passes it to
 * bindType. On tablets, bindType first resizes the cell from the grid width given to the
 * constructor. It then picks the image and text by comparing the string against each type constant
 * in turn.
 */
package com.mm.android.deviceaddphone.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.unifiedapimodule.ProviderManager;

/** 设备接入方式列表
 */
public class AddTypeGridAdapter extends DHBaseAdapter {
	/**
	 * Width of the grid supplied by the caller; 0 turns off the tablet resizing in bindType.
	 */
	private int gridWidth = 0;
	
	public AddTypeGridAdapter(Context context, int layoutId, int gridWidth) {
		super(context, layoutId);
		this.gridWidth = gridWidth;
	}

	@Override
	public void convert(DHBaseViewHolder holder, Object item, int pos, ViewGroup parent) {

		// The item must be a non-null String, since bindType calls equals on it.
		bindType(holder,(String) item, pos, parent);
	}

	public void bindType(DHBaseViewHolder holder, String type, int pos, ViewGroup parent) {
		LinearLayout linearLayout = (LinearLayout)holder.findViewById(R.id.item_container);
		ImageView imageView = (ImageView)holder.findViewById(R.id.type_img);
		TextView textView = (TextView)holder.findViewById(R.id.type_text);
		// Resizing applies only when the app reports a tablet and a non-zero width was given;
		// otherwise the layout's own height and margins stay.
		boolean isTablet = ProviderManager.getAppProvider().isTablet();
		if (isTablet&&gridWidth != 0){
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
			// Cell height is 60% of the grid width split over four. For example, a width of 1000
			// gives 1000*0.6/4 = 150, and the int cast truncates fractions, so 1001 also gives
			// 150.
			params.height = (int) (gridWidth*0.6/4);
			// Vertical margins are cleared so the computed height alone sets the cell's vertical
			// extent.
			params.topMargin = 0;
			params.bottomMargin = 0;
			linearLayout.setLayoutParams(params);
		}
		// Checks run in order and the first equal constant wins. A type that matches none leaves
		// the image background and text as they were, so only the listed types get their own icon
		// and label.
		if (type.equals(AddDeviceModel.TYPE_WIRED_CAMERA)){
			imageView.setBackgroundResource(R.drawable.devicemanager_manual_choice_wired_camera_n);
			textView.setText(R.string.device_type_wired_camera);
		}else if (type.equals(AddDeviceModel.TYPE_DVR)){
			imageView.setBackgroundResource(R.drawable.devicemanager_manual_choice_nvr_n);
			textView.setText(R.string.device_type_dvr);
		}else if (type.equals(AddDeviceModel.TYPE_XVR)){
			imageView.setBackgroundResource(R.drawable.devicemanager_manual_choice_xvr_n);
			textView.setText(R.string.device_type_xvr);
		}else if (type.equals(AddDeviceModel.TYPE_IVSS)){
			imageView.setBackgroundResource(R.drawable.devicemanager_manual_choice_ivss_n);
			textView.setText(R.string.device_type_ivss);
		}else if (type.equals(AddDeviceModel.TYPE_WIFI_CAMERA)){
			imageView.setBackgroundResource(R.drawable.devicemanager_manual_choice_wifi_camera_n);
			textView.setText(R.string.device_type_wiless_camera);
		}else if (type.equals(AddDeviceModel.TYPE_VTO)){
			imageView.setBackgroundResource(R.drawable.devicemanager_manual_choice_vto_n);
			textView.setText(R.string.device_add_type_vto);
		}else if(type.equals(AddDeviceModel.TYPE_DOORBELL)){
			imageView.setBackgroundResource(R.drawable.devicemanager_manual_choice_2kdoorbell_n);
			textView.setText(R.string.push_type_door_bell);
		}else if(type.equals(AddDeviceModel.TYPE_DOOR_ACCESS)){
			imageView.setBackgroundResource(R.drawable.devicemanager_manual_choice_access_n);
			textView.setText(R.string.device_type_door_access);
		}else if(type.equals(AddDeviceModel.TYPE_ALARM_HUB)){
			imageView.setBackgroundResource(R.drawable.devicemanager_manual_choice_alarmbox_n);
			textView.setText(R.string.device_type_alarm_hub);
		}else if(type.equals(AddDeviceModel.TYPE_ALARM_HOST)){
			imageView.setBackgroundResource(R.drawable.devicemanager_manual_choice_alarm_host_n);
			textView.setText(R.string.device_type_alarm_main);
		}else if(type.equals(AddDeviceModel.TYPE_L26)){
			imageView.setBackgroundResource(R.drawable.devicemanager_manual_choice_l26_n);
			textView.setText(R.string.device_type_l26);
		}else if(type.equals(AddDeviceModel.TYPE_C26)){
			imageView.setBackgroundResource(R.drawable.devicemanager_manual_choice_c26_n);
			textView.setText(R.string.device_type_c26);
		}else if(type.equals(AddDeviceModel.TYPE_BELL_RING)){
			imageView.setBackgroundResource(R.drawable.devicemanager_manual_choice_ds11_n);
			textView.setText(R.string.device_add_bellring);
		} else if(type.equals(AddDeviceModel.TYPE_GATE_MAGNETISM)){//门磁
			imageView.setBackgroundResource(R.drawable.devicemanager_manual_choice_gatemagnetism_n);
			textView.setText(R.string.gatemagnetism_detector);
		}else if(type.equals(AddDeviceModel.TYPE_PIR)){//门外PIR
			imageView.setBackgroundResource(R.drawable.devicemanager_manual_choice_pir_n);
			textView.setText(R.string.gatepir_detector);
		}else if(type.equals(AddDeviceModel.TYPE_WARNING_LIGHT)){//警灯
			imageView.setBackgroundResource(R.drawable.devicemanager_manual_choice_warning_n);
			textView.setText(R.string.gatewarning_detector);
		}else if(type.equals(AddDeviceModel.TYPE_REMOTE_CONTROL)){//遥控
			imageView.setBackgroundResource(R.drawable.devicemanager_manual_choice_control_n);
			textView.setText(R.string.gatecontrol_detector);
		}else if(type.equals(AddDeviceModel.TYPE_OUTDOOR_WARNING)){//门外警灯
			imageView.setBackgroundResource(R.drawable.devicemanager_manual_choice_piroutdoor_n);
			textView.setText(R.string.gateoutwarning_detector);
		}else if(type.equals(AddDeviceModel.TYPE_REPEATER)){//中继
			imageView.setBackgroundResource(R.drawable.devicemanager_manual_choice_repeater_n);
			textView.setText(R.string.gaterepeater_detector);
		} else if(type.equals(AddDeviceModel.TYPE_INPUT_MODULE)){
			imageView.setBackgroundResource(R.drawable.devicemanager_manual_choice_inputmodule_n);
			textView.setText(R.string.single_channel_detector);
		}

	}
	
}
