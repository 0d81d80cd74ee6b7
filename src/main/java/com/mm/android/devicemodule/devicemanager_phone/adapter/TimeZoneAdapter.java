/*
 * Backs a ListView of cities, each shown as its time zone in brackets followed by its name, with a
 * check mark only on the row at selectedIndex. The row layout id comes from a provider at runtime,
 * but that layout must contain the time_zone_name and time_zone_select views.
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
import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

public class TimeZoneAdapter extends BaseAdapter {

    private Context context;
    private List<CityHelper.City> cities;
    /**
     * Defaults to the first city; it is a list position, not an id.
     */
    private int selectedIndex = 0;

    public TimeZoneAdapter(Context context, List<CityHelper.City> cityList) {
        this.context = context;
        this.cities = cityList;
    }

    /**
     * Needs a non-empty list and an index inside it, or get throws.
     */
    public CityHelper.City getSelectedCity() {
        return cities.get(selectedIndex);
    }

    /**
     * Does not redraw; notifyDataSetChanged must be called for the check mark to move.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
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
        ViewHolder holder = null;
        // A new row is inflated only when none is recycled, and the holder cached in the tag
        // avoids repeated findViewById calls.
        if(convertView == null){
            int layoutId = ProviderManager.getDMSSDeviceCompatibleProvider().getTimeZoneItemLayout();
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.time_zone_name);
            holder.checkView = (ImageView) convertView.findViewById(R.id.time_zone_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A city with time zone Z and name N shows as "(Z)N", with no space between them.
        holder.nameView.setText("(" + cities.get(position).getTimeZone() + ")" + cities.get(position).getName());
        if(position == selectedIndex) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder{
        TextView nameView;
        ImageView checkView;
    }
}
