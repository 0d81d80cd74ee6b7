package com.mm.android.mobilecommon.cloud.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The cloud devices of one account (DeviceEntity rows of the account's DatabaseHelper). A failing
 * query is logged and answers as if no row matched.
 */
public class DeviceDao {
    /** devPlatform of devices reached through the Easy4IP platform. */
    private static final int PLATFORM_EASY4IP = 1;
    /** The device types that DeviceEntity.toDevice makes BELONG_DOOR. */
    private static final Object[] DOOR_TYPES = {5, 6, 12, 15};

    private static DeviceDao sInstance;
    private static Context sContext;
    private static String sUserName;

    private final DatabaseHelper helper;
    private final Dao<DeviceEntity, Integer> dao;

    private DeviceDao(DatabaseHelper helper) throws SQLException {
        this.helper = helper;
        dao = helper.getDao(DeviceEntity.class);
    }

    /** The DAO of the account's database (a new one after the account or helper changed). */
    public static synchronized DeviceDao getInstance(Context context, String userName) {
        DatabaseHelper helper = DatabaseHelper.getHelper(context, userName);
        sContext = context;
        sUserName = userName;
        if (sInstance == null || sInstance.helper != helper) {
            try {
                sInstance = new DeviceDao(helper);
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
        return sInstance;
    }

    /** The DAO of the account last asked for (reopened after its helper was closed), or null before the first getInstance. */
    public static synchronized DeviceDao current() {
        return sInstance == null || sInstance.helper.isOpen() ? sInstance : getInstance(sContext, sUserName);
    }

    /** A condition of a query, built on the query's Where. */
    private interface Condition {
        Where<DeviceEntity, Integer> on(Where<DeviceEntity, Integer> where) throws SQLException;
    }

    /** The devices that meet the condition, in their sort order. */
    private List<DeviceEntity> query(Condition condition) {
        try {
            return condition.on(dao.queryBuilder().orderBy(DeviceEntity.COL_SORT, true).where()).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    private List<DeviceEntity> where(String column, Object value) {
        return query(w -> w.eq(column, value));
    }

    private void update(String sn, String column, Object value) {
        try {
            UpdateBuilder<DeviceEntity, Integer> ub = dao.updateBuilder();
            ub.updateColumnValue(column, value).where().eq(DeviceEntity.COL_SN, sn);
            ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<DeviceEntity> getALLDeviceList() {
        try {
            return dao.queryBuilder().orderBy(DeviceEntity.COL_SORT, true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /** Every device that can be previewed: the camera and recorder devices. */
    public List<DeviceEntity> getALLPreviewDeviceList() {
        return getDeviceList();
    }

    /** Camera and recorder devices (not of the door types, see DOOR_TYPES). */
    public List<DeviceEntity> getDeviceList() {
        return query(w -> w.eq(DeviceEntity.COL_BELONG_MODULE, DeviceEntity.BELONG_CCTV).and().notIn(DeviceEntity.COL_DEV_TYPE, DOOR_TYPES));
    }

    /** Door devices: those of the door module, and those whose device type toDevice makes BELONG_DOOR (a cloud list sets no module). */
    public List<DeviceEntity> getDoorDeviceList() {
        return query(w -> w.eq(DeviceEntity.COL_BELONG_MODULE, DeviceEntity.BELONG_DOOR).or().in(DeviceEntity.COL_DEV_TYPE, DOOR_TYPES));
    }

    private static List<DeviceEntity> nameLike(List<DeviceEntity> list, String key) {
        List<DeviceEntity> result = new ArrayList<>();
        String k = key == null ? "" : key.toLowerCase(Locale.US);
        for (DeviceEntity d : list) {
            if (d.getDeviceName() != null && d.getDeviceName().toLowerCase(Locale.US).contains(k)) {
                result.add(d);
            }
        }
        return result;
    }

    public List<DeviceEntity> getAllDeviceListLikeName(String key) {
        return nameLike(getALLDeviceList(), key);
    }

    public List<DeviceEntity> getDeviceListLikeName(String key) {
        return nameLike(getDeviceList(), key);
    }

    public List<DeviceEntity> getDoorDeviceListLikeName(String key) {
        return nameLike(getDoorDeviceList(), key);
    }

    /** Devices whose device type is one of types. */
    public List<DeviceEntity> getAllDeviceListWithNeed(int... types) {
        List<DeviceEntity> result = new ArrayList<>();
        for (DeviceEntity d : getALLDeviceList()) {
            for (int t : types) {
                if (d.getDeviceType() == t) {
                    result.add(d);
                    break;
                }
            }
        }
        return result;
    }

    /** Devices of this account (not shared with it) whose device type is one of types. */
    public List<DeviceEntity> getAllDeviceListWithNeedWithOutShared(int... types) {
        List<DeviceEntity> result = new ArrayList<>();
        for (DeviceEntity d : getAllDeviceListWithNeed(types)) {
            if (d.getIsShared() != 1) {
                result.add(d);
            }
        }
        return result;
    }

    /** The alarm hubs (ARC devices). */
    public List<DeviceEntity> getArcDeviceList() {
        List<DeviceEntity> result = new ArrayList<>();
        for (DeviceEntity d : getALLDeviceList()) {
            if ("ARC".equalsIgnoreCase(d.getClassType())) {
                result.add(d);
            }
        }
        return result;
    }

    public DeviceEntity getDeviceBySN(String sn) {
        List<DeviceEntity> list = where(DeviceEntity.COL_SN, sn);
        return list.isEmpty() ? null : list.get(0);
    }

    public DeviceEntity getDeviceById(int id) {
        try {
            return dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Row id of the device with this serial number, 0 when there is none. */
    public int getDidByDeviceSn(String sn) {
        DeviceEntity d = getDeviceBySN(sn);
        return d == null ? 0 : d.getId();
    }

    public int getMaxId() {
        try {
            QueryBuilder<DeviceEntity, Integer> qb = dao.queryBuilder().orderBy(DeviceEntity.COL_ID, false).limit(1L);
            DeviceEntity d = qb.queryForFirst();
            return d == null ? 0 : d.getId();
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void add(DeviceEntity entity) {
        try {
            dao.create(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateDevice(DeviceEntity entity) {
        try {
            dao.update(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Replaces the account's devices with the list (as fetched from the server). */
    public synchronized void updateAll(List<DeviceEntity> entities) {
        try {
            TableUtils.clearTable(dao.getConnectionSource(), DeviceEntity.class);
            for (DeviceEntity d : entities) {
                dao.create(d);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteById(int id) {
        try {
            dao.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<String> getEasy4ip() {
        List<String> sns = new ArrayList<>();
        for (DeviceEntity d : where(DeviceEntity.COL_DEV_PLATFORM, PLATFORM_EASY4IP)) {
            sns.add(d.getSN());
        }
        return sns;
    }

    public void deleteEasy4ip() {
        try {
            dao.delete(where(DeviceEntity.COL_DEV_PLATFORM, PLATFORM_EASY4IP));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateDeviceName(String sn, String name) {
        update(sn, DeviceEntity.COL_DEV_NAME, name);
    }

    public void updateDevicePwd(String sn, String encryptedPwd) {
        update(sn, DeviceEntity.COL_PWD, encryptedPwd);
    }

    public void updateEncryptMode(String sn, int mode) {
        update(sn, DeviceEntity.COL_ENCRYPTMODE, mode);
    }

    /** The video encryption password, kept where the player reads it (getCloudFreePwd; the entity encrypts it). */
    public void updateVideoEncryPwd(String sn, String pwd) {
        DeviceEntity device = getDeviceBySN(sn);
        if (device != null) {
            device.setCloudFreePwd(pwd);
            try {
                dao.update(device);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /** Stores the arming state; returns how many rows changed. */
    public int updateDeviceAllDefence(String sn, int allDefence) {
        try {
            UpdateBuilder<DeviceEntity, Integer> ub = dao.updateBuilder();
            ub.updateColumnValue(DeviceEntity.COL_ALL_DEFENCE, allDefence).where().eq(DeviceEntity.COL_SN, sn);
            return ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }
    /** Stores whether alarm pushes of the device are subscribed: "1" subscribed, "0" not. */
    public void updateDeviceSubscribe(String sn, String subscribed) {
        update(sn, DeviceEntity.COL_ALARMSUNSCRIPTION, subscribed);
    }

    /** Devices with at least one video channel. */
    public List<DeviceEntity> getALLDeviceListHasChannel() {
        List<DeviceEntity> result = new ArrayList<>();
        for (DeviceEntity d : getALLDeviceList()) {
            if (d.getChannelCount() > 0) {
                result.add(d);
            }
        }
        return result;
    }

    /** The alarm hubs (device type 11). */
    public List<DeviceEntity> getARCDeviceList() {
        return getAllDeviceListWithNeed(11);
    }
}
