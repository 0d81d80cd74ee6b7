package com.mm.android.base.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.widget.CommonSpinnerItem;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.Serializable;
import java.util.List;

/**
 * Supplies rows for a dropdown list of CommonSpinnerItem entries in single- or multi-select mode.
 * saveState writes the list and the mode into a Bundle under "data" and "isMutSelect", and the
 * Bundle constructor reads those same keys back. getView builds each visible row from scratch. It
 * shows either a checkbox on every row or a check mark on checked rows only.
 */
public class CommonSpinnerAdapter extends BaseAdapter {
	private Context context;
	private List<CommonSpinnerItem> items ;
	private LayoutInflater inflater;

	/**
	 * In multi-select mode every row shows a checkbox; otherwise only checked rows show a mark.
	 */
	private boolean multiSelect = false;

	public CommonSpinnerAdapter(List<CommonSpinnerItem> items,boolean multiSelect,Context context){
		this.context = context;
		this.items = items;
		this.multiSelect = multiSelect;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Restores what saveState stored; a missing mode key falls back to single select.
	 */
	public CommonSpinnerAdapter(Bundle savedInstanceState,Context context){
		this.context = context;
		this.items = (List<CommonSpinnerItem>) savedInstanceState.getSerializable("data");
		this.multiSelect = savedInstanceState.getBoolean("isMutSelect", false);
		inflater = LayoutInflater.from(context);
	}

	public void saveState(Bundle savedInstanceState){
		// The list is cast to Serializable, so a list class that does not implement it throws
		// ClassCastException here.
		savedInstanceState.putSerializable("data",(Serializable)items);
		savedInstanceState.putBoolean("isMutSelect",multiSelect);
	} 
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the item's own id rather than its position.
		return items.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final CommonSpinnerItem item = items.get(position);
		// A hidden item still occupies its position but is drawn as an empty View.
		if(!item.isVisible){
			return new View(context);
		}

		// A new row is inflated on every call, so convertView is never reused.
		convertView = inflater.inflate(R.layout.device_item, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.rootView = convertView.findViewById(R.id.root);
		viewHolder.iconView = (ImageView) convertView.findViewById(R.id.device_icon);
		viewHolder.descView = (TextView) convertView.findViewById(R.id.device_item_desc);
		viewHolder.arrowView =  convertView.findViewById(com.mm.android.deviceaddmoudle.R.id.device_arrow);
		viewHolder.lineView =  convertView.findViewById(com.mm.logic.R.id.line);

		convertView.setTag(viewHolder);

		if (ProviderManager.getDMSSCompatibleProvider().isPad()) {
			viewHolder.rootView.setBackgroundResource(com.mm.logic.R.color.pad_level3_screen_bg);
		}
		
		// Arrow and icon start hidden; the mode branches below show the arrow again as needed, and
		// the icon stays hidden.
		viewHolder.arrowView.setVisibility(View.GONE);
		viewHolder.iconView.setVisibility(View.GONE);

		if(position == getCount()-1){
			viewHolder.lineView.setVisibility(View.GONE);
		}else{
			viewHolder.lineView.setVisibility(View.VISIBLE);
		}
		
		if(multiSelect){
			viewHolder.arrowView.setVisibility(View.VISIBLE);
			// The checkbox drawable follows the view's selected state, which is set from
			// isChecked.
			viewHolder.arrowView.setBackgroundResource(com.mm.logic.R.drawable.common_checkbox);
			if(item.isChecked){
				viewHolder.arrowView.setSelected(true);
			}else{
				viewHolder.arrowView.setSelected(false);
			}
		}else{
			if(item.isChecked){
				viewHolder.arrowView.setVisibility(View.VISIBLE);
				viewHolder.arrowView.setBackgroundResource(com.mm.logic.R.drawable.common_list_choice_n);
			}
		}

		viewHolder.descView.setText(item.title);


		return convertView;
	}

	static class ViewHolder {
		View rootView;
		ImageView iconView;
		TextView descView;
		ImageView arrowView;
		View lineView;

	}


}
