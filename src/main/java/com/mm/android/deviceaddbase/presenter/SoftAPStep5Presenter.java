/*
 * Drives the step where the user picks the Wi-Fi network the device should join, over two parallel
 * paths: devices flagged V2 use an access-point array with a count, and the rest use a WlanInfo
 * list. All state sits in AddDeviceModel's shared device info, so the list, login handle and
 * chosen network outlive this presenter and reach the next step. startStep5 shows a stored list or
 * fetches one through refreshWlanList, whose task answers in one of the two onResult overloads.
 * selectWlanIndex either sends an open network straight to the device, which answers in
 * onSetResult or onSetResult2, or stores the choice for the password step.
 */
package com.mm.android.deviceaddbase.presenter;

import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.mm.android.deviceaddbase.constract.SoftAPStep5Constract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.buss.commonmodule.device.GetDeviceSSIDListBySupportTask;
import com.mm.buss.commonmodule.device.GetDeviceSSIDListTask;
import com.mm.buss.commonmodule.device.SetDeviceSSIDBySupportTask;
import com.mm.buss.commonmodule.device.SetDeviceSSIDTask;
import com.mm.buss.commonmodule.device.WlanInfo;

import java.util.List;
import android.widget.Toast;

/**
 * The presenter is itself the callback object handed to every task it starts, so all task results
 * come back into the methods below.
 */
