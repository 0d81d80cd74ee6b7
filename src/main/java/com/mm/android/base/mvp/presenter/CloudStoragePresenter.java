/*
 * Produces the list of cloud-capable devices for the cloud storage view. loadDeviceList reads all
 * devices from CloudStorageModel and keeps those with a platform value above 1 and a non-empty
 * name. It attaches each kept device's channels, fetched by serial number, and returns a fresh
 * list on every call.
 */
package com.mm.android.base.mvp.presenter;

import com.mm.android.base.mvp.constract.CloudStorageConstract;
import com.mm.android.base.mvp.model.CloudStorageModel;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceListBean;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class CloudStoragePresenter<T extends CloudStorageConstract.View, F extends CloudStorageModel>
        extends BasePresenter<T>
        implements CloudStorageConstract.Presenter {
    protected F model;

    public CloudStoragePresenter(T view) {
        super(view);
        createModel();
    }

    /**
     * Private, so unlike the sibling presenters a subclass cannot swap this model.
     */
    private void createModel() {
        model = (F) new CloudStorageModel();
    }

    @Override
    public ArrayList<DeviceListBean> loadDeviceList(String module) {
        List<DeviceEntity> deviceEntities = model.getDevices();
        ArrayList<DeviceListBean> deviceListBeans = new ArrayList<>();
        for (int i = 0; i < deviceEntities.size(); i++) {
            if (deviceEntities.get(i).getDevPlatform() > 1) {
                // A device whose name is null or "" is dropped before any channel lookup is made.
                if (deviceEntities.get(i).getDeviceName() == null || deviceEntities.get(i).getDeviceName().equals("")) {
                    continue;
                }
                DeviceListBean deviceListBean = new DeviceListBean();
                deviceListBean.setDeviceEntity(deviceEntities.get(i));
                deviceListBean.setChannelEntities(model.getChannels(deviceEntities.get(i).getSN()));
                // A bean whose channel list came back null is not added, and contains (through
                // DeviceListBean.equals) keeps duplicates out of this call's result.
                if (!deviceListBeans.contains(deviceListBean) && deviceListBean.getChannelEntities() != null) {
                    deviceListBeans.add(deviceListBean);
                }
            }
        }
        // Logs the number of kept beans under the "blue" tag.
        LogHelper.d("blue", "getDeviceListBeans = " + deviceListBeans.size(), null);
        return deviceListBeans;
    }
}
