/*
 * Declares clearing ring records, uploading a ring record for a device channel, and uploading raw
 * ring bytes. The two uploads take a Handler; the clear does not.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.UploadRingRequest;

public interface ICustomRingRecordModel {
    /**
     * 清空自定义铃音
     */
    void clearRingRecords();

    /**
     * 上传自定义铃音
     */
    void uploadRingRecord(String deviceId, int channelId, UploadRingRequest request,
                          Handler handler);
    void uploadRingData(byte[] ringData, Handler handler);

}