public class SoftAPStep5Presenter<T extends SoftAPStep5Constract.View> extends BasePresenter<T> implements
        SoftAPStep5Constract.Presenter, GetDeviceSSIDListBySupportTask.GetDeviceSSIDBySupportListener,
        GetDeviceSSIDListTask.GetDeviceSSIDListener, SetDeviceSSIDBySupportTask.SetDeviceSSIDBySupportListener, SetDeviceSSIDTask.SetDeviceSSIDListener {

    public SoftAPStep5Presenter(T view) {
        super(view);
    }

    /**
     * Does nothing when the device model or the relevant list is null. A non-empty list is shown
     * at once; an empty one is fetched only for direct devices, and any other device gets
     * showStep5Start. Example: a non-V2 direct device with an empty WlanInfo list goes to
     * refreshWlanList, and the list appears later through onResult.
     */
    @Override
    public void startStep5() {
        if (AddDeviceModel.getSharedDeviceInfo().getDeviceModel() == null) {
            return;
        }

        // The flag passed to showStep5Result is false on the access-point path and true on the
        // WlanInfo path, here and in the matching onResult.
        if (AddDeviceModel.getSharedDeviceInfo().isV2Device()) {
            if (getAccessPoint() != null && getAccessPoint().nCount > 0) {
                mView.get().showStep5Result(false);
            }
            if (getAccessPoint() != null && getAccessPoint().nCount == 0) {
                if (AddDeviceModel.getSharedDeviceInfo().isDirectDevice())
                    refreshWlanList();
                else
                    mView.get().showStep5Start();
            }
        } else {
            if (getWlanList() != null && getWlanList().size() > 0) {
                mView.get().showStep5Result(true);
            }
            if (getWlanList() != null && getWlanList().size() <= 0) {
                if (AddDeviceModel.getSharedDeviceInfo().isDirectDevice())
                    refreshWlanList();
                else
                    mView.get().showStep5Start();
            }
        }
    }

    /**
     * Both getters read shared info, where the onResult overloads store what the device reported.
     */
    @Override
    public NET_OUT_WLAN_ACCESSPOINT getAccessPoint() {
        return AddDeviceModel.getSharedDeviceInfo().getSoftapSsids();
    }

    @Override
    public List<WlanInfo> getWlanList() {
        return AddDeviceModel.getSharedDeviceInfo().getSoftapWlanInfos();
    }

    /**
     * The index must be valid for the list of the current path: stuInfo on the V2 path, the
     * WlanInfo list otherwise. A network counts as open only when both its auth mode and its
     * encryption value are 0.
     */
    @Override
    public void selectWlanIndex(int i) {
        if (AddDeviceModel.getSharedDeviceInfo().isV2Device()) {
            // An open network needs no password, so it is set on the device right away
            if (getAccessPoint().stuInfo[i].nAuthMode == 0 && getAccessPoint().stuInfo[i].nEncrAlgr == 0) {
                mView.get().showProgressDialog(R.string.common_msg_wait, false);
                String ip = AddDeviceModel.getSharedDeviceInfo().getIp();
                String userName = AddDeviceModel.getSharedDeviceInfo().getUserName();
                String password = AddDeviceModel.getSharedDeviceInfo().getPwd();

                // The empty string is the Wi-Fi password sent for an open network; the progress
                // dialog opened above is hidden in the result callback.
                new SetDeviceSSIDTask(this, ip, userName, password,
                        getAccessPoint().stuInfo[i], "").execute(new String[0]);
            } else {
                // The stored choice is what SoftAPStep6Presenter later reads back through
                // getAccessPointInfo when the password is entered.
                AddDeviceModel.getSharedDeviceInfo().setSoftapSsidInfo(getAccessPoint().stuInfo[i]);
                mView.get().showStep5Progress();
            }
        } else {
            if (getWlanList().get(i).getWlanAuthMode() == 0 && getWlanList().get(i).getWlanEncrAlgr() == 0) {
                mView.get().showProgressDialog(R.string.common_msg_wait, false);
                String ip = AddDeviceModel.getSharedDeviceInfo().getIp();
                String userName = AddDeviceModel.getSharedDeviceInfo().getUserName();
                String password = AddDeviceModel.getSharedDeviceInfo().getPwd();

                // This path reuses the login handle that the list fetch stored in onResult, so a
                // list must have been fetched before a network is set this way.
                new SetDeviceSSIDBySupportTask(
                        AddDeviceModel.getSharedDeviceInfo().getSoftapLoginHandle(),
                        this,
                        ip,
                        userName,
                        password,
                        getWlanList().get(i), "", !AddDeviceModel.getSharedDeviceInfo().isV2Device()).execute(new String[0]);
            } else {
                // Read back in the next step through getWlanInfo.
                AddDeviceModel.getSharedDeviceInfo().setSoftapWlanInfo(getWlanList().get(i));
                mView.get().showStep5Progress();
            }
        }
    }

    /**
     * Picks the task by the V2 flag, and each task reports to the onResult overload for its own
     * list type, which also hides the dialog opened here.
     */
    @Override
    public void refreshWlanList() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        if (AddDeviceModel.getSharedDeviceInfo().isV2Device()) {
            new GetDeviceSSIDListTask(this, AddDeviceModel.getSharedDeviceInfo().getIp(), AddDeviceModel.getSharedDeviceInfo().getUserName(), AddDeviceModel.getSharedDeviceInfo().getPwd()).execute(new String[0]);
        } else {
            new GetDeviceSSIDListBySupportTask(this, AddDeviceModel.getSharedDeviceInfo().getIp(), AddDeviceModel.getSharedDeviceInfo().getUserName(), AddDeviceModel.getSharedDeviceInfo().getPwd(), !AddDeviceModel.getSharedDeviceInfo().isV2Device()).execute(new String[0]);
        }
    }

    /**
     * Uses the same direct-device test that startStep5 uses to decide whether an empty list may be
     * fetched.
     */
    @Override
    public boolean isWlanEnabled() {
        return AddDeviceModel.getSharedDeviceInfo().isDirectDevice();
    }

    /**
     * A value of 1 counts as success; any other value shows the failure toast and leaves the view
     * where it is.
     */
    @Override
    public void onSetResult(int bMainboard) {
        mView.get().hideProgressDialog();
        if (bMainboard == 1) {
            mView.get().showToastInfo(R.string.emap_save_success,AppDefine.TOAST_COMPLETE_CODE);
            mView.get().showStep5Error();
        } else {
            mView.get().showToastInfo(R.string.emap_save_failed, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onSetResult2(int resultCode) {
        // 0 means success. Any other value shows the failure toast and stays on this page.
        mView.get().hideProgressDialog();
        if (resultCode == 0) {
            mView.get().showToastInfo(R.string.emap_save_success,AppDefine.TOAST_COMPLETE_CODE);
            mView.get().showStep5Error();
        } else {
            mView.get().showToastInfo(R.string.emap_save_failed, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Answers the V2 fetch started in refreshWlanList.
     */
    @Override
    public void onResult(int resultCode, NET_OUT_WLAN_ACCESSPOINT accessPoint, long loginHandle) {
        LogHelper.d("blue", "onGetDeviceSSIDResult =" + resultCode, null);
        LogHelper.d("blue", "setSoftap_loginhandle = " + loginHandle, null);
        mView.get().hideProgressDialog();
        // The login handle is stored before the result check, so it is kept even when the fetch
        // fails; the list is replaced only on success, so a failed fetch keeps any list stored
        // before.
        AddDeviceModel.getSharedDeviceInfo().setSoftapLoginHandle(loginHandle);
        if (resultCode == 0) {
            AddDeviceModel.getSharedDeviceInfo().setSoftapSsids(accessPoint);
            mView.get().showStep5Result(false);
        } else {
            mView.get().showToastInfo(R.string.solar_getdata_error);
        }
    }

    /**
     * Answers the non-V2 fetch; its stored login handle is the one selectWlanIndex and step 6 pass
     * to SetDeviceSSIDBySupportTask.
     */
    @Override
    public void onResult(int resultCode, List<WlanInfo> wlanInfoList, long loginHandle) {
        LogHelper.d("blue", "onGetDeviceSSIDBySupportResult =" + resultCode, null);
        LogHelper.d("blue", "setSoftap_loginhandle = " + loginHandle, null);
        mView.get().hideProgressDialog();
        AddDeviceModel.getSharedDeviceInfo().setSoftapLoginHandle(loginHandle);
        if (resultCode == 0) {
            AddDeviceModel.getSharedDeviceInfo().setSoftapWlanInfos(wlanInfoList);
            mView.get().showStep5Result(true);
        } else {
            mView.get().showToastInfo(R.string.solar_getdata_error);
        }
    }

}
