/*
 * Runs three service calls, each inside a BaseRxOnSubscribe task started through RxThread, and
 * reports back by sending a Message to the caller's Handler. Success is what 1, and it carries the
 * token or device list as obj where there is one. With a null Handler the task returns before any
 * service call is made. doTask sends no message for a BusinessException thrown by the service;
 * that is left to BaseRxOnSubscribe.
 */
package com.mm.android.phone.me.checkTool.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.RelateDeviceInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

public class PwdResetToolModelImpl implements IPwdResetToolModel {

    @Override
    public void getResetToken(final Handler handler, final String qrCode) {

        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {
                // The task checks for a null handler itself: with no handler there is nowhere to
                // report, so the service isn't called.
                if (handler == null) {
                    return;
                }
                String accessToken = ProviderManager.getSaasService().getResetToken(qrCode, 15000);
                // A null or empty token counts as a failure and is sent as what 2 with no obj, so
                // a what 1 message never carries an empty token.
                if (StringUtils.notNullNorEmpty(accessToken)) {
                    handler.obtainMessage(1, accessToken).sendToTarget();
                } else {
                    handler.obtainMessage(2).sendToTarget();
                }
            }
        };
        new RxThread().createThread(task);
    }

    @Override
    public void resetPassword(final String deviceSN, final Handler handler) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {
                if (handler == null) {
                    return;
                }
                ProviderManager.getSaasService().resetDevicePassword(deviceSN, 15000);
                // what 1 is sent only once resetDevicePassword returns without throwing, and it
                // has no obj attached.
                handler.obtainMessage(1).sendToTarget();
            }
        };
        new RxThread().createThread(task);
    }

    @Override
    public void getRelateDevices(final Handler handler, final int start, final int count) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {
                if (handler == null) {
                    return;
                }
                List<RelateDeviceInfo> channelList = ProviderManager.getSaasService()
                        .getRelateDeviceList(start, count, 15000);
                // The list is sent as obj with no null or empty check, so an empty page still
                // arrives as what 1.
                handler.obtainMessage(1, channelList).sendToTarget();
            }
        };
        new RxThread().createThread(task);

    }
}
