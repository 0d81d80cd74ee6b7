/*
 * Keeps one shared DAO over the AlarmPartEntity table of the helper that DatabaseHelper.getHelper
 * returns for a context and user name, and rebuilds it when that helper object changes. Reads go
 * through the private where query and single-column writes through update, both matching one
 * column by equality. A SQL failure is printed and becomes an empty list, a null or a skipped
 * write rather than an exception. The insert methods first delete every row with the part's
 * serial, so parts added only through them keep one row per serial.
 */
package com.mm.android.mobilecommon.cloud.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** Detectors and smart parts of an account's alarm hubs (AlarmPartEntity rows), by part serial. */
public class AlarmPartDao {
    /**
     * Cached for the last helper; getInstance replaces it rather than reusing it once the helper
     * differs.
     */
    private static AlarmPartDao sInstance;

    private final DatabaseHelper helper;
    private final Dao<AlarmPartEntity, Integer> dao;

    private AlarmPartDao(DatabaseHelper helper) throws SQLException {
        this.helper = helper;
        dao = helper.getDao(AlarmPartEntity.class);
    }

    public static synchronized AlarmPartDao getInstance(Context context, String userName) {
        DatabaseHelper helper = DatabaseHelper.getHelper(context, userName);
        // Compares identity: if getHelper returns another object than the one the cached DAO was
        // built on, a new DAO is built on it.
        if (sInstance == null || sInstance.helper != helper) {
            try {
                sInstance = new AlarmPartDao(helper);
            } catch (SQLException e) {
                // Construction failure is rethrown unchecked, so getInstance never returns null.
                throw new IllegalStateException(e);
            }
        }
        return sInstance;
    }

    /**
     * Failure and no match both give an empty list, so callers cannot tell them apart.
     */
    private List<AlarmPartEntity> where(String column, Object value) {
        try {
            return dao.queryForEq(column, value);
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    private void update(String sn, String column, Object value) {
        try {
            UpdateBuilder<AlarmPartEntity, Integer> ub = dao.updateBuilder();
            // Sets the column on every row whose serial equals sn; when none matches, nothing
            // changes and no error is raised.
            ub.updateColumnValue(column, value).where().eq(AlarmPartEntity.COL_SN, sn);
            ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public AlarmPartEntity getAlarmPartBySn(String sn) {
        List<AlarmPartEntity> list = where(AlarmPartEntity.COL_SN, sn);
        // If several rows share the serial, the first one the query returns is used.
        return list.isEmpty() ? null : list.get(0);
    }

    public boolean existAlarmPartBySn(String sn) {
        return getAlarmPartBySn(sn) != null;
    }

    public List<AlarmPartEntity> getAllArcPartDeviceByDeviceSN(String deviceSn) {
        return where(AlarmPartEntity.COL_DEVICE_SN, deviceSn);
    }

    public List<AlarmPartEntity> getArcDeviceGateWayPartsByDeviceSn(String deviceSn) {
        // Gives the same rows as getAllArcPartDeviceByDeviceSN.
        return getAllArcPartDeviceByDeviceSN(deviceSn);
    }

    /** Adds the part, replacing a stored part with the same serial. */
    public void insertArcDeviceGateWayPart(AlarmPartEntity entity) {
        // Deleting before create keeps one row per serial; if create then fails, the old row is
        // already gone.
        delAlarmPartBySn(entity.getSn());
        try {
            dao.create(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void insertArcDeviceGateWayParts(List<AlarmPartEntity> entities) {
        for (AlarmPartEntity e : entities) {
            // Each part is replaced on its own, with no transaction, so a failing part is logged
            // and the loop goes on.
            insertArcDeviceGateWayPart(e);
        }
    }

    public void delAllArcDeviceGateWayPartsByDeviceSn(String deviceSn) {
        try {
            // Queries then deletes the rows found; if the query failed, the empty list deletes
            // nothing.
            dao.delete(getAllArcPartDeviceByDeviceSN(deviceSn));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delAlarmPartBySn(String sn) {
        try {
            dao.delete(where(AlarmPartEntity.COL_SN, sn));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Channel the part is linked to, -1 when the part is unknown. */
    public int getArcPartChannelIdByArcPartSn(String sn) {
        AlarmPartEntity e = getAlarmPartBySn(sn);
        return e == null ? -1 : e.getChannelId();
    }

    public void updateArcPartChannelIdByArcPartSn(String sn, int channelId) {
        update(sn, AlarmPartEntity.COL_CHANNELID, channelId);
    }

    public void updateArcPartChannelIdOpenByArcPartSn(String sn, boolean open) {
        update(sn, AlarmPartEntity.COL_CHANNELID_OPEN, open);
    }

    public void updateArcAlarmPartNameByPartSn(String sn, String name) {
        update(sn, AlarmPartEntity.COL_NAME, name);
    }

    public void updateArcAlarmPartFullDayAlarmByPartSn(String sn, boolean fullDayAlarm) {
        update(sn, AlarmPartEntity.COL_FULL_DAY_ALARM, fullDayAlarm);
    }

    /** Stores the part's on/off state as the server names it. */
    public void updateArcAlarmPartEnableByPartSn(String sn, String enable) {
        update(sn, AlarmPartEntity.COL_SMART_DEV_STATUS, enable);
    }

    public void updateArcRelayEnablePartSn(String sn, int relayEnable) {
        update(sn, AlarmPartEntity.COL_RELAY_ENABLE, relayEnable);
    }
}
