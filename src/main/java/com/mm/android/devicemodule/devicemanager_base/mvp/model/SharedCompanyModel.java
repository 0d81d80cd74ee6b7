/*
 * Runs device-sharing operations against the SaaS service, each as a BaseRxOnSubscribe on one
 * shared RxThread. Each method wraps its arguments into ShareInfo or DeviceEntity objects and
 * calls the service. It posts the result to the caller's Handler: the friend list under
 * AppDefine.SHARE_ACCOUNT_LIST, every other result under what 1. clearShareCache calls uninit on
 * that same RxThread, the thread every method of this instance submits to.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class SharedCompanyModel implements ISharedCompanyModel {


    /**
     * Shared by all methods of this instance; created once and never replaced.
     */
    private RxThread rxThread = new RxThread();

    @Override
    public void clearShareCache() {
        if (rxThread != null) {
            rxThread.uninit();
        }
    }

    @Override
    public void loadShareFriends(final Handler handler, final String deviceSN) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String devicePwd = "";
                DeviceShareInfo shareInfo = ProviderManager.getSaasService().getDeviceShareInfo(deviceSN, devicePwd, 15000);
                if (handler != null) {
                    // shareInfo is dereferenced without a check, so a null reply throws
                    // NullPointerException inside the task.
                    handler.obtainMessage(AppDefine.SHARE_ACCOUNT_LIST, shareInfo.getShareFriendInfolist()).sendToTarget();
                }
            }
        };
        rxThread.createThreadWithThreadPool(baseRxOnSubscribe);
    }

    @Override
    public void shareWithFriend(final Handler handler, final String deviceSN, final ShareFriendInfo shareFriend, final ArrayList<ShareFriendInfo> sharedFriendList) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String devicePwd = "";

                // Only one ShareInfo is sent, for shareFriend alone.
                List<ShareInfo> shareList = new ArrayList<>();

                final ShareInfo info = new ShareInfo();
                info.setFunctions("");
                info.setAccountType("userId");
                info.setOperateType(shareFriend.getShareType());
                // Share type "1" targets a company, so its company ID becomes the account; any
                // other type, including null, uses the user ID. accountType is "userId" in both
                // cases.
                if ("1".equals(shareFriend.getShareType())) {
                    info.setAccount(shareFriend.getCompanyId());

                } else {
                    info.setAccount(shareFriend.getUserId());
                }
                info.setCancelReason(shareFriend.getCancelReason());
                shareList.add(info);

                boolean ret = ProviderManager.getSaasService().modifyDeviceShare(deviceSN, devicePwd, shareList, 15000);
                if (handler != null) {
                    // ret is autoboxed into a Boolean message object.
                    handler.obtainMessage(1, ret).sendToTarget();
                }
            }
        };
        // Uses createThread, while loadShareFriends uses createThreadWithThreadPool on the same
        // RxThread.
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void shareDevice(final Handler handler, final String deviceSN, final String account, final String operateType, final String functions, final String endTime, final String deviceName) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                List<ShareInfo> list = new ArrayList<ShareInfo>();
                ShareInfo info = new ShareInfo();
                info.setAccount(account);
                info.setFunctions(functions);
                info.setOperateType(operateType);
                info.setEndTime(endTime);
                info.setDeviceName(deviceName);

                list.add(info);

                // Looks up the device in the DAO for the current user; its stored user name and
                // real password become the sharing account and password sent with the request.
                DeviceDao deviceDao = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
                // If the lookup yields null, the next line throws NullPointerException.
                DeviceEntity entity = deviceDao.getDeviceBySN(deviceSN);
                String accountFrom = entity.getUserName();
                String pwd = entity.getRealPwd();

                // The result string is posted unchanged under what 1; parsing it is left to the
                // receiver.
                String result = ProviderManager.getSaasService().shareDevice(accountFrom, pwd, deviceSN, "", list, 15000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };

        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void shareDevices(final Handler handler, final String functions, final String operateType, final String endTime, final String deviceName, final List<Device> deviceList, final int timestamp) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                List<DeviceEntity> shareList = new ArrayList<>();

                DeviceDao deviceDao = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
                // Adds one DeviceEntity per device in deviceList order, looked up by cloud SN;
                // whatever the lookup returns, including null, is added to shareList without a
                // check.
                for (Device device : deviceList) {
                    DeviceEntity dynamicEntity = deviceDao.getDeviceBySN(device.getCloudDevice().getSN());
                    shareList.add(dynamicEntity);

                }


                // This batch call passes 60000 where the single-device calls pass 15000.
                String result = ProviderManager.getSaasService().shareDevices(shareList, functions, operateType, endTime, deviceName, timestamp, 60000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);

    }
}
