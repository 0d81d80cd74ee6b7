/*
 * Keeps alarm box parts in the local alarmpart table through DBHelper's database, and passes Arc
 * part work on to AlarmPartDao. Rows are split by modeCap: default parts carry DEFAULTCAP or null,
 * while camera and USB gateway rows carry CAMERACAP or USBCAP and store the gateway's xvr sn in
 * the alarmboxsn column. Every alarmpart read and write here locks on the DBHelper instance, and
 * because Java monitors are reentrant, savePartsWithState can hold that lock while it calls the
 * read, delete and insert methods in turn. Most reads turn each cursor row into an AlarmPart or
 * GatewayInfo, close the cursor in finally and, on an exception, return whatever they had built so
 * far.
 */
package com.mm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mm.android.mobilecommon.cloud.db.dao.AlarmPartDao;
import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AlarmPartManager {
    /**
     * Created lazily by getInstance; the constructor is public as well, so further instances can
     * be made, and all of them reach the same database.
     */
    private static AlarmPartManager mInstance;

    /**
     * synchronized so that two threads racing on the first call still end up with one shared
     * instance.
     */
    public static synchronized AlarmPartManager getInstance() {
        if (mInstance == null) {
            mInstance = new AlarmPartManager();
        }
        return mInstance;
    }

    /**
     * Set afresh by each Arc method just before it is used, so it only reflects the context and
     * account of the latest Arc call.
     */
    private AlarmPartDao partDao;

    public AlarmPartManager() {

    }

    /**
     * Returns the box's default parts only, meaning rows whose modeCap is DEFAULTCAP or null, so
     * camera and USB gateway rows are left out. An unknown box gives an empty list, never null.
     */
    public List<AlarmPart> getPartsByBoxSn(String alarmBoxSn) {
        synchronized (DBHelper.instance()) {
            List<AlarmPart> parts = new ArrayList<AlarmPart>();
            Cursor c = null;
            try {
                // String.valueOf turns a null box sn into the text "null" rather than a null bind
                // argument.
                c = DBHelper.instance().getDatabase().rawQuery("SELECT * FROM alarmpart where alarmboxsn =? AND ( modeCap =? or modeCap is null)", new String[]{String.valueOf(alarmBoxSn), AlarmPart.DEFAULTCAP});
                AlarmPart part;
                while (c.moveToNext()) {
                    part = new AlarmPart();
                    part.setAlarmboxsn(c.getString(c.getColumnIndex(AlarmPart.COL_ALARMBOXSN)));
                    part.setId(c.getInt(c.getColumnIndex(AlarmPart.COL_ID)));
                    part.setName(c.getString(c.getColumnIndex(AlarmPart.COL_NAME)));
                    // enable is written as 0 or 1 by insertPart and updatePart; any non-zero value
                    // reads as true.
                    part.setEnable((c.getInt(c.getColumnIndex(AlarmPart.COL_ENABLE)) == 0 ? false : true));
                    part.setChannelID(c.getInt(c.getColumnIndex(AlarmPart.COL_CHANNELID)));
                    part.setSnName(c.getString(c.getColumnIndex(AlarmPart.COL_SN)));
                    part.setPartType(c.getInt(c.getColumnIndex(AlarmPart.COL_PARTTYPE)));
                    part.setAssDeviceChannelId(c.getInt(c.getColumnIndex(AlarmPart.COL_ASS_CHANNEL_ID)));
                    part.setAssDeviceSn(c.getString(c.getColumnIndex(AlarmPart.COL_ASS_DEVICE_SN)));
                    part.setModeState(c.getInt(c.getColumnIndex(AlarmPart.COL_MODE_STATE)));
                    part.setModeCap(c.getString(c.getColumnIndex(AlarmPart.COL_MODE_CAP)));
                    parts.add(part);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed in finally so the cursor is released on both the normal and the exception
                // path.
                if (c != null)
                    c.close();
            }
            return parts;
        }

    }

    /**
     * In SQL a comparison with NULL is never true. Unlike the other reads, this query therefore
     * also drops rows whose partType is null. Rows with a null modeCap are kept as default parts.
     */
    public List<AlarmPart> getPartsExceptCameraAndUsb(String alarmBoxSn) {
        // The query keeps rows whose modeCap is null or anything other than CAMERACAP and USBCAP,
        // so DEFAULTCAP rows pass; the part type filter applies to every row regardless of its
        // modeCap.
        synchronized (DBHelper.instance()) {
            List<AlarmPart> parts = new ArrayList<AlarmPart>();
            Cursor c = null;
            try {
                // Excludes part types 5, 3, 7, 13 and 11 as well as camera and USB gateway parts
                c = DBHelper.instance().getDatabase().rawQuery("SELECT * FROM alarmpart where alarmboxsn =? AND partType <>? AND partType <>? AND partType <>? AND partType <>? AND partType <>? AND (modeCap is null or (modeCap <>? AND modeCap <>?))",
                        new String[]{String.valueOf(alarmBoxSn),
                                String.valueOf(5), String.valueOf(3), String.valueOf(7),
                                String.valueOf(13), String.valueOf(11), AlarmPart.CAMERACAP, AlarmPart.USBCAP});

                AlarmPart part;
                while (c.moveToNext()) {
                    part = new AlarmPart();
                    part.setAlarmboxsn(c.getString(c.getColumnIndex(AlarmPart.COL_ALARMBOXSN)));
                    part.setId(c.getInt(c.getColumnIndex(AlarmPart.COL_ID)));
                    part.setName(c.getString(c.getColumnIndex(AlarmPart.COL_NAME)));
                    part.setEnable((c.getInt(c.getColumnIndex(AlarmPart.COL_ENABLE)) == 0 ? false : true));
                    part.setChannelID(c.getInt(c.getColumnIndex(AlarmPart.COL_CHANNELID)));
                    part.setSnName(c.getString(c.getColumnIndex(AlarmPart.COL_SN)));
                    part.setPartType(c.getInt(c.getColumnIndex(AlarmPart.COL_PARTTYPE)));
                    part.setAssDeviceChannelId(c.getInt(c.getColumnIndex(AlarmPart.COL_ASS_CHANNEL_ID)));
                    part.setAssDeviceSn(c.getString(c.getColumnIndex(AlarmPart.COL_ASS_DEVICE_SN)));
                    part.setModeState(c.getInt(c.getColumnIndex(AlarmPart.COL_MODE_STATE)));
                    part.setModeCap(c.getString(c.getColumnIndex(AlarmPart.COL_MODE_CAP)));
                    parts.add(part);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null)
                    c.close();
            }
            return parts;
        }

    }

    /**
     * Looks the sn up across all boxes, among default rows only. If several rows match, each one
     * overwrites part, so the last row the cursor yields is returned; the result is null when
     * nothing matches or the query fails before the first row.
     */
    public AlarmPart getPartBySn(String sn) {
        synchronized (DBHelper.instance()) {
            AlarmPart part = null;
            Cursor c = null;
            try {
                c = DBHelper.instance().getDatabase().rawQuery("SELECT * FROM alarmpart where sn =? AND (modeCap =? or modeCap is null)", new String[]{String.valueOf(sn), AlarmPart.DEFAULTCAP});

                while (c.moveToNext()) {
                    part = new AlarmPart();
                    part.setAlarmboxsn(c.getString(c.getColumnIndex(AlarmPart.COL_ALARMBOXSN)));
                    part.setId(c.getInt(c.getColumnIndex(AlarmPart.COL_ID)));
                    part.setName(c.getString(c.getColumnIndex(AlarmPart.COL_NAME)));
                    part.setEnable((c.getInt(c.getColumnIndex(AlarmPart.COL_ENABLE)) == 0 ? false : true));
                    part.setChannelID(c.getInt(c.getColumnIndex(AlarmPart.COL_CHANNELID)));
                    part.setSnName(c.getString(c.getColumnIndex(AlarmPart.COL_SN)));
                    part.setPartType(c.getInt(c.getColumnIndex(AlarmPart.COL_PARTTYPE)));
                    part.setAssDeviceChannelId(c.getInt(c.getColumnIndex(AlarmPart.COL_ASS_CHANNEL_ID)));
                    part.setAssDeviceSn(c.getString(c.getColumnIndex(AlarmPart.COL_ASS_DEVICE_SN)));
                    part.setModeState(c.getInt(c.getColumnIndex(AlarmPart.COL_MODE_STATE)));
                    part.setModeCap(c.getString(c.getColumnIndex(AlarmPart.COL_MODE_CAP)));
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null)
                    c.close();
            }
            return part;
        }

    }

    /**
     * Same rows as getPartsByBoxSn, keyed by sn; a later row with the same sn replaces the earlier
     * one in the map. savePartsWithState uses it to recover stored fields before it clears the
     * rows.
     */
    public Map<String, AlarmPart> getPartMapByBoxSn(String alarmBoxSn) {
        synchronized (DBHelper.instance()) {
            Map<String, AlarmPart> parts = new HashMap<String, AlarmPart>();
            Cursor c = null;
            try {
                c = DBHelper.instance().getDatabase().rawQuery("SELECT * FROM alarmpart where alarmboxsn =? AND (modeCap =? or modeCap is null)", new String[]{String.valueOf(alarmBoxSn), AlarmPart.DEFAULTCAP});
                AlarmPart part;
                while (c.moveToNext()) {
                    part = new AlarmPart();
                    part.setAlarmboxsn(c.getString(c.getColumnIndex(AlarmPart.COL_ALARMBOXSN)));
                    part.setId(c.getInt(c.getColumnIndex(AlarmPart.COL_ID)));
                    part.setName(c.getString(c.getColumnIndex(AlarmPart.COL_NAME)));
                    part.setEnable((c.getInt(c.getColumnIndex(AlarmPart.COL_ENABLE)) == 0 ? false : true));
                    part.setChannelID(c.getInt(c.getColumnIndex(AlarmPart.COL_CHANNELID)));
                    part.setSnName(c.getString(c.getColumnIndex(AlarmPart.COL_SN)));
                    part.setPartType(c.getInt(c.getColumnIndex(AlarmPart.COL_PARTTYPE)));
                    part.setAssDeviceChannelId(c.getInt(c.getColumnIndex(AlarmPart.COL_ASS_CHANNEL_ID)));
                    part.setAssDeviceSn(c.getString(c.getColumnIndex(AlarmPart.COL_ASS_DEVICE_SN)));
                    part.setModeState(c.getInt(c.getColumnIndex(AlarmPart.COL_MODE_STATE)));
                    part.setModeCap(c.getString(c.getColumnIndex(AlarmPart.COL_MODE_CAP)));
                    // A row with a null sn is stored under the HashMap's null key.
                    parts.put(part.getSnName(), part);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null)
                    c.close();
            }
            return parts;
        }

    }

    /**
     * Adds a default part unless a row with the same sn and box already exists, whatever its
     * modeCap; in that case nothing is written and only a log line records the skip.
     */
    public void insertPart(AlarmPart part) {
        if (isPartExist(part.getSnName(), part.getAlarmboxsn())) {
            LogUtil.d("kwalker", "insertAlarmPart isPartExist is true");
            return;
        }
        synchronized (DBHelper.instance()) {

            ContentValues cv = new ContentValues();
            cv.put(AlarmPart.COL_ALARMBOXSN, part.getAlarmboxsn());
            cv.put(AlarmPart.COL_CHANNELID, part.getChannelID());
            cv.put(AlarmPart.COL_ENABLE, part.isEnable() ? 1 : 0);
            cv.put(AlarmPart.COL_NAME, part.getName());
            cv.put(AlarmPart.COL_SN, part.getSnName());
            cv.put(AlarmPart.COL_PARTTYPE, part.getPartType());
            cv.put(AlarmPart.COL_ASS_CHANNEL_ID, part.getAssDeviceChannelId());
            cv.put(AlarmPart.COL_ASS_DEVICE_SN, part.getAssDeviceSn());
            cv.put(AlarmPart.COL_MODE_STATE, part.getModeState());
            // modeCap is forced to DEFAULTCAP whatever the part carries, so the row shows up in
            // the default-part reads and deletes. COL_TYPE is not written here; gateway rows use
            // it instead.
            cv.put(AlarmPart.COL_MODE_CAP, AlarmPart.DEFAULTCAP);


            // insert returns the new row id, or -1 when SQLite rejects the row; either way the
            // value is only logged.
            long alarmPartId = DBHelper.instance().getDatabase().insert("alarmpart", "", cv);
            LogUtil.d("kwalker", "insertAlarmPart alarmpart:" + alarmPartId);
        }


    }

    /**
     * Stores a camera or USB gateway as an alarmpart row, replacing any earlier row with the same
     * sn, xvr sn and capType. A null gatewayInfo is ignored.
     */
    public void insertGatewayPart(GatewayInfo gatewayInfo) {
        if (gatewayInfo == null) {
            return;
        }
        // isPartExist runs here only to feed the log line; its result does not change what
        // follows.
        LogUtil.d("kwalker", "insertGatewayPartInfo isPartExist:" + isPartExist(gatewayInfo.getSn(), gatewayInfo.getXvrSN()) + "--getSn:" + gatewayInfo.getSn() + "--getXvrSN:" + gatewayInfo.getXvrSN()
        );

        // Deleting first means repeated calls leave one row per sn, xvr sn and capType instead of
        // piling up duplicates.
        deleteGatewayPartBySn(gatewayInfo.getSn(), gatewayInfo.getXvrSN(), gatewayInfo.getCapType());
        synchronized (DBHelper.instance()) {

            ContentValues cv = new ContentValues();
            // The gateway's xvr sn goes into the alarmboxsn column, which is how
            // getGatewayPartsByBoxSnAndCap and the box-wide deletes find it.
            cv.put(AlarmPart.COL_ALARMBOXSN, gatewayInfo.getXvrSN());
            cv.put(AlarmPart.COL_NAME, gatewayInfo.getName());
            cv.put(AlarmPart.COL_SN, gatewayInfo.getSn());
            cv.put(AlarmPart.COL_TYPE, gatewayInfo.getType());
            cv.put(AlarmPart.COL_MODE_CAP, gatewayInfo.getCapType());

            DBHelper.instance().getDatabase().insert("alarmpart", "", cv);
        }


    }

    /**
     * Replaces a box's default parts with the given list while keeping three stored fields. It
     * reads the stored default rows, deletes them, then inserts each new part after copying
     * modeState, assDeviceChannelId and name from the stored row with the same sn. Example: stored
     * sn A named Door plus incoming A named Zone1 gives a new row A named Door. Null or empty
     * input does nothing.
     */
    public void savePartsWithState(List<AlarmPart> parts) {
        // Holding the DBHelper lock across the read, delete and inserts keeps other callers that
        // lock the same object from seeing the box between the delete and the inserts; the locks
        // taken inside the called methods reenter this same monitor.
        synchronized (DBHelper.instance()) {
            if (parts != null && parts.size() > 0) {
                // Only the first item's box sn is used for the read and the delete, so items of
                // other boxes are merged with nothing and their old rows stay.
                Map<String, AlarmPart> dbPartMap = getPartMapByBoxSn(parts.get(0).getAlarmboxsn());
                deleteDefaultPartsByBoxSn(parts.get(0).getAlarmboxsn());
                if (parts.size() > 0) {
                    for (AlarmPart alarmPart : parts) {
                        for (Map.Entry<String, AlarmPart> entry : dbPartMap.entrySet()) {
                            if (alarmPart.getSnName().equals(entry.getValue().getSnName())) {
                                alarmPart.setModeState(entry.getValue().getModeState());
                                alarmPart.setAssDeviceChannelId(entry.getValue().getAssDeviceChannelId());
                                alarmPart.setName(entry.getValue().getName());
                            }
                        }
                        // insertPart still checks for an existing row. After the delete, only a
                        // camera or USB row with the same sn and box, or an earlier item of this
                        // list with the same sn, can stop the insert.
                        insertPart(alarmPart);
                    }
                }
            }
        }
    }

    /**
     * count(*) always yields exactly one row, so the loop body runs once. The match ignores
     * modeCap, so gateway rows count too. The query is not inside a try block, so a database error
     * propagates to the caller.
     */
    public boolean isPartExist(String sn, String alarmBoxSn) {
        synchronized (DBHelper.instance()) {
            boolean isExist = false;
            Cursor c = DBHelper.instance().getDatabase().rawQuery("SELECT count(*) FROM alarmpart WHERE sn = ? AND alarmboxsn = ?", new String[]{sn, alarmBoxSn});
            while (c.moveToNext()) {
                int count = c.getInt(0);
                if (count > 0) {
                    isExist = true;
                    c.close();
                    return isExist;
                }
            }
            if (c != null)
                c.close();
            return isExist;
        }
    }


    /**
     * Deletes only default rows with that sn and box; a camera or USB row with the same sn stays.
     */
    public void deletePartBySn(String sn, String alarmboxsn) {
        synchronized (DBHelper.instance()) {
            DBHelper.instance().getDatabase().delete("alarmpart", "sn= ? AND alarmboxsn= ? AND (modeCap =? or modeCap is null)", new String[]{sn, alarmboxsn, AlarmPart.DEFAULTCAP});
        }


    }


    /**
     * Matches one exact modeCap, so it never removes default rows that have a null modeCap. The
     * number of deleted rows is logged.
     */
    public void deleteGatewayPartBySn(String sn, String alarmboxsn, String capType) {
        synchronized (DBHelper.instance()) {
            int ret = DBHelper.instance().getDatabase().delete("alarmpart", "sn = ? AND alarmboxsn= ? AND modeCap =? ", new String[]{sn, alarmboxsn, capType});
            LogUtil.d("kwalker", "delGatewayPartBySn delete:" + ret);
        }


    }

    /**
     * Clears both the camera and the USB rows of the box and leaves its default parts.
     */
    public void deleteAllGatewayPartsByBoxSn(String alarmboxsn) {
        synchronized (DBHelper.instance()) {
            int ret = DBHelper.instance().getDatabase().delete("alarmpart", "alarmboxsn= ? AND (modeCap =? or modeCap =?)", new String[]{alarmboxsn, AlarmPart.CAMERACAP, AlarmPart.USBCAP});
            LogUtil.d("kwalker", "delAllGatewayPartBySn delete:" + ret);
        }
    }

    /** Removes every part of the box: default, camera and USB rows. */
    public void deleteAlarmPartsBySN(String alarmboxsn) {
        synchronized (DBHelper.instance()) {
            DBHelper.instance().getDatabase().delete("alarmpart", "alarmboxsn=?", new String[]{alarmboxsn});
        }
    }

    /**
     * Camera-only counterpart of deleteAllGatewayPartsByBoxSn; USB rows and default parts stay.
     */
    public void deleteAllCameraPartsByBoxSn(String boxSn) {
        synchronized (DBHelper.instance()) {
            int ret = DBHelper.instance().getDatabase().delete("alarmpart", "alarmboxsn= ?  AND modeCap =? ", new String[]{boxSn, AlarmPart.CAMERACAP});
            LogUtil.d("kwalker", "delAllGatewayPartBySn Camera delete:" + ret + "--sn:" + boxSn);
        }
    }

    /**
     * USB-only counterpart of deleteAllGatewayPartsByBoxSn; camera rows and default parts stay.
     */
    public void deleteAllUsbPartsByBoxSn(String boxSn) {
        synchronized (DBHelper.instance()) {
            int ret = DBHelper.instance().getDatabase().delete("alarmpart", "alarmboxsn= ? AND modeCap =?", new String[]{boxSn, AlarmPart.USBCAP});
            LogUtil.d("kwalker", "delAllGatewayPartBySn Usb delete:" + ret + "--sn:" + boxSn);
        }
    }

    /**
     * Removes exactly the rows the default reads return, including those with a null modeCap;
     * savePartsWithState relies on this before it reinserts.
     */
    public void deleteDefaultPartsByBoxSn(String alarmboxsn) {
        synchronized (DBHelper.instance()) {
            DBHelper.instance().getDatabase().delete("alarmpart", "alarmboxsn=? AND (modeCap =? or modeCap is null)", new String[]{alarmboxsn, AlarmPart.DEFAULTCAP});
        }
    }


    /**
     * Rewrites the row matched by box and sn and leaves sn itself untouched. The where clause has
     * no modeCap filter, so any row with that box and sn is rewritten and its modeCap set to
     * DEFAULTCAP. When no row matches, nothing is inserted.
     */
    public void updatePart(AlarmPart part) {
        synchronized (DBHelper.instance()) {
            ContentValues cv = new ContentValues();
            cv.put(AlarmPart.COL_ALARMBOXSN, part.getAlarmboxsn());
            cv.put(AlarmPart.COL_CHANNELID, part.getChannelID());
            cv.put(AlarmPart.COL_ENABLE, part.isEnable() ? 1 : 0);
            cv.put(AlarmPart.COL_NAME, part.getName());
            cv.put(AlarmPart.COL_PARTTYPE, part.getPartType());
            cv.put(AlarmPart.COL_ASS_CHANNEL_ID, part.getAssDeviceChannelId());
            cv.put(AlarmPart.COL_ASS_DEVICE_SN, part.getAssDeviceSn());
            cv.put(AlarmPart.COL_MODE_STATE, part.getModeState());
            cv.put(AlarmPart.COL_MODE_CAP, AlarmPart.DEFAULTCAP);
            DBHelper.instance().getDatabase().update("alarmpart", cv, "alarmboxsn=? and sn=?", new String[]{part.getAlarmboxsn(), part.getSnName()});
        }

    }

    /**
     * Unlike getPartBySn, this returns a fresh empty AlarmPart instead of null when no row
     * matches, so a miss cannot be detected by a null check. All modeCap values are considered,
     * and the last matching row wins.
     */
    public AlarmPart getPartByBoxSnAndChannel(String boxSn, int channelID) {
        synchronized (DBHelper.instance()) {
            AlarmPart part = new AlarmPart();
            // Only the table and column names go through String.format; Locale.US keeps the
            // formatting independent of the device locale, and the values stay bound parameters.
            String sql = String.format(
                    Locale.US,
                    "select * from %s where %s=? and %s=?",
                    "alarmpart",
                    AlarmPart.COL_ALARMBOXSN,
                    AlarmPart.COL_CHANNELID);
            Cursor c = null;
            try {
                // channelID is passed as its decimal text because rawQuery binds only strings.
                c = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{boxSn, channelID + ""});

                while (c.moveToNext()) {
                    part.setAlarmboxsn(c.getString(c.getColumnIndex(AlarmPart.COL_ALARMBOXSN)));
                    part.setId(c.getInt(c.getColumnIndex(AlarmPart.COL_ID)));
                    part.setName(c.getString(c.getColumnIndex(AlarmPart.COL_NAME)));
                    part.setEnable((c.getInt(c.getColumnIndex(AlarmPart.COL_ENABLE)) == 0 ? false : true));
                    part.setChannelID(c.getInt(c.getColumnIndex(AlarmPart.COL_CHANNELID)));
                    part.setSnName(c.getString(c.getColumnIndex(AlarmPart.COL_SN)));
                    part.setPartType(c.getInt(c.getColumnIndex(AlarmPart.COL_PARTTYPE)));
                    part.setAssDeviceChannelId(c.getInt(c.getColumnIndex(AlarmPart.COL_ASS_CHANNEL_ID)));
                    part.setAssDeviceSn(c.getString(c.getColumnIndex(AlarmPart.COL_ASS_DEVICE_SN)));
                    part.setModeState(c.getInt(c.getColumnIndex(AlarmPart.COL_MODE_STATE)));
                    part.setModeCap(c.getString(c.getColumnIndex(AlarmPart.COL_MODE_CAP)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return part;
        }

    }

    /**
     * Reads the gateway rows written by insertGatewayPart for one xvr sn and one capType, mapping
     * the alarmboxsn column back to the xvr sn. Default parts are left out unless capType is
     * DEFAULTCAP itself.
     */
    public List<GatewayInfo> getGatewayPartsByBoxSnAndCap(String alarmBoxSn, String capType) {
        synchronized (DBHelper.instance()) {
            List<GatewayInfo> parts = new ArrayList<GatewayInfo>();
            Cursor c = null;
            try {
                c = DBHelper.instance().getDatabase().rawQuery("select * from alarmpart where alarmboxsn=? AND modeCap =? ", new String[]{alarmBoxSn, capType});
                GatewayInfo gatewayInfo;
                while (c.moveToNext()) {
                    gatewayInfo = new GatewayInfo();
                    gatewayInfo.setXvrSN(c.getString(c.getColumnIndex(AlarmPart.COL_ALARMBOXSN)));
                    gatewayInfo.setName(c.getString(c.getColumnIndex(AlarmPart.COL_NAME)));
                    gatewayInfo.setSn(c.getString(c.getColumnIndex(AlarmPart.COL_SN)));
                    gatewayInfo.setCapType(c.getString(c.getColumnIndex(AlarmPart.COL_MODE_CAP)));
                    gatewayInfo.setType(c.getInt(c.getColumnIndex(AlarmPart.COL_TYPE)));
                    parts.add(gatewayInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return parts;
        }

    }

    /**
     * The Arc methods do not touch the alarmpart table through DBHelper and take no DBHelper lock.
     * Each one looks up an AlarmPartDao for the current account name, stores it in partDao and
     * passes the call straight through.
     */
    public void saveArcGatewayParts(Context context, List<AlarmPartEntity> partEntities) {
        partDao = AlarmPartDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
        partDao.insertArcDeviceGateWayParts(partEntities);
    }

    public void deleteArcGatewayPartsByDeviceSn(Context context, String deviceSN) {
        partDao = AlarmPartDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
        partDao.delAllArcDeviceGateWayPartsByDeviceSn(deviceSN);
    }

    public void deleteArcPartBySn(Context context, String sn) {
        partDao = AlarmPartDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
        partDao.delAlarmPartBySn(sn);
    }


    public List<AlarmPartEntity> getArcPartsByDeviceSn(Context context, String deiceSN) {
        partDao = AlarmPartDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
        return partDao.getAllArcPartDeviceByDeviceSN(deiceSN);
    }

    public void updateArcPartChannelId(Context context, String sn, int channelId) {
        partDao = AlarmPartDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
        partDao.updateArcPartChannelIdByArcPartSn(sn, channelId);

    }

    /**
     * The DAO gets the boolean as it is; how it is stored is up to AlarmPartDao.
     */
    public void updateArcPartChannelIdOpen(Context context, String sn, boolean channelIdOpen) {
        partDao = AlarmPartDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
        partDao.updateArcPartChannelIdOpenByArcPartSn(sn, channelIdOpen);

    }

    public void updateArcPartName(Context context, String sn, String partName) {
        partDao = AlarmPartDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
        partDao.updateArcAlarmPartNameByPartSn(sn, partName);

    }

    public void updateArcPartFullDayAlarm(Context context, String sn, boolean fullDayAlarm) {
        partDao = AlarmPartDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
        partDao.updateArcAlarmPartFullDayAlarmByPartSn(sn, fullDayAlarm);

    }

    /**
     * enable is passed on as a String here, whereas updateArcRelayEnable takes an int;
     * AlarmPartDao decides which values it accepts.
     */
    public void updateArcPartEnable(Context context, String sn, String enable) {
        partDao = AlarmPartDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
        partDao.updateArcAlarmPartEnableByPartSn(sn, enable);

    }

    public void updateArcRelayEnable(Context context, String sn, int partEnable) {
        partDao = AlarmPartDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
        partDao.updateArcRelayEnablePartSn(sn, partEnable);
    }

    /**
     * What comes back for an unknown sn is decided by AlarmPartDao, not here.
     */
    public int getArcPartChannelId(Context context, String sn) {
        partDao = AlarmPartDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
        return partDao.getArcPartChannelIdByArcPartSn(sn);

    }

    public List<AlarmPartEntity> getArcGatewayPartsByDeviceSn(Context context, String deviceSN) {
        partDao = AlarmPartDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
        return partDao.getArcDeviceGateWayPartsByDeviceSn(deviceSN);
    }

}
