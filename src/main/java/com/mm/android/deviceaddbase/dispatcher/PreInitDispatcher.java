/*
 * Polls a NetSDK device search until the device being added answers, then reports its
 * initialisation status through the caller's Handler. start posts searchTask, which runs once a
 * second and starts a fresh search every third tick. Each reply reaches invoke, which compares the
 * reply's serial with the shared AddDeviceModel device and sends a status message on the first
 * match. Only a status of 1 also sets searchDone, which stops the task. For a fixed group of
 * device models the task switches after sixteen ticks to two IP-targeted searches and then reports
 * a timeout; other models report a timeout at tick 60. stop cancels pending ticks and ends the
 * current search handle.
 */
package com.mm.android.deviceaddbase.dispatcher;

import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_IP_SEARCH_INFO;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringHelper;

import java.io.UnsupportedEncodingException;

/**
 * Searches for the device whose serial matches AddDeviceModel.getSharedDeviceInfo().getSn(). Messages sent: 1 with the
 * device info when the last init-status byte is 1, 3 with that byte otherwise, and 2 when the
 * search times out.
 */
public class PreInitDispatcher implements CB_fSearchDevicesCB {
    private Handler handler;
    /**
     * Set only when the matched device reports status 1; searchTask checks it on each run and
     * before each IP-targeted search so it can end early.
     */
    private boolean searchDone = false;

    private long searchHandle = 0;

    private int tickCount = 0;
    /**
     * Keeps the matching reply whose status is 1.
     */
    private DEVICE_NET_INFO_EX deviceInfo;
    /**
     * Set on the first serial match whatever its status, so later replies from the same device
     * send no second message.
     */
    private boolean deviceMatched = false;

    public PreInitDispatcher(Handler handler) {
        this.handler = handler;
    }

    public void start() {
        LogHelper.d("blue", "handleEverInit", null);
        handler.post(searchTask);
    }

