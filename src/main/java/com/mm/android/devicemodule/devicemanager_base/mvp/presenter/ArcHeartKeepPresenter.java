/*
 * Looks up, through the SaaS service, which gateway part of a device acts as its heartbeat part,
 * and saves the device's heartbeat interval settings. dispatchIntentData has to run first, because
 * it sets deviceSN and device, and both operations read them. Each operation shows a wait dialog
 * and builds an LCBusinessHandler to receive the result. It then starts a BaseRxOnSubscribe on an
 * RxThread, whose doTask makes the device call and posts a message with what 1. The handler hides
 * the dialog and updates the view; any other what is read as carrying a BusinessException in
 * msg.obj, shown as a toast.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcHeartKeepConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.AlarmPartDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

public class ArcHeartKeepPresenter <T extends ArcHeartKeepConstract.View> extends BasePresenter<T> implements ArcHeartKeepConstract.Presenter {
    private Context context;
    private DeviceEntity device;
    /**
     * Last heartbeat part reported by the service; only the result handler of startHeartKeep
     * writes it, and it may be set to null.
     */
    private ArcPartInfo partInfo;
    /**
     * Kept next to device because startHeartKeep queries AlarmPartDao by this serial, not by the
     * entity.
     */
    private String deviceSN;

    public ArcHeartKeepPresenter(T view, Context context){
        super(view);
        this.context=context;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            deviceSN = intent.getStringExtra("deviceSN");
            // Both DAOs used here are opened for the username returned by getUsername(3), so the
            // lookup only sees devices stored under the current account.
            device = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceSN);
        }
    }


    @Override
    public void startHeartKeep() {
        // First check runs on the calling thread: with no gateway part stored for this serial, a
        // toast is shown and neither the dialog nor the background task is started.
        List<AlarmPartEntity>  gateways = AlarmPartDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getArcDeviceGateWayPartsByDeviceSn(deviceSN);
        if (gateways ==null || gateways.size()<=0){
            mView.get().showToastInfo(R.string.heart_keep_no_part, Toast.LENGTH_SHORT);
            return;
        }

        mView.get().showProgressDialog(R.string.common_msg_wait,false);

        // Runs on the handler's thread after doTask posts; what 1 means the task finished, and obj
        // may be null even then.
        final LCBusinessHandler getHeartbeatPartResultHandler=new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if(msg.what==1){
                    partInfo = (ArcPartInfo) msg.obj;
                    // A null part comes either from the service returning null or from the
                    // empty-list branch in doTask, and both give the same no-part toast.
                    if (partInfo != null){
                        mView.get().showHeartbeatPart(partInfo);
                    }else {
                        mView.get().showToastInfo(R.string.heart_keep_no_part, Toast.LENGTH_SHORT);
                    }
                }else{
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException)msg.obj,context), Toast.LENGTH_SHORT);
                }
            }
        };

        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(getHeartbeatPartResultHandler) {
            @Override
            public void doTask() throws BusinessException {
                String sn = device.getSN();
                String userName = device.getUserName();
                String password = device.getRealPwd();
                // The gateway list is read again inside the task, so it reflects the store at run
                // time rather than at the earlier check; if it is empty by then, a null part is
                // posted.
                List<AlarmPartEntity>  gateways = AlarmPartDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getArcDeviceGateWayPartsByDeviceSn(deviceSN);
                if (gateways !=null && gateways.size()>0){
                    // Prefer the first gateway part that is not an ARK30K-W2
                    String partSN = gateways.get(0).getSn();
                    for (AlarmPartEntity part : gateways) {
                        if (!"ARK30K-W2".equals(part.getModel())) {
                            partSN=part.getSn();
                            break;
                        }
                    }
                    // The request authenticates with the device's own serial, user name and real
                    // password, then names the chosen gateway part by its serial.
                    ArcPartInfo arcPartInfo = ProviderManager.getSaasService().getArcHeartbeatPartInfo(sn,userName,password,partSN,15000);
                    Message msg = getHeartbeatPartResultHandler.obtainMessage(1,arcPartInfo);
                    msg.sendToTarget();
                }else {
                    Message msg = getHeartbeatPartResultHandler.obtainMessage(1,null);
                    msg.sendToTarget();
                }
            }
        };

        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);

    }

    /**
     * timeTemp and timeOut are forwarded unchanged to setArcHeartInterval; no range check is done
     * here, so any limit is up to the service.
     */
    @Override
    public void setHeartInterval(int timeTemp,int timeOut) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);

        final LCBusinessHandler saveArcHeartResultHandler=new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                boolean result = false;
                if(msg.what==1){
                    // msg.obj is the Boolean boxed by obtainMessage in doTask, so this cast
                    // unboxes it.
                    result = (boolean)msg.obj;
                    if(result){
                        // Only a true result shows the success toast with
                        // AppDefine.TOAST_COMPLETE_CODE and then asks the view to refresh its
                        // heartbeat status.
                        mView.get().showToastInfo(R.string.common_msg_save_cfg_success,AppDefine.TOAST_COMPLETE_CODE);
                        mView.get().showHeartbeatStatus();
                    }else{
                        mView.get().showToastInfo(R.string.common_msg_save_cfg_failed,Toast.LENGTH_SHORT);
                    }

                }else{
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException)msg.obj,context),Toast.LENGTH_SHORT);
                }
            }
        };

        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(saveArcHeartResultHandler) {
            @Override
            public void doTask() throws BusinessException {
                String sn = device.getSN();
                String userName = device.getUserName();
                String password = device.getRealPwd();
                boolean result = ProviderManager.getSaasService().setArcHeartInterval(sn,userName,password,timeTemp,timeOut,15000);
                Message msg = saveArcHeartResultHandler.obtainMessage(1,result);
                msg.sendToTarget();
            }
        };

        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }
}
