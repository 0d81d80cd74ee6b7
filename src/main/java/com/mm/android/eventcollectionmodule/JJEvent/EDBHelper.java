/*
 * Manages the SQLite database that holds pending events, created through OrmLite with one table
 * for EventBean. getInstance hands out one helper built on the application context, and getDao
 * caches one Dao per entity simple name so repeated calls reuse it. Upgrades run step by step from
 * the old version, and each step returns early when the database is already at or past its
 * version. A version 1 database therefore runs both steps, and a version 2 database runs only the
 * column addition. Both steps delete every stored event and reset the table's autoincrement
 * counter.
 */
package com.mm.android.eventcollectionmodule.JJEvent;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.eventcollectionmodule.JJEvent.bean.EventBean;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class EDBHelper extends OrmLiteSqliteOpenHelper {

  private final static String DATABASE_NAME = "log_report";
  private static EDBHelper instance;
  private String dbName;

  private Map<String, Dao> daoMap = new HashMap<String, Dao>();

  private static final int DATABASE_VERSION = 3;


  public EDBHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int version) {
    super(context, dbName + ".db", factory, version);
    this.dbName = dbName;
  }

  @Override
  public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
    try {
      // A failure to create the table is printed and not rethrown.
      TableUtils.createTable(connectionSource, EventBean.class);
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }


  @Override
  public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    upgradeToVersion2(oldVersion);
    upgradeToVersion3(oldVersion);
  }

  //清除日志
  private void upgradeToVersion2(int oldVersion) {
    if (oldVersion >= 2) {
      return;
    }
    try {
      final Dao dao = getDao(EventBean.class);
      dao.callBatchTasks(new Callable<Void>() {
        @Override
        public Void call() throws Exception {
          dao.executeRaw("DELETE FROM " + "eventlist");
          // Resetting SQLITE_SEQUENCE makes new autoincrement ids start again at 1 after the
          // delete; callBatchTasks runs both statements as one batch.
          dao.executeRaw("UPDATE SQLITE_SEQUENCE SET SEQ = 0 WHERE NAME = 'eventlist'");
          return null;
        }
      });
    } catch (SQLException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  //新增groupType列
  private void upgradeToVersion3(int oldVersion) {
    if (oldVersion >= 3) {
      return;
    }
    try {
      final Dao dao = getDao(EventBean.class);
      dao.callBatchTasks(new Callable<Void>() {
        @Override
        public Void call() throws Exception {
          // The column is added before the rows are deleted, and all three statements run inside
          // one batch task.
          dao.executeRaw("ALTER TABLE " + "eventlist" + " ADD COLUMN " + "groupType TEXT");
          dao.executeRaw("DELETE FROM " + "eventlist");
          dao.executeRaw("UPDATE SQLITE_SEQUENCE SET SEQ = 0 WHERE NAME = 'eventlist'");
          return null;
        }
      });
    } catch (SQLException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 单例获取该Helper
   */
  public synchronized static EDBHelper getInstance(Context context) {
    // Replacing the argument with the application context keeps the long-lived singleton from
    // holding a shorter-lived context.
    context = context.getApplicationContext();
    try {
      if (instance == null) {
        synchronized (EDBHelper.class) {
          if (instance == null)
            instance = new EDBHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
      } else if (!(DATABASE_NAME.equals(instance.dbName))) {
        instance = new EDBHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
      }
    } catch (Exception e) {
      // Any exception during the checks replaces the cached helper with a freshly built one.
      instance = new EDBHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    return instance;
  }


  @Override
  public synchronized Dao getDao(Class clz) throws SQLException {
    Dao dao = null;
    String className = clz.getSimpleName();

    // The cache is keyed by simple class name, so two entity classes with the same simple name get
    // the same cached Dao.
    if (daoMap.containsKey(className)) {
      dao = daoMap.get(className);
    }
    if (dao == null) {
      dao = super.getDao(clz);
      daoMap.put(className, dao);
    }
    return dao;
  }

  @Override
  public void close() {
    super.close();

    for (String key : daoMap.keySet()) {
      Dao dao = daoMap.get(key);
    }
  }


}
