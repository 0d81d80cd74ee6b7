/*
 * Keeps one SQLiteOpenHelper for the whole process in static fields, so every caller of instance()
 * and every manager that calls getDatabase works on the same connection. init must run first,
 * because getDatabase throws until a helper exists. The helper's onCreate and onUpgrade run the
 * same list of CREATE TABLE IF NOT EXISTS statements, so a new database and an upgraded one end
 * with the same tables. The file is actually opened, created or upgraded on the first getDatabase
 * call, not in init.
 */
package com.mm.android.mobilecommon.mm.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local SQLite database (devices added on the phone, their channels, favourite groups,
 * push subscriptions and the tables the com.mm.db managers use). init once with the application
 * context; getDatabase opens it on demand, also after close.
 */
public class DBHelper {
    public enum DB_TYPE {
        PHONE, PAD
    }

    private static final String DB_NAME = "devicechannel.db";
    /**
     * Raising this makes the helper call onUpgrade with the stored version on the next open; a
     * version 1 database gets topdevice's port and type columns there.
     */
    private static final int DB_VERSION = 2;

    /**
     * Each statement uses IF NOT EXISTS, so the list can run on every create, upgrade or
     * initDataBase without failing on tables that exist; it never adds columns to an existing
     * table, so a new column also needs an ALTER in onUpgrade.
     */
    private static final String[] TABLES = {
            "CREATE TABLE IF NOT EXISTS devices (id INTEGER PRIMARY KEY AUTOINCREMENT, ip TEXT, port TEXT,"
                    + " username TEXT, password TEXT, devicename TEXT, channelcount INTEGER, type INTEGER,"
                    + " deviceType INTEGER, uid TEXT, loginMode INTEGER DEFAULT -1, safeMode INTEGER DEFAULT 0,"
                    + " commonType INTEGER DEFAULT 0, linkAlarm TEXT, pushPeriod TEXT, data TEXT)",
            "CREATE TABLE IF NOT EXISTS channels (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, num INTEGER,"
                    + " playNum INTEGER, isplay INTEGER, isfavorite INTEGER, did INTEGER, previewno INTEGER DEFAULT -1,"
                    + " previewStream INTEGER, playbackStream INTEGER, isVTO INTEGER, videoPlayStreamSize INTEGER)",
            "CREATE TABLE IF NOT EXISTS groups (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, devType INTEGER, names TEXT,"
                    + " channels TEXT, username TEXT)",
            "CREATE TABLE IF NOT EXISTS topdevice (did INTEGER, ip TEXT, username TEXT, sort INTEGER, port TEXT, type INTEGER)",
            "CREATE TABLE IF NOT EXISTS push (id INTEGER PRIMARY KEY AUTOINCREMENT, channelId INTEGER, deviceId INTEGER,"
                    + " uid TEXT, type TEXT, pushType INTEGER, time INTEGER, faceDBIds TEXT)",
            "CREATE TABLE IF NOT EXISTS alarmchannel (id INTEGER PRIMARY KEY AUTOINCREMENT, did INTEGER, num INTEGER,"
                    + " name TEXT, state INTEGER, mode TEXT)",
            "CREATE TABLE IF NOT EXISTS messages (id INTEGER PRIMARY KEY AUTOINCREMENT, alarmenable INTEGER,"
                    + " alarmtime TEXT, alarmtype TEXT, areano INTEGER, channelnum INTEGER, checked INTEGER,"
                    + " devicename TEXT, means TEXT, sn TEXT, uid TEXT, zoneno INTEGER)",
            "CREATE TABLE IF NOT EXISTS alarmpart (id INTEGER PRIMARY KEY AUTOINCREMENT, alarmboxsn TEXT, name TEXT,"
                    + " enable INTEGER, channelId INTEGER, sn TEXT, partType INTEGER, assChannelId INTEGER,"
                    + " assDeviceSn TEXT, modeState INTEGER, modeCap TEXT, type INTEGER)",
            "CREATE TABLE IF NOT EXISTS prechannels (id INTEGER PRIMARY KEY AUTOINCREMENT, split INTEGER, memorymsg TEXT)",
            "CREATE TABLE IF NOT EXISTS preDoorChannels (id INTEGER PRIMARY KEY AUTOINCREMENT, split INTEGER, memorymsg TEXT)",
            "CREATE TABLE IF NOT EXISTS devicestrategy (sn TEXT PRIMARY KEY, strategy TEXT)",
            "CREATE TABLE IF NOT EXISTS emap (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)",
            "CREATE TABLE IF NOT EXISTS searchhistory (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, time INTEGER,"
                    + " username TEXT, channelNum INTEGER, deviceId INTEGER)"
    };

