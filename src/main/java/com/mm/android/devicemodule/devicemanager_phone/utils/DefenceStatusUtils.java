package com.mm.android.devicemodule.devicemanager_phone.utils;

import android.os.Message;

import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.callback.DefenceCallBack;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Works out whether an alarm hub is armed: armed as soon as one enabled area is in mode "p1" or
 * "T", disarmed when areas exist and none is, unknown without areas.
 */
public class DefenceStatusUtils {

    public void queryDefenceStatus(Device device, List<AreaRoomBean> areaRooms, DefenceCallBack callBack) {
        checkDefenceStatus(device, areaRooms, callBack);
    }

    /** With no areas given, the areas are read from the cloud with the device's stored login. */
    public void checkDefenceStatus(final Device device, List<AreaRoomBean> areaRooms, final DefenceCallBack callBack) {
        if (areaRooms != null) {
            callBack.onDefenceSelected(getDefence(areaRooms));
            return;
        }
        // only an alarm hub (cloud type 11) has areas to arm: any other device is never armed
        if (device.getCloudDevice() == null || device.getCloudDevice().getDeviceType() != 11) {
            callBack.onDefenceSelected(AppConstant.Defence.unDefence);
            return;
        }
        final LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1 && msg.obj instanceof List) {
                    callBack.onDefenceSelected(getDefence((List<AreaRoomBean>) msg.obj));
                } else {
                    callBack.onDefenceSelected(AppConstant.Defence.unKnown);
                }
            }
        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                ArrayList<AreaRoomBean> rooms = ProviderManager.getSaasService().getAreaRoomList(device.getCloudDevice().getSN(),
                        device.getUserName(), device.getPassWord(), 30000);
                handler.obtainMessage(1, rooms).sendToTarget();
            }
        };
        new RxThread().createThread(task);
    }

    public static AppConstant.Defence getDefence(List<AreaRoomBean> areaRooms) {
        AppConstant.Defence defence = AppConstant.Defence.unKnown;
        if (areaRooms != null) {
            for (AreaRoomBean room : areaRooms) {
                if (room.isEnable() && ("p1".equalsIgnoreCase(room.getMode()) || "T".equalsIgnoreCase(room.getMode()))) {
                    return AppConstant.Defence.defence;
                }
                defence = AppConstant.Defence.unDefence;
            }
        }
        return defence;
    }
}
