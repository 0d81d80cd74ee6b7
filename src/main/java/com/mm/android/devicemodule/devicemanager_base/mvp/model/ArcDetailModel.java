/*
 * Handles a device's alarm parts through the SaaS service: it lists the parts of one room and
 * deletes one part. Each method runs its service call, with a 15-second timeout, inside a
 * BaseRxOnSubscribe started by RxThread.createThread. It reports by a what-1 message on the given
 * handler. Deletion also keeps the local AlarmPartManager store in step with the cloud.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.arc.ArcDeleteAlarmPartReq;
import com.mm.android.mobilecommon.entity.arc.AreaAlarmPartListReq;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.AlarmPartManager;

import java.util.List;

public class ArcDetailModel implements IArcDetailModel {
    /**
     * Passes the request's device id, user, password and room id to getAreaAlarmPartList, and
     * posts the returned List of AlarmPartEntity as obj.
     */
    @Override
    public void queryAlarmPartList(final AreaAlarmPartListReq request, final LCBusinessHandler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String devPassword = request.getDevPassword();
                LogUtil.i("devPassword decoded");
                List<AlarmPartEntity> alarmParts = ProviderManager.getSaasService().getAreaAlarmPartList(request.getDeviceId(), request.getDevUser(), devPassword, request.getRoomId(), 15000);
                handler.obtainMessage(1, alarmParts).sendToTarget();
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void deleteAlarmPart(final ArcDeleteAlarmPartReq request, final DHBaseHandler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean deleted = ProviderManager.getSaasService().deleteArcAlarmPart(request.getDeviceId(), request.getDevUser(), request.getDevPassword(), request.getAlarmPartSn(), 15000);
                // The local entry for the part is removed only when the cloud delete returned
                // true. This happens before the message is posted, so a receiver that re-reads the
                // local store already sees it gone.
                if (deleted) {
                    AlarmPartManager.getInstance().deleteArcPartBySn(ProviderManager.getAppProvider().getAppContext(), request.getAlarmPartSn());
                }
                // A null handler is allowed here. deleted is posted as what 1 whether it is true or
                // false.
                if (handler != null) {
                    handler.obtainMessage(1, deleted).sendToTarget();
                }
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }
}
