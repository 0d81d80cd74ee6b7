/*
 * Queries a device's SCADA status over the NetSDK on a pooled worker thread and turns every
 * reported unit of device type 19 into a SolarSystemItem with a name, an ID and a mapped status.
 * setDevice must be called before loadData, because the task reads the device field only when it
 * runs. The result goes to the caller as one Message on the given Handler. Its what is fixed, arg1
 * holds the result code, and obj holds the item list only when that list is non-empty.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_SCADA_STATUS;
import com.company.NetSDK.NET_OUT_GET_SCADA_STATUS;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class SolarSystemModelImpl implements SolarSystemModel {
    RxThread rxThread = new RxThread();

    /**
     * The device whose login handle is used. It is read on the worker thread when the task runs,
     * not when loadData is called.
     */
    private Device device = null;

    @Override
    public void loadData(Handler handler) {
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {

                // arg1 starts at 3149812 and keeps that value only when the query succeeds with at
                // least one item. Every other path overwrites it, and obj stays null unless items
                // were found.
                Message msg = new Message();
                msg.what = 3149800;
                msg.obj = null;
                msg.arg1 = 3149812;

                NET_IN_GET_SCADA_STATUS in = new NET_IN_GET_SCADA_STATUS();
                NET_OUT_GET_SCADA_STATUS out = new NET_OUT_GET_SCADA_STATUS();
                LogHelper.d("blue", "login devcie begin:" + device.getIp(), null);

                // A handle of 0 is treated as a failed login and reported with arg1 3149813,
                // without querying status.
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                if (0 != loginHandle.handle)
                {
                    LogHelper.d("blue", "login devcie ok:" + device.getIp(), null);
                    // The fourth argument is a timeout handed to the SDK. On failure, the low 16
                    // bits of the SDK's last error are logged and arg1 becomes 3149810, the same
                    // code used for an empty result.
                    if (INetSDK.GetSCADADeviceStatus(loginHandle.handle, in, out, 5000)) {
                        List<SolarSystemItem> solars = new ArrayList<SolarSystemItem>();

                        // Only the first nDevStatusNum entries of stuStatusInfo are read; the
                        // inner loop likewise stops at nDevInfoNum.
                        for (int i = 0; i < out.nDevStatusNum; i++) {

                            LogHelper.i("blue", "dev type:" +out.stuStatusInfo[i].emDevType, null );

                            // 19: solar device type
                            if(out.stuStatusInfo[i].emDevType == 19 ) {
                                for (int j = 0; j < out.stuStatusInfo[i].nDevInfoNum; j++) {

                                    // ID and name come from fixed-size byte buffers. trim strips
                                    // the trailing zero bytes and spaces, so an unused field
                                    // becomes an empty string.
                                    String sid = new String(out.stuStatusInfo[i].stuDevInfo[j].szDeviceID).trim();
                                    String sname = new String(out.stuStatusInfo[i].stuDevInfo[j].szDeviceName).trim();
                                    LogHelper.i("blue", "dev ID：" + sid, null);
                                    LogHelper.i("blue", "dev name：" + sname, null);
                                    LogHelper.i("blue", "dev status：" + out.stuStatusInfo[i].stuDevInfo[j].emDevStatus, null);

                                    SolarSystemItem item = new SolarSystemItem();
                                    item.setName(sname);
                                    item.setId(sid);

                                    // Raw status 0 maps to online and 1 to alarm. -1, 2 and any
                                    // other value map to offline; for example, 3 passes the outer
                                    // check and falls to the inner else.
                                    if (out.stuStatusInfo[i].stuDevInfo[j].emDevStatus != -1 &&
                                            out.stuStatusInfo[i].stuDevInfo[j].emDevStatus != 2) {
                                        if (out.stuStatusInfo[i].stuDevInfo[j].emDevStatus == 0) {
                                            item.setStatus(SolarSystemItem.SOLAR_STATUS.SOLAR_ONLINE);
                                        } else if (out.stuStatusInfo[i].stuDevInfo[j].emDevStatus == 1) {
                                            item.setStatus(SolarSystemItem.SOLAR_STATUS.SOLAR_ALARM);
                                        } else {
                                            item.setStatus(SolarSystemItem.SOLAR_STATUS.SOLAR_OFFLINE);
                                        }
                                    } else {
                                        item.setStatus(SolarSystemItem.SOLAR_STATUS.SOLAR_OFFLINE);
                                    }

                                    // This runs after the mapping, so a missing ID or name
                                    // overrides any reported status with offline. An empty ID is
                                    // also replaced by the literal "NULL", while an empty name is
                                    // kept.
                                    if(sid.isEmpty() || sname.isEmpty()){
                                        item.setStatus(SolarSystemItem.SOLAR_STATUS.SOLAR_OFFLINE);
                                        if(sid.isEmpty()){
                                            item.setId("NULL");
                                        }
                                    }

                                    solars.add(item);
                                }
                            }
                        }

                        if (solars.size() == 0){
                            msg.arg1 = 3149810;
                        } else {
                            msg.obj = solars;
                        }
                    } else {
                        LogHelper.e("blue", "get solar list failed:" + (INetSDK.GetLastError() & 0xffff), null);
                        msg.arg1 = 3149810;
                    }
                } else {
                    LogHelper.d("blue", "login devcie failed:" + device.getIp(), null);
                    msg.arg1 = 3149813;
                }

                handler.sendMessage(msg);
            }
        };
        rxThread.createThreadWithThreadPool(onSubscribe);
    }

    @Override
    public void setDevice(Device device) { this.device = device; }

    @Override
    public Device getDevice() { return device; }
}
