/*
 * Forwards alarm-box area operations to the SaaS service from ProviderManager and hands the
 * results to an LCBusinessHandler. Each method wraps one service call, with a 15-second timeout,
 * in a BaseRxOnSubscribe run by RxThread.createThread. It posts the returned value as obj of a
 * what-1 message. A BusinessException from the call leaves doTask before anything is posted, so
 * what 1 always means the call returned.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceAreaModeReq;
import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

public class AlarmBoxArcHomeModel implements IAlarmBoxArcHomeModel {
    /**
     * Unpacks every field of the request, including the device credentials and room ids, and
     * passes them in that order to setArcAreaMode. The ArcSetModeBean reply is posted unchanged.
     */
    @Override
    public void setAreaMode(final ArcDeviceAreaModeReq request, final LCBusinessHandler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String deviceId = request.getDeviceId();
                String devUser = request.getDevUser();
                String devPassword = request.getDevPassword();
                LogUtil.i("devPassword decoded");
                String profile = request.getProfile();
                String mode = request.getMode();
                String armOperate = request.getArmOperate();
                List<Integer> roomIds = request.getRoomIds();
                ArcSetModeBean arcSetModeBean = ProviderManager.getSaasService().setArcAreaMode(deviceId, devUser, devPassword, profile, mode, armOperate, roomIds, 15000);
                handler.obtainMessage(1, arcSetModeBean).sendToTarget();
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Posts the String that queryArcDeviceStatus returns for deviceSn as obj.
     */
    @Override
    public void queryDeviceStatus(final String deviceSn, final LCBusinessHandler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String deviceVersion = ProviderManager.getSaasService().queryArcDeviceStatus(deviceSn, 15000);
                handler.obtainMessage(1, deviceVersion).sendToTarget();
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Posts the boolean from queryArcDeviceInfo, boxed as a Boolean in obj, so receivers cast
     * msg.obj to Boolean.
     */
    @Override
    public void queryArcDeviceInfo(final String deviceSn, final LCBusinessHandler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean alias = ProviderManager.getSaasService().queryArcDeviceInfo(deviceSn, 15000);
                handler.obtainMessage(1, alias).sendToTarget();
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }
}
