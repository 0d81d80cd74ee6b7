package com.lechange.opensdk;

import com.company.NetSDK.INetSDK;

import java.util.LinkedHashMap;
import java.util.Map;

// Open SDK stand-in: the device login component; it logs in through the device SDK stand-in.
/**
 * Devices are added under a key (a serial, or an id for address devices) with their address and
 * account (adding it again unchanged keeps its login). getLoginHandle logs a device in on first use
 * and keeps the handle; the listener hears each login (state 4 on success, 5 on failure) with the
 * login JSON. getErrorCode gives the error of the last failed login: ERROR_PASSWORD (201) for a
 * wrong password, ERROR_USER (217) for an unknown user, else the SDK's error; getLoginInfo the
 * login JSON
 * {"loginHandler","chanNum","diskNum","inPortNum","outPortNum","DVRType","leftLogTimes"}.
 */
public class LCOpenSDK_LoginManager {
    public static final int STATE_LOGIN_SUCCESS = 4;
    public static final int STATE_LOGIN_FAILED = 5;
    public static final int ERROR_PASSWORD = 201;
    public static final int ERROR_USER = 217;

    private static final LCOpenSDK_LoginManager instance = new LCOpenSDK_LoginManager();

    private static final class Entry {
        int devType;
        String ip;
        int port;
        String user;
        String password;
        long handle;
        int error;
    }

    private final Map<String, Entry> devices = new LinkedHashMap<>();
    private LCOpenSDK_LoginListener listener;
    private int maxDeviceNum = 32;

    public static LCOpenSDK_LoginManager getInstance() {
        return instance;
    }

    public synchronized void setMaxDeviceNum(int num) {
        maxDeviceNum = num;
    }

    public synchronized void setListener(LCOpenSDK_LoginListener loginListener) {
        listener = loginListener;
    }

    /** Adds or replaces a device; a replaced device is logged out. False when the cap is reached. */
    public synchronized boolean addDevice(String deviceKey, int devType, String ip, int port, String user, String password) {
        Entry kept = devices.get(deviceKey);
        if (kept != null && kept.devType == devType && kept.port == port && String.valueOf(kept.ip).equals(ip)
                && String.valueOf(kept.user).equals(user) && String.valueOf(kept.password).equals(password)) {
            return true;
        }
        Entry old = devices.remove(deviceKey);
        if (old != null && old.handle != 0) {
            INetSDK.Logout(old.handle);
        }
        if (devices.size() >= maxDeviceNum) {
            return false;
        }
        Entry e = new Entry();
        e.devType = devType;
        e.ip = ip;
        e.port = port;
        e.user = user;
        e.password = password;
        devices.put(deviceKey, e);
        return true;
    }

    public synchronized void delDevice(String deviceKey) {
        Entry e = devices.remove(deviceKey);
        if (e != null && e.handle != 0) {
            INetSDK.Logout(e.handle);
        }
    }

    public synchronized void delAllDevices() {
        for (String key : devices.keySet().toArray(new String[0])) {
            delDevice(key);
        }
    }

    /** The device's handle, logging it in when it has none; 0 when unknown or refused. */
    public long getLoginHandle(String deviceKey, int timeout) {
        Entry e;
        LCOpenSDK_LoginListener l;
        synchronized (this) {
            e = devices.get(deviceKey);
            if (e == null) {
                return 0;
            }
            // a login the device SDK has since dropped (its Cleanup) is made again
            if (e.handle != 0 && INetSDK.isLoggedIn(e.handle)) {
                return e.handle;
            }
            e.handle = INetSDK.LoginEx2(e.ip, e.port, e.user, e.password, 0, null, null, null);
            e.error = e.handle == 0 ? componentError(INetSDK.GetLastError()) : 0;
            l = listener;
        }
        if (l != null) {
            int result = l.onLoginResult(e.handle != 0 ? STATE_LOGIN_SUCCESS : STATE_LOGIN_FAILED, deviceKey, e.error, e.devType, getLoginInfo(deviceKey));
            // the listener may refuse a login it checked (a non-zero result)
            if (result != 0 && e.handle != 0) {
                synchronized (this) {
                    INetSDK.Logout(e.handle);
                    e.handle = 0;
                    e.error = result;
                }
            }
        }
        return e.handle;
    }

    private static int componentError(int sdkError) {
        if (sdkError == INetSDK.NET_ERROR_PASSWORD) {
            return ERROR_PASSWORD;
        }
        return sdkError == INetSDK.NET_ERROR_USER ? ERROR_USER : sdkError;
    }

    public synchronized int getErrorCode(String deviceKey) {
        Entry e = devices.get(deviceKey);
        return e == null ? 0 : e.error;
    }

    public synchronized String getLoginInfo(String deviceKey) {
        Entry e = devices.get(deviceKey);
        if (e == null) {
            return "";
        }
        int channels = INetSDK.getChannelCount(e.handle);
        return "{\"loginHandler\":\"" + (e.handle == 0 ? "" : String.valueOf(e.handle)) + "\",\"chanNum\":" + channels
                + ",\"diskNum\":0,\"inPortNum\":" + channels + ",\"outPortNum\":" + channels + ",\"DVRType\":0,\"leftLogTimes\":0}";
    }

    /** Logs every device out, telling the listener of each drop. */
    public void disconnectAll() {
        Map<String, Entry> copy;
        LCOpenSDK_LoginListener l;
        synchronized (this) {
            copy = new LinkedHashMap<>(devices);
            l = listener;
        }
        for (Map.Entry<String, Entry> item : copy.entrySet()) {
            Entry e = item.getValue();
            if (e.handle != 0) {
                INetSDK.Logout(e.handle);
                e.handle = 0;
                if (l != null) {
                    l.onNetSDKDisconnect(item.getKey(), e.devType);
                }
            }
        }
    }

    /** Logs every added device in again. */
    public void reconnectAll() {
        String[] keys;
        synchronized (this) {
            keys = devices.keySet().toArray(new String[0]);
        }
        for (String key : keys) {
            getLoginHandle(key, 0);
        }
    }
}
