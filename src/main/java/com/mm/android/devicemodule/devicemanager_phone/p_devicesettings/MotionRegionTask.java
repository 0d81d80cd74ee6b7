package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Reads channel 0's motion region of the activity's device. A result is posted to the handler as
 * what 1 only when the result is non-null.
 */
class MotionRegionTask extends BaseRxOnSubscribe {
    PirAlarmConfigActivity activity;

    protected MotionRegionTask(PirAlarmConfigActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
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
