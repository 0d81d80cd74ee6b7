/*
 * Renames one solar controller. It reads configuration 1802 from the device over the NetSDK,
 * replaces the name of the controller whose ID matches the current item, and writes the whole
 * configuration back. setItem must be called first, because the item supplies the ID, the name
 * check and the device to log in with. The work runs on a pooled worker thread, and the outcome is
 * posted as a Message whose what holds the result code.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_SCADA_CONTROLLER_SITE_INFO;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.Arrays;

public class SolarSystemSettingModelImpl implements SolarSystemSettingModel {
    RxThread rxThread = new RxThread();

    private SolarSystemItem item;

    public void renameSolar(Handler handler, final String name){
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {

                Message msg = new Message();
                // 3149882 is the default code, kept for a failed login, a failed read, an
                // unmatched ID or a failed write. Only success changes it to 3149880, and an
                // invalid name sends 3149881 before the device is contacted.
                msg.what = 3149882;

                if(!item.isValidName(name)) {
                    msg.what = 3149881;
                    handler.sendMessage(msg);
                    return;
                }

                NET_CFG_SCADA_CONTROLLER_SITE_INFO siteInfo = new NET_CFG_SCADA_CONTROLLER_SITE_INFO();
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(item.getmDevice());
                if (0 != loginHandle.handle) {
                    // Channel -1 and the timeout argument 10000 are passed unchanged to both
                    // GetConfig and SetConfig, so the block that was read is the one written back.
                    if (INetSDK.GetConfig(loginHandle.handle, 1802, -1, siteInfo, 10000, null)) {

                        //change solar name
                        boolean bFindId = false;
                        // The loop stops at the first controller whose trimmed ID equals the
                        // item's ID. If none matches, bFindId stays false, the short-circuit skips
                        // SetConfig, and the default failure code is sent.
                        for(int i=0; i<siteInfo.nControllerNum; i++){
                            String sid = new String(siteInfo.stuControllerInfo[i].szDeviceID).trim();
                            if(sid.equals(item.getId())){
                                LogHelper.d("blue", "found id, change its name", null);
                                // The name buffer is zeroed first, so a new name shorter than the
                                // old one leaves none of the old bytes behind. The copy uses
                                // name.getBytes() in the platform default charset.
                                Arrays.fill(siteInfo.stuControllerInfo[i].szDevName, (byte)0);
                                System.arraycopy(name.getBytes(),0,siteInfo.stuControllerInfo[i].szDevName,0,name.getBytes().length);
                                bFindId = true;
                                break;
                            }
                        }

                        //set sdk config
                        if(bFindId && INetSDK.SetConfig(loginHandle.handle, 1802, -1, siteInfo, 10000, null, null)){
                            LogHelper.i("blue", "change solar name ok", null);
                            msg.what = 3149880;
                        } else {
                            LogHelper.i("blue", "change solar name failed because of failing to set config: " + Integer.toHexString(INetSDK.GetLastError()), null);
                        }

                    } else {
                        LogHelper.i("blue", "change solar name failed because of failing to get config: " + Integer.toHexString(INetSDK.GetLastError()), null);
                    }
                } else {
                    LogHelper.d("blue", "login devcie failed:" + item.getmDevice().getIp(), null);
                }
                handler.sendMessage(msg);
            }
        };
        rxThread.createThreadWithThreadPool(onSubscribe);
    }

    public SolarSystemItem getItem() {
        return item;
    }

    public void setItem(SolarSystemItem item) {
        this.item = item;
    }
}
