/*
 * The constructor takes the database helper for the given context from the app provider, and each
 * subclass turns it into the ormlite Dao of its entity through getDao. create passes SQLException
 * to the caller, while createOrUpdate, queryAll and clearTable catch and print it, reporting
 * failure as false, an empty list or nothing.
 */
package com.mm.android.messagemodule.dao;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the ormlite DAOs: the account's database helper (a subclass may set another) and the
 * plain create, update, query and clear calls over getDao().
 */
public abstract class BaseDao<T> {

    protected Context context;
    protected OrmLiteSqliteOpenHelper dbHelper;

    public BaseDao(Context context) {
        this.context = context;
        this.dbHelper = ProviderManager.getAppProvider().getDatabaseHelper(context);
    }

    /**
     * Each subclass's Dao is keyed by an Integer id.
     */
    public abstract Dao<T, Integer> getDao() throws SQLException;

    public int create(T item) throws SQLException {
        return getDao().create(item);
    }

    /**
     * Returns true for both an insert and an update; ormlite's change count is discarded.
     */
    public boolean createOrUpdate(T item) {
        try {
            getDao().createOrUpdate(item);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public List<T> queryAll() {
        try {
            return getDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // An empty list on failure looks the same as an empty table to the caller.
        return new ArrayList<>();
    }

    public void clearTable(Class<T> type) {
        try {
            // Deletes every row but keeps the table; type must be the entity class that getDao
            // maps.
            TableUtils.clearTable(getDao().getConnectionSource(), type);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
