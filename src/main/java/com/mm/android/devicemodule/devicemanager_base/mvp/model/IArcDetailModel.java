/*
 * Declares deleting an alarm part and querying the part list. The delete takes a DHBaseHandler
 * while the list query takes an LCBusinessHandler, so implementers receive two handler types.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.arc.ArcDeleteAlarmPartReq;
import com.mm.android.mobilecommon.entity.arc.AreaAlarmPartListReq;

public interface IArcDetailModel {
    //删除分区
    void deleteAlarmPart(ArcDeleteAlarmPartReq arcDeleteAlarmPartReq, DHBaseHandler handler);

    //获取分区列表
    void queryAlarmPartList(AreaAlarmPartListReq arcDeleteAlarmPartReq, LCBusinessHandler handler);
}
