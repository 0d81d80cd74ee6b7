/*
 * Declares creating and deleting an area from request objects, and binding a device to a room
 * given one AreaRoomBean. All three take an LCBusinessHandler and return nothing.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.arc.ArcCreateAreaReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeleteArcReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;

public interface ICreateArcAreaModel {
    /*
     *创建防区
     */
    void createArcArea(ArcCreateAreaReq request, LCBusinessHandler handler);

    /*
     *删除防区
     */
    void deleteArcArea(ArcDeleteArcReq request, LCBusinessHandler handler);

    /*
     *将防区绑定到房间
     */
    void bindDeviceToRoom(ArcDeviceReq device, AreaRoomBean areaRoomList, LCBusinessHandler handler);

}
