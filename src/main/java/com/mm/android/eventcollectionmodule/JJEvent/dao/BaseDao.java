package com.mm.android.eventcollectionmodule.JJEvent.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.mm.android.eventcollectionmodule.JJEvent.EDBHelper;

import java.sql.SQLException;

/**
 * Base of the event DAOs: holds the context and the database helper a subclass opens its Dao on.
 */
abstract class BaseDao<T> {

    protected Context context;
    protected EDBHelper dbHelper;

    public BaseDao(Context context) {
        this.context = context;
    }

    public abstract Dao<T, Integer> getDao() throws SQLException;
}
