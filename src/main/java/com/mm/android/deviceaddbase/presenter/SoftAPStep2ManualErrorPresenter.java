/*
 * Drives the retry screen shown after a manual switch to the device's soft-AP hotspot fails.
 * retryManualWifi fills in a hint chosen by device model, and backToManualWifi later checks
 * whether Wi-Fi is on the device hotspot. If it is, that method records the gateway as the device
 * IP, binds to Wi-Fi and starts a PreInitDispatcher. The dispatcher reports back through
 * messageHandler, which closes the wait dialog, stops the dispatcher and routes the outcome to the
 * view. The IP and init flag go into the static shared device info in AddDeviceModel, where other
 * steps read them.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddbase.constract.SoftAPStep2ManualWifiErrorConstract;
import com.mm.android.deviceaddbase.dispatcher.PreInitDispatcher;
import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;

public class SoftAPStep2ManualErrorPresenter<T extends SoftAPStep2ManualWifiErrorConstract.View> extends BasePresenter<T> implements SoftAPStep2ManualWifiErrorConstract.Presenter {

    private Context context;

    public SoftAPStep2ManualErrorPresenter(T view, Context context) {
        super(view);
        this.context = context;
        // Field initializers run before the constructor body, so messageHandler already exists
        // here even though it is declared further down.
        preInitDispatcher = new PreInitDispatcher(messageHandler);
    }

    private PreInitDispatcher preInitDispatcher;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the presenter. Every message, including an unknown code, first hides the dialog and
     * stops the dispatcher, so the first result ends the search.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            preInitDispatcher.stop();
            switch (msg.what) {
                case 1://需要初始化
                    LogHelper.d("blue", "need init", null);
                    // The init flag stays in the shared device info for later steps, and msg.obj
                    // is cast to the found device's network info.
                    AddDeviceModel.getSharedDeviceInfo().setInit(true);
                    mView.get().showManualErrorInfo((DEVICE_NET_INFO_EX) msg.obj);
                    break;
                case 2://搜索失败
                    mView.get().showToastInfo(com.mm.android.deviceaddmoudle.R.string.device_init_search_failed, Toast.LENGTH_SHORT);
                    break;
                case 3:
                    LogHelper.d("blue", "not need init", null);
                    // The log names this outcome "not need init": the flag is cleared and only the
                    // tip is shown.
                    AddDeviceModel.getSharedDeviceInfo().setInit(false);
                    mView.get().showManualErrorTip();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void retryManualWifi() {
        mView.get().showManualErrorMessage(AddDeviceModel.buildDisplayName());
        // Model constants are matched as substrings in this order and the first hit wins. Several
        // groups share the tips1 text, and the common-model branch and the fallback both use the
        // common text.
        String deviceModel = AddDeviceModel.getSharedDeviceInfo().getDeviceModel();
        if (deviceModel.contains(AddDeviceModel.TIPS2_MODEL) ||
                deviceModel.contains(AddDeviceModel.TIPS2_ALT_MODEL) || deviceModel.contains(AddDeviceModel.TIPS2_EXTRA_MODEL)) {
            mView.get().showManualErrorDetail(String.format(context.getString(com.mm.android.deviceaddmoudle.R.string.add_device_softap_manual_error_tips2_new), AddDeviceModel.buildDisplayName()));
        } else if (deviceModel.contains(AddDeviceModel.PRIMARY_TIPS1_MODEL) || deviceModel.contains(AddDeviceModel.PRIMARY_TIPS1_ALT_MODEL)) {
            mView.get().showManualErrorDetail(String.format(context.getString(com.mm.android.deviceaddmoudle.R.string.add_device_softap_manual_error_tips1_new), AddDeviceModel.buildDisplayName()));
        } else if (deviceModel.contains(AddDeviceModel.SECONDARY_TIPS1_MODEL) ||
                deviceModel.contains(AddDeviceModel.SECONDARY_TIPS1_ALT_MODEL) || deviceModel.contains(AddDeviceModel.SECONDARY_TIPS1_EXTRA_MODEL)) {
            mView.get().showManualErrorDetail(String.format(context.getString(com.mm.android.deviceaddmoudle.R.string.add_device_softap_manual_error_tips1_new), AddDeviceModel.buildDisplayName()));
        } else if (deviceModel.contains(AddDeviceModel.TERTIARY_TIPS1_MODEL) || deviceModel.contains(AddDeviceModel.TERTIARY_TIPS1_ALT_MODEL)) {
            mView.get().showManualErrorDetail(String.format(context.getString(com.mm.android.deviceaddmoudle.R.string.add_device_softap_manual_error_tips1_new), AddDeviceModel.buildDisplayName()));
        } else if (deviceModel.contains(AddDeviceModel.LAST_TIPS1_MODEL)) {
            mView.get().showManualErrorDetail(String.format(context.getString(com.mm.android.deviceaddmoudle.R.string.add_device_softap_manual_error_tips1_new), AddDeviceModel.buildDisplayName()));
        } else if (deviceModel.contains(AddDeviceModel.COMMON_TIPS_MODEL)) {
            mView.get().showManualErrorDetail(String.format(context.getString(com.mm.android.deviceaddmoudle.R.string.add_device_softap_auto_link_hot_error_common_tips_new), AddDeviceModel.buildDisplayName()));
        } else {
            mView.get().showManualErrorDetail(String.format(context.getString(com.mm.android.deviceaddmoudle.R.string.add_device_softap_auto_link_hot_error_common_tips_new), AddDeviceModel.buildDisplayName()));
        }
    }

    @Override
    public void backToManualWifi() {
        mView.get().showProgressDialog(com.mm.android.deviceaddmoudle.R.string.common_msg_wait, false);
        // Waits three seconds before checking the connection. This Runnable runs through a
        // separate Handler, not through messageHandler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isConnectedToDevice()) {
                    // The IP is stored before start(), so it is already in the shared info when
                    // the dispatcher runs.
                    AddDeviceModel.getSharedDeviceInfo().setIp(getGatewayIp());
                    WifiHelper.bindWifiNetwork(context);
                    preInitDispatcher.start();
                } else {
                    mView.get().hideProgressDialog();
                }
            }
        }, 3000);
    }

    /**
     * Uses contains(), so a match does not depend on the platform wrapping the SSID in quotes.
     * With no connection info the result is false.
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