    private static DBHelper sInstance;
    /**
     * Volatile because getDatabase reads it without taking the lock that init writes it under.
     */
    private static volatile SQLiteOpenHelper sOpenHelper;
    /**
     * The application context the helper was built for; init compares it by reference.
     */
    private static Context sContext;

    public static synchronized DBHelper instance() {
        if (sInstance == null) {
            sInstance = new DBHelper();
        }
        return sInstance;
    }

    /** Opens the database of this application (a different application gets its own helper). */
    public synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        // Closing the old helper releases its connection before sOpenHelper is replaced.
        if (sOpenHelper != null && sContext != app) {
            sOpenHelper.close();
            sOpenHelper = null;
        }
        if (sOpenHelper == null) {
            sContext = app;
            sOpenHelper = new SQLiteOpenHelper(app, DB_NAME, null, DB_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    createTables(db);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // The ALTERs must happen here, because createTables skips topdevice when it
                    // exists and would leave a version 1 table without port and type.
                    if (oldVersion < 2) {
                        db.execSQL("ALTER TABLE topdevice ADD COLUMN port TEXT");
                        db.execSQL("ALTER TABLE topdevice ADD COLUMN type INTEGER");
                    }
                    createTables(db);
                }
            };
        }
    }

    /**
     * Runs the statements in array order and stops at the first one that throws; inside onCreate
     * and onUpgrade the helper wraps this in a transaction, so a failure there is rolled back.
     */
    private static void createTables(SQLiteDatabase db) {
        for (String sql : TABLES) {
            db.execSQL(sql);
        }
    }

    /**
     * Forces the open, and with it any create or upgrade, to happen now instead of at the first
     * query.
     */
    public synchronized void open() {
        getDatabase();
    }

    /** Makes sure every table exists (the same set for phone and pad). */
    public synchronized void initDataBase(Context context, DB_TYPE type) {
        init(context);
        // Re-runs the create list on the open database; existing tables and their rows stay as
        // they are.
        createTables(getDatabase());
    }

    /**
     * Not synchronized on this helper: com.mm.db's managers hold it while they ask ChannelManager,
     * which holds its own lock while it asks for the database (the helper opens it under its own lock).
     */
    public SQLiteDatabase getDatabase() {
        if (sOpenHelper == null) {
            throw new IllegalStateException("DBHelper.init was not called");
        }
        // The helper opens the file on the first call or after close, and returns the same open
        // database on later calls.
        return sOpenHelper.getWritableDatabase();
    }

    /**
     * sOpenHelper is kept, so a later getDatabase reopens the file; an SQLiteDatabase fetched
     * before close is closed with it and must be fetched again.
     */
    public synchronized void close() {
        if (sOpenHelper != null) {
            sOpenHelper.close();
        }
    }

    /** The last id AUTOINCREMENT gave out in table, 0 when none yet. */
    public synchronized int getSequence(String table) {
        // topdevice and devicestrategy have no AUTOINCREMENT, so they never get a row here and
        // give 0; AUTOINCREMENT does not hand out an id twice, so after inserting ids 1 to 3 into
        // channels and deleting id 3 this still returns 3.
        Cursor c = getDatabase().rawQuery("SELECT seq FROM sqlite_sequence WHERE name = ?", new String[]{table});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }
}
