/*
 * Keeps two parallel series of float buckets, sized by mode. Mode 100, the default, gives keys 0
 * to 23; mode 101 gives keys 1 to the number of days in the current month; any other mode gives
 * keys 1 to 12. setMode does not rebuild the maps, so resetBuckets must follow it.
 */
package com.mm.android.devicemodule.devicemanager_base.entity;

import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 太阳能系统统计信息，分三种 今日按照1小时为桶的，统计24次 本月按照每天为团的，统计
 */
public class SolarSystemDetailStatistic {
    private int mode = 100;
    private LinkedHashMap<Long, Float> primaryValues = new LinkedHashMap<>();
    private LinkedHashMap<Long, Float> secondaryValues = new LinkedHashMap<>();


    /**
     * Both maps are refilled with 0 in ascending key order. A later put on an existing key keeps
     * that key's position, while a key outside the range is appended at the end.
     */
    public void resetBuckets() {
        primaryValues.clear();
        secondaryValues.clear();
        if (100 == mode) {
            for (long i = 0; i < 24; i++) {
                primaryValues.put(i, 0f);
                secondaryValues.put(i, 0f);
            }
        } else if (101 == mode) {
            Calendar calendar = Calendar.getInstance();
            int days = getDaysInCurrentMonth();
            LogHelper.d("blue", String.format("current month has %d days", days), null);
            for (long i = 1; i <= days; i++) {
                primaryValues.put(i, 0f);
                secondaryValues.put(i, 0f);
            }

        } else {
            for (long i = 1; i <= 12; i++) {
                primaryValues.put(i, 0f);
                secondaryValues.put(i, 0f);
            }
        }
    }

    /**
     * Setting day 1 and rolling back one day wraps to the last day of the same month; in a 30-day
     * month this gives 30.
     */
    public static int getDaysInCurrentMonth() {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.DAY_OF_MONTH, 1);
        time.roll(Calendar.DAY_OF_MONTH, -1);
        int maxDate = time.get(Calendar.DAY_OF_MONTH);
        return maxDate;
    }

    public void putPrimaryValue(Long index, float value) {
        primaryValues.put(index, value);
    }

    public void putSecondaryValue(Long index, float value) {
        secondaryValues.put(index, value);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Returns the live map, so a caller's changes affect this object.
     */
    public HashMap<Long, Float> getPrimaryValues() {
        return primaryValues;
    }

    public HashMap<Long, Float> getSecondaryValues() {
        return secondaryValues;
    }


}
