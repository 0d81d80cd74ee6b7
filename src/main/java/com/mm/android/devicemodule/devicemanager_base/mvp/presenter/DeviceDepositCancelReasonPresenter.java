/*
 * Reads the device serial and the service company from the launching Intent. On submit it shows a
 * wait dialog and sends a one-entry share list, holding the company id and the reason, on an
 * RxThread worker. The reply is handled on an LCBusinessHandler. Only what 1 with Boolean.TRUE
 * counts as success; any other reply shows a toast for the error code in arg1.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceDepositCancelReasonConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Cancels the deposit of a device ("deviceSN") with a service company ("shareFriendInfo") and
 * sends the reason along; on success the view gets the company back as "cancelShare".
 */
public class DeviceDepositCancelReasonPresenter<T extends DeviceDepositCancelReasonConstract.View> extends BasePresenter<T>
        implements DeviceDepositCancelReasonConstract.Presenter {

    /**
     * Used both to build the handler and to open the DeviceDao on the worker thread.
     */
    private final Context context;
    private String deviceSN;
    private ShareFriendInfo shareFriendInfo;

    public DeviceDepositCancelReasonPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        // Without an Intent both fields stay null, and submitCancelReason then returns without
        // doing anything.
        if (intent != null) {
            deviceSN = intent.getStringExtra("deviceSN");
            shareFriendInfo = (ShareFriendInfo) intent.getSerializableExtra("shareFriendInfo");
        }
    }

    @Override
    public void submitCancelReason(final String reason) {
        // Both values come from dispatchIntentData, so it must run first. Otherwise this call
        // returns at once, with no dialog and no message.
        if (shareFriendInfo == null || deviceSN == null) {
            return;
        }
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        final LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                // If the view is gone or inactive, the handler returns before hideProgressDialog
                // and the view gets no update.
                if (mView.get() == null || !mView.get().isViewActive()) {
                    return;
                }
                mView.get().hideProgressDialog();
                // Boolean.TRUE.equals also rejects a null or non-Boolean obj, so what 1 carrying
                // false goes to the toast branch.
                if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                    Intent data = new Intent();
                    data.putExtra("cancelShare", shareFriendInfo);
                    mView.get().showCancelResult(data);
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTipInt(msg.arg1));
                }
            }
        };
        new RxThread().createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The device is looked up in the local DAO for the account's username. If the
                // serial is not stored there, an empty string is sent as the password.
                DeviceEntity entity = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceSN);
                ShareInfo info = new ShareInfo();
                // The company id goes in the account field together with the reason, and the list
                // holds only this one entry.
                info.setAccount(shareFriendInfo.getCompanyId());
                info.setCancelReason(reason);
                List<ShareInfo> infos = new ArrayList<>();
                infos.add(info);
                boolean ok = ProviderManager.getSaasService().shareWithList(deviceSN, entity == null ? "" : entity.getRealPwd(), infos, 15000);
                handler.obtainMessage(1, ok).sendToTarget();
            }
        });
    }
}
