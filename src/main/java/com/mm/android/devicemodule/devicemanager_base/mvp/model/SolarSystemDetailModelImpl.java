/*
 * Queries a solar system's SCADA readings over INetSDK for the item set by setSystemItem, on
 * background tasks sharing one RxThread. queryRealtimeData fetches current values by sensor ID
 * into a SolarSystemDetailRealtime and sends it under what 3149890. queryStatistic opens a SCADA
 * find over a time window built by QueryTime, reads the records into the day, month or year
 * buckets of a SolarSystemDetailStatistic and sends it under what 3149891. Either message carries
 * null when a step fails, so the receiver must handle a null obj. setSystemItem must be called
 * before either query, because both tasks dereference systemItem.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_SCADA_DO_FIND;
import com.company.NetSDK.NET_IN_SCADA_START_FIND;
import com.company.NetSDK.NET_OUT_SCADA_DO_FIND;
import com.company.NetSDK.NET_OUT_SCADA_START_FIND;
import com.company.NetSDK.NET_SCADA_INFO_BY_ID;
import com.company.NetSDK.NET_TIME;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemDetailRealtime;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemDetailStatistic;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.Calendar;

public class SolarSystemDetailModelImpl implements SolarSystemDetailModel {

    /**
     * Set through setSystemItem and read on the worker thread; its ID and device drive both
     * queries.
     */
    private SolarSystemItem systemItem;

    /**
     * One RxThread shared by both queries; each call submits a new subscriber to its pool.
     */
    RxThread rxThread = new RxThread();

    @Override
    public void queryRealtimeData(final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                SolarSystemDetailRealtime realtimeData = new SolarSystemDetailRealtime();

                realtimeData.setName(systemItem.getId());

                realtimeData.setDeviceId(systemItem.getName());

                NET_SCADA_INFO_BY_ID get_info = new NET_SCADA_INFO_BY_ID(32);
                // The ID's bytes are copied to the start of szSensorID; if they are longer than
                // that array, arraycopy throws IndexOutOfBoundsException.
                System.arraycopy(systemItem.getId().getBytes(), 0, get_info.szSensorID, 0, systemItem.getId().getBytes().length);
                get_info.bIsHandle = true;
                get_info.nIDs = 0;

                // 5488: query SCADA info by id
                if (!INetSDK.QueryDevState(
                        LoginModule.instance().getLoginHandle(
                                systemItem.getmDevice()).handle,
                        5488,
                        get_info, 5000)) {
                    LogHelper.e("blue",
                            "query real-time data failed:"
                                    + Integer.toHexString(INetSDK
                                    .GetLastError()), null);
                    // A failed query sends null rather than a partly filled object.
                    realtimeData = null;
                } else {
                    // Only the first nRetCount entries of pstuInfo are read.
                    for (int i = 0; i < get_info.nRetCount; i++) {
                        LogHelper.i("blue",
                                get_info.pstuInfo[i].toString(), null);

                        // szID is a byte buffer, and trim strips any trailing NUL padding because
                        // String.trim drops every char up to U+0020; without it the equals checks
                        // below would not match.
                        String tempStr = new String(
                                get_info.pstuInfo[i].szID).trim();
                        // These six IDs are stored as integers through setIntValue from
                        // nMeasuredVal; every other ID is stored as a float from fMeasureVal.
                        if (tempStr.equals("20132001")
                                || tempStr.equals("20124001")
                                || tempStr.equals("20133001")
                                || tempStr.equals("20137001")
                                || tempStr.equals("20140001")
                                || tempStr.equals("20131001")) {
                            realtimeData
                                    .setIntValue(
                                            tempStr,
                                            get_info.pstuInfo[i].nMeasuredVal);
                        } else {
                            realtimeData
                                    .setFloatValue(
                                            tempStr,
                                            get_info.pstuInfo[i].fMeasureVal);
                        }
                    }
                }

                // Sent whether or not the query succeeded; handler must be non-null here.
                Message message = new Message();
                message.what = 3149890;
                message.obj = realtimeData;
                handler.sendMessage(message);
            }
        };
        rxThread.createThreadWithThreadPool(baseRxOnSubscribe);
    }

    @Override
    public void queryStatistic(final Handler handler, final int mode) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The message is created up front and each failure branch sets obj to null, so one
                // message is sent per call unless an exception leaves doTask.
                Message msg = new Message();
                msg.what = 3149891;

                SolarSystemDetailStatistic statisicByTime = new SolarSystemDetailStatistic();
                statisicByTime.setMode(mode);
                // Statistics start from reset buckets, so a bucket with no returned record keeps
                // whatever resetBuckets put there.
                statisicByTime.resetBuckets();

                //create start find param
                NET_IN_SCADA_START_FIND in_start_find = new NET_IN_SCADA_START_FIND();
                in_start_find.bEndTime = true;

                // The window runs from the start of the current day, month or year, depending on
                // mode, up to now.
                QueryTime queryTime = new QueryTime(mode);
                in_start_find.stuStartTime.setTime(queryTime.beginYear,
                        queryTime.beginMonth,
                        queryTime.beginDay,
                        queryTime.beginHour,
                        queryTime.beginMinute,
                        queryTime.beginSecond);
                in_start_find.stuEndTime.setTime(queryTime.endYear,
                        queryTime.endMonth,
                        queryTime.endDay,
                        queryTime.endHour,
                        queryTime.endMinute,
                        queryTime.endSecond);
                // The same raw copy of the system ID as in queryRealtimeData, here into
                // szDeviceID.
                System.arraycopy(systemItem.getId().getBytes(), 0,
                        in_start_find.szDeviceID, 0, systemItem.getId()
                                .getBytes().length);
                // Two IDs per query: szIDs[0] holds the ID later stored as primary values and
                // szIDs[1] the ID stored as secondary values.
                in_start_find.nIDsNum = 2;
                // 100: day mode, 101: month mode, otherwise year mode
                if (100 == mode) {
                    System.arraycopy("20125001".getBytes(), 0,
                            in_start_find.szIDs[0], 0, "20125001".getBytes().length);
                    System.arraycopy("20119001".getBytes(), 0,
                            in_start_find.szIDs[1], 0, "20125001".getBytes().length);
                } else if (101 == mode) {
                    System.arraycopy("20126001".getBytes(), 0,
                            in_start_find.szIDs[0], 0, "20126001".getBytes().length);
                    System.arraycopy("20138001".getBytes(), 0,
                            in_start_find.szIDs[1], 0, "20138001".getBytes().length);
                } else {
                    System.arraycopy("20127001".getBytes(), 0,
                            in_start_find.szIDs[0], 0, "20127001".getBytes().length);
                    System.arraycopy("20139001".getBytes(), 0,
                            in_start_find.szIDs[1], 0, "20139001".getBytes().length);
                }

                //get login handle
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(
                        systemItem.getmDevice());
                // A handle of 0 is taken as a failed login; the find is skipped and null is sent.
                if (0 == loginHandle.handle) {
                    LogHelper.d("blue",
                            "login devcie failed:"
                                    + systemItem.getmDevice().getIp(), null);
                    msg.obj = null;
                } else {
                    //query start find handle
                    NET_OUT_SCADA_START_FIND out_start_find = new NET_OUT_SCADA_START_FIND();
                    long findHandle = INetSDK.StartFindSCADA(
                            loginHandle.handle, in_start_find, out_start_find,
                            5000);
                    // A find handle of 0 means the find never opened, so StopFindSCADA is not
                    // called for it.
                    if (0 == findHandle) {
                        LogHelper.i("blue", "get find handle failed", null);
                        msg.obj = null;
                    } else {
                        // An open find with no matching records still sends null, and its handle
                        // is still stopped below.
                        if (out_start_find.dwTotalCount <= 0) {
                            LogHelper.i("blue",
                                    "get find handle ok, but no data", null);
                            msg.obj = null;
                        } else {
                            //query data
                            NET_IN_SCADA_DO_FIND in_do_find = new NET_IN_SCADA_DO_FIND();
                            in_do_find.nStartNo = 0;
                            // Asks for as many records as the mode can produce; see getQueryCount.
                            in_do_find.nCount = getQueryCount(mode);

                            NET_OUT_SCADA_DO_FIND out_do_find = new NET_OUT_SCADA_DO_FIND(
                                    in_do_find.nCount);
                            if (INetSDK.DoFindSCADA(findHandle, in_do_find,
                                    out_do_find, 5000)) {
                                // Clamps to nMaxNum so the loop never reads past nMaxNum entries;
                                // for example, nRetNum 50 with nMaxNum 48 reads 48.
                                int ret = out_do_find.nRetNum > out_do_find.nMaxNum ? out_do_find.nMaxNum
                                        : out_do_find.nRetNum;
                                for (int i = 0; i < ret; i++) {
                                    LogHelper.i("blue",
                                            out_do_find.pstuInfo[i].toString(),
                                            null);

                                    String tempStr = new String(
                                            out_do_find.pstuInfo[i].szID)
                                            .trim();
                                    // index is the hour, day or month field of the record's time,
                                    // which selects the bucket.
                                    long index = getTimeField(
                                            mode,
                                            out_do_find.pstuInfo[i].stuTime);
                                    LogHelper.i("blue", "id and index: "
                                            + tempStr + ", " + index, null);
                                    // Each mode's first ID feeds putPrimaryValue and its second
                                    // feeds putSecondaryValue; any other ID is ignored.
                                    if (tempStr.equals("20125001")
                                            || tempStr.equals("20126001")
                                            || tempStr.equals("20127001")) {
                                        statisicByTime.putPrimaryValue(index,
                                                out_do_find.pstuInfo[i].fMeasureVal);
                                    } else if (tempStr.equals("20119001")
                                            || tempStr.equals("20138001")
                                            || tempStr.equals("20139001")) {
                                        statisicByTime.putSecondaryValue(index,
                                                out_do_find.pstuInfo[i].fMeasureVal);
                                    }
                                }
                                msg.obj = statisicByTime;
                            } else {
                                // Only the low 16 bits of the error code are logged.
                                LogHelper.i("blue", "DoFindSCADA Failed!"
                                        + (INetSDK.GetLastError() & 0xffff), null);
                                msg.obj = null;
                            }

                        }

                        // Runs for every opened find, with or without data, so the handle is
                        // stopped before the message is sent.
                        INetSDK.StopFindSCADA(findHandle);
                    }
                }
                handler.sendMessage(msg);
            }
        };
        rxThread.createThreadWithThreadPool(baseRxOnSubscribe);
    }

    /**
     * Record count per mode, two per bucket since two IDs are queried: 48 in day mode, twice the
     * current month's length in month mode (a 31-day month gives 62), and 24 in year mode.
     */
    private int getQueryCount(int mode) {
        if (100 == mode) {
            return 48;
        } else if (101 == mode) {
            Calendar.getInstance();
            int days = getDaysInCurrentMonth();
            LogHelper.d("blue", String.format("current month has %d days", days), null);
            return days * 2;
        }
        return 24;
    }

    /**
     * Setting day 1 and rolling back by one wraps within the same month to its last day, because
     * roll leaves larger fields unchanged; for a 30-day month this gives 30.
     */
    private static int getDaysInCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.roll(Calendar.DAY_OF_MONTH, -1);

        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Bucket key by mode: the hour in day mode, the day of month in month mode, and the month in
     * year mode, taken straight from NET_TIME.
     */
    private long getTimeField(int mode, NET_TIME time) {
        if (100 == mode) {
            return time.dwHour;
        } else if (101 == mode) {
            return time.dwDay;
        }
        return time.dwMonth;
    }

    /**
     * The query window in calendar fields as passed to NET_TIME.setTime; begin always starts at
     * 00:00:00 and end is the current local time.
     */
    private class QueryTime {
        public int beginYear;
        public int beginMonth;
        public int beginDay;
        public int beginHour;
        public int beginMinute;
        public int beginSecond;

        public int endYear;
        public int endMonth;
        public int endDay;
        public int endHour;
        public int endMinute;
        public int endSecond;

        public QueryTime(int mode) {
            Calendar calendar = Calendar.getInstance();
            endYear = beginYear = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so 1 is added to get 1 to 12; the begin month copies
            // this value or is set to 1, so it stays in the same range.
            endMonth = calendar.get(Calendar.MONTH) + 1;
            endDay = calendar.get(Calendar.DAY_OF_MONTH);
            endHour = calendar.get(Calendar.HOUR_OF_DAY);
            endMinute = calendar.get(Calendar.MINUTE);
            endSecond = calendar.get(Calendar.SECOND);

            beginHour = 0;
            beginMinute = 0;
            beginSecond = 0;
            // Example at 14:05:09 on day 7 of month 3: day mode begins on day 7 of month 3, month
            // mode on day 1 of month 3, and year mode on day 1 of month 1, all at 00:00:00, and
            // all end at 14:05:09 on day 7 of month 3.
            if (mode == 100) {
                beginMonth = endMonth;
                beginDay = endDay;
            } else if (mode == 101) {
                beginMonth = endMonth;
                beginDay = 1;
            } else {
                beginMonth = 1;
                beginDay = 1;
            }

            LogHelper.d(
                    "blue",
                    "beg time:"
                            + String.format("%d-%d-%d:%d-%d-%d", beginYear,
                            beginMonth, beginDay, beginHour, beginMinute,
                            beginSecond), null);

            LogHelper.d(
                    "blue",
                    "end time:"
                            + String.format("%d-%d-%d:%d-%d-%d", endYear,
                            endMonth, endDay, endHour, endMinute, endSecond), null);
        }
    }

    @Override
    public SolarSystemItem getSystemItem() {
        return systemItem;
    }

    @Override
    public void setSystemItem(SolarSystemItem systemItem) {
        // Set this before calling either query; the tasks read the field when they run.
        this.systemItem = systemItem;
    }
}
