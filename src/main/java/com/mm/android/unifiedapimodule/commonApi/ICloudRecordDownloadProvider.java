package com.mm.android.unifiedapimodule.commonApi;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.download.DownloadTask;

import java.util.ArrayList;
import java.util.List;

public interface ICloudRecordDownloadProvider extends IBaseProvider {
    List<DownloadTask> addDownloadTasks(List<RecordInfo> recordList);

    /**
     * Unlike addDownloadTasks, this requires an ArrayList and takes the device and channel ids
     * explicitly.
     */
    List<DownloadTask> createDownloadTasks(ArrayList<RecordInfo> recordList, String deviceId, String channelId);

    // Members as the callers use them.
    List<DownloadTask> getDownloadTasks(ArrayList<RecordInfo> selectedRecords);

    /** Queues the records of one device for download, the device named as the user sees it. */
    List<DownloadTask> addDownloadTasks(List<RecordInfo> recordList, String deviceId, String deviceName);
}
