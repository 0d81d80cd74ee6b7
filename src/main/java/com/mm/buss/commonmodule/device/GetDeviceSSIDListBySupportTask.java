/*
 * Builds a device record once in the constructor, and the background work logs in through
 * LoginModule. Depending on useV3Api it reads the access point list with one of two SDK paths into
 * wlanInfos. onPostExecute then hands the result code, that list and the login handle to the
 * listener. Both paths turn each entry's authentication mode and encryption algorithm into one
 * code with mapEncryption, and they skip entries whose SSID is blank after trimming. The V3 path
 * first lists the device's network interfaces to decide whether to ask for the list by the
 * interface name wlan0.
 */
package com.mm.buss.commonmodule.device;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_WLAN_ACCESSPOINT;
import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.company.NetSDK.SDKDEV_NETINTERFACE_INFO;
import com.company.NetSDK.SDKDEV_WLAN_DEVICE_LIST_EX;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Logs in to the device at ip, reads its WLAN access point list with either the V2 or the V3 SDK
 * query, and reports the entries to the listener on the UI thread. The result is 0 on success,
 * otherwise the login error code, or the SDK's last error when that code is zero.
 */
public class GetDeviceSSIDListBySupportTask extends AsyncTask
{

    private GetDeviceSSIDBySupportListener listener;
    private String ip;
    private String userName;
    private String password;
    private LoginHandle loginHandle;
    /**
     * Static, so it is shared by every instance: the first task to build a device generates a
     * random UUID, and every later task reuses it. All devices built here therefore carry the same
     * uid while the class stays loaded.
     */
    private static String deviceUid = "";
    private Device device;
    /**
     * Filled on the background thread by readWlanListV2 or readWlanListV3 and read by notifyResult
     * on the UI thread. It stays empty after a failed login or read, and the listener then
     * receives the empty list.
     */
    List<WlanInfo> wlanInfos = new ArrayList<>();
    private boolean useV3Api;

    public GetDeviceSSIDListBySupportTask(GetDeviceSSIDBySupportListener listener, String ip, String userName, String password, boolean useV3Api)
    {
        this.listener = listener;
        this.ip = ip;
        this.userName = userName;
        this.password = password;
        this.useV3Api = useV3Api;
        // The device is built here, so the ip and credentials used for login are those given to
        // the constructor.
        device = buildDevice();
    }

    public interface GetDeviceSSIDBySupportListener
    {
        void onResult(int result, List<WlanInfo> wlanResult, long loginHandle);
    }

