/*
 * Fetches summer time info for sn from the SaaS service in the background and posts it as what 1,
 * even when it is null.
 */
package com.mm.android.base.mvp.controller;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.SummerTimeInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * 获取夏令时信息
 */
class GetSummerTimeInfoTask extends BaseRxOnSubscribe {
    String sn;

    @Override
    public void doTask() throws BusinessException {
        SummerTimeInfo timeInfo = ProviderManager.getSaasService().getSummerTimeInfo(sn, 15 * 1000);
        // Nothing is posted when getHander returns null; the constructor passes null to the base
        // class.
        Handler handler = getHander();
        if (null != handler) {
            handler.obtainMessage(1, timeInfo).sendToTarget();
        }
    }

    protected GetSummerTimeInfoTask() {
        super(null);
    }
}
