/*
 * Opens its own session to the device at ip on port 37777 and writes one network entry with config
 * command 21. The entry is built from a NET_WLAN_ACCESSPOINT_INFO and a password. It then logs out
 * and reports 1 for success or -1 for failure to the listener on the UI thread. The encryption
 * code comes from convertEncryption, whose mapping differs from mapEncryption in
 * GetDeviceSSIDListBySupportTask for several pairs. For example, auth 3 with algorithm 2 gives 4
 * here but 5 there.
 */
package com.mm.buss.commonmodule.device;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;
import com.company.NetSDK.SDKDEV_WLAN_INFO;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.io.UnsupportedEncodingException;

public class SetDeviceSSIDTask extends AsyncTask
{

    private SetDeviceSSIDListener listener;
    private NET_WLAN_ACCESSPOINT_INFO accessPoint;
    private String wlanPassword;
    private String ip;
    private String userName;
    private String password;

    public SetDeviceSSIDTask(SetDeviceSSIDListener listener, String ip, String userName, String password,
            NET_WLAN_ACCESSPOINT_INFO accessPoint, String wlanPassword)
    {
        this.listener = listener;
        this.ip = ip;
        this.userName = userName;
        this.password = password;
        this.accessPoint = accessPoint;
        this.wlanPassword = wlanPassword;
    }

    public interface SetDeviceSSIDListener
    {
        void onSetResult(int result);
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        // No params are forwarded, so execute may be called with any arguments.
        return applySsidConfig();
    }

    @Override
    protected void onPostExecute(Object o)
    {
        notifyResult((Integer) o);
    }

    protected Integer applySsidConfig(String... params)
    {
        long loginID;

        NET_DEVICEINFO_Ex deviceInfo = new NET_DEVICEINFO_Ex();

        Integer nError = new Integer(-1);
        loginID = INetSDK.LoginEx2(ip, 37777, userName, password, 20, null, deviceInfo, nError);
        if (loginID == 0)
        {
            LogHelper.i("nxw_loginerror1", INetSDK.GetLastError() + "", null);
        }

        int encry = convertEncryption(accessPoint.nAuthMode, accessPoint.nEncrAlgr);

        SDKDEV_WLAN_INFO[] wlan = new SDKDEV_WLAN_INFO[] { new SDKDEV_WLAN_INFO() };

        wlan[0].nEncryption = encry;
        wlan[0].byConnectedFlag = 1;
        wlan[0].szSSID = new byte[36];
        wlan[0].szKeys[0] = new byte[32];
        wlan[0].szKeys[1] = new byte[32];
        wlan[0].szKeys[2] = new byte[32];
        wlan[0].szKeys[3] = new byte[32];
        wlan[0].szWPAKeys = new byte[128];

        // The whole szSSID array of the access point is copied, so its length must not exceed 36
        // or arraycopy throws.
        System.arraycopy(accessPoint.szSSID, 0, wlan[0].szSSID, 0, accessPoint.szSSID.length);
        try
        {
            // UTF-8 is always supported, so the catch does not run. The password goes into both
            // szKeys[0] (at most its 32 bytes) and szWPAKeys (128 bytes).
            System.arraycopy(wlanPassword.getBytes("UTF-8"), 0, wlan[0].szKeys[0], 0,
                    Math.min(wlanPassword.getBytes("UTF-8").length, wlan[0].szKeys[0].length));
            System.arraycopy(wlanPassword.getBytes("UTF-8"), 0, wlan[0].szWPAKeys, 0,
                    wlanPassword.getBytes("UTF-8").length);
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
        }

        // Uses a 5 second timeout. Only a boolean comes back; the SDK error code is not passed on
        // to the listener.
        boolean setResult = INetSDK.SetDevConfig(loginID, 21, -1, wlan,
                5000);
        // Logout runs before the result is examined, so the session ends whatever the outcome.
        INetSDK.Logout(loginID);
        if (setResult)
        {
            return 1;
        }
        else
        {
            return -1;
        }
    }

    protected void notifyResult(Integer result)
    {
        if (listener != null)
        {
            listener.onSetResult(result);
        }
    }

    private int convertEncryption(int authType, int encType)
    {
        int encry = encType;
        switch (encType)
        {
            case 0:
                // With encType 0, any auth mode other than 0 leaves the result at 0.
                if (authType == 0)
                {
                    encry = 1;
                }
                break;
            case 1:
                if (authType == 0)
                {
                    encry = 2;
                }
                else if (authType == 1)
                {
                    encry = 3;
                }
                break;
            case 2:
            {
                switch (authType)
                {
                    case 2:
                    case 4:
                    {
                        // Gives 4 for auth 2 and 6 for auth 4.
                        encry = authType + 2;
                        break;
                    }
                    case 3:
                    case 5:
                    case 7:
                    case 8:
                    {
                        encry = 4;
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 3:
            {
                switch (authType)
                {
                    case 2:
                    case 4:
                    {
                        // Gives 8 for auth 2 and 10 for auth 4.
                        encry = authType + 6;
                        break;
                    }
                    case 3:
                    case 5:
                    case 7:
                    {
                        encry = 5;
                        break;
                    }
                    case 8:
                    {
                        encry = 8;
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 4:
            {
                // encType 4 follows encType 2 for auths 2, 4 and 8, but follows encType 3 for
                // auths 3, 5 and 7.
                switch (authType)
                {
                    case 2:
                    case 4:
                    {
                        encry = authType + 2;
                        break;
                    }
                    case 3:
                    case 5:
                    case 7:
                    {
                        encry = 5;
                        break;
                    }
                    case 8:
                    {
                        encry = 4;
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
        }
        return encry;
    }

}
