/*
 * Renames a device channel either through the SaaS cloud service or over the device's SDK login,
 * then copies a successful rename into the local channel store. Both paths run as
 * BaseRxOnSubscribe tasks on one RxThread that each instance creates on first use. Both post what
 * 1 with a Boolean success flag to the task's handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.company.NetSDK.AV_CFG_ChannelName;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.IThread;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.UnsupportedEncodingException;

public class ModifyChannelNameModel implements IModifyChannelNameModel {

    /**
     * Created on first use by getThread and then shared by every task of this instance. It is
     * volatile so that the double-checked read sees a fully built object.
     */
    private volatile RxThread rxThread;

    protected IThread getThread() {
        if (rxThread == null) {
            // Locks on BaseProvider.class, the same lock MsgReceiveModel uses. The second null
            // check stops two threads that both saw null from each creating an RxThread.
            synchronized (BaseProvider.class) {
                if (rxThread == null) {
                    rxThread = new RxThread();
                }
            }
        }
        return rxThread;
    }

    @Override
    public void modifyChannelNameOnCloud(String sn, String channelNum, String channelName, Handler handler) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Renames on the cloud with a wait argument of 15 * 1000; only a true result
                // touches the local database.
                boolean nameResult = ProviderManager.getSaasService().modifyChannelName(sn, channelNum, channelName, 15 * 1000);
                if (nameResult) {
                    // ChannelDao is opened for getUsername(3). A channel missing locally is
                    // skipped, and the reply is still true.
                    ChannelDao channelDao = ChannelDao.getInstance(ProviderManager.getAppProvider().getContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
                    ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(sn, Integer.parseInt(channelNum));
                    if (channelEntity != null) {
                        channelDao.updateChannelName(channelEntity.getId(), Integer.parseInt(channelNum), channelName);
                    }
                }
                // Reads the handler back from the task instead of using the captured parameter.
                Handler mHandler = getHander();
                if (mHandler != null) {
                    mHandler.obtainMessage(1, nameResult).sendToTarget();
                }
            }
        };
        getThread().createThread(task);
    }

    @Override
    public void modifyChannelNameOnDevice(String deviceId,String channelId,String channelName,Handler handler) {
        BaseRxOnSubscribe task=new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                Device device= DeviceManager.instance().getDeviceByID(Integer.parseInt(deviceId));
                LoginHandle loginhandle= LoginModule.instance().getLoginHandle(device);

                boolean isSucess=false;
                // With login handle 0 nothing is sent and the reply is false.
                if(loginhandle.handle!=0){
                    IN_SetNewDevConfig in=new IN_SetNewDevConfig();
                    in.nCommand="ChannelTitle";
                    in.nChannelID=Integer.parseInt(channelId);
                    AV_CFG_ChannelName entity=new AV_CFG_ChannelName();
                    try{
                        // Every Java platform must support UTF-8, so this getBytes call does not
                        // throw in practice.
                        byte[] tempName=channelName.getBytes("utf-8");
                        // The name is stored as UTF-8 in a zero-padded 64-byte field and must fit.
                        // Ten ASCII letters take 10 bytes; a CJK character takes 3, so 21 of them
                        // fill 63 bytes. A name of more than 64 bytes is reported as failure.
                        if(tempName.length>64){
                            Handler mHandler = getHander();
                            if (mHandler != null) {
                                mHandler.obtainMessage(1, false).sendToTarget();
                            }
                            return;
                        }
                        byte[] arryText=new byte[64];
                        System.arraycopy(tempName, 0, arryText, 0, tempName.length);
                        entity.szName=arryText;
                    }catch (UnsupportedEncodingException e){
                        e.printStackTrace();
                    }
                    in.nCommandObject=entity;
                    OUT_SetNewDevConfig out=new OUT_SetNewDevConfig();
                    // setNewDevConfig returns success as a boolean. On failure the SDK's last
                    // error is only logged, and the reply is false.
                    boolean setSucess= ConfigManager.instance().setNewDevConfig(loginhandle.handle,in,out);
                    if(setSucess){
                        isSucess=true;
                    }else{
                        LogHelper.d("blue", "setLocalDeviceNameAsync failed = " + INetSDK.GetLastError(), null);
                    }
                }
                if(isSucess){
                    // The local channel record is updated only after the device accepts the new
                    // name.
                    ChannelManager.instance().updateChannelName(channelName,Integer.valueOf(deviceId),Integer.valueOf(channelId));
                }

                // Posts what 1 with the Boolean outcome, covering every path that reaches here.
                Handler mHandler = getHander();
                if (mHandler != null) {
                    mHandler.obtainMessage(1, isSucess).sendToTarget();
                }
            }
        };
        getThread().createThread(task);
    }
}
