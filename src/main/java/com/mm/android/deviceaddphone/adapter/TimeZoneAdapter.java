/*
 * Displays a list of cities as selectable time-zone rows, showing each city with its time zone and
 * marking the single row whose position matches the stored selected index. Callers set the index,
 * and getSelectedCity reads back the city at that position from the same list the rows are built
 * from.
 */
package com.mm.android.deviceaddphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddbase.helper.CityHelper;
import com.mm.android.deviceaddmoudle.R;

import java.util.List;

public class TimeZoneAdapter extends BaseAdapter {

    private Context context;
    private List<CityHelper.City> cities;

    /**
     * Starts at 0, so the first city counts as selected until setSelectedIndex is called.
     */
    private int selectedIndex = 0;

    public TimeZoneAdapter(Context context, List<CityHelper.City> cities) {
        this.context = context;
        this.cities = cities;
    }

    /**
     * Looks up the list at the current index, so the list must be non-empty and the index within
     * its bounds.
     */
    public CityHelper.City getSelectedCity() {
        return cities.get(selectedIndex);
    }

    /**
     * Only stores the index; rows change their checkmark when getView next runs for them.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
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

        // Inflates a row only when no recycled view is given, and caches its two child views in a
        // holder stored as the view's tag for later reuse.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.device_settings_timezone_item_phone, parent, false);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.time_zone_name);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.time_zone_select);
            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder)convertView.getTag();

        // Puts the zone in parentheses before the name, so a city named Paris in zone GMT+01:00
        // shows as "(GMT+01:00)Paris".
        holder.nameText.setText("(" + cities.get(position).getTimeZone() + ")" + cities.get(position).getName());
        // Both branches are needed because recycled rows keep their previous visibility.
        if(position == selectedIndex)
            holder.selectIcon.setVisibility(View.VISIBLE);
        else
            holder.selectIcon.setVisibility(View.GONE);

        return convertView;
    }

    static class ViewHolder {
        TextView nameText;
        ImageView selectIcon;
    }
}
