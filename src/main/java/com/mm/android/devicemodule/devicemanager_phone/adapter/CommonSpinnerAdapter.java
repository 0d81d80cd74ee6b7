/*
 * Backs a spinner-style list of CommonSpinnerItem rows in single-select or multi-select mode.
 * getView returns an empty view for hidden items and reuses holders for visible rows. In
 * multi-select mode every row shows a checkbox; otherwise a tick appears only on checked rows.
 * saveState writes the item list and the mode under two keys, and the Bundle constructor reads
 * them back, so the adapter can be rebuilt from saved state.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.CommonSpinnerItem;

import java.io.Serializable;
import java.util.List;

public class CommonSpinnerAdapter extends BaseAdapter {

    /**
     * True shows a checkbox on every row; false shows a marker only on checked rows.
     */
    private boolean multiSelect;

    private Context context;
    private LayoutInflater inflater;
    private List<CommonSpinnerItem> items;

    public CommonSpinnerAdapter(List<CommonSpinnerItem> items, boolean multiSelect, Context context) {
        this.context = context;
        this.items = items;
        this.multiSelect = multiSelect;
        inflater = LayoutInflater.from(context);
    }

    public CommonSpinnerAdapter(Bundle savedInstanceState, Context context) {
        this.context = context;
        // The Bundle must come from saveState; if the key is missing, items is null and getCount
        // then throws.
        this.items = (List<CommonSpinnerItem>) savedInstanceState.getSerializable("data");
        this.multiSelect = savedInstanceState.getBoolean("isMutSelect", false);
        inflater = LayoutInflater.from(context);
    }

    public void saveState(Bundle savedInstanceState) {
        // The list instance must be Serializable or this cast throws.
        savedInstanceState.putSerializable("data", (Serializable) items);
        savedInstanceState.putBoolean("isMutSelect", multiSelect);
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
        // Uses the item's own id field rather than its position.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonSpinnerItem item = items.get(position);

        if(!item.isVisible){
            // A bare View with no tag, which is why the recycling check below also tests the tag's
            // type.
            return new View(context);
        }

        ViewHolder holder;
        // a recycled placeholder view of a hidden item carries no holder
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = inflater.inflate(R.layout.device_module_device_item, null);
            holder = new ViewHolder();
            holder.root = convertView.findViewById(R.id.root);
            holder.icon = (ImageView) convertView.findViewById(R.id.device_icon);
            holder.desc = (TextView) convertView.findViewById(R.id.device_item_desc);
            holder.arrow = (ImageView) convertView.findViewById(R.id.device_arrow);
            holder.divider = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reset first so a recycled row never keeps the marker or icon of the item it showed
        // before.
        holder.arrow.setVisibility(View.INVISIBLE);
        holder.icon.setVisibility(View.GONE);
        // The last row drops its divider; with 3 items only position 2 has none.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        if(multiSelect){
            holder.arrow.setVisibility(View.VISIBLE);
            holder.arrow.setBackgroundResource(R.drawable.common_checkbox);
            if(item.isChecked){
                // The checkbox drawable shows isChecked through the view's selected state.
                holder.arrow.setSelected(true);
            }else{
                holder.arrow.setSelected(false);
            }
        }else{
            if (item.isChecked) {
                holder.arrow.setVisibility(View.VISIBLE);
                holder.arrow.setBackgroundResource(R.drawable.common_list_choice_n);
            }
        }

        holder.desc.setText(item.title);

        return convertView;
    }

    static class ViewHolder {

        View root;
        ImageView icon;
        TextView desc;
        ImageView arrow;
        View divider;

    }

}
