/*
 * Holds a process-wide singleton that turns the city_list and zone_list string-array resources
 * into City and Zone lists. Each city entry is a time zone and a name joined by "::", and each
 * item's array position becomes its id. The city list is rebuilt from resources on every
 * getCityList call, and getCityByIndex and getListIndex both make that call. The zone list is
 * loaded once and reused afterwards. Both lists are the helper's own mutable objects, returned
 * directly to callers.
 */
package com.mm.android.deviceaddbase.helper;

import android.content.Context;

import com.mm.android.deviceaddmoudle.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityHelper implements Serializable {
    private static final CityHelper helper = new CityHelper();

    private List<City> cityList;
    private List<Zone> zoneList;

    private CityHelper() {
        cityList = new ArrayList<>();
        zoneList = new ArrayList<>();
    }

    public final static CityHelper getHelper() {
        return helper;
    }

    /**
     * Clears and refills the same list object, so a list returned earlier changes too; an entry
     * without "::" throws ArrayIndexOutOfBoundsException.
     */
    public List<City> getCityList(Context context) {
        cityList.clear();
        String stringArray[] = context.getResources().getStringArray(R.array.city_list);
        for (int i = 0; i < stringArray.length; i++) {
            String string = stringArray[i];
            String[] str = string.split("::");
            City city = new City(i, str[1], str[0]);
            cityList.add(city);
        }
        return cityList;
    }

    public List<Zone> getZoneList(Context context) {
        // Filled only while empty; later calls return the list built on the first call.
        if (zoneList.size() == 0) {
            String stringArray[] = context.getResources().getStringArray(R.array.zone_list);
            for (int i = 0; i < stringArray.length; i++) {
                Zone zone = new Zone(i, stringArray[i]);
                zoneList.add(zone);
            }
        }
        return zoneList;
    }

    /**
     * Since ids equal list positions, any index from 0 to size-1 matches. Any other value returns
     * a new City with that id and an empty name and time zone, never null.
     */
    public City getCityByIndex(Context context, int index) {
        List<City> cityList = getCityList(context);
        int size = cityList.size();
        if (index >= 0 && index < size) {
            for (int i = 0; i < size; i++) {
                if (index == cityList.get(i).getId()) {
                    return cityList.get(i);
                }
            }
        }
        return new City(index, "", "");
    }

    /**
     * Because ids equal positions, an in-range index returns itself. An index equal to size finds
     * no city and falls through to return that same index. A negative index or one above size
     * returns 0.
     */
    public int getListIndex(Context context, int cityIndex) {
        List<City> cityList = getCityList(context);
        int size = cityList.size();
        if (cityIndex >= 0 && cityIndex <= size) {
            for (int i = 0; i < size; i++) {
                if (cityIndex == cityList.get(i).getId()) {
                    return i;
                }
            }
        } else {
            return 0;
        }
        return cityIndex;
    }

    /**
     * A holder with public fields, where id is the entry's position in city_list.
     */
    public static class City implements Serializable {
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

    public static class Zone implements Serializable {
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
}
