/*
 * ORMLite data access for stored EventBean rows, built on the EDBHelper singleton. Events are
 * saved one at a time and read back in id order, in batches filtered by groupType. They can be
 * removed by id, and deleteOlderThan prunes them by time. SQL errors are printed and swallowed, so
 * callers get an empty list, false or no effect instead of an exception.
 */
package com.mm.android.eventcollectionmodule.JJEvent.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.eventcollectionmodule.JJEvent.EDBHelper;
import com.mm.android.eventcollectionmodule.JJEvent.ELogger;
import com.mm.android.eventcollectionmodule.JJEvent.bean.EventBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

class EventBeanDao extends BaseDao<EventBean> {
    public EventBeanDao(Context context) {
        super(context);
        // getDao and the table rebuild in save both read dbHelper, so it must be set before either
        // of them runs.
        dbHelper = EDBHelper.getInstance(this.context);
    }

    @Override
    public Dao<EventBean, Integer> getDao() throws SQLException {
        return dbHelper.getDao(EventBean.class);
    }

    /**
     * 按 id 顺序查询 groupType 为 tag 的数据 , 获取最前面 limit 个数据
     */
    public List<EventBean> queryEvents(long limit, String tag) {
        try {
            QueryBuilder<EventBean, Integer> builder = getDao().queryBuilder();
            // Ascending id order with a row limit returns the oldest matching rows first: with
            // limit 50 and tag "a", at most the 50 lowest-id rows whose groupType is "a" come
            // back.
            Where<EventBean, Integer> q = builder.orderBy("id", true).
                    limit(Long.valueOf(limit)).where()
                    .eq("groupType", tag);
            return q.query();
        } catch (SQLException e) {
            e.printStackTrace();
            // To callers, this empty list on error looks the same as having no stored events.
            return new ArrayList<>();
        }
    }

    /**
     * 删除 time 之前的数据
     */
    public void deleteOlderThan(String time) {
        try {
            DeleteBuilder<EventBean, Integer> deleteBuilder = getDao().deleteBuilder();
            // The cutoff is compared as the string it is given; for 13-digit millisecond strings,
            // text order and numeric order agree.
            deleteBuilder.where().lt("time", time);
            deleteBuilder.delete();
        }catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存事件
     */
    public boolean save(EventBean eventBean) {
        // Returns true only when the first insert succeeds. On a "no column named" error the
        // EventBean table is dropped and recreated, discarding every stored event, and the insert is tried once
        // more. The result is false whatever that retry does.
        try {
            getDao().create(eventBean);
            ELogger.debug("JJEvent-->","save to db success-->"+eventBean.toString());
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            //防止因为列增加导致Dao create失败
            if (e.getMessage().contains("no column named")) {
                try {
                    TableUtils.dropTable(dbHelper.getConnectionSource(), EventBean.class, true);
                    TableUtils.createTable(dbHelper.getConnectionSource(), EventBean.class);
                    ELogger.debug("JJEvent-->","has no column named,so dropTable");
                    getDao().create(eventBean);
                    ELogger.debug("JJEvent-->","reload : save to db success-->");
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
            return false;
        }
    }

    /**
     * 删除多条数据
     *
     * @param eventBeans
     */
    public void deleteByIds(List<EventBean> eventBeans) {
        try {
            // Returning early means no DELETE is built with an empty IN list.
            if (eventBeans == null || eventBeans.size() == 0) {
                return;
            }
            List<Long> codes = new ArrayList<>();
            for (EventBean eventBean : eventBeans) {
                codes.add(Long.valueOf(eventBean.getId()));
            }
            DeleteBuilder<EventBean, Integer> builder = getDao().deleteBuilder();
            // One DELETE removes all the listed ids together; duplicate beans only repeat an id in
            // the IN list.
            builder.where().in("id", codes);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