    /**
     * The try block only logs the MAC, IP and serial decoded as UTF-8; the match below decodes the
     * serial again with StringHelper.
     */
    @Override
    public void invoke(DEVICE_NET_INFO_EX deviceInfo) {
        try {
            String szMac = new String(deviceInfo.szMac, "UTF-8");
            szMac = szMac.trim();
            String szIP = new String(deviceInfo.szIP, "UTF-8");
            szIP = szIP.trim();

            LogHelper.d("blue", "mac=" + szMac, null);
            LogHelper.d("blue", "ip=" + szIP, null);
            String sn = new String(deviceInfo.szSerialNo, "UTF-8");
            sn = sn.trim();
            LogHelper.d("blue", "sn = " + sn, null);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (deviceMatched) return;
        String sn = StringHelper.byteArray2String(deviceInfo.szSerialNo);
        // The found serial is uppercased before comparing, so getSn() must equal the uppercase form to
        // match.
        if (AddDeviceModel.getSharedDeviceInfo().getSn().equals(sn.toUpperCase())) {
            // The guard above returns early once this is set, so replies arriving after a match
            // are only logged.
            deviceMatched = true;
            byte[] initStatus = StringHelper.getByteArray(deviceInfo.byInitStatus);
            // Masking with 0xFF reads the last byte as unsigned, so a stored byte of -1 compares
            // as 255 and leads to message 3.
            if ((initStatus[initStatus.length - 1] & 0xFF) != 1) {
                LogHelper.d("blue", "PreInitDispatcher not init", null);
                // This branch leaves searchDone false, so searchTask keeps ticking and can still
                // send message 2 later.
                Message msg = handler.obtainMessage(3, Byte.valueOf(initStatus[initStatus.length - 1]));
                handler.sendMessage(msg);
            } else {
                this.deviceInfo = deviceInfo;
                searchDone = true;
                LogHelper.d("blue", "PreInitDispatcher need init", null);
                Message msg = this.handler.obtainMessage(1, deviceInfo);
                msg.sendToTarget();
            }
        }
    }

    public void stop() {
        // tickCount is not reset here, so a later start continues from the count reached in this
        // run.
        handler.removeCallbacks(searchTask);
        if (searchHandle != 0) {
            INetSDK.StopSearchDevices(searchHandle);
            searchHandle = 0;
        }
    }

    Runnable searchTask = new Runnable() {
        @Override
        public void run() {
            // Once a ready device has been found, a pending tick ends without posting itself
            // again.
            if (searchDone) return;
            // Ticks 0, 3, 6 and so on stop the previous search and start a new one.
            if (tickCount % 3 == 0) {
                LogHelper.d("blue", "组播，tag = " + tickCount, null);
                if (searchHandle != 0) {
                    INetSDK.StopSearchDevices(searchHandle);
                    searchHandle = 0;
                }
                searchHandle = INetSDK.StartSearchDevices(PreInitDispatcher.this);
            }
            // A model string containing any of these names gets the IP-targeted fallback; every
            // other model only waits for tick 60.
            if (AddDeviceModel.getSharedDeviceInfo().getDeviceModel().contains(AddDeviceModel.ipcC26EModel) ||
                    AddDeviceModel.getSharedDeviceInfo().getDeviceModel().contains(AddDeviceModel.ipcL26Model) ||
                    AddDeviceModel.getSharedDeviceInfo().getDeviceModel().contains(AddDeviceModel.adc2wModel) ||
                    AddDeviceModel.getSharedDeviceInfo().getDeviceModel().contains(AddDeviceModel.db11Model) ||
                    AddDeviceModel.getSharedDeviceInfo().getDeviceModel().contains(AddDeviceModel.ds11Model) ||
                    AddDeviceModel.getSharedDeviceInfo().getDeviceModel().contains(AddDeviceModel.db6iModel) ||
                    AddDeviceModel.getSharedDeviceInfo().getDeviceModel().contains(AddDeviceModel.arc3000HModel) ||
                    AddDeviceModel.getSharedDeviceInfo().getDeviceModel().contains(AddDeviceModel.arc5402Model)) {
                // tickCount first exceeds 15 on the run with count 16, about sixteen seconds after
                // start; until then this branch posts the next tick like the others.
                if (tickCount > 15) {
                    LogHelper.d("blue", "组播失败，切换单播搜素", null);

                    byte[] ipBytes;
                    // The first three models are searched at one fixed address, the other five at
                    // another.
                    if (AddDeviceModel.getSharedDeviceInfo().getDeviceModel().contains(AddDeviceModel.ipcC26EModel) ||
                            AddDeviceModel.getSharedDeviceInfo().getDeviceModel().contains(AddDeviceModel.ipcL26Model) ||
                            AddDeviceModel.getSharedDeviceInfo().getDeviceModel().contains(AddDeviceModel.adc2wModel)) {
                        ipBytes = "192.168.3.10".getBytes();
                    } else {
                        ipBytes = "192.168.0.108".getBytes();
                    }
                    DEVICE_IP_SEARCH_INFO searchInfo = new DEVICE_IP_SEARCH_INFO();
                    // One target address, whose bytes are copied into the first slot of szIP;
                    // System.arraycopy throws if that slot is shorter than the address.
                    searchInfo.nIpNum = 1;
                    System.arraycopy(ipBytes, 0, searchInfo.szIP[0], 0, ipBytes.length);
                    // Two SearchDevicesByIPs calls, each passing 5000; replies go to invoke, and
                    // searchDone is checked before each call.
                    for (int i = 0; i < 2; i++) {
                        if (searchDone) return;
                        LogHelper.d("blue", "开始单播搜索...", null);
                        boolean ok = INetSDK.SearchDevicesByIPs(searchInfo, PreInitDispatcher.this, 5000);
                        if (!ok) {
                            LogHelper.d("blue", "单播搜索失败...", null);
                            LogHelper.d("blue", INetSDK.GetLastError() + "", null);
                        }
                    }

                    // If no ready device answered, message 2 is sent and the task is not posted
                    // again.
                    if (searchDone) return;
                    LogHelper.d("blue", "搜索设备超时", null);
                    handler.obtainMessage(2).sendToTarget();
                } else {
                    tickCount++;
                    handler.postDelayed(this, 1000);
                }
            } else if (tickCount == 60) {
                // For the other models, tick 60 arrives about a minute after start and ends the
                // task with message 2. A new search was still started earlier in this same run,
                // because 60 is a multiple of 3.
                handler.obtainMessage(2).sendToTarget();
            } else {
                tickCount++;
                handler.postDelayed(this, 1000);
            }
        }
    };
}
