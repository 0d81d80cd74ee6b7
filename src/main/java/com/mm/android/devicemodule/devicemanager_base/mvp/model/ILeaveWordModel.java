/*
 * Declares a leave-word record search: an opening query over a date range, further pages read
 * through the handle lRet, and closing that handle.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

public interface ILeaveWordModel {
    void findLeaveWordRecords(long beginTimeYear, long beginTimeMonth, long beginTimeDay, long endTimeYear, long endTimeMonth, long endTimeDay,
                          int deviceId, Handler handler);

    void getNextLeaveWordRecords(int deviceId, Handler handler,long lRet);

    void closeFindRecord(long lRet, Handler handler);
}
