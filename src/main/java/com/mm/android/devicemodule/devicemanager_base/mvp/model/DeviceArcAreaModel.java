package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.arc.ArcDeleteAlarmPartReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeleteArcReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceAreaModeReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.AreaAlarmPartListReq;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The areas of an alarm hub and their parts: list the areas (what 1 with an ArrayList of
 * AreaRoomBean), arm/disarm them, move a part to another area, delete an area, and list or
 * delete the parts of an area. Arming and the part calls are those of the hub home and detail
 * pages; deleting an area is that of the area editor.
 */
public class DeviceArcAreaModel implements IDeviceArcAreaModel {

    private final AlarmBoxArcHomeModel homeModel = new AlarmBoxArcHomeModel();
    private final ArcDetailModel detailModel = new ArcDetailModel();
    private final CreateArcAreaModel areaModel = new CreateArcAreaModel();

    public void getAreaRooms(final ArcDeviceReq req, final LCBusinessHandler handler) {
        new RxThread().createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                ArrayList<AreaRoomBean> rooms = ProviderManager.getSaasService().getAreaRoomList(req.getDeviceId(), req.getDevUser(), req.getDevPassword(), 15000);
                handler.obtainMessage(1, rooms == null ? new ArrayList<AreaRoomBean>() : rooms).sendToTarget();
            }
        });
    }

    public void getAreaList(ArcDeviceReq req, LCBusinessHandler handler) {
        getAreaRooms(req, handler);
    }

    public void setAreaMode(ArcDeviceAreaModeReq req, LCBusinessHandler handler) {
        homeModel.setAreaMode(req, handler);
    }

    public void deleteAlarmPart(ArcDeleteAlarmPartReq req, DHBaseHandler handler) {
        detailModel.deleteAlarmPart(req, handler);
    }

    public void getAlarmParts(AreaAlarmPartListReq req, LCBusinessHandler handler) {
        detailModel.queryAlarmPartList(req, handler);
    }

    public void deleteArea(ArcDeleteArcReq req, LCBusinessHandler handler) {
        areaModel.deleteArcArea(req, handler);
    }

    /**
     * Moves the part with zone number partZone into the selected area: it leaves the area that
     * held it, and both areas are saved (what 1 with the Boolean result).
     */
    public void saveArea(final DeviceEntity device, final List<AreaRoomBean> areas, final AreaRoomBean selected,
                         final Integer partZone, final LCBusinessHandler handler) {
        new RxThread().createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                List<AreaRoomBean> changed = new ArrayList<>();
                AreaRoomBean target = null;
                for (AreaRoomBean area : areas) {
                    if (area.getId() == selected.getId()) {
                        target = area;
                    } else if (partZone != null && area.getZone() != null && area.getZone().remove(partZone)) {
                        changed.add(area);
                    }
                }
                if (target == null) {
                    target = selected;
                }
                if (partZone != null) {
                    List<Integer> zones = target.getZone() == null ? new ArrayList<Integer>() : target.getZone();
                    if (!zones.contains(partZone)) {
                        zones.add(partZone);
                    }
                    target.setZone(zones);
                }
                changed.add(target);
                boolean ok = ProviderManager.getSaasService().updateAreaZones(device.getSN(), device.getUserName(), device.getRealPwd(), changed, 15000);
                handler.obtainMessage(1, ok).sendToTarget();
            }
        });
    }
}
