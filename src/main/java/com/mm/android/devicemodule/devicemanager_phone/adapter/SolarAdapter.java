/*
 * Lists solar system items, each row showing a name, an id and a status icon. The constructor
 * copies the given items into allItems and starts the shown list empty, so getCount is 0 until
 * setItems supplies a list. getView reuses rows through a ViewHolder kept in the view's tag and
 * picks the status icon from the item's status.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;

import java.util.ArrayList;
import java.util.List;

public class SolarAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<SolarSystemItem> items;
    private List<SolarSystemItem> allItems;
    private int rowType;

    public SolarAdapter(Context context, int rowType, List<SolarSystemItem> items) {
        inflater = LayoutInflater.from(context);
        this.rowType = rowType;

        // allItems is a new list, so later changes to the caller's list do not reach it. items
        // starts empty rather than holding the given items.
        this.allItems = new ArrayList<>();
        this.items = new ArrayList<>();
        allItems.addAll(items);
    }

    public void setItems(List<SolarSystemItem> items) {
        // The caller's list is kept by reference, not copied. The list view redraws only after
        // notifyDataSetChanged.
        this.items = items;
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if setItems was given null.
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SolarSystemItem item = items.get(position);
        ViewHolder holder;
        // A new row is inflated only when no view is offered for reuse. Its child views are looked
        // up once and kept in the tag, and later binds take them back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the row root's layout parameters from XML are not
            // applied.
            convertView = inflater.inflate(R.layout.device_module_solar_row_item, null);
            convertView.setBackgroundResource(R.color.color_common_all_page_bg);
            holder.root = convertView.findViewById(R.id.root);
            holder.divider = convertView.findViewById(R.id.solar_item_line);
            holder.idLabelView = (TextView) convertView.findViewById(R.id.solar_id_label);
            holder.idView = (TextView) convertView.findViewById(R.id.solar_id);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.solar_rightarrow);
            holder.nameView = (TextView) convertView.findViewById(R.id.solar_name);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.solar_status);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.root.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
        // Online, offline and alarm each have their own icon. Any other status, including null,
        // gets the offline icon.
        if (item.getStatus() == SolarSystemItem.SOLAR_STATUS.SOLAR_ONLINE) {
            holder.statusIcon.setBackgroundResource(R.drawable.devicemanager_solarenergy_list_online_n);
        } else if (item.getStatus() == SolarSystemItem.SOLAR_STATUS.SOLAR_OFFLINE) {
            holder.statusIcon.setBackgroundResource(R.drawable.devicemanager_solarenergy_list_offline_n);
        } else if (item.getStatus() == SolarSystemItem.SOLAR_STATUS.SOLAR_ALARM) {
            holder.statusIcon.setBackgroundResource(R.drawable.devicemanager_solarenergy_list_alarm_n);
        } else {
            holder.statusIcon.setBackgroundResource(R.drawable.devicemanager_solarenergy_list_offline_n);
        }
        holder.nameView.setText(item.getName());
        holder.idView.setText(item.getId());


        return convertView;
    }

    private static class ViewHolder {

        View root;
        View divider;
        TextView idLabelView;
        TextView idView;
        ImageView arrowIcon;
        TextView nameView;
        ImageView statusIcon;

    }
}
