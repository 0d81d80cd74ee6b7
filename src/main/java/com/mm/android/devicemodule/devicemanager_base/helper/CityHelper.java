/*
 * Loads city and zone lists from string-array resources into one eagerly created shared instance
 * and looks cities up by id. Cities are rebuilt from the resource on every getCityList call, while
 * zones are read once and then reused. In both lists an entry's id is its position in the array,
 * and the lookup methods rely on that.
 */
package com.mm.android.devicemodule.devicemanager_base.helper;

import android.content.Context;

import com.mm.android.devicemodule.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @func 时区数据，用于设置设备时区
 */
public class CityHelper implements Serializable{

    /**
     * Created when the class loads; getHelper returns this same object every time, so the two
     * lists below are shared by all callers.
     */
    private static final CityHelper helper = new CityHelper();

    private List<City> cityList;
    private List<Zone> zoneList;

    public static final CityHelper getHelper(){
        return helper;
    }

    private CityHelper(){
        cityList = new ArrayList<>();
        zoneList = new ArrayList<>();
    }

    /**
     * 获取城市时区列表（每项格式为 "时区::城市名"）
     */
    public List<City> getCityList(Context context) {
        // Clearing first keeps repeated calls from appending duplicates; the same list object is
        // refilled, so a reference kept from an earlier call changes too.
        cityList.clear();
        String[] arrCity = context.getResources().getStringArray(R.array.city_list);
        for (int i = 0; i < arrCity.length; i++) {
            // Each entry needs a "::" separator: without it arrTemp has one element and arrTemp[1]
            // throws ArrayIndexOutOfBoundsException.
            String[] arrTemp = arrCity[i].split("::");
            // The id is the array position, so the third entry gets id 2.
            City city = new City(i, arrTemp[1], arrTemp[0]);
            cityList.add(city);
        }
        return cityList;
    }

    /**
     * 获取时区列表，仅首次调用时加载
     */
    public List<Zone> getZoneList(Context context) {
        // An empty resource array leaves the list empty, so the resource is read again on each
        // call.
        if(zoneList.size() == 0){
            String[] arrZone = context.getResources().getStringArray(R.array.zone_list);
            for (int i = 0; i < arrZone.length; i++) {
                Zone zone = new Zone(i, arrZone[i]);
                zoneList.add(zone);
            }
        }
        return zoneList;
    }

    /**
     * Because ids equal positions, a valid index matches at that same position; index 5 with only
     * 3 cities skips the search and returns City(5, "", "") with empty name and time zone.
     */
    public City getCityByIndex(Context context, int index) {
        List<City> cityList = getCityList(context);
        int length = cityList.size();
        if (index >= 0 && index < length) {
            for (int i = 0; i < length; i++) {
                if (index == cityList.get(i).getId()) {
                    return cityList.get(i);
                }
            }
        }
        return new City(index, "", "");
    }

    /**
     * An index out of range returns 0.
     */
    public int getListIndex(Context context, int index) {
        List<City> cityList = getCityList(context);
        int length = cityList.size();
        if (index >= 0 && index < length) {
            for (int i = 0; i < length; i++) {
                if (index == cityList.get(i).getId()) {
                    return i;
                }
            }
            return index;
        }
        return 0;
    }

    public static class Zone implements Serializable{
        public int id;
        public String name;

        public Zone(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class City implements Serializable{
        public int id;
        public String name;
        public String timeZone;

        public City(int id, String name, String timeZone) {
            this.id = id;
            this.name = name;
            this.timeZone = timeZone;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTimeZone() {
            return timeZone;
        }

        @Override
        public String toString() {
            return "City{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", timeZone='" + timeZone + '\'' +
                    '}';
        }
    }
}
