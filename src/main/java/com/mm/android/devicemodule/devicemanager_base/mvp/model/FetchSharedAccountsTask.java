/*
 * Performs the same fetch-and-map as FetchSharedAccountsRunnable, but as a BaseRxOnSubscribe task
 * that posts the result as a Handler message instead of calling the model. doTask builds one
 * SharedAccountEntity per ShareFriendInfo, tagged with model.deviceSN. It sends the list, possibly
 * empty, under AppDefine.SHARE_ACCOUNT_LIST. A BusinessException from the service is not caught
 * here and leaves doTask before any message is sent.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.cloud.SharedAccountEntity;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.LinkedList;
import java.util.List;

class FetchSharedAccountsTask extends BaseRxOnSubscribe {

    Handler handler;

    SharedAccountModel model;

    @Override
    public void doTask() throws BusinessException {
        String time = "";
        DeviceShareInfo info = ProviderManager.getSaasService().getDeviceShareInfo(model.deviceSN, time, 15000);
        // Created before the null checks, so a null info or an empty friend list still produces a
        // message carrying an empty list.
        List<SharedAccountEntity> locallist = new LinkedList<SharedAccountEntity>();
        if (info != null) {
            info.getShareCount();
            List<ShareFriendInfo> list = info.getShareFriendInfolist();
            if (list != null && list.size() > 0) {

                for (int i = 0; i < list.size(); i++) {
                    LogUtil.d("lyw", "SharedAccountModel fetchDataFromNet mDeviceSN:" + model.deviceSN + "--" + list.get(i).getAccount() + "--" + list.get(i).getUserId());
                    SharedAccountEntity entity = new SharedAccountEntity();
                    entity.setDeviceSN(model.deviceSN);
                    entity.setToAccount(list.get(i).getAccount());
                    entity.setUserId(list.get(i).getUserId());
                    locallist.add(entity);
                }
            }
        }
        if (handler != null) {
            handler.obtainMessage(AppDefine.SHARE_ACCOUNT_LIST, locallist).sendToTarget();
        }
    }

    /**
     * Passes null to the base constructor, so the handler and model fields must be assigned after
     * construction.
     */
    protected FetchSharedAccountsTask() {
        super(null);
    }
}
