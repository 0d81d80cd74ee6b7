/*
 * Contract for device playback mode setup and record file queries over a login handle.
 */
package com.mm.android.base.devicemain;

import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;

import java.util.List;

public interface INetSdkService {
    void setPlaybackType(long loginHandle, Object mode);

    int queryRecordFiles(RecReqParams params, List<RecordInfo> recordInfos);
}
