/*
 * Writes a chosen network and password to a device that the caller has already logged in as
 * loginId. It reports 0, or the SDK's last error, to the listener on the UI thread. The V3 path
 * reads the current "WLan" configuration, overwrites its first network entry, packs it back into
 * text and sets it. The V2 path builds a fresh one-entry structure and sets it with config command
 * 21.
 */
package com.mm.buss.commonmodule.device;

import android.os.AsyncTask;

import com.company.NetSDK.CFG_NETAPP_WLAN;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_WLAN_INFO;
import com.mm.android.mobilecommon.utils.LogHelper;

public class SetDeviceSSIDBySupportTask extends AsyncTask
{

    private SetDeviceSSIDBySupportListener listener;
    /**
     * Supplied by the caller; this task neither logs in nor logs out.
     */
    private long loginId;
    private WlanInfo wlanInfo;
    private String wlanPassword;
    private String ip;
    private String userName;
    private String password;
    private boolean useV3Api;

    public SetDeviceSSIDBySupportTask(long loginId, SetDeviceSSIDBySupportListener listener, String ip, String userName, String password, WlanInfo wlanInfo, String wlanPassword, boolean useV3Api)
    {
        this.loginId = loginId;
        this.listener = listener;
        this.ip = ip;
        this.userName = userName;
        this.password = password;
        this.wlanInfo = wlanInfo;
        this.wlanPassword = wlanPassword;
        this.useV3Api = useV3Api;
    }

    public interface SetDeviceSSIDBySupportListener
    {
        void onSetResult2(int result);
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        return applyWlanConfig((String[]) params);
    }

    @Override
    protected void onPostExecute(Object o)
    {
        notifyResult((Integer) o);
    }

