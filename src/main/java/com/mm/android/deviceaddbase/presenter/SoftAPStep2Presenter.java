/*
 * Runs the soft-AP step-two screen. startSoftAp shows the hotspot name and a hint chosen by model.
 * refreshWifiInfo, also triggered by network-change callbacks, shows the current Wi-Fi state or
 * SSID. stopSoftAp checks whether the phone is on the device hotspot and, if not, disconnects,
 * joins the hotspot by display name and checks again. On success it stores the gateway IP, binds
 * to Wi-Fi and starts a PreInitDispatcher, whose result messageHandler hands to the view. All
 * device data lives in AddDeviceModel's static shared device info.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddbase.constract.SoftAPStep2Constract;
import com.mm.android.deviceaddbase.dispatcher.PreInitDispatcher;
import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.broadcast.NetworkChangeReceiver;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;

public class SoftAPStep2Presenter<T extends SoftAPStep2Constract.View> extends BasePresenter<T> implements SoftAPStep2Constract.Presenter, NetworkChangeReceiver.NetworkChangeListener {

    private Context context;

    /**
     * Cleaned SSID from the last refreshWifiInfo call: quotes removed, and empty when unknown.
     */
    private String wifiSsid;

    public SoftAPStep2Presenter(T view, Context context) {
        super(view);
        this.context = context;
        // Field initializers, messageHandler included, have already run at this point, so the
        // dispatcher gets a live handler.
        preInitDispatcher = new PreInitDispatcher(messageHandler);
    }

    private PreInitDispatcher preInitDispatcher;

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message, whatever its code, closes the dialog and stops the dispatcher first,
            // ending the search on its first result.
            mView.get().hideProgressDialog();
            preInitDispatcher.stop();
            switch (msg.what) {
                case 1://需要初始化
                    LogHelper.d("blue", "need init", null);
                    AddDeviceModel.getSharedDeviceInfo().setInit(true);
                    mView.get().showSoftApInfo((DEVICE_NET_INFO_EX) msg.obj);
                    break;
                case 2://搜索失败
                    mView.get().showToastInfo(com.mm.android.deviceaddmoudle.R.string.device_init_search_failed, Toast.LENGTH_SHORT);
                    break;
                case 3:
                    LogHelper.d("blue", "not need init", null);
                    AddDeviceModel.getSharedDeviceInfo().setInit(false);
                    // The log labels this outcome "not need init", so the flag is cleared and the
                    // start view is shown.
                    mView.get().showSoftApStart();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void startSoftAp() {
        mView.get().showSoftApSsid(AddDeviceModel.buildDisplayName());
        // Branches are tried in order and the first substring match picks the hint; unmatched
        // models and the common model share the common text. Each hint gets the display name
        // through its format placeholder.
        String deviceModel = AddDeviceModel.getSharedDeviceInfo().getDeviceModel();
        if (deviceModel.contains(AddDeviceModel.TIPS2_MODEL) ||
                deviceModel.contains(AddDeviceModel.TIPS2_ALT_MODEL) || deviceModel.contains(AddDeviceModel.TIPS2_EXTRA_MODEL)) {
            mView.get().showSoftApPassword(String.format(context.getString(com.mm.android.deviceaddmoudle.R.string.add_device_softap_auto_error_tip2_new), AddDeviceModel.buildDisplayName()));
        } else if (deviceModel.contains(AddDeviceModel.PRIMARY_TIPS1_MODEL) || deviceModel.contains(AddDeviceModel.PRIMARY_TIPS1_ALT_MODEL)) {
            mView.get().showSoftApPassword(String.format(context.getString(com.mm.android.deviceaddmoudle.R.string.add_device_softap_auto_error_tip1_new), AddDeviceModel.buildDisplayName()));
        } else if (deviceModel.contains(AddDeviceModel.SECONDARY_TIPS1_MODEL) ||
                deviceModel.contains(AddDeviceModel.SECONDARY_TIPS1_ALT_MODEL) || deviceModel.contains(AddDeviceModel.SECONDARY_TIPS1_EXTRA_MODEL)) {
            mView.get().showSoftApPassword(String.format(context.getString(com.mm.android.deviceaddmoudle.R.string.add_device_softap_auto_error_tip1_new), AddDeviceModel.buildDisplayName()));
        } else if (deviceModel.contains(AddDeviceModel.TERTIARY_TIPS1_MODEL) || deviceModel.contains(AddDeviceModel.TERTIARY_TIPS1_ALT_MODEL)) {
            mView.get().showSoftApPassword(String.format(context.getString(com.mm.android.deviceaddmoudle.R.string.add_device_softap_auto_error_tip1_new), AddDeviceModel.buildDisplayName()));
        } else if (deviceModel.contains(AddDeviceModel.LAST_TIPS1_MODEL)) {
            mView.get().showSoftApPassword(String.format(context.getString(com.mm.android.deviceaddmoudle.R.string.add_device_softap_auto_error_tip1_new), AddDeviceModel.buildDisplayName()));
        } else if (deviceModel.contains(AddDeviceModel.COMMON_TIPS_MODEL)) {
            mView.get().showSoftApPassword(String.format(context.getString(com.mm.android.deviceaddmoudle.R.string.add_device_softap_auto_link_hot_error_common_tips_new), AddDeviceModel.buildDisplayName()));
        } else {
            mView.get().showSoftApPassword(String.format(context.getString(com.mm.android.deviceaddmoudle.R.string.add_device_softap_auto_link_hot_error_common_tips_new), AddDeviceModel.buildDisplayName()));
        }
    }

    public void refreshWifiInfo() {
        // From Android 8.1 the current SSID can be withheld when location is off. A toast warns
        // about a disabled GPS provider, but the method carries on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean isEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!isEnabled) {
                mView.get().showToastInfo(com.mm.android.deviceaddmoudle.R.string.add_device_gps_tips, Toast.LENGTH_SHORT);
            }
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netWorkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifiState = netWorkInfo.getState();
        // A disconnected state shows the no-Wi-Fi text here, and the SSID check below still runs
        // and calls the view again.
        if (wifiState != NetworkInfo.State.CONNECTED) {
            String data = context.getString(com.mm.android.deviceaddmoudle.R.string.device_soft_ap_step2_no_wifi_state);
            mView.get().showSoftApError(data);
        }

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        wifiSsid = "";
        if (wifiInfo != null) {
            // The platform wraps the SSID in quotes, so "Home" becomes Home. "<unknown ssid>" is
            // the placeholder the platform returns when it hides the name.
            wifiSsid = wifiInfo.getSSID().replaceAll("\"", "");
        }

        if (wifiSsid.equals("<unknown ssid>")) {
            wifiSsid = "";
        }

        // Both outcomes go through showSoftApError: the no-Wi-Fi text when the SSID is empty,
        // otherwise the cleaned SSID.
        if ("".equals(wifiSsid)) {
            String data = context.getString(com.mm.android.deviceaddmoudle.R.string.device_soft_ap_step2_no_wifi_state);
            mView.get().showSoftApError(data);
        } else {
            mView.get().showSoftApError(wifiSsid);
        }
    }

    @Override
    public void stopSoftAp() {
        mView.get().showProgressDialog(com.mm.android.deviceaddmoudle.R.string.common_msg_wait, false);
        // Checks two seconds after the dialog opens. On the success path the dialog stays up until
        // messageHandler receives the dispatcher's result.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isConnectedToDevice()) {
                    AddDeviceModel.getSharedDeviceInfo().setIp(getGatewayIp());
                    WifiHelper.bindWifiNetwork(context);
                    preInitDispatcher.start();
                } else {
                    LogHelper.d("blue", "error fragment 未连上设备热点 断开当前wifi", null);
                    // The recovery path drops the current network, then tries to join a network
                    // named by the display name with an empty password.
                    WifiHelper.disconnectWifi();
                    // Both follow-up tasks are posted on messageHandler at the same moment, so the
                    // join runs at 200 ms and the recheck at 15 s. The recheck comes about 14.8 s
                    // after the join, and about 17 s after the tap. Posted Runnables bypass
                    // handleMessage, so they do not close the dialog or stop the dispatcher.
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WifiHelper.connectWifi(AddDeviceModel.buildDisplayName(),"");
                        }
                    }, 200);
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isConnectedToDevice()) {
                                AddDeviceModel.getSharedDeviceInfo().setIp(getGatewayIp());
                                WifiHelper.bindWifiNetwork(context);
                                preInitDispatcher.start();
                            } else {
                                // The second check also failed, so the wait ends without any
                                // further message to the user.
                                mView.get().hideProgressDialog();
                            }
                        }
                    }, 15000);
                }
            }
        }, 2000);
    }

    /**
     * Soft-AP SSID match by substring; no connection info means not connected.
     */
    private boolean isConnectedToDevice() {
        WifiInfo wifiInfo = WifiHelper.getConnectionInfo2();
        if (wifiInfo == null) return false;
        return wifiInfo.getSSID().contains(AddDeviceModel.getSharedDeviceInfo().getSoftApSsid());
    }

    @Override
    public void onNetworkChange() {
        refreshWifiInfo();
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
