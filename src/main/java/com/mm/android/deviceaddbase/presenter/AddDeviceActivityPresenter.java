/*
 * Sets up the add-device host screen from the intent that launched it. handleIntent writes the add
 * way, serial, device type and model into the shared add-device info, then sets the title from the
 * net-config way those values yield. init reads the same shared singleton to choose the fragment,
 * so it sees whatever handleIntent wrote before it.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mm.android.deviceaddbase.constract.AddDeviceActivityConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class AddDeviceActivityPresenter<T extends AddDeviceActivityConstract.View> extends BasePresenter<T> implements AddDeviceActivityConstract.Presenter {
    public AddDeviceActivityPresenter(T view) {
        super(view);
    }

    @Override
    public boolean checkPermission(Context context) {
        // Returns whether Wi-Fi is connected.
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
    }

    @Override
    public void handleIntent(Intent intent) {
        if (intent != null) {
            // The add way is set to 104 before anything is read from the entity.
            AddDeviceModel.getSharedDeviceInfo().setAddWay(104);

            // The intent is expected to carry a DeviceEntity under "deviceEntity". It is cast
            // directly to that type.
            DeviceEntity deviceEntity = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
            AddDeviceModel.getSharedDeviceInfo().setSn(deviceEntity.getSN());
            // Maps the numeric device type to a model constant: 5 gives db11Model, 6 gives
            // ds11Model, 9 gives l26Suffix, 8 gives c26Suffix, 11 gives arc3000HModel and 15 gives
            // db6iModel. Any other value, such as 3, falls through to ipcPrefix.
            if (deviceEntity.getDeviceType() == 5) {
                AddDeviceModel.getSharedDeviceInfo().setDeviceType(AddDeviceModel.db11Model);
            } else if (deviceEntity.getDeviceType() == 6) {
                AddDeviceModel.getSharedDeviceInfo().setDeviceType(AddDeviceModel.ds11Model);
            } else if (deviceEntity.getDeviceType() == 9) {
                AddDeviceModel.getSharedDeviceInfo().setDeviceType(AddDeviceModel.l26Suffix);
            } else if (deviceEntity.getDeviceType() == 8) {
                AddDeviceModel.getSharedDeviceInfo().setDeviceType(AddDeviceModel.c26Suffix);
            } else if (deviceEntity.getDeviceType() == 11) {
                AddDeviceModel.getSharedDeviceInfo().setDeviceType(AddDeviceModel.arc3000HModel);
            } else if (deviceEntity.getDeviceType() == 15) {
                AddDeviceModel.getSharedDeviceInfo().setDeviceType(AddDeviceModel.db6iModel);
            } else {
                AddDeviceModel.getSharedDeviceInfo().setDeviceType(AddDeviceModel.ipcPrefix);
            }

            // The model is copied from the type chosen just above, so both fields end up holding
            // the same string.
            AddDeviceModel.getSharedDeviceInfo().setDeviceModel(AddDeviceModel.getSharedDeviceInfo().getDeviceType());
            // The net-config way is read only after the type and model are set, so the title
            // follows the chosen device.
            mView.get().setTitleRes(AddDeviceModel.getSharedDeviceInfo().getSettingNetConfigWay());
        }
    }

    @Override
    public void init() {
        mView.get().showFragment(AddDeviceModel.getSharedDeviceInfo().getSettingNetConfigWay());
    }
}
