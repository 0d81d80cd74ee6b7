package com.mm.android.mobilecommon.cloud.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.utils.Aes256Utiles;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Devices added on this phone, in the "devices" table of DBHelper. Address, port, user and password
 * are kept AES-encrypted (getAllDeviceNoDecrypt99 returns them so); the whole device is kept as
 * JSON in "data", the searchable fields in their own columns. type: 0 common, 1 door, 2 alarm box,
 * 3 wired alarm, 4 door access.
 */
public class DeviceManager {
    private static final String TABLE = "devices";
    private static final String KEY = "AES_KEY_PLACEHOLDER";

    private static final java.util.Set<String> SKIPPED = new java.util.HashSet<>(java.util.Arrays.asList(
            "cloudDevice", "channelList", "ip", "port", "userName", "passWord"));

    private static DeviceManager sInstance;

    private final Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // the login fields live (encrypted) in their own columns only
            return SKIPPED.contains(f.getName());
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    public static synchronized DeviceManager instance() {
        if (sInstance == null) {
            sInstance = new DeviceManager();
        }
        return sInstance;
    }

    private SQLiteDatabase db() {
        return DBHelper.instance().getDatabase();
    }

    private static String enc(String s) {
        try {
            return Aes256Utiles.encrypt(KEY, s == null ? "" : s);
        } catch (Exception e) {
            return s;
        }
    }

    private static String dec(String s) {
        try {
            return TextUtils.isEmpty(s) ? s : Aes256Utiles.decrypt(KEY, s);
        } catch (Exception e) {
            return s;
        }
    }

    private static Class<? extends Device> classOf(int type) {
        if (type == 1 || type == 4) {
            return DoorDevice.class;
        }
        if (type == 2 || type == 3) {
            return AlarmBoxDevice.class;
        }
        return Device.class;
    }

    private Device read(Cursor c, boolean decrypt) {
        int type = c.getInt(c.getColumnIndexOrThrow("type"));
        String data = c.getString(c.getColumnIndexOrThrow("data"));
        Device d = null;
        if (!TextUtils.isEmpty(data)) {
            d = gson.fromJson(data, classOf(type));
        }
        if (d == null) {
            d = new Device();
        }
        d.setId(c.getInt(c.getColumnIndexOrThrow("id")));
        d.setType(type);
        d.setDeviceType(c.getInt(c.getColumnIndexOrThrow("deviceType")));
        d.setDeviceName(c.getString(c.getColumnIndexOrThrow("devicename")));
        d.setChannelCount(c.getInt(c.getColumnIndexOrThrow("channelcount")));
        d.setUid(c.getString(c.getColumnIndexOrThrow("uid")));
        String ip = c.getString(c.getColumnIndexOrThrow("ip"));
        String port = c.getString(c.getColumnIndexOrThrow("port"));
        String user = c.getString(c.getColumnIndexOrThrow("username"));
        String pwd = c.getString(c.getColumnIndexOrThrow("password"));
        d.setIp(decrypt ? dec(ip) : ip);
        d.setPort(decrypt ? dec(port) : port);
        d.setUserName(decrypt ? dec(user) : user);
        d.setPassWord(decrypt ? dec(pwd) : pwd);
        return d;
    }

    private List<Device> query(String where, String[] args, boolean decrypt) {
        List<Device> list = new ArrayList<>();
        Cursor c = db().query(TABLE, null, where, args, null, null, "id");
        try {
            while (c.moveToNext()) {
                list.add(read(c, decrypt));
            }
        } finally {
            c.close();
        }
        return list;
    }

    private Device first(String where, String... args) {
        List<Device> list = query(where, args, true);
        return list.isEmpty() ? null : list.get(0);
    }

    private ContentValues values(Device d) {
        ContentValues cv = new ContentValues();
        cv.put("ip", enc(d.getIp()));
        cv.put("port", enc(d.getPort()));
        cv.put("username", enc(d.getUserName()));
        cv.put("password", enc(d.getPassWord()));
        cv.put("devicename", d.getDeviceName());
        cv.put("channelcount", d.getChannelCount());
        cv.put("type", d.getType());
        cv.put("deviceType", d.getDeviceType());
        cv.put("uid", d.getUid());
        cv.put("data", gson.toJson(d));
        return cv;
    }

