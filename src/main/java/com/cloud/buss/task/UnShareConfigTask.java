/*
 * Withdraws sharing, in the background, for each device in a list and reports 20000 or -1 to a
 * listener. Devices of type 12 are unbound by account with the current user's email or phone. The
 * others get setDeviceShareInfo with a one-entry share list for the given username. Processing
 * stops at the first failure.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class UnShareConfigTask extends AsyncTask<Integer, Integer, Integer> {

    private OnShareConfigResultListener mListener;
    private List<DeviceEntity> devices;
    private String username;

    public UnShareConfigTask(String username, List<DeviceEntity> devices, OnShareConfigResultListener listener) {
        // The caller's list is copied, so later changes to it do not affect the running task.
        this.devices = new ArrayList<>();
        this.username = username;
        mListener = listener;
        this.devices.addAll(devices);
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        // An empty device list skips the loop and reports 20000.
        int nRet = 20000;
        for (DeviceEntity entity : devices) {
            List<ShareInfo> sharingInfo = new ArrayList<ShareInfo>();
            ShareInfo info = new ShareInfo();
            info.setAccount(username);
            // The entry carries an empty functions string.
            info.setFunctions("");
            info.setAccountType(UniAccountUniversalInfo.AccountType.Email.name());
            sharingInfo.add(info);
            // This runs after the entry was added, but on the same object, so the sent entry
            // carries "userId" rather than the Email name.
            info.setAccountType("userId");
            try {
                if (entity.getDeviceType() == 12) {
                    // Type 12 devices use "DMSSVTO" unless an owner token is present, in which
                    // case "DMSS" is sent. This branch does not send sharingInfo.
                    String deviceName = "DMSSVTO";
                    if (!TextUtils.isEmpty(entity.getOwnerToken())) {
                        deviceName = "DMSS";
                    }
                    UniUserInfo uniInfo = ProviderManager.getAccountProvider().getUserInfo();
                    String mailName = !TextUtils.isEmpty(uniInfo.getEmail()) ? uniInfo.getEmail() : uniInfo.getPhone();
                    ProviderManager.getDeviceProvider().unbindDeviceByAccount(entity.getSN(), mailName, deviceName, 15000);
                } else {
                    ProviderManager.getDeviceProvider().setDeviceShareInfo(entity.getSN(), "", sharingInfo, 15000);
                }

                nRet = 20000;
            } catch (BusinessException e) {
                nRet = -1;
                e.printStackTrace();
            }
            // Devices handled before a failure keep their new state; the remaining ones are not
            // processed.
            if (nRet != 20000) {
                break;
            }
        }
        return nRet;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener != null) {
            mListener.onShareConfigResult(integer);
        }
    }

    public interface OnShareConfigResultListener {
        public void onShareConfigResult(int ErrorCode);
    }

}
