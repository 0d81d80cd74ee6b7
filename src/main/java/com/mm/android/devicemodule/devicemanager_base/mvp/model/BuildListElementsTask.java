/*
 * Runs HomeModel.buildListElements for the stored device list as a background task and sends the
 * resulting map to the stored Handler as message what=1, with the map as obj.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;

import java.util.List;
import java.util.Map;

class BuildListElementsTask
        extends BaseRxOnSubscribe {
    List<Device> devices;
    Handler handler;
    HomeModel homeModel;

    protected BuildListElementsTask(List<Device> devices, Handler handler, HomeModel homeModel) {
        // The base class gets no handler, so results reach the caller only through the handler
        // field used in doTask.
        super(null);
        this.devices = devices;
        this.handler = handler;
        this.homeModel = homeModel;
    }

    @Override
    public void doTask() throws BusinessException {
        Map<Integer, List<ListElement>> local = homeModel.buildListElements(devices);
        handler.obtainMessage(1, local).sendToTarget();
    }
}
