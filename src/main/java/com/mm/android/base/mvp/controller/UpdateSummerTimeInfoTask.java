/*
 * Updates summer time info for sn through the SaaS service on a background thread and reports the
 * outcome to the handler from getHander. sn and info must be set before the task runs.
 */
package com.mm.android.base.mvp.controller;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.SummerTimeInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.unifiedapimodule.ProviderManager;

class UpdateSummerTimeInfoTask extends BaseRxOnSubscribe {
    String sn;
    SummerTimeInfo info;

    @Override
    public void doTask() throws BusinessException {
        // Concatenating with "" passes the time zone as text whatever its type.
        boolean result = ProviderManager.getSaasService().updateSummerTimeInfo(sn,
                info.getAreaIndex(),
                "" + info.getTimeZone(),
                info.getBeginSumTime(),
                info.getEndSumTime(), 15 * 1000);
        // The Boolean result is posted as what 1 when the update succeeded, and as what 2 when not.
        Handler handler = getHander();
        if (null != handler) {
            handler.obtainMessage(result ? 1 : 2, result).sendToTarget();
        }
    }

    protected UpdateSummerTimeInfoTask() {
        super(null);
    }
}
