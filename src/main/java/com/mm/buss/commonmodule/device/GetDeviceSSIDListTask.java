/*
 * Builds a device record in the constructor and logs in through LoginModule on the background
 * thread. It then queries the access point list with command 25, a 10 second timeout and an SSID
 * of "*". On the UI thread it hands the raw NET_OUT_WLAN_ACCESSPOINT and the login handle to the
 * listener. It neither filters entries nor maps their encryption.
 */
package com.mm.buss.commonmodule.device;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_WLAN_ACCESSPOINT;
import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * Logs in to the device and reads its access point list in one SDK call. The result is 0 on
 * success, otherwise the login error code from LoginSAASModule or the SDK error of the query.
 */
public class GetDeviceSSIDListTask extends AsyncTask
{

    private GetDeviceSSIDListener listener;
    private NET_OUT_WLAN_ACCESSPOINT wlanResult;
    private String ip;
    private String userName;
    private String password;
    private LoginHandle loginHandle ;
    /**
     * Static and generated on first use, so every task of this class gives its device the same
     * uid.
     */
    private static String deviceUid  = "";
    private Device device;

    public GetDeviceSSIDListTask(GetDeviceSSIDListener listener, String ip, String userName, String password)
    {
        this.listener = listener;
        this.ip = ip;
        this.userName = userName;
        this.password = password;
        device = buildDevice();
    }

    public interface GetDeviceSSIDListener
    {
        void onResult(int result , NET_OUT_WLAN_ACCESSPOINT wlanResult , long loginHandle);
    }

    private Device buildDevice() {
        if (TextUtils.isEmpty(deviceUid)) {
            deviceUid = UUID.randomUUID().toString();
        }
        Device device = new Device();
        device.setUid(deviceUid);
        device.setIp(ip);
        device.setPort(String.valueOf(37777));
        device.setUserName(userName);
        device.setPassWord(password);
        device.setDeviceType(3);
        return device;
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        return queryWlanList((String[]) params);
    }

    @Override
    protected void onPostExecute(Object o)
    {
        notifyResult((Integer) o);
    }

    protected Integer queryWlanList(String... params)
    {

        loginHandle = LoginModule.instance().getLoginHandle(device);
        // errCode is returned only when the handle is 0; a failed query returns the SDK's last
        // error instead.
        int errCode = LoginSAASModule.instance().getErrCode(loginHandle.deviceId);
        if (loginHandle.handle == 0)
        {
            return errCode;
        }

        NET_IN_WLAN_ACCESSPOINT pQueryParam = new NET_IN_WLAN_ACCESSPOINT();
        try
        {
            // UTF-8 is always supported, so the catch does not run, and the single byte lands in
            // szSSID[0].
            System.arraycopy("*".getBytes("UTF-8"), 0, pQueryParam.szSSID, 0, "*".getBytes("UTF-8").length);
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
        }
        NET_OUT_WLAN_ACCESSPOINT pOutBuffer = new NET_OUT_WLAN_ACCESSPOINT();
        if (INetSDK.QueryDevInfo(loginHandle.handle, 25, pQueryParam, pOutBuffer, null, 10000))
        {
            // wlanResult is assigned only when nCount is above zero, so an empty list reaches the
            // listener as null even though the result is 0.
            for (int j = 0; j < pOutBuffer.nCount; j++)
            {
                wlanResult = pOutBuffer;
            }
            return 0;
        }
        else
        {
            return INetSDK.GetLastError();
        }
    }

    protected void notifyResult(Integer result)
    {
        if (listener != null)
        {
            // wlanResult is also null after a failed login or a failed query.
            listener.onResult(result, wlanResult , loginHandle.handle);
        }
    }

}
