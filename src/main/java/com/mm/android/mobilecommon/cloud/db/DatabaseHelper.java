/*
 * Per-account ORMLite helper kept in two static fields: the helper itself and the user it was
 * opened for. getHelper and clearHelper are synchronized so the two fields change together. Every
 * class in TABLES gets a table when SQLite first builds the file, and is checked again when the
 * version rises.
 */
package com.mm.android.mobilecommon.cloud.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryDoorPreviewEntity;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryPreviewEntity;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.message.dbEntity.AlarmPicURL;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelAlarmMessage;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelLatestMessage;

import java.sql.SQLException;

/**
 * The ORMLite database of one cloud account (its devices, channels, detectors, last previews and
 * message caches). One helper is open at a time; asking for another account's closes it.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Raising this makes SQLite call onUpgrade, which only creates tables that are missing;
     * existing tables keep their columns.
     */
    private static final int VERSION = 1;
    private static final Class<?>[] TABLES = {
            DeviceEntity.class, ChannelEntity.class, AlarmPartEntity.class, MemoryPreviewEntity.class,
            MemoryDoorPreviewEntity.class, ChannelLatestMessage.class, ChannelAlarmMessage.class, AlarmPicURL.class
    };

    private static DatabaseHelper sHelper;
    private static String sUser;

    private DatabaseHelper(Context context, String name) {
        super(context, name, null, VERSION);
    }

    /** The helper of the account's database "cloud_<user>.db". */
    public static synchronized DatabaseHelper getHelper(Context context, String userName) {
        // A null user is treated as empty, so it opens cloud_.db and matches an earlier null user.
        String user = userName == null ? "" : userName;
        if (sHelper != null && !user.equals(sUser)) {
            clearHelper();
        }
        if (sHelper == null) {
            // Uses the application context because the helper lives in a static field, beyond any
            // one Activity.
            sHelper = new DatabaseHelper(context.getApplicationContext(), "cloud_" + user + ".db");
            sUser = user;
        }
        return sHelper;
    }

    /** Closes the open helper (on logout or account change). */
    public static synchronized void clearHelper() {
        if (sHelper != null) {
            sHelper.close();
            sHelper = null;
            // Cleared with the helper, so the next getHelper opens a fresh one, even for the same
            // user.
            sUser = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                // IfNotExists lets onUpgrade rerun this loop on an existing database without
                // failing on tables already there.
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            // onCreate cannot throw the checked SQLException, so it is rethrown unchecked and
            // opening the database fails.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        onCreate(database, connectionSource);
    }
}
