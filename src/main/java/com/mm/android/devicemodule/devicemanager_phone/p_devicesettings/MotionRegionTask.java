package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Built with no handler, and activity is not set here. A result is posted as what 1 only when a
 * handler exists and the result is non-null.
 */
class MotionRegionTask extends BaseRxOnSubscribe {
    PirAlarmConfigActivity activity;

    protected MotionRegionTask() {
        super(null);
    }

    @Override
    public void doTask() throws BusinessException {
        MotionRegionInfo motionRegionInfo = ProviderManager.getSaasService().getMotionRegion(activity.device.getIp(),"0", 15000);
        Handler handler = getHander();
        if (handler != null && motionRegionInfo != null) {
            handler.obtainMessage(1, motionRegionInfo).sendToTarget();
        }
    }
}
