/*
 * Presenter that lists the current user's stored devices of type 6, leaving out any serial found
 * in excludedSns.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Intent;

import com.mm.android.deviceaddbase.constract.AddDSConstract;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class AddDSPresenter<T extends AddDSConstract.View> extends BasePresenter<T> implements AddDSConstract.Presenter {

    /**
     * Serials to leave out of getDeviceList, compared by exact equals.
     */
    private List<String> excludedSns;

    public AddDSPresenter(T view) {
        super(view);
        excludedSns = new ArrayList<String>();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
    }

    @Override
    public List<DeviceEntity> getDeviceList() {
        // Reads the full device list from DeviceDao for the account name from getUsername(3) on
        // every call, so results follow the local database.
        List<DeviceEntity> devList = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3)).getALLDeviceList();
        List<DeviceEntity> dsList = new ArrayList<DeviceEntity>();
        for (DeviceEntity device : devList) {
            if (device.getDeviceType() == 6) {
                // With no exclusions, each type-6 device is added straight away and the inner scan
                // is skipped.
                if (excludedSns.size() == 0) {
                    dsList.add(device);
                    continue;
                }
                boolean contain = false;
                // Scans every excluded serial; for example, excludedSns [A, B] drops the device
                // with SN B and keeps one with SN C.
                for (String sn : excludedSns) {
                    if (sn.equals(device.getSN())) contain = true;
                }
                if (!contain) dsList.add(device);
            }
        }
        return dsList;
    }

}
