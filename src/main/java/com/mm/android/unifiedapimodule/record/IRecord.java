/*
 * Declares the recording-query contract. Queries are described either by a RecReqParams object or
 * by serial number, channel, event type and time bounds. Every query or delete returns void and
 * reports through a handler: a plain android Handler in the first group, and an LCBusinessHandler
 * or DHBaseHandler in the second. Month mask and month-day queries take year and month as ints,
 * and three int getters supply page and batch sizes.
 */
package com.mm.android.unifiedapimodule.record;

import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;

import java.util.List;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.exception.BusinessException;
import rx.Subscriber;

public interface IRecord<T> extends IBaseProvider {
    void deleteRecords(List<RecordInfo> recList, String channelId, String serialNumber, RecordInfo.RecordEventType recordType, Handler handler);

    /**
     * Three size getters exist: getRecordPageSize, getQueryPageSize and getRecordBatchSize.
     * queryRecordsByPage takes its pageSize as an explicit argument instead.
     */
    int getRecordPageSize();

    void queryRecordCount(RecReqParams recReqParams, Handler handler);

    void queryRecordDetail(RecReqParams recReqParams, Handler handler);

    void queryRecords(RecReqParams recReqParams, Handler handler);

    void queryRecordsByChannel(String channelId, int recordType, int mediaType, Handler handler);

    void queryRecordsByDevice(String serialNumber, String deviceType, int requestStamp, int requestFlag, Handler handler);

    void queryRecordsByEvent(String serialNumber, String channelId, int eventId, int requestFlag, RecordInfo.RecordEventType recordType, Handler handler);

    void queryRecordsByPage(RecReqParams recReqParams, int pageSize, Handler handler);

    /**
     * Both bounds are longs, as are the day bounds of deleteCloudRecordsByTime.
     */
    void queryRecordsByTimeRange(String serialNumber, String channelId, RecordInfo.RecordEventType recordType, long beginTimeStamp, long endTimeStamp, Handler handler);

    // Members as the callers use them.
    void deleteCloudRecords(List<RecordInfo> records, String deviceSn, String channelIndex, RecordInfo.RecordEventType recordEventType, LCBusinessHandler deleteHandler);

    void deleteCloudRecordsByTime(String deviceSn, String channelIndex, RecordInfo.RecordEventType recordEventType, long dayStartMillis, long dayEndMillis, LCBusinessHandler deleteHandler);

    /**
     * The mask getters take year and month as separate ints. The private cloud one has no channel
     * index, and the public cloud one also takes an event type.
     */
    void getLocalRecordMask(String deviceSnCode, String channelIndex, int year, int month, LCBusinessHandler handler);

    void getPrivateCloudRecordMask(String deviceSnCode, int year, int month, LCBusinessHandler handler);

    void getPublicCloudRecordMask(String deviceSnCode, String channelIndex, int year, int month, RecordInfo.RecordEventType eventType, LCBusinessHandler handler);

    int getQueryPageSize();

    int getRecordBatchSize();

    void queryLocalRecords(RecReqParams params, LCBusinessHandler queryHandler);

    void queryMonthRecordDays(String deviceSnCode, String channelIndex, int year, int month, RecordInfo.RecordEventType eventType, DHBaseHandler handler);

    void queryPrivateCloudRecords(RecReqParams params, LCBusinessHandler queryHandler);

    void queryPublicCloudRecords(RecReqParams params, LCBusinessHandler queryHandler);

    /**
     * Adds an explicit pageIndex beside the params, unlike the local, private and public cloud
     * queries above it.
     */
    void querySmartRecords(RecReqParams params, int pageIndex, LCBusinessHandler queryInBatchHandler);

    // Members the implementation provides.
}
