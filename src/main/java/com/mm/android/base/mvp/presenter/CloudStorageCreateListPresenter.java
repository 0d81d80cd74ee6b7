/*
 * Builds the device list for a cloud storage creation screen from model data. Either dispatch
 * method first records the "module" string. It then appends a DeviceListBean to the single
 * deviceList field for each device whose platform value is above 1, paired with that device's
 * channels looked up by serial number. getDeviceList hands out that same list object, so callers
 * see any later additions.
 */
package com.mm.android.base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.base.mvp.constract.CloudStorageCreateListConstract;
import com.mm.android.base.mvp.model.CloudStorageCreateListModel;
import com.mm.android.base.mvp.model.ICloudStorageCreateListModel;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceListBean;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class CloudStorageCreateListPresenter<T extends CloudStorageCreateListConstract.View, F extends ICloudStorageCreateListModel>
        extends BasePresenter<T>
        implements CloudStorageCreateListConstract.Presenter {
    protected F model;
    /**
     * Filled by both dispatch methods and never cleared, so calling them again appends to the
     * earlier entries.
     */
    private List<DeviceListBean> deviceList = new ArrayList<>();
    private String module;

    public CloudStorageCreateListPresenter(T view) {
        super(view);
        createModel();
    }

    protected void createModel() {
        model = (F) new CloudStorageCreateListModel();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            module = intent.getStringExtra("module");
        }
        // The device list is built even when the intent is null; only module is left unset in that
        // case.
        List<DeviceEntity> deviceEntities = model.getDevices();
        for (int i = 0; i < deviceEntities.size(); i++) {
            // Devices with platform 0 or 1 are skipped; for example, a device with platform 2 is
            // kept.
            if (deviceEntities.get(i).getDevPlatform() > 1) {
                DeviceListBean deviceListBean = new DeviceListBean();
                deviceListBean.setDeviceEntity(deviceEntities.get(i));
                deviceListBean.setChannelEntities(model.getChannels(deviceEntities.get(i).getSN()));
                // contains relies on DeviceListBean.equals, so a bean built again from the same
                // device is skipped only if equals treats the two beans as equal.
                if (!deviceList.contains(deviceListBean)) {
                    deviceList.add(deviceListBean);
                }
            }
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            module = bundle.getString("module");
        }
        List<DeviceEntity> deviceEntities = model.getDevices();
        for (int i = 0; i < deviceEntities.size(); i++) {
            if (deviceEntities.get(i).getDevPlatform() > 1) {
                DeviceListBean deviceListBean = new DeviceListBean();
                deviceListBean.setDeviceEntity(deviceEntities.get(i));
                deviceListBean.setChannelEntities(model.getChannels(deviceEntities.get(i).getSN()));
                if (!deviceList.contains(deviceListBean)) {
                    deviceList.add(deviceListBean);
                }
            }
        }
    }

    @Override
    public List<DeviceListBean> getDeviceList() {
        // Returns the live field, not a copy.
        return deviceList;
    }

}