    /**
     * The port 37777 and device type 3 are the same for every device built here; only the ip and
     * credentials vary.
     */
    private Device buildDevice()
    {
        if (TextUtils.isEmpty(deviceUid))
        {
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
        // The cast succeeds only when execute receives an actual String[] array; queryWlanList
        // does not read the contents.
        return queryWlanList((String[]) params);
    }

    @Override
    protected void onPostExecute(Object o)
    {
        // Runs on the UI thread; queryWlanList always returns a boxed int, so the unboxing cast
        // has a value to work on.
        notifyResult((Integer) o);
    }

    /**
     * errCode is fetched once and returned when login fails, and when the list read fails unless it
     * is zero, in which case the SDK's last error is returned.
     */
    protected Integer queryWlanList(String... params)
    {
        // A handle value of 0 marks a failed login. errCode is read before that check so that both
        // failure paths below can use it.
        loginHandle = LoginModule.instance().getLoginHandle(device);
        int errCode = LoginSAASModule.instance().getErrCode(loginHandle.deviceId);
        if (loginHandle.handle == 0)
        {
            return errCode;
        }
        if(useV3Api){
            LogHelper.d("blue", "support v3", null);
            if(readWlanListV3(loginHandle.handle)){
                return 0;
            }
        }else{
            LogHelper.d("blue", "support v2", null);
            if(readWlanListV2(loginHandle.handle)){
                return 0;
            }
        }
        return errCode != 0 ? errCode : INetSDK.GetLastError();
    }

    protected void notifyResult(Integer result)
    {
        if (listener != null)
        {
            // loginHandle is assigned in queryWlanList before any return, so it is set by now; its
            // handle is passed even when it is 0 after a failed login.
            listener.onResult(result, wlanInfos, loginHandle.handle);
        }
    }

    /**
     * Uses config command 88 on channel 0 with a 10 second timeout, and appends an entry for each
     * device record whose SSID is not blank.
     */
    private boolean readWlanListV2(long loginHandle){
        SDKDEV_WLAN_DEVICE_LIST_EX resultList = new SDKDEV_WLAN_DEVICE_LIST_EX();
        if (INetSDK.GetDevConfig(loginHandle, 88, 0, new Object[]{resultList},
                new Integer(-1), 10000))
        {
            // The count is a byte taken from the device's reply; entries of lstWlanDev beyond it
            // are not read.
            byte dataNum = resultList.bWlanDevCount;
            for (int i = 0; i < dataNum; i++)
            {
                // 通过认证模式和加密算法计算加密类型
                int type = mapEncryption(resultList.lstWlanDev[i].byAuthMode, resultList.lstWlanDev[i].byEncrAlgr);
                LogHelper.d("blue", "byAuthMode : " + resultList.lstWlanDev[i].byAuthMode + " byEncrAlgr : " + resultList.lstWlanDev[i].byEncrAlgr + " encry : " + type, null);
                // The String uses the platform default charset. trim drops every char at or below
                // U+0020, which removes the NUL padding of the fixed-size array as well as spaces.
                String nSSD = new String(resultList.lstWlanDev[i].szSSID).trim();
                if (!TextUtils.isEmpty(nSSD) )
                {
                    WlanInfo wlanInfo = new WlanInfo();
                    // The quality is shifted by 100 before it is stored; for example, a reported
                    // -60 is stored as 40. The V3 path stores its strength value without this
                    // shift.
                    wlanInfo.setWlanQuality(resultList.lstWlanDev[i].nRSSIQuality+100);
                    wlanInfo.setWlanSSID(nSSD);
                    wlanInfo.setWlanEncry(type);
                    wlanInfo.setWlanAuthMode(resultList.lstWlanDev[i].byAuthMode);
                    wlanInfo.setWlanEncrAlgr(resultList.lstWlanDev[i].byEncrAlgr);
                    wlanInfos.add(wlanInfo);
                }
            }
            // Returns true even when every SSID was blank, leaving wlanInfos empty.
            return true;
        }
        else
        {
            LogHelper.d("blue", "GetDevConfig error = " + INetSDK.GetLastError(), null);
            return false;
        }
    }

    /**
     * A failed interface query is only logged. The access point query still runs, and then no
     * interface name is copied into the request.
     */
    private boolean readWlanListV3(long loginHandle){
        boolean wlan0 = false;
        //V3通过查询设备信息查看是否存在wlan0
        SDKDEV_NETINTERFACE_INFO[] netInfo = new SDKDEV_NETINTERFACE_INFO[64];
        for (int i = 0; i < netInfo.length; i++) {
            netInfo[i] = new SDKDEV_NETINTERFACE_INFO();
        }
        Integer nranOut = new Integer(0);
        if (INetSDK.QueryDevStateEx(loginHandle, 69, netInfo, 10000, nranOut))
        {
            for (int i = 0; i < nranOut.intValue(); i++)
            {
                String ip4info = new String(netInfo[i].szName).trim();
                LogHelper.d("blue", "name:"+ip4info, null);
                // The match ignores case, and the loop stops at the first wlan0 it finds.
                if("wlan0".equalsIgnoreCase(ip4info)){
                    wlan0 = true;
                    break;
                }
            }
        }
        else
        {
            LogHelper.d("blue", "QueryDevStateEx error = " + INetSDK.GetLastError(), null);
        }
        //查询wifi列表信息
        NET_IN_WLAN_ACCESSPOINT  pQueryParam = new NET_IN_WLAN_ACCESSPOINT();
        // Copies zero bytes, so szSSID stays as it was created; GetDeviceSSIDListTask sends "*" at
        // this point instead.
        System.arraycopy("".getBytes(), 0, pQueryParam.szSSID, 0, "".getBytes().length);
        String name = wlan0 ? "wlan0" : "";
        System.arraycopy(name.getBytes(), 0, pQueryParam.szName, 0, name.getBytes().length);
        NET_OUT_WLAN_ACCESSPOINT pOutBuffer = new NET_OUT_WLAN_ACCESSPOINT();
        // Query command 25 with a 10 second timeout, the same command GetDeviceSSIDListTask uses.
        if (INetSDK.QueryDevInfo(loginHandle, 25, pQueryParam, pOutBuffer, null, 10000))
        {
            for(int j = 0; j < pOutBuffer.nCount; j++){
                int type = mapEncryption(pOutBuffer.stuInfo[j].nAuthMode, pOutBuffer.stuInfo[j].nEncrAlgr);
                String nSSD = new String(pOutBuffer.stuInfo[j].szSSID).trim();
                LogHelper.d("blue", "ssidName : " + nSSD + " nAuthMode : " + pOutBuffer.stuInfo[j].nAuthMode + " nEncrAlgr : " + pOutBuffer.stuInfo[j].nEncrAlgr+ " encry : " + type , null);
                if (!TextUtils.isEmpty(nSSD) )
                {
                    WlanInfo wlanInfo = new WlanInfo();
                    // nStrength is stored unchanged.
                    wlanInfo.setWlanQuality(pOutBuffer.stuInfo[j].nStrength);
                    wlanInfo.setWlanSSID(nSSD);
                    wlanInfo.setWlanEncry(type);
                    wlanInfo.setWlanAuthMode(pOutBuffer.stuInfo[j].nAuthMode);
                    wlanInfo.setWlanEncrAlgr(pOutBuffer.stuInfo[j].nEncrAlgr);
                    wlanInfos.add(wlanInfo);
                }
            }
            return true;
        }
        else
        {
            LogHelper.d("blue", "QueryDevInfo error = " + INetSDK.GetLastError(), null);
            return false;
        }
    }

    /**
     * 根据认证模式和加密算法计算加密类型
     * 
     * @param authType 认证类型
     * @param encryptionType 加密算法
     * @return 加密类型
     */
    public static int mapEncryption(int authType, int encryptionType)
    {
        // The pairs are tested in order and the first match wins; when none matches, the result is
        // 12. Algorithms 3 and 4 map alike, and so do auth modes 3 and 9, 4 and 8, and 5, 7, 10
        // and 11. For example, auth 9 with algorithm 4 fails every earlier test and gives 9, while
        // auth 6 with algorithm 1 matches nothing and gives 12.
        int wlanEncry = 12;

        if (authType == 6 && encryptionType == 0)
        {
            wlanEncry = 0;
        }
        else if (authType == 0 && encryptionType == 0)
        {
            wlanEncry = 1;
        }
        else if (authType == 0 && encryptionType == 1)
        {
            wlanEncry = 2;
        }
        else if (authType == 1 && encryptionType == 1)
        {
            wlanEncry = 3;
        }
        else if (authType == 2 && encryptionType == 2)
        {
            wlanEncry = 4;
        }
        else if ((authType == 3 || authType == 9) && encryptionType == 2)
        {
            wlanEncry = 5;
        }
        else if ((authType == 4 || authType == 8) && encryptionType == 2)
        {
            wlanEncry = 6;
        }
        else if ((authType == 5 || authType == 7 || authType == 10 || authType == 11) && encryptionType == 2)
        {
            wlanEncry = 7;
        }
        else if (authType == 2 && (encryptionType == 3 || encryptionType == 4))
        {
            wlanEncry = 8;
        }
        else if ((authType == 3 || authType == 9) && (encryptionType == 3 || encryptionType == 4))
        {
            wlanEncry = 9;
        }
        else if ((authType == 4 || authType == 8) && (encryptionType == 3 || encryptionType == 4))
        {
            wlanEncry = 10;
        }
        else if ((authType == 5 || authType == 7 || authType == 10 || authType == 11)
                && (encryptionType == 3 || encryptionType == 4))
        {
            wlanEncry = 11;
        }
        return wlanEncry;
    }
}
