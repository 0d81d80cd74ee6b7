/*
 * Talks to an access-control device through INetSDK: it reads the AccessControl config, sends a
 * NET_CTRL_ACCESS_OPEN control and searches the card-record log. Each public operation wraps its
 * work in a BaseRxOnSubscribe handed to RxThread.createThread and reports back by messages on the
 * caller's Handler. It uses what 1 for success and what 2 with INetSDK.GetLastError() for the
 * failures it posts. Each task that takes a Device first resolves the login handle through
 * LoginModule and stops at 0. queryOpenRecords opens, reads one page and closes its search.
 * setAccessControlSchedule keeps a handle open across calls through fetchNextOpenRecords until
 * queryAccessControlById closes it.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.CFG_ACCESS_EVENT_INFO;
import com.company.NetSDK.FIND_RECORD_ACCESSCTLCARDREC_CONDITION_EX;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_ACCESS_OPEN;
import com.company.NetSDK.NET_IN_FIND_NEXT_RECORD_PARAM;
import com.company.NetSDK.NET_IN_FIND_RECORD_PARAM;
import com.company.NetSDK.NET_OUT_FIND_NEXT_RECORD_PARAM;
import com.company.NetSDK.NET_OUT_FIND_RECORD_PARAM;
import com.company.NetSDK.NET_RECORDSET_ACCESS_CTL_CARDREC;
import com.mm.android.devicemodule.devicemanager_base.entity.AccessControlOpenRecord;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AccessControlModel implements IAccessControlModel {
    Context context;

    public AccessControlModel() {
        context = ProviderManager.getAppProvider().getAppContext();
    }

    /**
     * Reads the AccessControl config of channel 0 into a CFG_ACCESS_EVENT_INFO. It posts emState
     * as arg1 and nUnlockHoldInterval as arg2 of a what-1 message, so receivers read msg.arg1 and
     * msg.arg2, not msg.obj.
     */
    @Override
    public void queryAccessControl(final Device device, final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                long devHandle = LoginModule.instance().getLoginHandle(device).handle;
                // A handle of 0 is treated as a failed login lookup, so the SDK error is posted
                // and the config is not read.
                if (devHandle == 0) {
                    if (handler != null) {
                        handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                    }
                    return;
                }
                final CFG_ACCESS_EVENT_INFO request = new CFG_ACCESS_EVENT_INFO();
                // 5 * 1024 gives a 5120-char reply buffer, and request is read back only after
                // getDevConfig returns true.
                boolean result = getDevConfig("AccessControl", request, devHandle, 0, 5 * 1024);
                if (result) {
                    handler.obtainMessage(1, request.emState, request.nUnlockHoldInterval).sendToTarget();
                } else {
                    if (handler != null) {
                        handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                    }
                }
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Fetches the named config as text into a new char buffer of maxlen with a 10-second timeout,
     * then has INetSDK.ParseData fill outObject from that text. outObject holds parsed values only
     * when this returns true. It uses no instance state, so any config command with a matching
     * target object can go through it.
     */
    public boolean getDevConfig(String command, Object outObject, long lLoginID, int dwChannel, int maxlen) {
        Integer retLen = new Integer(0);
        char szBuffer[] = new char[maxlen];
        boolean result = INetSDK.GetNewDevConfig(lLoginID, command, dwChannel, szBuffer, maxlen, retLen, 10000);
        // the buffer is only parsed when the config was read
        return result && INetSDK.ParseData(command, szBuffer, outObject, null);
    }

    /**
     * Fetches one page of card records for the last seven days, today included. status is passed
     * through as the maximum record count, and the resulting list goes under the bundle key
     * openRecords in a what-1 message.
     */
    @Override
    public void setAccessControlStatus(final Device device, final Handler handler, final int status) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                long devHandle = LoginModule.instance().getLoginHandle(device).handle;
                LogUtil.d("AccessControlModel", "getAccessControlDeviceOpenRecords handle:" + devHandle);
                if (devHandle == 0) {
                    if (handler != null) {
                        handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                    }
                    return;
                }
                int year, month, day, start_year, start_month, start_day;
                Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                // Example: DAY_OF_YEAR 62 (March 3 in a common year) becomes 56, which is February
                // 25. Near New Year the lenient default Calendar rolls into the previous year, so
                // January 3 gives December 28.
                calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 6);//将calendar时间向前推六天
                start_year = calendar.get(Calendar.YEAR);
                start_month = calendar.get(Calendar.MONTH);
                start_day = calendar.get(Calendar.DAY_OF_MONTH);
                LogUtil.d("AccessControlModel", "year:" + year + "--month:" + month + "--day:" + day + "--startYear:" + start_year + "--startMonth:" + start_month + "--startDay:" + start_day);
                // Calendar.MONTH counts from 0, so both months get + 1 to hand queryOpenRecords
                // months from 1 to 12.
                ArrayList<AccessControlOpenRecord> openRecords = queryOpenRecords(devHandle, start_year, start_month + 1, start_day, year, month + 1, day, status);
                Message data = new Message();
                data.what = 1;
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("openRecords", openRecords);
                data.setData(bundle);
                // This message is sent even after a failed search, when queryOpenRecords returned
                // null, so receivers must allow a null openRecords list.
                handler.sendMessage(data);
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Pages through card records between the given days. A findHandle of 0 opens a new search and
     * reads its first page, and any other value continues that open search. Either way, up to
     * status records go under openRecords and the handle goes under findHandle. The caller passes
     * that handle back for the next page and finally hands it to queryAccessControlById, which
     * closes it; this method closes none.
     */
    @Override
    public void setAccessControlSchedule(final Device device, final Handler handler, final long findHandle, final int start_year, final int start_month, final int start_day, final int end_year, final int end_month, final int end_day, final int status) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                long devHandle = LoginModule.instance().getLoginHandle(device).handle;
                LogUtil.d("AccessControlModel", "getAccessControlDeviceOpenRecords handle:" + devHandle);
                if (devHandle == 0) {
                    if (handler != null) {
                        handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                    }
                    return;
                }
                if (findHandle == 0) {
                    // Filters by time only, from 00:00:00 on the start day to 23:59:59 on the end
                    // day, so both end days are included. It uses one sort entry, the same
                    // condition queryOpenRecords builds. Months are used as passed, with no + 1,
                    // so callers must give 1 to 12.
                    FIND_RECORD_ACCESSCTLCARDREC_CONDITION_EX condition = new FIND_RECORD_ACCESSCTLCARDREC_CONDITION_EX();
                    condition.bCardNoEnable = false;
                    condition.bTimeEnable = true;
                    condition.stStartTime.dwYear = start_year;
                    condition.stStartTime.dwMonth = start_month;
                    condition.stStartTime.dwDay = start_day;
                    condition.stStartTime.dwHour = 0;
                    condition.stStartTime.dwMinute = 0;
                    condition.stStartTime.dwSecond = 0;
                    condition.stEndTime.dwYear = end_year;
                    condition.stEndTime.dwMonth = end_month;
                    condition.stEndTime.dwDay = end_day;
                    condition.stEndTime.dwHour = 23;
                    condition.stEndTime.dwMinute = 59;
                    condition.stEndTime.dwSecond = 59;
                    condition.nOrderNum = 1;
                    condition.stuOrders[0].emOrderType = 2;
                    condition.stuOrders[0].emField = 1;
                    NET_IN_FIND_RECORD_PARAM pstFindParam = new NET_IN_FIND_RECORD_PARAM();
                    pstFindParam.emType = 16;
                    pstFindParam.pQueryCondition = condition;
                    NET_OUT_FIND_RECORD_PARAM pstFoundResult = new NET_OUT_FIND_RECORD_PARAM();
                    // Five-second timeout. On failure, what 2 with the SDK error is posted and no
                    // handle is handed out.
                    boolean findRetID = INetSDK.FindRecord(devHandle, pstFindParam, pstFoundResult, 5000);
                    if (findRetID) {
                        // lFindeHandle now names the open search. It is both read from and
                        // returned, so the caller can continue it.
                        long lFindeHandle = pstFoundResult.lFindeHandle;
                        int fileCount = status;
                        ArrayList<AccessControlOpenRecord> openRecords1 = fetchNextOpenRecords(devHandle, lFindeHandle, fileCount);
                        Message data = new Message();
                        data.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("openRecords", openRecords1);
                        bundle.putLong("findHandle", lFindeHandle);
                        data.setData(bundle);
                        handler.sendMessage(data);
                    } else {
                        if (handler != null) {
                            handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                        }
                    }
                } else {
                    // Continuing search: the caller's handle is read from again and echoed back
                    // unchanged under findHandle.
                    ArrayList<AccessControlOpenRecord> openRecords1 = fetchNextOpenRecords(devHandle, findHandle, status);
                    Message data = new Message();
                    data.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("openRecords", openRecords1);
                    bundle.putLong("findHandle", findHandle);
                    data.setData(bundle);
                    handler.sendMessage(data);
                }
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * One-shot search over the same time and order condition: opens a search, reads its first page
     * of up to status records and closes it. Returns null when FindRecord fails, an empty list
     * when FindNextRecord yields nothing, and the mapped records otherwise.
     */
    public ArrayList<AccessControlOpenRecord> queryOpenRecords(long loginHandle, int start_year, int start_month, int start_day, int end_year, int end_month, int end_day, int status) {
        ArrayList<AccessControlOpenRecord> openRecords = null;
        FIND_RECORD_ACCESSCTLCARDREC_CONDITION_EX condition = new FIND_RECORD_ACCESSCTLCARDREC_CONDITION_EX();
        condition.bCardNoEnable = false;
        condition.bTimeEnable = true;
        condition.stStartTime.dwYear = start_year;
        condition.stStartTime.dwMonth = start_month;
        condition.stStartTime.dwDay = start_day;
        condition.stStartTime.dwHour = 0;
        condition.stStartTime.dwMinute = 0;
        condition.stStartTime.dwSecond = 0;
        condition.stEndTime.dwYear = end_year;
        condition.stEndTime.dwMonth = end_month;
        condition.stEndTime.dwDay = end_day;
        condition.stEndTime.dwHour = 23;
        condition.stEndTime.dwMinute = 59;
        condition.stEndTime.dwSecond = 59;
        condition.nOrderNum = 1;
        condition.stuOrders[0].emOrderType = 2;
        condition.stuOrders[0].emField = 1;
        NET_IN_FIND_RECORD_PARAM pstFindParam = new NET_IN_FIND_RECORD_PARAM();
        pstFindParam.emType = 16;
        pstFindParam.pQueryCondition = condition;
        NET_OUT_FIND_RECORD_PARAM pstFoundResult = new NET_OUT_FIND_RECORD_PARAM();
        boolean findRetID = INetSDK.FindRecord(loginHandle, pstFindParam, pstFoundResult, 5000);
        if (findRetID) {
            openRecords = new ArrayList<>();
            NET_IN_FIND_NEXT_RECORD_PARAM nifnrp = new NET_IN_FIND_NEXT_RECORD_PARAM();
            nifnrp.lFindeHandle = pstFoundResult.lFindeHandle;
            // status sets both nFileCount and the size of querys, so it must not be negative. Each
            // slot gets an object before the call, so querys[j] is never null when read.
            nifnrp.nFileCount = status;
            nifnrp.emType = pstFindParam.emType;
            NET_RECORDSET_ACCESS_CTL_CARDREC[] querys = new NET_RECORDSET_ACCESS_CTL_CARDREC[nifnrp.nFileCount];
            for (int j = 0; j < nifnrp.nFileCount; j++) {
                querys[j] = new NET_RECORDSET_ACCESS_CTL_CARDREC();
            }
            NET_OUT_FIND_NEXT_RECORD_PARAM nofnrp = new NET_OUT_FIND_NEXT_RECORD_PARAM();
            nofnrp.nMaxRecordNum = nifnrp.nFileCount;
            nofnrp.pRecordList = querys;
            // Five-second timeout. A return of 0 or less takes the else branch and leaves the list
            // empty.
            int retCount = INetSDK.FindNextRecord(nifnrp, nofnrp, 5000);
            LogUtil.d("AccessControlModel", "retCount:" + retCount);
            if (retCount > 0) {
                // nRetRecordNum, set by the SDK, bounds the loop rather than the array size.
                for (int j = 0; j < nofnrp.nRetRecordNum; j++) {
                    AccessControlOpenRecord accessControlOpenRecord = new AccessControlOpenRecord(0);
                    // A failed time parse yields an empty string, which splits into one element,
                    // so time, date and showDate are left as the constructor set them.
                    String recordTimeFormat = formatRecordTime(querys[j].stuTime.toString());
                    accessControlOpenRecord.recordTime = recordTimeFormat;
                    if (recordTimeFormat != null) {
                        String[] split = recordTimeFormat.split(" ");
                        SimpleDateFormat format = new SimpleDateFormat("MM/dd");
                        String getTime = format.format(new Date());
                        if (split != null && split.length == 2) {
                            accessControlOpenRecord.time = split[1];
                            accessControlOpenRecord.date = split[0];
                            if (j == 0) {
                                if (getTime != null && getTime.equals(split[0])) {
                                    accessControlOpenRecord.showDate = false;
                                } else {
                                    accessControlOpenRecord.showDate = true;
                                }
                            } else {
                                // openRecords.get(j - 1) is the previous record because each pass
                                // adds exactly one entry. Example with today 05/03: dates 05/02,
                                // 05/02, 05/01 give showDate true, false, true, and any record
                                // dated 05/03 gets false. Only month and day are compared.
                                if ((getTime != null && getTime.equals(split[0])) || split[0].equals(openRecords.get(j - 1).date)) {
                                    accessControlOpenRecord.showDate = false;
                                } else {
                                    accessControlOpenRecord.showDate = true;
                                }
                            }
                        }
                    }
                    accessControlOpenRecord.openStatus = querys[j].bStatus;
                    accessControlOpenRecord.cardName = new String(querys[j].szCardName);
                    accessControlOpenRecord.userId = new String(querys[j].szUserID);
                    accessControlOpenRecord.openMethod = querys[j].emMethod;
                    accessControlOpenRecord.errorCode = querys[j].nErrorCode;
                    accessControlOpenRecord.currentTemperature = querys[j].stuManTemperatureInfo.fCurrentTemperature;
                    accessControlOpenRecord.temperatureUnit = querys[j].stuManTemperatureInfo.emTemperatureUnit;
                    accessControlOpenRecord.overTemperature = querys[j].stuManTemperatureInfo.bIsOverTemperature;
                    openRecords.add(accessControlOpenRecord);
                }
            } else {
                LogUtil.d("AccessControlModel", "FindNextRecord Failed!");
            }
        } else {
            LogUtil.d("AccessControlModel", "FindRecord Failed!");
        }
        // Runs after both branches, so the search opened here is closed before returning; the
        // close result is only logged.
        LogUtil.d("AccessControlModel", "FindRecordClose recordClose!" + INetSDK.FindRecordClose(pstFoundResult.lFindeHandle));
        return openRecords;
    }

    /**
     * Reads the next page of up to status records from an already open search. Unlike
     * queryOpenRecords, it never returns null and never closes findHandle, which lets
     * setAccessControlSchedule call it again with the same handle. emType is fixed at 16, the
     * value the searches in this class are opened with.
     */
    public ArrayList<AccessControlOpenRecord> fetchNextOpenRecords(long loginHandle, long findHandle, int status) {
        ArrayList<AccessControlOpenRecord> openRecords = new ArrayList<>();
        NET_IN_FIND_NEXT_RECORD_PARAM nifnrp = new NET_IN_FIND_NEXT_RECORD_PARAM();
        nifnrp.lFindeHandle = findHandle;
        nifnrp.nFileCount = status;
        nifnrp.emType = 16;
        NET_RECORDSET_ACCESS_CTL_CARDREC[] querys = new NET_RECORDSET_ACCESS_CTL_CARDREC[nifnrp.nFileCount];
        for (int j = 0; j < nifnrp.nFileCount; j++) {
            querys[j] = new NET_RECORDSET_ACCESS_CTL_CARDREC();
        }
        NET_OUT_FIND_NEXT_RECORD_PARAM nofnrp = new NET_OUT_FIND_NEXT_RECORD_PARAM();
        nofnrp.nMaxRecordNum = nifnrp.nFileCount;
        nofnrp.pRecordList = querys;
        int retCount = INetSDK.FindNextRecord(nifnrp, nofnrp, 5000);
        LogUtil.d("AccessControlModel", "retCount:" + retCount);
        if (retCount > 0) {
            for (int j = 0; j < nofnrp.nRetRecordNum; j++) {
                AccessControlOpenRecord accessControlOpenRecord = new AccessControlOpenRecord(0);
                String recordTimeFormat = formatRecordTime(querys[j].stuTime.toString());
                accessControlOpenRecord.recordTime = recordTimeFormat;
                if (recordTimeFormat != null) {
                    String[] split = recordTimeFormat.split(" ");
                    SimpleDateFormat format = new SimpleDateFormat("MM/dd");
                    String getTime = format.format(new Date());
                    if (split != null && split.length == 2) {
                        accessControlOpenRecord.time = split[1];
                        accessControlOpenRecord.date = split[0];
                        // Dates are compared only within this page. The first record of a page
                        // shows its date unless it is today's, even when the previous page ended
                        // on the same day.
                        if (j == 0) {
                            if (getTime != null && getTime.equals(split[0])) {
                                accessControlOpenRecord.showDate = false;
                            } else {
                                accessControlOpenRecord.showDate = true;
                            }
                        } else {
                            if ((getTime != null && getTime.equals(split[0])) || split[0].equals(openRecords.get(j - 1).date)) {
                                accessControlOpenRecord.showDate = false;
                            } else {
                                accessControlOpenRecord.showDate = true;
                            }
                        }
                    }
                }
                accessControlOpenRecord.openStatus = querys[j].bStatus;
                accessControlOpenRecord.cardName = new String(querys[j].szCardName);
                accessControlOpenRecord.userId = new String(querys[j].szUserID);
                accessControlOpenRecord.openMethod = querys[j].emMethod;
                accessControlOpenRecord.errorCode = querys[j].nErrorCode;
                accessControlOpenRecord.currentTemperature = querys[j].stuManTemperatureInfo.fCurrentTemperature;
                accessControlOpenRecord.temperatureUnit = querys[j].stuManTemperatureInfo.emTemperatureUnit;
                accessControlOpenRecord.overTemperature = querys[j].stuManTemperatureInfo.bIsOverTemperature;
                openRecords.add(accessControlOpenRecord);
            }
        } else {
            LogUtil.d("AccessControlModel", "FindNextRecord Failed!");
        }
        return openRecords;
    }

    /**
     * Reads a "yyyy-MM-dd HH:mm:ss" string as GMT and rewrites it as "MM/dd HH:mm:ss" in the
     * device's default zone, dropping the year. For example, 23:30:00 GMT shows as 07:30:00 of the
     * next day in a UTC+8 zone. Any exception, including text that does not begin with that
     * pattern, gives an empty string instead.
     */
    private String formatRecordTime(String record) {
        SimpleDateFormat str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        str.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            Date date = str.parse(record);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date.getTime());
            SimpleDateFormat outFormat = new SimpleDateFormat("MM/dd HH:mm:ss");
            outFormat.setTimeZone(TimeZone.getDefault());
            return outFormat.format(calendar.getTime());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Sends control 254 with a NET_CTRL_ACCESS_OPEN for channel 0 and a 10-second timeout. It
     * posts what 1 with true on success and what 2 with the SDK error otherwise.
     */
    @Override
    public void resetAccessControl(final Device device, final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                long devHandle = LoginModule.instance().getLoginHandle(device).handle;
                LogUtil.d("AccessControlModel", "getAccessControlDeviceOpenRecords handle:" + devHandle);
                if (devHandle == 0) {
                    if (handler != null) {
                        handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                    }
                    return;
                }
                NET_CTRL_ACCESS_OPEN accessOpen = new NET_CTRL_ACCESS_OPEN();
                accessOpen.nChannelID = 0;
                boolean ctrlOpen = INetSDK.ControlDevice(devHandle, 254, accessOpen, 10 * 1000);
                if (ctrlOpen) {
                    handler.obtainMessage(1, true).sendToTarget();
                } else {
                    handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                }
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Only closes the search named by findHandle, such as one handed out by
     * setAccessControlSchedule. It posts nothing to handler and discards the FindRecordClose
     * result.
     */
    @Override
    public void queryAccessControlById(final long findHandle, Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                INetSDK.FindRecordClose(findHandle);
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }
}
