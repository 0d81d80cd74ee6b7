/*
 * Stores and reads per-channel alarm messages in an ORMLite table keyed by device id, channel id
 * and a text alarm time. Saving a batch inserts each row and then tags the newest row of the first
 * message's day with a query flag. queryMessages later starts from the newest row flagged 2 or 3,
 * and that flag decides whether it returns that single row or a whole time span. Reads and deletes
 * filter alarmTimeStr by text comparison, so every bound must use the same yyyy-MM-dd HH:mm:ss
 * pattern as the stored times. Database errors are printed and swallowed, and failure shows up as
 * null, false or an empty result.
 */
package com.mm.android.messagemodule.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelAlarmMessage;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChannelAlarmMessageDao extends BaseDao<ChannelAlarmMessage> {
    public ChannelAlarmMessageDao(Context context) {
        super(context);
    }

    /**
     * Every builder below starts here. The DAO is looked up through dbHelper on each call and may
     * throw SQLException, which the calling methods catch.
     */
    @Override
    public Dao<ChannelAlarmMessage, Integer> getDao() throws SQLException {
        return dbHelper.getDao(ChannelAlarmMessage.class);
    }

    /**
     * Inserts one row through the base class's create. The result is true unless create throws or
     * returns -1; -1 is also the value i keeps when an exception skips the assignment.
     */
    private boolean saveMessage(ChannelAlarmMessage channelAlarmMessage) {
        int i = -1;
        try {
            i = create(channelAlarmMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i != -1;
    }

    //这里如果返回数据跨一天，则只处理第一天的数据
    public boolean saveMessages(List<ChannelAlarmMessage> channelAlarmMessages) {
        // Each message is inserted on its own, and a failed insert is logged and remembered while
        // the loop carries on. An empty list has no day to flag, so it returns after this loop.
        boolean allSaved = true;
        for (ChannelAlarmMessage channelAlarmMessage : channelAlarmMessages) {
            if (!saveMessage(channelAlarmMessage)) {
                allSaved = false;
            }
        }
        if (channelAlarmMessages.isEmpty()) {
            return allSaved;
        }
        // The day window comes from the first message's parsed time. For a time of 14:03:27, the
        // two set calls give 00:00:00 and 23:59:59 of that same date. Milliseconds are left as
        // they were, and the second-precision formatting below drops them.
        ChannelAlarmMessage first = channelAlarmMessages.get(0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(TimeUtils.stringToDate(first.getAlarmTimeStr(), "yyyy-MM-dd HH:mm:ss"));
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        Date start_date = calendar.getTime();
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        Date end_date = calendar.getTime();
        // The channel id is passed as text because queryByTimeRange takes strings. The rows come
        // back newest first and include the ones just inserted, so get(0) is the latest row of
        // that day.
        List<ChannelAlarmMessage> list = queryByTimeRange(first.getAlarmDeviceId(), String.valueOf(first.getAlarmChannelId()), TimeUtils.date2String(start_date, "yyyy-MM-dd HH:mm:ss"), TimeUtils.date2String(end_date, "yyyy-MM-dd HH:mm:ss"));
        if (list != null && !list.isEmpty()) {
            // A lone row for the day gets flag 3 and any larger count gets flag 2. For example,
            // three rows on that day give the newest one flag 2.
            if (list.size() == 1) {
                list.get(0).setQueryFlag(3);
            } else {
                list.get(0).setQueryFlag(2);
            }
            // Only the newest row is written back, by its message id. The other rows of that day
            // keep the flag they were saved with.
            updateQueryFlag(list.get(0).getAlarmMessageId(), list.get(0).getQueryFlag());
        }

        // False when any insert failed, whatever the flag update did.
        return allSaved;
    }

    /**
     * Sets the checked column to the ordinal of ReadType.Readed for the row with this message id.
     * An id with no row updates nothing, and errors are printed and dropped.
     */
    public void markAsRead(long alarmMessageId) {
        try {
            UpdateBuilder<ChannelAlarmMessage, Integer> updateBuilder = getDao().updateBuilder();
            Where<ChannelAlarmMessage, Integer> where = updateBuilder.where();
            where.eq("alarmMessageId", alarmMessageId);
            updateBuilder.updateColumnValue("checked", UniMessageInfo.ReadType.Readed.ordinal());
            updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the first row whose alarmMessageId equals id, or null when none matches or the query
     * fails.
     */
    public ChannelAlarmMessage getMessageById(long id) {
        try {
            QueryBuilder<ChannelAlarmMessage, Integer> queryBuilder = getDao().queryBuilder();
            queryBuilder.where().eq("alarmMessageId", id);
            List<ChannelAlarmMessage> messages = queryBuilder.query();
            if (messages != null && messages.size() > 0) {
                return messages.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

//查询，根据查询标志判断是否全部返回或者部分返回

    public List<ChannelAlarmMessage> queryMessages(String deviceId, String childId, String startTimeStr, String endTimeStr) {
        // The anchor is the newest row in the window flagged 2 or 3. With no anchor, or on a
        // database error, the caller gets an empty list.
        List<ChannelAlarmMessage> channelAlarmMessages = new ArrayList<>();
        try {
            ChannelAlarmMessage latestMessage = queryLatestByFlag(deviceId, childId, startTimeStr, endTimeStr);
            if (latestMessage == null) return channelAlarmMessages;
            // Flag 3 marks a day with a single row, so that row alone is the answer and no range
            // query runs.
            if (latestMessage.getQueryFlag() == 3) {
                channelAlarmMessages.add(latestMessage);
            } else {
                // If a row flagged 1 exists in the window, the span runs from that row's time up
                // to the anchor's time, both ends included. Without one, the whole requested
                // window is read.
                ChannelAlarmMessage nearestRead = queryFirstByQueryFlag(deviceId, childId, startTimeStr, endTimeStr, 1);
                QueryBuilder<ChannelAlarmMessage, Integer> queryBuilder = getDao().queryBuilder();
                if (nearestRead != null) {
                    queryBuilder.where()
                            .eq("alarmDeviceId", deviceId)
                            .and()
                            .eq("alarmChannelId", childId)
                            .and()
                            .le("alarmTimeStr", latestMessage.getAlarmTimeStr())
                            .and()
                            .ge("alarmTimeStr", nearestRead.getAlarmTimeStr());
                } else {
                    queryBuilder.where()
                            .eq("alarmDeviceId", deviceId)
                            .and()
                            .eq("alarmChannelId", childId)
                            .and()
                            .le("alarmTimeStr", endTimeStr)
                            .and()
                            .ge("alarmTimeStr", startTimeStr);
                }
                // Newest first, the same order the anchor lookups use.
                queryBuilder.orderBy("alarmTimeStr", false);
                channelAlarmMessages = queryBuilder.query();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelAlarmMessages;
    }

//按时间倒叙查询满足条件的第一条

    private ChannelAlarmMessage queryFirstByQueryFlag(String deviceId, String channelId, String startTimeStr, String endTimeStr, int queryFlag) {
        // Filters on device, channel, exact flag and an inclusive time window, then sorts by time
        // descending with limit 1 so only the newest match is fetched. Returns null when nothing
        // matches or the query fails.
        try {
            QueryBuilder<ChannelAlarmMessage, Integer> queryBuilder = getDao().queryBuilder();
            queryBuilder.where()
                    .eq("alarmDeviceId", deviceId)
                    .and()
                    .eq("alarmChannelId", channelId)
                    .and()
                    .eq("alarmQueryFlag", queryFlag)
                    .and()
                    .ge("alarmTimeStr", startTimeStr)
                    .and()
                    .le("alarmTimeStr", endTimeStr);
            queryBuilder.orderBy("alarmTimeStr", false);
            queryBuilder.limit(1L);
            List<ChannelAlarmMessage> channelAlarmMessages = queryBuilder.query();
            if (channelAlarmMessages != null && channelAlarmMessages.size() > 0) {
                return channelAlarmMessages.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

//按时间倒叙查询满足（查询标志为2或3）条件的第一条（最新一条）

    public ChannelAlarmMessage queryLatestByFlag(String deviceId, String channelId, String startTimeStr, String endTimeStr) {
        // ORMLite's Where keeps a stack of clauses. Each eq, ge or le call pushes one, each
        // and(...) pops its arguments into a single clause, and or(...) joins the two groups. The
        // result is flag 2 or flag 3, with the same device, channel and inclusive window in both
        // groups, sorted newest first with limit 1.
        try {
            QueryBuilder<ChannelAlarmMessage, Integer> queryBuilder = getDao().queryBuilder();
            Where<ChannelAlarmMessage, Integer> where = queryBuilder.where();
            where.or(
                    where.and(
                            where.eq("alarmQueryFlag", Integer.valueOf(2)),
                            where.eq("alarmDeviceId", deviceId),
                            where.eq("alarmChannelId", channelId),
                            where.ge("alarmTimeStr", startTimeStr),
                            where.le("alarmTimeStr", endTimeStr)),
                    where.and(
                            where.eq("alarmQueryFlag", Integer.valueOf(3)),
                            where.eq("alarmDeviceId", deviceId),
                            where.eq("alarmChannelId", channelId),
                            where.ge("alarmTimeStr", startTimeStr),
                            where.le("alarmTimeStr", endTimeStr))
            );
            queryBuilder.orderBy("alarmTimeStr", false);
            queryBuilder.limit(1L);
            List<ChannelAlarmMessage> channelAlarmMessages = queryBuilder.query();
            if (channelAlarmMessages != null && channelAlarmMessages.size() > 0) {
                return channelAlarmMessages.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //删除所有报警消息
    public boolean deleteByDeviceAndChannel(String deviceId, String childId) {
        // Removes every alarm row of this device and channel. Returns true once the delete runs
        // and false only for SQLException; other runtime errors propagate.
        try {
            DeleteBuilder<ChannelAlarmMessage, Integer> deleteBuilder = getDao().deleteBuilder();
            deleteBuilder.where()
                    .eq("alarmDeviceId", deviceId)
                    .and()
                    .eq("alarmChannelId", childId);
            deleteBuilder.delete();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same pattern as the channel delete, but across every channel of the device.
     */
    public boolean deleteByDevice(String deviceId) {
        try {
            DeleteBuilder<ChannelAlarmMessage, Integer> deleteBuilder = getDao().deleteBuilder();
            deleteBuilder.where()
                    .eq("alarmDeviceId", deviceId);
            deleteBuilder.delete();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    //根据id删除消息
    public boolean deleteByDeviceChannelAndId(String deviceId, String childId, long alarmMessageId) {
        // All three keys must match, so an id stored under another device or channel is left in
        // place.
        try {
            DeleteBuilder<ChannelAlarmMessage, Integer> deleteBuilder = getDao().deleteBuilder();
            deleteBuilder.where()
                    .eq("alarmDeviceId", deviceId)
                    .and()
                    .eq("alarmChannelId", childId)
                    .and()
                    .eq("alarmMessageId", alarmMessageId);
            deleteBuilder.delete();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    //修改查询标志
    public boolean updateQueryFlag(long alarmId, int queryFlag) {
        // Returns false when the update throws.
        try {
            // Writes alarmQueryFlag for the row with this id. An id that matches no row still
            // returns true, because the updated count is not checked.
            UpdateBuilder<ChannelAlarmMessage, Integer> updateBuilder = getDao().updateBuilder();
            Where<ChannelAlarmMessage, Integer> where = updateBuilder.where();
            where.eq("alarmMessageId", alarmId);
            updateBuilder.updateColumnValue("alarmQueryFlag", queryFlag);
            updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Deletes rows of one device and channel whose time lies inside the inclusive window. A
     * SQLException is printed and not reported to the caller.
     */
    public void deleteByTimeRange(String deviceId, String channelId, String startTimeStr, String endTimeStr) {
        try {
            DeleteBuilder<ChannelAlarmMessage, Integer> builder = getDao().deleteBuilder();
            builder.where()
                    .eq("alarmDeviceId", deviceId)
                    .and()
                    .eq("alarmChannelId", channelId)
                    .and()
                    .ge("alarmTimeStr", startTimeStr)
                    .and()
                    .le("alarmTimeStr", endTimeStr);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null, not an empty list, when the query fails; its callers check for that.
     */
    List<ChannelAlarmMessage> queryByTimeRange(String deviceId, String channelId, String startTimeStr, String endTimeStr) {
        List<ChannelAlarmMessage> channelAlarmMessages = null;
        try {
            QueryBuilder<ChannelAlarmMessage, Integer> queryBuilder = getDao().queryBuilder();
            queryBuilder.where()
                    .eq("alarmDeviceId", deviceId)
                    .and()
                    .eq("alarmChannelId", channelId)
                    .and()
                    .ge("alarmTimeStr", startTimeStr)
                    .and()
                    .le("alarmTimeStr", endTimeStr);
            // Sorted newest first; saveMessages relies on this order to take the latest row of a
            // day with get(0).
            queryBuilder.orderBy("alarmTimeStr", false);
            channelAlarmMessages = queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelAlarmMessages;
    }

    /**
     * Deletes rows of every device and channel whose alarmTimeStr is at or before endDate. endDate
     * must use the stored text pattern for the comparison to follow time order.
     */
    public void deleteBeforeTime(String endDate) {
        try {
            DeleteBuilder<ChannelAlarmMessage, Integer> deleteBuilder = getDao().deleteBuilder();
            deleteBuilder.where()
                    .le("alarmTimeStr", endDate);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