    private String column(int id, String column) {
        Cursor c = db().query(TABLE, new String[]{column}, "id = ?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private int intColumn(int id, String column, int def) {
        String v = column(id, column);
        try {
            return v == null ? def : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private void setColumn(int id, ContentValues cv) {
        db().update(TABLE, cv, "id = ?", new String[]{String.valueOf(id)});
    }

    /** Adds the device; its id is the one the table gives (also set on the device). */
    public synchronized void addDevice(Device device) {
        ContentValues cv = values(device);
        if (device.getId() > 0 && getDeviceByID(device.getId()) == null) {
            cv.put("id", device.getId());
        }
        long id = db().insert(TABLE, null, cv);
        if (id > 0) {
            device.setId((int) id);
        }
    }

    /** Copies a cloud device into the local list with its channels and alarm outputs. */
    public synchronized String insertCloudDevice(Device device, String channelPrefix, String alarmOutPrefix) {
        device.setId(0);
        addDevice(device);
        ChannelManager.instance().insertChannelsByDid(device.getId(), device.getChannelCount(), channelPrefix);
        return String.valueOf(device.getId());
    }

    public synchronized void updateDevice(Device device) {
        db().update(TABLE, values(device), "id = ?", new String[]{String.valueOf(device.getId())});
    }

    public synchronized void updateDeviceAfterLogin(Device device) {
        updateDevice(device);
    }

    public synchronized void delDeviceById(int id) {
        db().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
        db().delete("topdevice", "did = ?", new String[]{String.valueOf(id)});
    }

    public synchronized List<Device> getAllDevice(int type) {
        return query("type = ?", new String[]{String.valueOf(type)}, true);
    }

    /** Every device as stored, address and login fields still encrypted. */
    public synchronized List<Device> getAllDeviceNoDecrypt99() {
        return query(null, null, false);
    }

    public synchronized int getAllDeviceCount() {
        Cursor c = db().rawQuery("SELECT count(*) FROM devices", null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** Devices of the type whose name contains key, ignoring case. */
    public synchronized List<Device> getDeviceByLike(String key, int type) {
        List<Device> result = new ArrayList<>();
        String k = key == null ? "" : key.toLowerCase(Locale.US);
        for (Device d : getAllDevice(type)) {
            if (d.getDeviceName() != null && d.getDeviceName().toLowerCase(Locale.US).contains(k)) {
                result.add(d);
            }
        }
        return result;
    }

    public synchronized Device getDeviceByID(int id) {
        return first("id = ?", String.valueOf(id));
    }

    public synchronized Device getDeviceByUID(String uid) {
        return uid == null ? null : first("uid = ?", uid);
    }

    /** The device whose address (the serial number for P2P devices) is sn, ignoring case. */
    public synchronized Device getDeviceBySN(String sn) {
        if (sn == null) {
            return null;
        }
        for (Device d : query(null, null, true)) {
            if (sn.equalsIgnoreCase(d.getIp())) {
                return d;
            }
        }
        return null;
    }

    public synchronized Device getDeviceByChannelID(int channelId) {
        Channel channel = ChannelManager.instance().getChannelByID(channelId);
        return channel == null ? null : getDeviceByID(channel.getdId());
    }

    public synchronized String getDeviceName(int id) {
        Device d = getDeviceByID(id);
        return d == null ? "" : d.getDeviceName();
    }

    /** Type of the device that owns the channel, -1 when unknown. */
    public synchronized int getDeviceType(int channelId) {
        Device d = getDeviceByChannelID(channelId);
        return d == null ? -1 : d.getType();
    }

    /** Type of the device a pushed message names by its uid, -1 when unknown. */
    public synchronized int getDeviceType(String uid) {
        Device d = getDeviceByUID(uid);
        return d == null ? -1 : d.getType();
    }

    public synchronized String getCurrentDevicePSD(int id) {
        Device d = getDeviceByID(id);
        return d == null ? "" : d.getPassWord();
    }

    public synchronized boolean isDevExistBySN(String sn) {
        return getDeviceBySN(sn) != null;
    }

    /** Whether a device has this name or this address. */
    public synchronized boolean isDevExistBySN(String name, String sn) {
        for (Device d : query(null, null, true)) {
            if ((name != null && name.equals(d.getDeviceName())) || (sn != null && sn.equalsIgnoreCase(d.getIp()))) {
                return true;
            }
        }
        return false;
    }

    /** Whether a device of the type has this address and port. */
    public synchronized boolean isDevExist(String ip, String port, int type) {
        for (Device d : getAllDevice(type)) {
            if (ip != null && ip.equalsIgnoreCase(d.getIp()) && TextUtils.equals(port, d.getPort())) {
                return true;
            }
        }
        return false;
    }

    /** Whether a device of the type has this name, or this address and port. */
    public synchronized boolean isDevExist(String name, String ip, String port, int type) {
        for (Device d : getAllDevice(type)) {
            if (name != null && name.equals(d.getDeviceName())) {
                return true;
            }
        }
        return isDevExist(ip, port, type);
    }

    public synchronized boolean isNameExist(String name, int type) {
        for (Device d : getAllDevice(type)) {
            if (name != null && name.equals(d.getDeviceName())) {
                return true;
            }
        }
        return false;
    }

    /** prefix plus the first number from 1 up that no device of the type has as its name. */
    public synchronized String getDefaultDevName(String prefix, int type) {
        int n = 1;
        while (isNameExist(prefix + n, type)) {
            n++;
        }
        return prefix + n;
    }

    /** A demo device is one whose address is the demo server's "demo" name. */
    public boolean isDHDemo(Device device) {
        return device != null && device.getIp() != null && device.getIp().toLowerCase(Locale.US).startsWith("demo");
    }

    public synchronized void updateDevicePwd(String password, int id) {
        ContentValues cv = new ContentValues();
        cv.put("password", enc(password));
        setColumn(id, cv);
        Device d = getDeviceByID(id);
        if (d != null) {
            d.setPassWord(password);
            updateDevice(d);
        }
    }

    public synchronized void updateDevicePort(int id, int port) {
        Device d = getDeviceByID(id);
        if (d != null) {
            d.setPort(String.valueOf(port));
            updateDevice(d);
        }
    }

    public synchronized void updateDeviceAlarm(int id, boolean alarm) {
        Device d = getDeviceByID(id);
        if (d != null) {
            d.setAlarm(alarm);
            updateDevice(d);
        }
    }

    /** Marks a single-channel device (and its channel 0) as a door station when isVto is 1. */
    public synchronized void updateDeviceAboutVTO(int isVto, Integer id) {
        Device d = getDeviceByID(id);
        if (d != null) {
            d.setHasVTO(isVto == 1);
            updateDevice(d);
        }
    }

    public synchronized String getLinkAlarmChannel(int id) {
        return column(id, "linkAlarm");
    }

    public synchronized void setLinkAlarmChannel(int id, String json) {
        ContentValues cv = new ContentValues();
        cv.put("linkAlarm", json);
        setColumn(id, cv);
    }

    public synchronized String getPushReceivePeriod(int id) {
        return column(id, "pushPeriod");
    }

    public synchronized void updatePushReceivePeriod(int id, String json) {
        ContentValues cv = new ContentValues();
        cv.put("pushPeriod", json);
        setColumn(id, cv);
    }

    /** The login mode that last worked for the device, -1 when none is known. */
    public synchronized int checkDeviceLoginMode(int id) {
        return intColumn(id, "loginMode", -1);
    }

    public synchronized void updateDeviceLoginMode(long id, int loginMode, int commonType) {
        ContentValues cv = new ContentValues();
        cv.put("loginMode", loginMode);
        cv.put("commonType", commonType);
        setColumn((int) id, cv);
    }

    public synchronized void clearLoginMode(int id) {
        ContentValues cv = new ContentValues();
        cv.put("loginMode", -1);
        setColumn(id, cv);
    }

    /** The safe-mode choice stored for the device (0 unchecked, 1 checked). */
    public synchronized int checkDeviceModel(int id) {
        return intColumn(id, "safeMode", 0);
    }

    public synchronized void changeDeviceModel(int id, int type, int safeMode, int commonType) {
        ContentValues cv = new ContentValues();
        cv.put("safeMode", safeMode);
        cv.put("commonType", commonType);
        db().update(TABLE, cv, "id = ? AND type = ?", new String[]{String.valueOf(id), String.valueOf(type)});
    }

    /**
     * Key that decrypts a cloud device's stored password: the token kept with the device in the
     * account's device table, else (a device the account's list brought) the user's key that list
     * encrypted it with; "" when the device is unknown.
     */
    public String getDeviceDecodeAes256Token(String sn) {
        DeviceDao dao = DeviceDao.current();
        DeviceEntity entity = dao == null || sn == null ? null : dao.getDeviceBySN(sn);
        return entity == null ? "" : !TextUtils.isEmpty(entity.getDecodeAes256Token()) ? entity.getDecodeAes256Token()
                : ProviderManager.getUserProvider().getEncryptKey();
    }

    /* ------------------------------ devices pinned to the top ------------------------------ */

    /** Pinned devices in pin order; each carries id, address, port, type, the account (a cloud device's) and sort. */
    public synchronized List<Device> getAllTopDevice() {
        List<Device> list = new ArrayList<>();
        Cursor c = db().query("topdevice", null, null, null, null, null, "sort");
        try {
            while (c.moveToNext()) {
                Device d = new Device();
                d.setId(c.getInt(c.getColumnIndexOrThrow("did")));
                d.setIp(c.getString(c.getColumnIndexOrThrow("ip")));
                d.setPort(c.getString(c.getColumnIndexOrThrow("port")));
                d.setType(c.getInt(c.getColumnIndexOrThrow("type")));
                d.setUserName(c.getString(c.getColumnIndexOrThrow("username")));
                d.setSort(c.getInt(c.getColumnIndexOrThrow("sort")));
                d.setTopDevice(true);
                list.add(d);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Pins the device after the others; userName is the account for a cloud device, else null. */
    public synchronized void insertToTopDevice(Device device, boolean cloud, String userName) {
        int sort = 0;
        Cursor c = db().rawQuery("SELECT max(sort) FROM topdevice", null);
        try {
            if (c.moveToFirst()) {
                sort = c.getInt(0) + 1;
            }
        } finally {
            c.close();
        }
        ContentValues cv = new ContentValues();
        cv.put("did", device.getId());
        cv.put("ip", device.getIp());
        cv.put("port", device.getPort());
        cv.put("type", device.getType());
        cv.put("username", userName);
        cv.put("sort", sort);
        db().insert("topdevice", null, cv);
    }

    public synchronized void clearAllTopDevice() {
        db().delete("topdevice", null, null);
    }

    /** Clears the account's pins and pins the cloud device alone. */
    public synchronized void clearAccountInsertToTopDevice(Device device, String userName) {
        db().delete("topdevice", "username = ?", new String[]{String.valueOf(userName)});
        insertToTopDevice(device, true, userName);
    }

    public synchronized void cancelDeviceByIp(String ip) {
        db().delete("topdevice", "ip = ?", new String[]{String.valueOf(ip)});
    }

    public synchronized void cancelDeviceByIpAndUserName(String ip, String userName) {
        db().delete("topdevice", "ip = ? AND username = ?", new String[]{String.valueOf(ip), String.valueOf(userName)});
    }

    /** Address (serial number for P2P devices) of the device with this uid, "" when unknown. */
    public synchronized String getDeviceSN(String uid) {
        Device d = getDeviceByUID(uid);
        return d == null ? "" : d.getIp();
    }

    public synchronized boolean isDevExistByDid(int id) {
        return getDeviceByID(id) != null;
    }
}
