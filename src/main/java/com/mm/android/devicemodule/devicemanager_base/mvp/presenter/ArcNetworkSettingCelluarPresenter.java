/*
 * Reads and writes the cellular and SIM settings of one device through the SaaS service.
 * dispatchIntentData resolves the device from the intent serial and pushes its parsed capabilities
 * to the view, and every other method relies on the device it sets. loadSimInfo replaces the
 * shared simNetWork bean with the device's current settings. saveSimInfo later writes three SIM
 * beans into that same bean and sends it back, so loading first keeps the other fields as the
 * device reported them. Each call runs on an RxThread and returns through an LCBusinessHandler
 * message whose what is 1 on completion.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcNetworkSettingCellularConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.arc.ArcSIMNetWorkBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

public class ArcNetworkSettingCelluarPresenter<T extends ArcNetworkSettingCellularConstract.View> extends BasePresenter<T> implements ArcNetworkSettingCellularConstract.Presenter {
    private Context context;
    private DeviceEntity device;
    /**
     * Created empty in the constructor so that saveSimInfo has a bean to fill even before any
     * load; loadSimInfo swaps in the fetched instance.
     */
    private ArcSIMNetWorkBean simNetWork;
    public ArcNetworkSettingCelluarPresenter(T view, Context context) {
        super(view);
        this.context = context;
        simNetWork = new ArcSIMNetWorkBean();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            String deviceSN = (String) intent.getSerializableExtra("deviceSN");
            device = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceSN);
            // The device's caps string is parsed as JSON into DeviceCaps each time an intent is
            // dispatched, and the result goes straight to the view.
            DeviceCaps caps= Gsoner.getInstance().fromJson(device.getCaps(),DeviceCaps.class);
            mView.get().showCellularCaps(caps);
        }
    }


    @Override
    public void loadSimInfo() {
        mView.get().showProgressDialog(R.string.common_msg_wait,false);

        final LCBusinessHandler getSimInfoResultHandler =new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if(msg.what==1){
                    // The fetched bean replaces simNetWork entirely, so any SIM beans set by an
                    // earlier save are dropped in favour of the device's own values.
                    simNetWork = (ArcSIMNetWorkBean) msg.obj;
                    mView.get().showSimInfo(simNetWork);
                }else{
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException)msg.obj,context),Toast.LENGTH_SHORT);
                }
            }
        };

        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(getSimInfoResultHandler) {
            @Override
            public void doTask() throws BusinessException {
                String sn = device.getSN();
                String userName = device.getUserName();
                String password = device.getRealPwd();
                ArcSIMNetWorkBean arcSIMNetWorkBean = ProviderManager.getSaasService().getArcSimNetwork(sn,userName, password,30000);
                Message msg = getSimInfoResultHandler.obtainMessage(1,arcSIMNetWorkBean);
                msg.sendToTarget();
            }
        };

        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void saveSimInfo(ArcSIMNetWorkBean.ArcSIMBean simBean,ArcSIMNetWorkBean.ArcSIMBean sim1Bean,final ArcSIMNetWorkBean.ArcSIMBean sim2Bean) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);

        final LCBusinessHandler saveSimResultHandler =new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if(msg.what==1){
                    // A true result leads to showSimEmpty; a false one shows the save failure.
                    if((boolean) msg.obj){
                        mView.get().showSimEmpty();
                    }else{
                        mView.get().showToastInfo(R.string.common_msg_save_cfg_failed,Toast.LENGTH_SHORT);
                    }
                }else{
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException)msg.obj,context),Toast.LENGTH_SHORT);
                }
            }
        };

        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(saveSimResultHandler) {
            @Override
            public void doTask() throws BusinessException {
                String sn = device.getSN();
                String userName = device.getUserName();
                String password = device.getRealPwd();
                // simNetWork is modified in place, so the bean the view received from loadSimInfo,
                // being the same object, also reflects these SIM beans.
                simNetWork.setSimBean(simBean);
                simNetWork.setSim1Bean(sim1Bean);
                simNetWork.setSim2Bean(sim2Bean);
                boolean result = ProviderManager.getSaasService().setArcSimNetwork(sn,userName,password,simNetWork,15000);
                Message msg = saveSimResultHandler.obtainMessage(1,result);
                msg.sendToTarget();
            }
        };

        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * No wait dialog is shown here: the task fetches the cellular enable flag and passes it to
     * setCellularEnabled, and a failure goes to showSimError instead of a toast.
     */
    @Override
    public void resetSim() {

        final LCBusinessHandler resetSimResultHandler =new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if(msg.what==1){

                    mView.get().setCellularEnabled((boolean) msg.obj);
                }else{
                    mView.get().showSimError(UniBusinessErrorTip.getErrorTip((BusinessException)msg.obj,context));
                }
            }
        };

        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(resetSimResultHandler) {
            @Override
            public void doTask() throws BusinessException {
                String sn = device.getSN();
                String userName = device.getUserName();
                String password = device.getRealPwd();
                boolean result = ProviderManager.getSaasService().getArcCellularEnable(sn,userName,password ,15000);
                Message msg = resetSimResultHandler.obtainMessage(1,result);
                msg.sendToTarget();
            }
        };

        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void setDataRoaming(final boolean isEnable) {
        // isEnable is final because both anonymous classes read it: doTask sends it, and the
        // handler uses it again to pick the state shown.
        mView.get().showProgressDialog(R.string.common_msg_wait, false);

        final LCBusinessHandler setDataRoamingResultHandler =new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if(msg.what==1){
                    // The view gets the requested isEnable when setArcDataRoaming returns true,
                    // and keeps the previous state otherwise.
                    mView.get().setCellularEnabled((boolean) msg.obj ? isEnable : !isEnable);
                }else{
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException)msg.obj,context),Toast.LENGTH_SHORT);
                }
            }
        };

        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(setDataRoamingResultHandler) {
            @Override
            public void doTask() throws BusinessException {
                String sn = device.getSN();
                String userName = device.getUserName();
                String password = device.getRealPwd();
                // The returned boolean only tells whether the request succeeded; the handler maps
                // it, so isEnable true with result false gives setCellularEnabled(false).
                boolean result = ProviderManager.getSaasService().setArcDataRoaming(sn,userName,password,isEnable,15000);
                Message msg = setDataRoamingResultHandler.obtainMessage(1,result);
                msg.sendToTarget();
            }
        };

        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }
}
