/*
 * Saves a new password for one Wi-Fi network that the device knows, using the SaaS service.
 * dispatchIntentData has to run first. It resolves the device from the intent serial and reads the
 * ArcWifiNetWorkBean passed in the intent, whose SSID is shown through showWifiError. That same
 * SSID later names the network in saveWifiPassword. The save runs on an RxThread, and its result
 * returns through an LCBusinessHandler message.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcNetworkSettingWifiEditConstract;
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

import java.util.ArrayList;
import java.util.List;

public class ArcNetworkSettingWifiEditPresenter<T extends ArcNetworkSettingWifiEditConstract.View> extends BasePresenter<T> implements ArcNetworkSettingWifiEditConstract.Presenter {
    private Context context;
    private DeviceEntity device;
    /**
     * Network being edited, taken from the intent; saveWifiPassword reads its SSID, so it relies
     * on dispatchIntentData having set it.
     */
    private ArcWifiNetWorkBean wifiBean;
    public ArcNetworkSettingWifiEditPresenter(T view,  Context context) {
        super(view);
        this.context = context;
    }


    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            String deviceSN = (String) intent.getSerializableExtra("deviceSN");
            device = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceSN);
            // When the intent carries no bean, the view gets no SSID and wifiBean stays null.
            wifiBean = (ArcWifiNetWorkBean) intent.getSerializableExtra("arcWifiNetWorkBean");
            if (wifiBean != null){
                mView.get().showWifiError(wifiBean.getSsid());
            }
        }
    }

    @Override
    public void saveWifiPassword(String password) {
        mView.get().showProgressDialog(R.string.common_msg_wait,false);

        final LCBusinessHandler setWifiSettingResultHandler=new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                boolean result;
                if(msg.what==1){
                    result = (boolean) msg.obj;
                    // Only a failed save gives feedback here; on true the dialog is hidden and the
                    // view gets no further call.
                    if (!result) {
                        mView.get().showToastInfo(R.string.common_msg_save_cfg_failed,Toast.LENGTH_SHORT);
                    }
                }else{
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException)msg.obj,context),Toast.LENGTH_SHORT);
                }
            }
        };

        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(setWifiSettingResultHandler) {
            @Override
            public void doTask() throws BusinessException {
                String sn = device.getSN();
                String userName = device.getUserName();
                // pwd is the device login password used for the request itself, distinct from the
                // password parameter, which is the new Wi-Fi password.
                String pwd = device.getRealPwd();
                // setArcWifiPassword takes a list of passwords, so the single new one is wrapped;
                // for example "abc" becomes ["abc"].
                List<String> pwds = new ArrayList<>();
                pwds.add(password);
                boolean result = ProviderManager.getSaasService().setArcWifiPassword(sn,userName,pwd,wifiBean.getSsid(),pwds,15000);
                Message msg = setWifiSettingResultHandler.obtainMessage(1,result);
                msg.sendToTarget();
            }
        };

        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }
}
