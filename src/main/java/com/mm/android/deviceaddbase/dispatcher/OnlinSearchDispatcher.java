/*
 * Gathers the devices that answer a NetSDK device search over about five seconds and hands them to
 * the caller's Handler as one map. start posts searchTask, which runs once a second, counts ticks,
 * and starts a fresh SDK search on ticks 0 and 5. The SDK calls invoke for each reply, and invoke
 * files the device under its serial number, or under its IP when the serial is empty. On tick 5
 * the task sends message what 2 carrying a copy of the map and does not post itself again. stop
 * cancels pending ticks and ends any active search.
 */
package com.mm.android.deviceaddbase.dispatcher;

import android.os.Handler;
import android.text.TextUtils;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.util.HashMap;

public class OnlinSearchDispatcher implements CB_fSearchDevicesCB {
    /**
     * Handle from StartSearchDevices, where 0 means no search is active; every restart or stop
     * ends the old handle before reusing or clearing this field.
     */
    private long searchHandle = 0;
    private Handler handler;
    private int tickCount = 0;
    /**
     * Keyed by serial number, or by IP for replies without a serial; written only inside invoke
     * while the object lock is held.
     */
    private HashMap<String, DEVICE_NET_INFO_EX> foundDevices = new HashMap<>();

    public OnlinSearchDispatcher(Handler handler) {
        this.handler = handler;
    }

    public void start() {
        LogHelper.d("blue", "startSearch", null);
        handler.post(searchTask);
    }

    public void stop() {
        // Resetting the counter lets a later start run a full new five-tick cycle.
        tickCount = 0;
        handler.removeCallbacks(searchTask);
        if (searchHandle != 0) {
            INetSDK.StopSearchDevices(searchHandle);
            searchHandle = 0;
        }
    }

    /**
     * Synchronized so that map updates never interleave with the copy searchTask makes under the
     * same lock.
     */
    @Override
    public synchronized void invoke(DEVICE_NET_INFO_EX deviceInfo) {
        String sn = StringUtility.byteArray2String(deviceInfo.szSerialNo);
        String ip = StringUtility.byteArray2String(deviceInfo.szIP);
        LogHelper.d("blue", "sn = " + sn + ",ip = " + ip + ",deviceType = " + StringUtility.byteArray2String(deviceInfo.szDeviceType) +
                ",detailType = " + StringUtility.byteArray2String(deviceInfo.szDetailType), null);
        if (!TextUtils.isEmpty(sn)) {
            // A repeat reply for a known serial replaces the stored entry only if its IP splits
            // into exactly four dot-separated parts, so a later reply with an empty or malformed
            // IP keeps the earlier entry.
            if (foundDevices.containsKey(sn)) {
                if (!TextUtils.isEmpty(ip) && (ip.split("\\.").length == 4)) {
                    foundDevices.put(sn, deviceInfo);
                }
            } else {
                foundDevices.put(sn, deviceInfo);
            }
        } else {
            // With no serial the IP itself becomes the key, and a reply lacking a four-part IP is
            // dropped.
            if (!TextUtils.isEmpty(ip) && (ip.split("\\.").length == 4)) {
                foundDevices.put(ip, deviceInfo);
            }
        }
    }

    Runnable searchTask = new Runnable() {
        @Override
        public void run() {
            // This is true on ticks 0 and 5: any running search is stopped and a new one started
            // with this object as the callback.
            if (tickCount % 5 == 0) {
                if (searchHandle != 0) {
                    INetSDK.StopSearchDevices(searchHandle);
                    searchHandle = 0;
                }
                searchHandle = INetSDK.StartSearchDevices(OnlinSearchDispatcher.this);
            }
            // Tick 5 is the last run: the copy is sent, and no further tick is scheduled.
            if (tickCount == 5) {
                // The receiver gets a copy of the map, taken under the same lock that invoke holds.
                synchronized (OnlinSearchDispatcher.this) {
                    handler.obtainMessage(2, new HashMap<String, DEVICE_NET_INFO_EX>(foundDevices)).sendToTarget();
                }
            } else {
                tickCount++;
                handler.postDelayed(this, 1000);
            }
        }
    };
}
