/*
 * Runs each hub-area request on an RxThread worker and reports through the given LCBusinessHandler
 * as what 1. Create and delete take the hub id, user and password from their request objects, and
 * the zone save takes them from an ArcDeviceReq. If a service call throws, doTask leaves before
 * its message line, so that method posts no what-1 message.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.arc.ArcCreateAreaReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeleteArcReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Areas of an alarm hub in the cloud: create one (what 1 with the new area id), delete one and
 * save one area's name and zones (what 1 with the Boolean result).
 */
public class CreateArcAreaModel implements ICreateArcAreaModel {

    @Override
    public void createArcArea(final ArcCreateAreaReq request, final LCBusinessHandler handler) {
        new RxThread().createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                int roomId = ProviderManager.getSaasService().createArcArea(request.getDeviceId(), request.getDevUser(),
                        request.getDevPassword(), request.getRoomName(), 15000);
                // The int room id is boxed into an Integer in msg.obj, so the receiver reads it
                // back as an Integer.
                handler.obtainMessage(1, roomId).sendToTarget();
            }
        });
    }

    @Override
    public void deleteArcArea(final ArcDeleteArcReq request, final LCBusinessHandler handler) {
        new RxThread().createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean ok = ProviderManager.getSaasService().deleteAreaRoom(request.getDeviceId(), request.getDevUser(),
                        request.getDevPassword(), request.getRoomId(), 15000);
                handler.obtainMessage(1, ok).sendToTarget();
            }
        });
    }

    /**
     * Saves areaRoom exactly as given, including whatever zone list it carries. The device
     * argument supplies only the hub id and its credentials.
     */
    @Override
    public void bindDeviceToRoom(final ArcDeviceReq device, final AreaRoomBean areaRoom, final LCBusinessHandler handler) {
        new RxThread().createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // updateAreaZones takes a list, so the single area is wrapped in a one-element
                // list and no other area of the hub is sent.
                List<AreaRoomBean> areas = new ArrayList<>();
                areas.add(areaRoom);
                boolean ok = ProviderManager.getSaasService().updateAreaZones(device.getDeviceId(), device.getDevUser(),
                        device.getDevPassword(), areas, 15000);
                handler.obtainMessage(1, ok).sendToTarget();
            }
        });
    }
}
