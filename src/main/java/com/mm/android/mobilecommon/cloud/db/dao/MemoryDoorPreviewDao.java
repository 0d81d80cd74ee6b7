/*
 * Keeps one shared DAO over the MemoryDoorPreviewEntity table of the helper that
 * DatabaseHelper.getHelper returns, rebuilt when that helper object changes. Rows are appended
 * with add, read back by generated id, and removed all at once by clearing the table. Failures are
 * printed and give an empty list or a skipped write.
 */
package com.mm.android.mobilecommon.cloud.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryDoorPreviewEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** The cloud channels last on the preview screen, in the order they were added. */
public class MemoryDoorPreviewDao {
    private static MemoryDoorPreviewDao sInstance;

    private final DatabaseHelper helper;
    private final Dao<MemoryDoorPreviewEntity, Integer> dao;

    private MemoryDoorPreviewDao(DatabaseHelper helper) throws SQLException {
        this.helper = helper;
        dao = helper.getDao(MemoryDoorPreviewEntity.class);
    }

    public static synchronized MemoryDoorPreviewDao getInstance(Context context, String userName) {
        DatabaseHelper helper = DatabaseHelper.getHelper(context, userName);
        // A different helper object than the cached DAO's makes a new DAO on that helper.
        if (sInstance == null || sInstance.helper != helper) {
            try {
                sInstance = new MemoryDoorPreviewDao(helper);
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
        return sInstance;
    }

    public void add(MemoryDoorPreviewEntity entity) {
        try {
            // Create assigns the generated id, which sets the row's place in later reads.
            dao.create(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<MemoryDoorPreviewEntity> getMemoryPreviewList() {
        try {
            // Ascending generated id lists the rows as they were added; empty on failure or when
            // none are stored.
            return dao.queryBuilder().orderBy("id", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public void deleteAllMemoryPreview() {
        try {
            // Deletes every row; the table itself stays.
            TableUtils.clearTable(dao.getConnectionSource(), MemoryDoorPreviewEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
