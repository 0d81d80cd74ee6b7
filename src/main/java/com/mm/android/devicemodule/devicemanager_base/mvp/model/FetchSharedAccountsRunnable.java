/*
 * Fetches the share list for one device and reports it back through SharedAccountModel. run reads
 * the serial number from model and asks the SaaS service for share info. It maps each
 * ShareFriendInfo to a SharedAccountEntity carrying that serial number, the account and the user
 * ID, then hands the list to model.notifySuccess. A BusinessException goes to model.notifyFailure
 * instead. model must be set before run is called.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.mobilecommon.entity.cloud.SharedAccountEntity;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.LinkedList;
import java.util.List;

class FetchSharedAccountsRunnable implements Runnable {

    /**
     * Supplies deviceSN and receives both callbacks; run dereferences it, so a null model throws
     * NullPointerException.
     */
    SharedAccountModel model;

    @Override
    public void run() {
        try {
            String time = "";
            DeviceShareInfo info = ProviderManager.getSaasService().getDeviceShareInfo(model.deviceSN, time, 15000);
            // A null info still counts as success, with an empty list, so the observer sees an
            // empty list rather than a failure.
            if (info != null) {
                info.getShareCount();
                List<ShareFriendInfo> list = info.getShareFriendInfolist();
                List<SharedAccountEntity> locallist = new LinkedList<SharedAccountEntity>();
                if (list != null && list.size() > 0) {

                    for (int i = 0; i < list.size(); i++) {
                        LogUtil.d("lyw", "SharedAccountModel fetchDataFromNet mDeviceSN:" + model.deviceSN + "--" + list.get(i).getAccount() + "--" + list.get(i).getUserId());
                        SharedAccountEntity entity = new SharedAccountEntity();
                        entity.setDeviceSN(model.deviceSN);
                        entity.setToAccount(list.get(i).getAccount());
                        entity.setUserId(list.get(i).getUserId());
                        locallist.add(entity);
                    }
                    model.notifySuccess(locallist);
                } else {
                    model.notifySuccess(locallist);
                }
            } else {
                List<SharedAccountEntity> locallist = new LinkedList<SharedAccountEntity>();
                model.notifySuccess(locallist);
            }
        } catch (BusinessException e) {
            e.printStackTrace();
            model.notifyFailure();
        }
    }
}
