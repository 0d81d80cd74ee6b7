/*
 * Serves record queries by running SaaS calls or device searches as background work and posting
 * the results to the caller's Handler. Paged searches go through a UnifiedLogicManager built for
 * the device looked up by serial in the local device database. The shared pageIndex counter
 * advances after each successful page. Month-mask, time-range and delete requests run on the
 * RxThread created in init. Results arrive as what 1 or 3 with the data in obj; failures arrive as
 * what 2 with the error code in arg1.
 */
package com.mm.android.base.provider;

import android.content.Context;
import android.os.Handler;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.base.manager.IUnifiedLogic;
import com.mm.android.base.manager.UnifiedLogicManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.record.IRecord;
import com.mm.android.usermodule.provider.BusinessRunnable;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

@Route(path = "/apiModule/provider/RecordProvider")
public class RecordProvider implements IRecord {
    /**
     * Created in init and released in uninit. The mask, time-range and delete requests dereference
     * it, so init must run before any of them.
     */
    RxThread rxThread;
    /**
     * Page counter shared by queryRecords and queryRecordsByPage. It starts at 0 and rises by one
     * after each successful search. No method in this class resets it, so successive calls ask for
     * successive pages.
     */
    int pageIndex = 0;

    @Override
    public void queryRecords(final RecReqParams recReqParams, final Handler handler) {
        // Count and limit both take the account-dependent page size, and the type is forced to
        // "all" whatever the caller set.
        recReqParams.setCount(getRecordPageSize());
        recReqParams.setLimit(getRecordPageSize());
        recReqParams.setType("all");
        String username = ProviderManager.getAccountCustomProvider().getUsername(3);
        // The device is looked up under the username returned for 3. A device not found there
        // gives platform 2 and a manager built with null.
        DeviceEntity dev = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), username).getDeviceBySN(recReqParams.getDeviceSn());
        final IUnifiedLogic manager = new UnifiedLogicManager(dev);
        recReqParams.setPlatform(dev == null ? 2 : dev.getDevPlatform());
        new BusinessRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                List<RecordInfo> recordInfoList = new ArrayList<>();
                try {
                    // The empty list is handed to the search, which returns the list to send. On
                    // any exception the error goes out as what 2 and pageIndex is left unchanged,
                    // so the next call asks for the same page again.
                    recordInfoList = manager.searchRecordsWithMode(recReqParams, recordInfoList, pageIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        int errCode = (e instanceof BusinessException) ? ((BusinessException) e).errorCode : 1;
                        handler.obtainMessage(2, errCode, 1).sendToTarget();
                    }
                    return;
                }
                // Incremented only after a successful search; for example, three successful calls
                // starting from 0 leave it at 3.
                pageIndex++;

                if (handler != null) {
                    // Paged results use what 3, not the what 1 used by the mask and time-range
                    // queries.
                    handler.obtainMessage(3, recordInfoList).sendToTarget();
                }
            }
        };
    }

    @Override
    public void queryRecordCount(RecReqParams recReqParams, final Handler handler) {
        final RecReqParams params = recReqParams;
        // Only count is set here, to the fixed 30; type and limit stay as the caller gave them.
        // The SaaS list goes straight back, with no device lookup and no page counter.
        params.setCount(getDefaultPageSize());
        new BusinessRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                try {
                    List<RecordInfo> recordInfoList =
                            ProviderManager.getSaasService().queryRecordList(params, 15000);

                    if (handler != null) {
                        handler.obtainMessage(3, recordInfoList).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (handler != null) {
                        int errCode = (e instanceof BusinessException) ? ((BusinessException) e).errorCode : 1;
                        handler.obtainMessage(2, errCode, 1).sendToTarget();
                    }
                }
            }
        };
    }

    @Override
    public void queryRecordsByPage(final RecReqParams recReqParams, final int pageIndex, final Handler handler) {
        recReqParams.setCount(getRecordPageSize());
        recReqParams.setLimit(getRecordPageSize());
        recReqParams.setType("all");
        String username = ProviderManager.getAccountCustomProvider().getUsername(3);
        DeviceEntity dev = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), username).getDeviceBySN(recReqParams.getDeviceSn());
        final IUnifiedLogic manager = new UnifiedLogicManager(dev);
        recReqParams.setPlatform(dev == null ? 2 : dev.getDevPlatform());
        // Known devices also put their stored user name and password into the request; for unknown
        // devices those fields keep whatever they held.
        if (dev != null) {
            recReqParams.setDevUser(dev.getUserName());
            recReqParams.setDevPassword(dev.getRealPwd());
        }
        new BusinessRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                List<RecordInfo> recordInfoList = new ArrayList<>();
                try {
                    recordInfoList = manager.searchRecordsWithRange(recReqParams, recordInfoList, RecordProvider.this.pageIndex, pageIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        int errCode = (e instanceof BusinessException) ? ((BusinessException) e).errorCode : 1;
                        handler.obtainMessage(2, errCode, 1).sendToTarget();
                    }
                    return;
                }
                // Advances the shared counter, not the parameter, so this method and queryRecords
                // move the same count.
                RecordProvider.this.pageIndex++;

                if (handler != null) {
                    handler.obtainMessage(3, recordInfoList).sendToTarget();
                }
            }
        };
    }

    @Override
    public void queryRecordDetail(RecReqParams recReqParams, Handler handler) {
        if (handler != null) {
            // Answers at once with what 1 and a null obj, without any query.
            handler.obtainMessage(1, null).sendToTarget();
        }
    }

    @Override
    public void queryRecordsByChannel(String channelId, int offset, int limit, Handler handler) {
        // Gives the same immediate null answer as queryRecordDetail; channel, offset and limit are
        // not read.
        if (handler != null) {
            handler.obtainMessage(1, null).sendToTarget();
        }
    }

    @Override
    public void queryRecordsByDevice(String deviceSn, String recordToken, int count , int position, Handler handler) {
        final String recSn = deviceSn;
        final String token = recordToken;
        final int countOnetime = count;
        final int positionTime = position;
        final Handler msgHandler = handler;
        // BaseRxOnSubscribe is given the handler, and doTask reads it back through getHander.
        // Exceptions from the SaaS call leave doTask, which declares BusinessException.
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(msgHandler) {
            @Override
            public void doTask() throws BusinessException {
                // The boolean array is sent as obj of what 1. It is always queried for the
                // SaasDeviceAll event type, whatever the caller wants.
                boolean[] result =
                        ProviderManager.getSaasService().queryRecordsByDevice(recSn, token, countOnetime, positionTime, RecordInfo.RecordEventType.SaasDeviceAll, 15000);

                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        // Runs through createThread, while the event, time-range and delete requests use
        // createThreadWithThreadPool.
        rxThread.createThread(subscribe);
    }

    @Override
    public void queryRecordsByEvent(String deviceSn, String recordToken, int count, int position, RecordInfo.RecordEventType eventType,Handler handler){
        final String recSn = deviceSn;
        final String token = recordToken;
        final int countOnetime = count;
        final int positionTime = position;
        final Handler msgHandler = handler;
        final RecordInfo.RecordEventType evenType = eventType;
        rxThread.createThreadWithThreadPool(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber subscriber) {
                subscribeTask(subscriber);
            }
            public void subscribeTask(Subscriber<? super String> subscriber){
                try {
                    // The event type goes to the SaaS call as given, without the empty-string
                    // mapping used by the time-range and delete requests.
                    boolean[] result =
                            ProviderManager.getSaasService().queryRecordsByEvent(recSn, token, countOnetime, positionTime, evenType, 15000);
                    msgHandler.obtainMessage(1, result).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    msgHandler.obtainMessage(2, ((e instanceof BusinessException) ? ((BusinessException) e).errorCode : 1), 1).sendToTarget();
                }
            }
        });
    }

    @Override
    public void  queryRecordsByTimeRange(String channelId,String recordToken,RecordInfo.RecordEventType eventType, long startTime, long endTime, Handler handler) {
        // The arguments cross over: recordToken is held as recSn and channelId as token. The SaaS
        // call takes recSn first and token after the two times.
        final String recSn = recordToken;
        final String token = channelId;
        final long st = startTime;
        final long et = endTime;
        final Handler msgHandler = handler;
        final RecordInfo.RecordEventType event = eventType;
        rxThread.createThreadWithThreadPool(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber subscriber) {
                subscribeTask(subscriber);
            }
            public void subscribeTask(Subscriber<? super String> subscriber){
                try {
                    // A null event type is sent as an empty string; the boolean result goes back
                    // as obj of what 1.
                    boolean result =
                            ProviderManager.getSaasService().queryRecordsByTimeRange(recSn,st,et,token, event == null ? "" : event.getDescription(), 15000);
                    msgHandler.obtainMessage(1, result).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    msgHandler.obtainMessage(2, ((e instanceof BusinessException) ? ((BusinessException) e).errorCode : 1), 1).sendToTarget();
                }
            }
        });
    }

    @Override
    public void deleteRecords(List rec, String channelId , String recordToken ,RecordInfo.RecordEventType eventType , Handler handler) {
            final List list = rec;
            // Same cross-over as the time-range query: recordToken is held as recSn and channelId
            // as token. The SaaS delete takes them in the order token, then recSn.
            final String recSn = recordToken;
            final String token = channelId;
            final Handler msgHandler = handler;
            final RecordInfo.RecordEventType evenType = eventType;
            rxThread.createThreadWithThreadPool(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber subscriber) {
                    subscribeTask(subscriber);
                }
                public void subscribeTask(Subscriber<? super String> subscriber){
                    try {
                        boolean result =
                                ProviderManager.getSaasService().deleteRecords(list, token, recSn, evenType == null ? "" : evenType.getDescription(), 15000);
                        msgHandler.obtainMessage(1, result).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                        msgHandler.obtainMessage(2, ((e instanceof BusinessException) ? ((BusinessException) e).errorCode : 1), 1).sendToTarget();
                    }
                }
            });
    }



    @Override
    public int getRecordPageSize() {
        // Example: a logged-in account of type 101 gets 30 records per page; a logged-out user, or
        // any other account type, gets 16.
        return ProviderManager.getAppProvider().isLogin() &&
                ProviderManager.getAppProvider().getAccountType() == 101 ? 30 : 16;
    }

    public int getDefaultPageSize() {
        // Fixed size used by queryRecordCount and getRecordBatchSize, whatever the login state.
        return 30;
    }

    @Override
    public void init(Context context) {
        rxThread = new RxThread();
    }

    @Override
    public void uninit() {
    // Dereferences rxThread, so init must have run first.
    rxThread.uninit();
    }

    // The members below are the names the callers use; each hands on to the query above that
    // does the work.

    @Override
    public int getQueryPageSize() {
        return getRecordPageSize();
    }

    @Override
    public int getRecordBatchSize() {
        return getDefaultPageSize();
    }

    @Override
    public void queryPublicCloudRecords(RecReqParams params, LCBusinessHandler handler) {
        // Public cloud records come from the direct SaaS list with the fixed batch size of 30.
        queryRecordCount(params, handler);
    }

    @Override
    public void queryPrivateCloudRecords(RecReqParams params, LCBusinessHandler handler) {
        // Private cloud and local records take the same paged path through the device manager, and
        // so share pageIndex.
        queryRecords(params, handler);
    }

    @Override
    public void queryLocalRecords(RecReqParams params, LCBusinessHandler handler) {
        queryRecords(params, handler);
    }

    @Override
    public void querySmartRecords(RecReqParams params, int pageIndex, LCBusinessHandler handler) {
        // The caller's page index reaches the search as the second index, beside the shared
        // counter.
        queryRecordsByPage(params, pageIndex, handler);
    }

    // Month masks: which days of the month have records, as a boolean per day.

    @Override
    public void getPublicCloudRecordMask(String deviceSn, String channelIndex, int year, int month, RecordInfo.RecordEventType eventType, LCBusinessHandler handler) {
        // Year and month travel in the count and position slots of queryRecordsByEvent, and the
        // channel index goes in the record token slot.
        queryRecordsByEvent(deviceSn, channelIndex, year, month, eventType, handler);
    }

    @Override
    public void queryMonthRecordDays(String deviceSn, String channelIndex, int year, int month, RecordInfo.RecordEventType eventType, DHBaseHandler handler) {
        queryRecordsByEvent(deviceSn, channelIndex, year, month, eventType, handler);
    }

    @Override
    public void getPrivateCloudRecordMask(String deviceSn, int year, int month, LCBusinessHandler handler) {
        // Private cloud masks pass an empty token; year and month fill the count and position
        // slots.
        queryRecordsByDevice(deviceSn, "", year, month, handler);
    }

    @Override
    public void getLocalRecordMask(String deviceSn, String channelIndex, int year, int month, LCBusinessHandler handler) {
        queryRecordsByDevice(deviceSn, channelIndex, year, month, handler);
    }

    @Override
    public void deleteCloudRecords(List records, String deviceSn, String channelIndex, RecordInfo.RecordEventType eventType, LCBusinessHandler handler) {
        // The device serial goes in the recordToken slot, so it reaches the SaaS delete as recSn,
        // after the channel index.
        deleteRecords(records, channelIndex, deviceSn, eventType, handler);
    }

    @Override
    public void deleteCloudRecordsByTime(String deviceSn, String channelIndex, RecordInfo.RecordEventType eventType, long dayStartMillis, long dayEndMillis, LCBusinessHandler handler) {
        // Channel index and device serial go in the order queryRecordsByTimeRange takes them. The
        // day bounds become its start and end times, and the boolean result comes back as what 1.
        queryRecordsByTimeRange(channelIndex, deviceSn, eventType, dayStartMillis, dayEndMillis, handler);
    }
}
