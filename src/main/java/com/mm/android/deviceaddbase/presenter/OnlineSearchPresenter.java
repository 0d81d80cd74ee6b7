/*
 * Searches the local network for devices and lets the user pick one to add. startSearch shows a
 * wait dialog and starts OnlinSearchDispatcher, which reports through handler. For what 2, the
 * handler turns the map of found devices into DeviceSearchInfo items for the view. selectDevice
 * copies the chosen serial and IP into the shared device info, and stores the device key as the
 * type when one is returned.
 */
package com.mm.android.deviceaddbase.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddbase.bean.DeviceSearchInfo;
import com.mm.android.deviceaddbase.constract.OnlineSearchConstract;
import com.mm.android.deviceaddbase.dispatcher.OnlinSearchDispatcher;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OnlineSearchPresenter<T extends OnlineSearchConstract.View>
        extends BasePresenter<T>
        implements OnlineSearchConstract.Presenter{
    /**
     * Reused across results: each non-empty what 2 message clears and refills it, and the same
     * list instance goes to showSearchResults.
     */
    private List<DeviceSearchInfo> searchInfos = new ArrayList<>();
    private HashMap<String,DEVICE_NET_INFO_EX> deviceInfoMap;
    public OnlineSearchPresenter(T view) {
        super(view);
    }

    @Override
    public void startSearch() {
        mView.get().showProgressDialog(R.string.common_msg_wait,false);
        mView.get().showSearching();
        dispatcher.start();
    }

    @Override
    public void stopSearch() {
        mView.get().hideProgressDialog();
        dispatcher.stop();
    }

    @Override
    public void selectDevice(DeviceSearchInfo deviceInfo) {
        AddDeviceModel.getSharedDeviceInfo().setSn(deviceInfo.getSn());
        AddDeviceModel.getSharedDeviceInfo().setIp(deviceInfo.getIp());
        String deviceKey = AddDeviceModel.getDeviceKey(deviceInfo);
        // An empty key calls showSearchEmpty and leaves the shared device type unchanged; the
        // serial and IP above are overwritten either way.
        if(TextUtils.isEmpty(deviceKey)) {
            mView.get().showSearchEmpty();
        } else {
            AddDeviceModel.getSharedDeviceInfo().setDeviceType(deviceKey);
            mView.get().showSearchError();
        }
    }
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Any message ends the search and closes the dialog; messages other than 2 do nothing
            // more.
            stopSearch();
            if (msg.what == 2) {
                deviceInfoMap = (HashMap<String,DEVICE_NET_INFO_EX>)msg.obj;
                mView.get().showFoundCount(deviceInfoMap.size());
                // An empty map shows a count of 0 and returns before searchInfos is cleared, so
                // showSearchResults is not called and the list keeps its earlier items.
                if(deviceInfoMap.size() == 0) {
                    return;
                }
                searchInfos.clear();
                Set<Map.Entry<String,DEVICE_NET_INFO_EX>> entries = deviceInfoMap.entrySet();
                for (Map.Entry<String,DEVICE_NET_INFO_EX> entry :entries) {
                    DeviceSearchInfo info = new DeviceSearchInfo();
                    DEVICE_NET_INFO_EX deviceInfo = entry.getValue();
                    String sn = StringUtility.byteArray2String(deviceInfo.szSerialNo);
                    String ip = StringUtility.byteArray2String(deviceInfo.szIP);
                    String device = StringUtility.byteArray2String(deviceInfo.szDeviceType);
                    String type = StringUtility.byteArray2String(deviceInfo.szDetailType);
                    // The map key becomes the display name; serial, IP and both type fields are
                    // converted from byte arrays.
                    info.setName(entry.getKey());
                    info.setSn(sn);
                    info.setDeviceType(device);
                    info.setDetailType(type);
                    if (!TextUtils.isEmpty(ip)) {
                        String[] ips = ip.split("\\.");
                        if(ips.length == 4) {
                            info.setIp(ip);
                        }
                    }
                    searchInfos.add(info);
                }
                mView.get().showSearchResults(searchInfos);
            }
        }

    };
    // Declared after the handler so that the dispatcher receives an initialized handler
    private OnlinSearchDispatcher dispatcher = new OnlinSearchDispatcher(handler);
}
