/*
 * Backs a sound choice list over CommonSpinnerItem in single or multi select mode. Rows for items
 * marked invisible are empty views. In multi mode every row shows a checkbox for isChecked, and in
 * single mode only checked rows show a choice mark. saveState writes the items and mode to a
 * Bundle under "data" and "isMutSelect", and the Bundle constructor reads them back.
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

public class SoundSpinnerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CommonSpinnerItem> items;
    private boolean multiSelect;
    private Context context;

    public SoundSpinnerAdapter(List<CommonSpinnerItem> items, boolean mutSelect, Context context) {
        this.context = context;
        this.items = items;
        this.multiSelect = mutSelect;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Expects a Bundle written by saveState. A missing "isMutSelect" gives single select, and a
     * missing "data" leaves items null.
     */
    public SoundSpinnerAdapter(Bundle bundle,  Context context) {
        this.context = context;
        this.items = (List<CommonSpinnerItem>) bundle.getSerializable("data");
        this.multiSelect = bundle.getBoolean("isMutSelect", false);
        inflater = LayoutInflater.from(context);
    }

    public void saveState(Bundle bundle) {
        // The cast needs a Serializable list such as ArrayList, or it throws ClassCastException.
        bundle.putSerializable("data", (Serializable)items);
        bundle.putBoolean("isMutSelect", multiSelect);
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
        // The id is the item's own id field, not its position.
        return items.get(position).id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        CommonSpinnerItem item = items.get(position);
        // A hidden item returns a bare View with no ViewHolder tag.
        if(!item.isVisible) {
            convertView = new View(context);
            return convertView;
        }

        // The instanceof check re-inflates when the offered view is one of those bare Views from a
        // hidden item.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = inflater.inflate(R.layout.device_module_device_sound_item, null);
            holder = new ViewHolder();
            holder.root = convertView.findViewById(R.id.root);
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.device_icon);
            holder.descriptionView = (TextView) convertView
                    .findViewById(R.id.device_item_desc);
            holder.arrowView = (ImageView) convertView
                    .findViewById(R.id.device_arrow);
            holder.lineView = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Arrow and icon are reset on every bind. INVISIBLE keeps the arrow's space, so titles
        // line up whether or not a mark shows.
        holder.arrowView.setVisibility(View.INVISIBLE);
        holder.iconView.setVisibility(View.GONE);
        // The divider is hidden only under the last row.
        if(position == getCount() - 1) {
            holder.lineView.setVisibility(View.GONE);
        }else {
            holder.lineView.setVisibility(View.VISIBLE);
        }

        if (multiSelect) {
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.arrowView
                    .setBackgroundResource(R.drawable.common_checkbox);
            if (item.isChecked) {
                holder.arrowView.setSelected(true);
            }else {
                holder.arrowView.setSelected(false);
            }
        } else {
            // In single mode an unchecked row keeps the arrow INVISIBLE from the reset above.
            if (item.isChecked) {
                holder.arrowView.setVisibility(View.VISIBLE);
                holder.arrowView
                        .setBackgroundResource(R.drawable.common_list_choice_n);
            }
        }

        holder.descriptionView.setText(item.title);
        return convertView;
    }

    static class ViewHolder {
        View root;
        ImageView iconView;
        ImageView arrowView;
        TextView descriptionView;
        View lineView;
    }
}
