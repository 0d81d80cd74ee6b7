/*
 * Builds the list of devices offered for sharing from the local device database and gives it to
 * the view. Devices already marked shared, and devices on platform 2 with type 6, are skipped.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.HomeDeviceShareConstract;
import com.mm.android.devicemodule.devicemanager_phone.p_home.bean.HomeDeviceShareBean;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class HomeDeviceSharePresenter<V extends HomeDeviceShareConstract.View> extends BasePresenter<V> implements HomeDeviceShareConstract.Presenter{

    public HomeDeviceSharePresenter(V view) {
        super(view);
    }

    @Override
    public void loadShareList() {
        // Reads every stored device for the current account synchronously on the calling thread.
        List<DeviceEntity> deviceListFronDB = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3)).getALLDeviceList();
        List<HomeDeviceShareBean> shareDeviceBeans = new ArrayList<>();
        for (DeviceEntity deviceEntity : deviceListFronDB) {
            // Only devices whose shared flag is not 1 become candidates.
            if ( deviceEntity.getIsShared() != 1) {
                if ((deviceEntity.getDevPlatform() == 2)
                        && deviceEntity.getDeviceType() == 6) {
                    continue;
                }
                HomeDeviceShareBean homeDeviceShareBean = new HomeDeviceShareBean();
                homeDeviceShareBean.setNickname(deviceEntity.getDeviceName());
                homeDeviceShareBean.setAccount(deviceEntity.getSN());
                // Every entry starts unchecked, so no device is preselected.
                homeDeviceShareBean.setChecked(false);
                // Enabled only when the online value is exactly the string "true"; "false",
                // another case or null leaves the entry disabled.
                homeDeviceShareBean.setEnabled("true".equals(deviceEntity.getIsOnline()));
                shareDeviceBeans.add(homeDeviceShareBean);
            }
        }
        mView.get().showShareList(shareDeviceBeans);
    }

    public void reload(){
        // Gives the view the empty-list state and does not read the database.
        mView.get().showEmptyShareList();
    }

}
