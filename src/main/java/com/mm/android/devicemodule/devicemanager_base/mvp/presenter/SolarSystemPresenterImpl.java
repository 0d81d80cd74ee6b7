/*
 * Presenter for the solar system list screen. It stores the device from the "getsolarsystem"
 * intent extra in a SolarSystemModelImpl and asks that model to load data. A handler made per
 * request forwards the result list and arg1 to the view. The model owns both the device and the
 * loading, so the device must be dispatched before loadSolarSystemList runs.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.SolarSystemConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.SolarSystemModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.SolarSystemModelImpl;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;

public class SolarSystemPresenterImpl extends BasePresenter<SolarSystemConstract.View> implements SolarSystemConstract.Presenter {
    private SolarSystemModel solarSystemModel;

    public SolarSystemPresenterImpl(SolarSystemConstract.View view) {
        super(view);
        solarSystemModel = new SolarSystemModelImpl();
    }

    @Override
    public void loadSolarSystemList() {
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                // Only this what code reaches the view, and messages with other codes are dropped.
                if (msg.what == 3149800) {
                    // A null obj is passed through as a null list, and arg1 goes to the view
                    // alongside it.
                    ArrayList dataInfo = msg.obj == null ? null : (ArrayList) msg.obj;
                    mView.get().showSolarSystemList(dataInfo, msg.arg1);
                }
            }
        };
        solarSystemModel.loadData(handler);

    }

    @Override
    public Device getSolarSystemDevice() {

        return solarSystemModel.getDevice();
    }



    @Override
    public void dispatchIntentData(Intent intent) {
        // The intent must be non-null. A missing extra stores null in the model.
        Device getDevice = (Device) intent.getSerializableExtra("getsolarsystem");
        solarSystemModel.setDevice(getDevice);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {

    }
}