    protected Integer applyWlanConfig(String... params)
    {
        if(useV3Api){
            LogHelper.d("blue", "support v3", null);
            CFG_NETAPP_WLAN wlan = new CFG_NETAPP_WLAN();
            LogHelper.d("blue", "v3 get start", null);
            // Channel -1 with a 1 MiB buffer. If the read or the parse fails, the SDK error is
            // returned and nothing is written.
            boolean fetchResult = fetchWlanConfig(loginId, -1, "WLan", 1048576, wlan);
            if(!fetchResult){
                LogHelper.d("blue", "v3 set false3", null);
                return INetSDK.GetLastError();
            }
            LogHelper.d("blue", "v3 get end", null);
            // Fresh zeroed arrays replace the fetched ones, so no bytes of the previous SSID or
            // key remain after a shorter value. getBytes() uses the platform default charset, and
            // an SSID over 36 bytes makes arraycopy throw. A password over 32 bytes (WPA allows 63)
            // gets a key array of its own length.
            wlan.stuWlanInfo[0].szSSID = new byte[36];
            wlan.stuWlanInfo[0].szKeys[0] = new byte[Math.max(32, wlanPassword.getBytes().length)];
            System.arraycopy(wlanInfo.getWlanSSID().getBytes(), 0, wlan.stuWlanInfo[0].szSSID, 0, wlanInfo.getWlanSSID().getBytes().length);
            System.arraycopy(wlanPassword.getBytes(), 0, wlan.stuWlanInfo[0].szKeys[0], 0, wlanPassword.getBytes().length);
            // For entries read by GetDeviceSSIDListBySupportTask, this value is the mapEncryption
            // code.
            wlan.stuWlanInfo[0].nEncryption = wlanInfo.getWlanEncry();
            wlan.stuWlanInfo[0].bEnable = true;
            wlan.stuWlanInfo[0].bConnectEnable =true;
            wlan.stuWlanInfo[0].nKeyID = 0;
            wlan.stuWlanInfo[0].bKeyFlag = true;
            wlan.stuWlanInfo[0].bLinkEnable = false;

            // Logs the name of every entry, although only entry 0 was changed above.
            for(int i =0; i<wlan.stuWlanInfo.length; ++i){
                LogHelper.d("blue", "szWlanName : " +(new String(wlan.stuWlanInfo[i].szWlanName).trim()), null);
            }

            Integer nerror = new Integer(0);
            Integer nRestart = new Integer(0);
            int nBufferLen = 1048576;
            // 设置配置
            char[] szBuffer = new char[1048576];
            for (int i =0; i<1048576; ++i) {
                szBuffer[i] = 0x0;
            }
            // PacketData turns the modified structure back into configuration text; if it fails,
            // the error is returned before anything is sent to the device.
            if (!INetSDK.PacketData("WLan", wlan, szBuffer, nBufferLen)) // 将wlan 打包放到 szBuffer
            {
                LogHelper.d("blue", "v3 set false1", null);
                return INetSDK.GetLastError();
            }else{
                LogHelper.d("blue", "v3 set start", null);
                // Uses a 3 second timeout. nerror and nRestart are passed in, but their values are
                // not examined here.
                boolean setResult = INetSDK.SetNewDevConfig(loginId, "WLan", -1, szBuffer, nBufferLen, nerror, nRestart,  3000);
                if(!setResult){
                    LogHelper.d("blue", "v3 set false2", null);
                    return INetSDK.GetLastError();
                }else{
                    LogHelper.d("blue", "v3 set true", null);
                    return 0;
                }
            }

        }else{
            LogHelper.d("blue", "support v2", null);
            // Only key slot 0 and szWPAKeys receive the password; the other three key slots stay
            // zero.
            SDKDEV_WLAN_INFO[] wlan = new SDKDEV_WLAN_INFO[] {new SDKDEV_WLAN_INFO()};

            wlan[0].nEncryption = wlanInfo.getWlanEncry();
            wlan[0].byConnectedFlag = 1;
            wlan[0].szSSID =  new byte[36];
            wlan[0].szKeys[0] =  new byte[32];
            wlan[0].szKeys[1] =  new byte[32];
            wlan[0].szKeys[2] =  new byte[32];
            wlan[0].szKeys[3] =  new byte[32];
            wlan[0].szWPAKeys =  new byte[128];

            // The same password bytes go into both szKeys[0] and szWPAKeys. szWPAKeys holds 128
            // bytes but szKeys[0] only 32, so szKeys[0] receives at most the first 32 bytes.
            System.arraycopy(wlanInfo.getWlanSSID().getBytes(), 0, wlan[0].szSSID, 0, wlanInfo.getWlanSSID().getBytes().length);
            System.arraycopy(wlanPassword.getBytes(), 0, wlan[0].szKeys[0], 0, Math.min(wlanPassword.getBytes().length, wlan[0].szKeys[0].length));
            System.arraycopy(wlanPassword.getBytes(), 0, wlan[0].szWPAKeys, 0, wlanPassword.getBytes().length);

            // Config command 21 on channel -1 with a 5 second timeout, the same command that
            // SetDeviceSSIDTask uses.
            if (INetSDK.SetDevConfig(loginId, 21, -1, wlan,
                    5000))
            {
                return 0;
            }
            else
            {
                return INetSDK.GetLastError();
            }
        }
    }

    protected void notifyResult(Integer result)
    {
        if (listener != null)
        {
            LogHelper.d("blue", "set result = " + result, null);
            listener.onSetResult2(result);
        }
    }

    /**
     * Reads the named configuration into a char buffer of nBufferLen with a 5 second timeout and
     * parses it into obj. It returns false at the first step that fails, and the SDK's last error
     * then describes that failure.
     */
    public boolean fetchWlanConfig(long loginId, int nChannelID, String command, int nBufferLen, CFG_NETAPP_WLAN obj) {
        Integer nerror = new Integer(0);
        char[] szBuffer = new char[nBufferLen];

        if (!INetSDK.GetNewDevConfig(loginId, command, nChannelID, szBuffer,nBufferLen, nerror, 5000)) {
            return false;
        } else {
            // 将获取到的配置解析到 obj
            if (!INetSDK.ParseData(command, szBuffer, obj, null)) {
                return false;
            }
        }
        return true;
    }

}
