/*
 * Backs a device settings screen. dispatchIntentData takes the Device from the intent and looks up
 * its stored DeviceEntity by serial number; the remote calls read the serial, user name and
 * password from that entity, so it must run first. Each remote call follows one pattern: build a
 * handler for the result, wrap the SaaS request in a BaseRxOnSubscribe whose doTask posts what ==
 * 1 with the result, and start that task with rxThread.createThread. The set methods show a wait
 * dialog and move a view switch only when the device reports success, while the read methods
 * update the view without a dialog. setAlarmEnabled instead writes the local database and
 * broadcasts an event.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcDeviceSettingConstract;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.unifiedapimodule.ProviderManager;

public class ArcDeviceSettingPresenter<T extends ArcDeviceSettingConstract.View> extends BasePresenter<T> implements ArcDeviceSettingConstract.Presenter {

    /**
     * Comes from the intent. getDeviceName and getModeName read from it.
     */
    private Device device;
    /**
     * Stored row for the same device, matched by serial number. It supplies the credentials for
     * every SaaS call and the all-defence flag.
     */
    private DeviceEntity deviceEntity;
    private Context context;
    private RxThread rxThread;

    public ArcDeviceSettingPresenter(T view, Context context) {
        super(view);
        this.context = context;
        this.rxThread = new RxThread();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            this.device = (Device) intent.getSerializableExtra(AppConstant.DEVICE);
            // The DAO instance is chosen by the account name from getUsername(3). The row is
            // matched on the cloud serial number of the Device taken from the intent.
            this.deviceEntity = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(device.getCloudDevice().getSN());

            // An all-defence value of 0 shows the switch as enabled. setAlarmEnabled writes the
            // same mapping back: true becomes 0 and false becomes 1.
            mView.get().setSirenEnabled(deviceEntity.getAllDefence() == 0);
            //显示功能点
            DeviceCaps deviceCaps = Gsoner.getInstance().fromJson(deviceEntity.getCaps(), DeviceCaps.class);
            mView.get().showDeviceCaps(deviceCaps);
        }
    }

    @Override
    public String getDeviceName() {
        // Returns the serial number, not the display name. getModeName returns the device name,
        // and falls back to an empty string only when no device was set.
        return device.getCloudDevice().getSN();
    }

    @Override
    public String getModeName() {
        return device != null ? device.getDeviceName() : "";
    }

    @Override
    public void setNameAndEnabled(final boolean enabled, final String name) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        // enabled and name are final because the anonymous handler and task read them after this
        // method has returned.
        final LCBusinessHandler businessHandler = new LCBusinessHandler(context){
            @Override
            public void handleBusiness(Message msg) {
            // The dialog shown at the start is closed for every outcome. An arm result of 0
            // confirms the request, so the switch takes the requested value. Any other arm result
            // passes the whole bean to showModeSetting.
            mView.get().hideProgressDialog();
            if(msg.what == 1){
                ArcSetModeBean arcSetModeBean = (ArcSetModeBean) msg.obj;
                if(arcSetModeBean.getArmResult() == 0){
                    mView.get().setSirenEnabled(enabled);
                }else{
                    mView.get().showModeSetting(arcSetModeBean);
                }
            }else{
                String errorTip = UniBusinessErrorTip.getErrorTip((BusinessException)msg.obj, context);
                mView.get().showToastInfo(errorTip, Toast.LENGTH_SHORT);
            }
            }
        };

        BaseRxOnSubscribe rxCaptureTask = new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                // The credentials are read from deviceEntity when the task runs, not when it is
                // created.
                String deviceId = deviceEntity.getSN();
                String userName = deviceEntity.getUserName();
                String psw = deviceEntity.getRealPwd();

                // enabled picks area mode "T" and disabled picks "D". The mode, "Immediate" and
                // null are passed to setArcMode as given. The last argument, 0xF * 0x3E8, equals
                // 15000, the same value the other requests pass as 15 * 0x3E8.
                String areaMode = enabled ? "T" : "D";
                ArcSetModeBean arcSetModeBean = ProviderManager.getSaasService().setArcMode(deviceId, userName, psw,
                        name, areaMode, "Immediate", null, 0xF * 0x3E8);

                // Only the success message is posted here. For any other what value, the handler's
                // else branch casts msg.obj to BusinessException.
                businessHandler.obtainMessage(1, arcSetModeBean).sendToTarget();
            }
        };

        rxThread.createThread(rxCaptureTask);
    }

    @Override
    public void setAlarmEnabled(boolean enabled) {
        // Only the local database changes; no request is sent to the device. The switch update and
        // the event happen only when the update changed at least one row, so a null deviceEntity
        // or an unmatched serial does nothing.
        DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
        if(deviceEntity != null){
            int count = deviceDao.updateDeviceAllDefence(deviceEntity.getSN(), enabled ? 0 : 1);
            if(count > 0){
                mView.get().setSirenEnabled(enabled);

                Bundle bundle = new Bundle();
                // Listeners receive the requested state under the key allDefenceShow in an
                // update_arc_all_defence_show_status event.
                bundle.putBoolean("allDefenceShow", enabled);
                new DeviceManagerCommonEvent("update_arc_all_defence_show_status", bundle).notifyEvent();
            }
        }
    }

    @Override
    public void refreshSettings(){
        // Fetches the state with isChimeEnabled and applies it through setChimeEnabled on the
        // view. No dialog is shown, and any message other than what == 1 is ignored, so the switch
        // keeps its previous value on failure.
        final DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                if(msg.what == 1){
                    boolean result = (boolean)msg.obj;
                    mView.get().setChimeEnabled(result);
                }
            }
        };

        BaseRxOnSubscribe rxCaptureTask = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String deviceId = deviceEntity.getSN();
                String name = deviceEntity.getUserName();
                String psw = deviceEntity.getRealPwd();

                boolean result = ProviderManager.getSaasService().isChimeEnabled(deviceId, name, psw, 15 * 0x3E8);
                handler.obtainMessage(1, result).sendToTarget();
            }
        };

        rxThread.createThread(rxCaptureTask);
    }

    @Override
    public void setTamperEnabled(final boolean enabled) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        // Writes the value through the service's setChimeEnabled. On true the view's chime switch
        // takes the requested value; on false a save-failed toast appears and the switch is left
        // alone.
        final LCBusinessHandler businessHandler = new LCBusinessHandler(context){
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if(msg.what == 1){
                    boolean result = (boolean) msg.obj;
                    if(result){
                        mView.get().setChimeEnabled(enabled);
                    }else{
                        mView.get().showToastInfo(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
                    }
                }else{
                    String errorTip = UniBusinessErrorTip.getErrorTip((BusinessException)msg.obj, context);
                    mView.get().showToastInfo(errorTip, Toast.LENGTH_SHORT);
                }
            }
        };

        BaseRxOnSubscribe rxCaptureTask = new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                String deviceId = deviceEntity.getSN();
                String name = deviceEntity.getUserName();
                String psw = deviceEntity.getRealPwd();

                boolean result = ProviderManager.getSaasService().setChimeEnabled(deviceId, name, psw, enabled, 15 * 0x3E8);
                businessHandler.obtainMessage(1, result).sendToTarget();
            }
        };

        rxThread.createThread(rxCaptureTask);
    }

    @Override
    public void saveSettings(){
        // Reads the flag with isNightMode and applies it through setNightMode on the view. As in
        // refreshSettings, no dialog is shown and failures are dropped.
        final DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                if(msg.what == 1){
                    boolean result = (boolean)msg.obj;
                    mView.get().setNightMode(result);
                }
            }
        };

        BaseRxOnSubscribe rxCaptureTask = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String deviceId = deviceEntity.getSN();
                String name = deviceEntity.getUserName();
                String psw = deviceEntity.getRealPwd();

                boolean result = ProviderManager.getSaasService().isNightMode(deviceId, name, psw, 15 * 0x3E8);
                handler.obtainMessage(1, result).sendToTarget();
            }
        };

        rxThread.createThread(rxCaptureTask);
    }

    @Override
    public void setDelayEnabled(final boolean enabled) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        // Sends setNightMode to the service and copies the requested value into the view only when
        // the service returns true. False or an error shows a toast instead.
        final LCBusinessHandler businessHandler = new LCBusinessHandler(context){
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if(msg.what == 1){
                    boolean result = (boolean) msg.obj;
                    if(result){
                        mView.get().setNightMode(enabled);
                    }else{
                        mView.get().showToastInfo(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
                    }
                }else{
                    String errorTip = UniBusinessErrorTip.getErrorTip((BusinessException)msg.obj, context);
                    mView.get().showToastInfo(errorTip, Toast.LENGTH_SHORT);
                }
            }
        };

        BaseRxOnSubscribe rxCaptureTask = new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                String deviceId = deviceEntity.getSN();
                String name = deviceEntity.getUserName();
                String psw = deviceEntity.getRealPwd();

                boolean result = ProviderManager.getSaasService().setNightMode(deviceId, name, psw, enabled, 15 * 0x3E8);
                businessHandler.obtainMessage(1, result).sendToTarget();
            }
        };

        rxThread.createThread(rxCaptureTask);
    }

    @Override
    public void loadCaps(){
        // Reads isVoiceEnabled into the view's voice switch. Unlike the other reads it handles
        // failure, turning the BusinessException into tip text and passing that text to
        // showDeviceName.
        final DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                if(msg.what == 1){
                    boolean result = (boolean)msg.obj;
                    mView.get().setVoiceEnabled(result);
                }else{
                    String errorTip = UniBusinessErrorTip.getErrorTip((BusinessException)msg.obj, context);
                    mView.get().showDeviceName(errorTip);
                }
            }
        };

        BaseRxOnSubscribe rxCaptureTask = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String deviceId = deviceEntity.getSN();
                String name = deviceEntity.getUserName();
                String psw = deviceEntity.getRealPwd();

                boolean result = ProviderManager.getSaasService().isVoiceEnabled(deviceId, name, psw, 15 * 0x3E8);
                handler.obtainMessage(1, result).sendToTarget();
            }
        };

        rxThread.createThread(rxCaptureTask);
    }

    @Override
    public void setSensorEnabled(final boolean enabled) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        // Sends setVoiceEnabled. On true the view's voice switch is set to the requested value;
        // false gives a save-failed toast, and an error gives its tip text.
        final LCBusinessHandler businessHandler = new LCBusinessHandler(context){
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if(msg.what == 1){
                    boolean result = (boolean) msg.obj;
                    if(result){
                        mView.get().setVoiceEnabled(enabled);
                    }else{
                        mView.get().showToastInfo(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
                    }
                }else{
                    String errorTip = UniBusinessErrorTip.getErrorTip((BusinessException)msg.obj, context);
                    mView.get().showToastInfo(errorTip, Toast.LENGTH_SHORT);
                }
            }
        };

        BaseRxOnSubscribe rxCaptureTask = new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                String deviceId = deviceEntity.getSN();
                String name = deviceEntity.getUserName();
                String psw = deviceEntity.getRealPwd();

                boolean result = ProviderManager.getSaasService().setVoiceEnabled(deviceId, name, psw, enabled, 15 * 0x3E8);
                businessHandler.obtainMessage(1, result).sendToTarget();
            }
        };

        rxThread.createThread(rxCaptureTask);
    }

    @Override
    public void resetSettings(){
        // Reads isPushEnabled and passes it to setPushEnabled on the view. Failures are ignored
        // and no dialog is shown.
        final DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                if(msg.what == 1){
                    boolean result = (boolean)msg.obj;
                    mView.get().setPushEnabled(result);
                }
            }
        };

        BaseRxOnSubscribe rxCaptureTask = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String deviceId = deviceEntity.getSN();
                String name = deviceEntity.getUserName();
                String psw = deviceEntity.getRealPwd();

                boolean result = ProviderManager.getSaasService().isPushEnabled(deviceId, name, psw, 15 * 0x3E8);
                handler.obtainMessage(1, result).sendToTarget();
            }
        };

        rxThread.createThread(rxCaptureTask);
    }

    @Override
    public void setSilentEnabled(final boolean enabled) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        // Sends the service's setPushEnabled. The view's push switch follows the request only on a
        // true result, and the dialog closes on every outcome.
        final LCBusinessHandler businessHandler = new LCBusinessHandler(context){
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if(msg.what == 1){
                    boolean result = (boolean) msg.obj;
                    if(result){
                        mView.get().setPushEnabled(enabled);
                    }else{
                        mView.get().showToastInfo(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
                    }
                }else{
                    String errorTip = UniBusinessErrorTip.getErrorTip((BusinessException)msg.obj, context);
                    mView.get().showToastInfo(errorTip, Toast.LENGTH_SHORT);
                }
            }
        };

        BaseRxOnSubscribe rxCaptureTask = new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                String deviceId = deviceEntity.getSN();
                String name = deviceEntity.getUserName();
                String psw = deviceEntity.getRealPwd();

                boolean result = ProviderManager.getSaasService().setPushEnabled(deviceId, name, psw, enabled, 15 * 0x3E8);
                businessHandler.obtainMessage(1, result).sendToTarget();
            }
        };

        rxThread.createThread(rxCaptureTask);
    }

}
