/*
 * Lazily created singleton that writes a serial number and strategy number into the devicestrategy
 * table.
 */
package com.mm.db;

import android.content.ContentValues;

import com.mm.android.mobilecommon.mm.db.DBHelper;

public class DeviceStrategyManager {
    private static DeviceStrategyManager instance;

    public static synchronized DeviceStrategyManager getInstance() {
        if (instance == null) {
            instance = new DeviceStrategyManager();
        }
        return instance;
    }

    public boolean saveStrategy(String sn, int strategy) {
        // Locking the shared DBHelper keeps this write from interleaving with other managers.
        // replace runs INSERT OR REPLACE, so a row that clashes with an existing one on a unique
        // constraint overwrites it.
        synchronized (DBHelper.instance()) {
            ContentValues values = new ContentValues();
            values.put("sn", sn);
            values.put("strategy", strategy);
            DBHelper.instance().getDatabase().replace("devicestrategy","",values);
            return true;
        }
    }
}
