/*
 * Starts step four of soft-AP setup: it reads the Wi-Fi gateway as the device IP and runs one of
 * two SSID-list tasks with the stored credentials. The task is chosen by the V3 API flag. Each
 * task reports through one of the onResult overloads. The overload stores the login handle and, on
 * success, the scanned networks in AddDeviceModel's shared device info, then moves the view on or
 * shows the error code.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.mm.android.deviceaddbase.constract.SoftAPStep4Constract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.buss.commonmodule.device.GetDeviceSSIDListBySupportTask;
import com.mm.buss.commonmodule.device.GetDeviceSSIDListTask;
import com.mm.buss.commonmodule.device.WlanInfo;

import java.util.List;

public class SoftAPStep4Presenter<T extends SoftAPStep4Constract.View> extends BasePresenter<T>
        implements SoftAPStep4Constract.Presenter, GetDeviceSSIDListBySupportTask.GetDeviceSSIDBySupportListener, GetDeviceSSIDListTask.GetDeviceSSIDListener {

    private Context context;

    public SoftAPStep4Presenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    private String getGatewayIp() {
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

    @Override
    public void startStep4() {
        // The IP is stored first, because both tasks below read it back from the shared info.
        AddDeviceModel.getSharedDeviceInfo().setIp(getGatewayIp());
        LogHelper.d("blue", "current ip = " + AddDeviceModel.getSharedDeviceInfo().getIp(), null);
        if(AddDeviceModel.getSharedDeviceInfo().isV3Api()) {
            new GetDeviceSSIDListTask(this, AddDeviceModel.getSharedDeviceInfo().getIp(), AddDeviceModel.getSharedDeviceInfo().getUserName(), AddDeviceModel.getSharedDeviceInfo().getPwd()).execute(new String[0]);
        }else{
            // The last argument is !isV3Api(), which is always true on this branch.
            new GetDeviceSSIDListBySupportTask(this, AddDeviceModel.getSharedDeviceInfo().getIp(), AddDeviceModel.getSharedDeviceInfo().getUserName(), AddDeviceModel.getSharedDeviceInfo().getPwd(), !AddDeviceModel.getSharedDeviceInfo().isV3Api()).execute(new String[0]);
        }
    }

    @Override
    public boolean isStep4Done() {
        // This class never sets the ready flag; it only reads it from the shared info.
        return AddDeviceModel.getSharedDeviceInfo().isApReady();
    }

    @Override
    public void onResult(int result, NET_OUT_WLAN_ACCESSPOINT netWlanAccessPoint, long l) {
        LogHelper.d("blue", "onGetDeviceSSIDResult =" + result, null);
        LogHelper.d("blue", "setSoftap_loginhandle = " + l, null);
        // The login handle is saved whether or not the request succeeded. A result of 0 stores the
        // access-point data and starts the view; any other code goes to showStep4Progress.
        AddDeviceModel.getSharedDeviceInfo().setSoftapLoginHandle(l);
        if (result == 0) {
            AddDeviceModel.getSharedDeviceInfo().setSoftapSsids(netWlanAccessPoint);
            mView.get().showStep4Start();
        } else {
            mView.get().showStep4Progress(result);
        }
    }

    @Override
    public void onResult(int result, List<WlanInfo> wlanInfoList, long l) {
        LogHelper.d("blue", "onGetDeviceSSIDBySupportResult =" + result, null);
        LogHelper.d("blue", "setSoftap_loginhandle = " + l, null);
        // Same flow as the other overload, but success stores the WlanInfo list instead of the
        // access-point struct.
        AddDeviceModel.getSharedDeviceInfo().setSoftapLoginHandle(l);
        if (result == 0) {
            AddDeviceModel.getSharedDeviceInfo().setSoftapWlanInfos(wlanInfoList);
            mView.get().showStep4Start();
        } else {
            mView.get().showStep4Progress(result);
        }
    }
}
