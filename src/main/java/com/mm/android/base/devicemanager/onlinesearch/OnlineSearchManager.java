/*
 * Runs a timed local-network device search through INetSDK and reports the found devices once to a
 * listener. The constructor posts the object itself to a Handler. run ticks once per second, opens
 * a fresh SDK search every fifth tick, and sends message 2 after ten ticks. invoke collects SDK
 * callbacks into a map keyed by serial number, or by an address of four dot-separated parts when
 * the serial is empty. Message 2 stops the search and turns the map into DeviceInfo entries for
 * the listener.
 */
package com.mm.android.base.devicemanager.onlinesearch;

import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.device.DeviceInfo;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class OnlineSearchManager implements CB_fSearchDevicesCB, Runnable {
    private HashMap<String, DEVICE_NET_INFO_EX> searchResults;
    private long searchHandle;
    private int searchRound;
    private ArrayList<DeviceInfo> deviceInfos;
    private onlineSearchListener listener;
    /**
     * A no-argument Handler binds to the looper of the constructing thread, so the manager must be
     * built on a looper thread. The ticks and message 2 run there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            if (message.what == 2) {
                stopSearch();
                if (searchResults.size() == 0) {
                    if (listener != null) {
                        listener.onSearchResult(-1, deviceInfos);
                    }
                } else {
                    for (Map.Entry<String, DEVICE_NET_INFO_EX> stringDEVICE_NET_INFO_EXEntry : searchResults.entrySet()) {
                        DeviceInfo temp = new DeviceInfo();
                        DEVICE_NET_INFO_EX info = stringDEVICE_NET_INFO_EXEntry.getValue();
                        String sn = StringUtility.byteArray2String(info.szSerialNo);
                        String ip = StringUtility.byteArray2String(info.szIP);
                        // The device name is the map key, which is either the serial or the
                        // address.
                        temp.setName(stringDEVICE_NET_INFO_EXEntry.getKey());
                        temp.setSn(sn);
                        if (StringUtils.isNotEmpty(ip)) {
                            // An address is kept only when it splits into exactly four parts on
                            // dots. Any other value leaves the IP unset.
                            if (ip.split("\\.").length == 4) {
                                temp.setIp(ip);
                            }
                        }
                        deviceInfos.add(temp);
                    }
                    if (listener != null) {
                        listener.onSearchResult(0, deviceInfos);
                    }
                }
            }
        }
    };

    public OnlineSearchManager(onlineSearchListener listener) {
        this.listener = listener;
        searchResults = new HashMap<>();
        searchHandle = 0;
        searchRound = 0;
        deviceInfos = new ArrayList<>();
        // Starts the first tick at once, as round 0.
        handler.post(this);
    }

    /**
     * Resets the round and cancels pending ticks before closing the SDK session. A handle of 0
     * means no session is open.
     */
    private void stopSearch() {
        searchRound = 0;
        handler.removeCallbacks(this);
        if (searchHandle != 0) {
            INetSDK.StopSearchDevices(searchHandle);
            searchHandle = 0;
        }
    }

    @Override
    public void invoke(DEVICE_NET_INFO_EX info) {
        String sn = StringUtility.byteArray2String(info.szSerialNo);
        String ip = StringUtility.byteArray2String(info.szIP);
        LogHelper.i("info", sn + "," + ip, null);
        if (StringUtils.isNotEmpty(sn)) {
            // A repeated serial replaces the stored report only when the new report has a
            // four-part address. A later report without an address therefore cannot displace an
            // earlier one.
            if (searchResults.containsKey(sn)) {
                if (StringUtils.isNotEmpty(ip)) {
                    if (ip.split("\\.").length == 4) {
                        searchResults.put(sn, info);
                    }
                }
            } else {
                searchResults.put(sn, info);
            }
        } else if (StringUtils.isNotEmpty(ip)) {
            if (ip.split("\\.").length == 4) {
                searchResults.put(ip, info);
            }
        }
    }

    @Override
    public void run() {
        // Rounds 0, 5 and 10 close any open session and start a new one, which repeats the device
        // broadcast.
        if (searchRound % 5 == 0) {
            if (searchHandle != 0) {
                INetSDK.StopSearchDevices(searchHandle);
                searchHandle = 0;
            }
            searchHandle = INetSDK.StartSearchDevices(this);
        }
        // Round 10 comes after ten one-second delays, about 10 s after start. Message 2 then ends
        // the search, so the session opened at round 10 is closed at once.
        if (searchRound == 10) {
            handler.obtainMessage(2).sendToTarget();
        } else {
            searchRound++;
            handler.postDelayed(this, 1000);
        }
    }

    public interface onlineSearchListener {
        /**
         * ret is -1 with an empty list when nothing was found, and 0 when at least one device was
         * found.
         */
        void onSearchResult(int ret, ArrayList<DeviceInfo> deviceInfos);
    }
}
