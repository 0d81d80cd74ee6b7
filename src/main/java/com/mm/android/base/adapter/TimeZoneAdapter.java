/*
 * Backs a single-choice list of cities. Each row shows the city's time zone in parentheses
 * followed by its name, and only the row at the selected index shows a check icon. A caller sets
 * that index and reads the chosen city back.
 */
package com.mm.android.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

public class TimeZoneAdapter extends BaseAdapter {
    private List<CityHelper.City> cities;
    private Context context;
    /**
     * Index into cities of the marked row. It starts at 0, so the first city counts as chosen
     * until the caller sets another.
     */
    private int selectedPosition = 0;

    public TimeZoneAdapter(Context context, List<CityHelper.City> data) {
        this.context = context;
        this.cities = data;
    }

    /**
     * Precondition: cities is non-empty and selectedPosition is in range, otherwise List.get
     * throws.
     */
    public CityHelper.City getSelectedCity() {
        return cities.get(selectedPosition);
    }

    /**
     * Only stores the index; rows redraw with the new mark once the caller calls
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Both the pad and phone layouts must contain time_zone_name and time_zone_select,
            // since the holder looks up those ids in either one.
            if(ProviderManager.getAppProvider().isPad()){
                convertView = LayoutInflater.from(context).inflate(R.layout.device_settings_timezone_item_pad, parent,false);
            }else {
                convertView = LayoutInflater.from(context).inflate(R.layout.device_settings_timezone_item, parent,false);
            }
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.time_zone_name);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.time_zone_select);
            // The holder rides in the view tag, so the findViewById lookups run once per inflated
            // row rather than on every rebind.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameText.setText("(" + cities.get(position).getTimeZone() + ")" + cities.get(position).getName());
        if (position == selectedPosition) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView nameText;
        ImageView selectIcon;
    }
}
