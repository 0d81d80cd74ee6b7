/*
 * Fetches the device's list of Wi-Fi networks from the SaaS service on an RxThread, after
 * dispatchIntentData has resolved the device from the intent serial. The wait dialog shown at the
 * start is hidden when the result message arrives. A message whose what is not 1 is read as a
 * BusinessException and turned into a toast.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcNetworkSettingWifiConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.arc.ArcWifiNetWorkBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

public class ArcNetworkSettingWifiPresenter<T extends ArcNetworkSettingWifiConstract.View> extends BasePresenter<T> implements ArcNetworkSettingWifiConstract.Presenter {
    private Context context;
    /**
     * Null until dispatchIntentData has run with an intent; loadWifiSettings reads its serial and
     * credentials.
     */
    private DeviceEntity device;

    public ArcNetworkSettingWifiPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            String deviceSN = (String) intent.getSerializableExtra("deviceSN");
            device = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceSN);
        }
    }


    @Override
    public void loadWifiSettings() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);

        final LCBusinessHandler getWifiSettingResultHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // Only a non-1 message reaches the view beyond hiding the dialog; on what 1 the
                // handler makes no further view call.
                if (msg.what != 1) {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };

        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(getWifiSettingResultHandler) {
            @Override
            public void doTask() throws BusinessException {
                String sn = device.getSN();
                String userName = device.getUserName();
                String pwd = device.getRealPwd();
                // The request authenticates with the device's serial, user name and real password,
                // and the list comes back in msg.obj of the message posted next.
                List<ArcWifiNetWorkBean>  list = ProviderManager.getSaasService().getArcWifiList(sn, userName, pwd,30000);
                Message msg = getWifiSettingResultHandler.obtainMessage(1, list);
                msg.sendToTarget();
            }
        };

        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);

    }

}
