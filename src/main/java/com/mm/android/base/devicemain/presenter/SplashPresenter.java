/*
 * Loads devices of one type through a HomeModel in two asynchronous steps and hands the results to
 * the view. loadDevices fills both originDevices and devices with the same result. It then calls
 * refreshDevices, which asks the model to load that list again and replaces `devices` with the
 * returned list. The view always receives the current `devices` together with the first-step
 * originals. If the first step fails, both lists are empty.
 */
package com.mm.android.base.devicemain.presenter;

import android.os.Message;

import com.mm.android.base.devicemain.constract.SplashConstract;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.HomeModel;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SplashPresenter<T extends SplashConstract.View, M extends HomeModel> extends BasePresenter<T> implements SplashConstract.Presenter {
    private List<Device> devices;
    private List<Device> originDevices;
    private M model;

    public SplashPresenter(T view) {
        super(view);
        // The model is always a plain HomeModel cast to M, whatever M is bound to.
        model = (M) new HomeModel();
        devices = new ArrayList<>();
        originDevices = new ArrayList<>();
    }

    @Override
    public void loadDevices(DeviceConstantHelper.DeviceType type) {
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                // Both lists are cleared before the result code is checked, so a failed load shows
                // two empty lists.
                devices.clear();
                originDevices.clear();
                if (msg.what == 1) {
                    List<Device> devs = (List<Device>) msg.obj;
                    originDevices.addAll(devs);
                    devices.addAll(devs);
                    LogUtil.d("jsmith", "getDeviceDataByType orginDevices" + originDevices.size() + "--" + devices.size());
                    // This passes the field's own list object. On success refreshDevices swaps the
                    // field for a new list and leaves originDevices untouched.
                    refreshDevices(devices);
                } else {
                    mView.get().showDevices(devices, originDevices);
                }
            }
        };
        model.loadDevicesByType(type, false, handler);
    }

    public void refreshDevices(List<Device> devices) {
        DHBaseHandler callBack = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                if (msg.what == 1) {
                    ArrayList<Device> dchs = (ArrayList<Device>) msg.obj;
                    // The field now points at the model's list, so any reference to the old list
                    // still holds the first-step contents.
                    SplashPresenter.this.devices = dchs;
                    mView.get().showDevices(SplashPresenter.this.devices, originDevices);
                } else {
                    // On failure the view gets the first-step list unchanged.
                    mView.get().showDevices(SplashPresenter.this.devices, originDevices);
                }
            }
        };
        model.loadDevices(devices, callBack);
    }
}
