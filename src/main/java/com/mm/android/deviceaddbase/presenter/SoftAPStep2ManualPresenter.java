/*
 * Backs the manual hotspot-connection screen. submitManualWifi shows the hotspot name and hint,
 * and startManualWifi shows progress when a group code is set. cancelManualWifi waits, then either
 * starts a PreInitDispatcher over the device hotspot or reports success to the view. Dispatcher
 * results come back through messageHandler, which ends the wait and routes the outcome. Shared
 * device details are read from and written to AddDeviceModel's static device info.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddbase.constract.SoftAPStep2ManualWifiConstract;
import com.mm.android.deviceaddbase.dispatcher.PreInitDispatcher;
import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;

public class SoftAPStep2ManualPresenter<T extends SoftAPStep2ManualWifiConstract.View> extends BasePresenter<T> implements SoftAPStep2ManualWifiConstract.Presenter {

    private Context context;

    public SoftAPStep2ManualPresenter(T view, Context context) {
        super(view);
        this.context = context;
        // messageHandler is initialized as a field before this body runs, so the dispatcher never
        // receives null.
        preInitDispatcher = new PreInitDispatcher(messageHandler);
    }

    private PreInitDispatcher preInitDispatcher;

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each result, whatever its code, hides the dialog and stops the dispatcher before the
            // switch, so only one result is acted on.
            mView.get().hideProgressDialog();
            preInitDispatcher.stop();
            switch (msg.what) {
                case 1://需要初始化
                    LogHelper.d("blue", "need init", null);
                    AddDeviceModel.getSharedDeviceInfo().setInit(true);
                    mView.get().showManualInfo((DEVICE_NET_INFO_EX) msg.obj);
                    break;
                case 2://搜索失败
                    mView.get().showToastInfo(com.mm.android.deviceaddmoudle.R.string.device_init_search_failed, Toast.LENGTH_SHORT);
                    break;
                case 3:
                    LogHelper.d("blue", "not need init", null);
                    AddDeviceModel.getSharedDeviceInfo().setInit(false);
                    // The log calls this the no-init outcome; the view moves straight to its start
                    // state.
                    mView.get().showManualStart();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void startManualWifi() {
        String groupcode = AddDeviceModel.getSharedDeviceInfo().getGroupCode();
        // With a null or empty group code nothing is shown; otherwise progress starts at zero.
        if (!TextUtils.isEmpty(groupcode)) {
            mView.get().showManualProgress(0);
        }
    }

    @Override
    public void submitManualWifi() {
        // The display name is passed to showManualPassword, and a formatted hint that includes the
        // name is passed to showManualSsid.
        mView.get().showManualPassword(AddDeviceModel.buildDisplayName());
        mView.get().showManualSsid(String.format(context.getString(com.mm.android.deviceaddmoudle.R.string.add_device_softap_hot_tips), AddDeviceModel.buildDisplayName()));

    }

    @Override
    public void cancelManualWifi() {
        mView.get().showProgressDialog(com.mm.android.deviceaddmoudle.R.string.common_msg_wait, false);
        // Checks the connection after three seconds. If Wi-Fi is on the hotspot, the dialog stays
        // up until messageHandler gets a result; if not, it closes and showManualSuccess is
        // called.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isConnectedToDevice()) {
                    AddDeviceModel.getSharedDeviceInfo().setIp(getGatewayIp());
                    WifiHelper.bindWifiNetwork(context);
                    preInitDispatcher.start();
                } else {
                    mView.get().hideProgressDialog();
                    mView.get().showManualSuccess();
                }
            }
        }, 3000);
    }

    /**
     * True only when connection info exists and its SSID contains the shared soft-AP SSID; the
     * quotes the platform may add do not affect contains().
     */
    private boolean isConnectedToDevice() {
        WifiInfo wifiInfo = WifiHelper.getConnectionInfo2();
        if (wifiInfo == null) return false;
        return wifiInfo.getSSID().contains(AddDeviceModel.getSharedDeviceInfo().getSoftApSsid());
    }

    public String getGatewayIp() {
        // 获取wifi服务
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
// 没有DHCP信息时返回空字符串
        if (wifiManager.getDhcpInfo() == null) {
            return "";
        }
        long ip = wifiManager.getDhcpInfo().gateway;
        StringBuffer sb = new StringBuffer();
        sb.append(String.valueOf((int) (ip & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 8) & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 16) & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 24) & 0xff)));
        String ipAddress = sb.toString();
        return ipAddress;
    }

}
