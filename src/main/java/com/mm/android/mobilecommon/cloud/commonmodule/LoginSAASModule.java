package com.mm.android.mobilecommon.cloud.commonmodule;

import com.lechange.opensdk.LCOpenSDK_LoginListener;
import com.lechange.opensdk.LCOpenSDK_LoginManager;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Device logins through the open SDK's login manager. Each device is added under its login key
 * (DeviceLoginParams.getSerial) and logged in on first use; the manager keeps the handle. The P2P
 * and report servers given at start are kept for the logins that go through them.
 */
public class LoginSAASModule {
    private static final int DEFAULT_PORT = 37777;

    private static LoginSAASModule sInstance;

    private final LCOpenSDK_LoginManager manager = LCOpenSDK_LoginManager.getInstance();
    private final Map<String, Integer> p2pServers = new LinkedHashMap<>();
    private String reportServer;
    private int reportPort;

    public static synchronized LoginSAASModule instance() {
        if (sInstance == null) {
            sInstance = new LoginSAASModule();
        }
        return sInstance;
    }

    public void initNetSDK() {
        manager.setMaxDeviceNum(999);
    }

    public synchronized void initAfterP2P(String server, int port, String ak, String sk, boolean relay) {
        p2pServers.put(server, port);
    }

    public synchronized void addP2pSvr(String server, int port, String ak, String sk, boolean relay) {
        p2pServers.put(server, port);
    }

    public synchronized void initReporterSvrWithHost(String server, int port, int type, int interval) {
        reportServer = server;
        reportPort = port;
    }

    public void setListener(LCOpenSDK_LoginListener listener) {
        manager.setListener(listener);
    }

    /** Address devices (IP or domain) log in by address; the others by serial number. */
    public boolean isIPType(Device device) {
        String ip = device.getIp();
        return ip != null && (ip.contains(".") || ip.contains(":"));
    }

    private static int port(String port) {
        try {
            return Integer.parseInt(port.trim());
        } catch (RuntimeException e) {
            return DEFAULT_PORT;
        }
    }

    public List<DeviceLoginParams> getDeviceLoginParamsForLocal(List<Device> devices) {
        List<DeviceLoginParams> list = new ArrayList<>();
        for (Device d : devices) {
            DeviceLoginParams p;
            if (isIPType(d)) {
                p = new DeviceLoginParams(String.valueOf(d.getId()), LoginModule.LoginDevType.ip.ordinal(),
                        port(d.getPort()), d.getUserName(), d.getPassWord());
                p.setIP(d.getIp());
            } else {
                p = new DeviceLoginParams(d.getIp(), LoginModule.LoginDevType.dahua_p2p.ordinal(),
                        port(d.getPort()), d.getUserName(), d.getPassWord());
            }
            p.setDeviceID(d.getId());
            list.add(p);
        }
        return list;
    }

    /** Login parameters of the account's cloud devices (reached by serial number). */
    public List<DeviceLoginParams> getDeviceLoginParams(List<DeviceEntity> devices, String account) {
        List<DeviceLoginParams> list = new ArrayList<>();
        for (DeviceEntity d : devices) {
            DeviceLoginParams p = new DeviceLoginParams(d.getSN(), LoginModule.LoginDevType.dahua_p2p.ordinal(),
                    port(d.getPort()), d.getUserName(), d.getRealPwd());
            p.setDeviceID(d.getId() + DeviceEntity.CLOUD_DEVICE_BASE);
            list.add(p);
        }
        return list;
    }

    public List<DeviceLoginParams> getDeviceLoginParams(List<DeviceEntity> devices, long userId) {
        return getDeviceLoginParams(devices, String.valueOf(userId));
    }

    private void add(DeviceLoginParams p) {
        String address = p.getIP().isEmpty() ? p.getSerial() : p.getIP();
        manager.addDevice(p.getSerial(), p.getType(), address, p.getPort(), p.getUser(), p.getPassword());
    }

    public void addP2PDevices(List<DeviceLoginParams> params) {
        for (DeviceLoginParams p : params) {
            add(p);
        }
    }

    public void addDeviceWithNewMode(List<DeviceLoginParams> params, int loginType) {
        for (DeviceLoginParams p : params) {
            addDeviceWithNewMode(p, loginType);
        }
    }

    public void addDeviceWithNewMode(DeviceLoginParams params, int loginType) {
        params.setLoginType(loginType);
        add(params);
    }

    /** Hands the devices (with the ports the parameters carry) to the login manager again. */
    public void fetchDevicePort(List<DeviceLoginParams> params) {
        addP2PDevices(params);
    }

    public void delDevices(List<DeviceLoginParams> params) {
        for (DeviceLoginParams p : params) {
            manager.delDevice(p.getSerial());
        }
    }

    public void delAllDevices() {
        manager.delAllDevices();
    }

    /**
     * The device's login handle, 0 when refused. reuse false drops a kept login first so the
     * device is logged in again.
     */
    public long getLoginHandle(DeviceLoginParams params, boolean reuse, int timeout) {
        if (!reuse) {
            manager.delDevice(params.getSerial());
        }
        add(params);
        return manager.getLoginHandle(params.getSerial(), timeout);
    }

    public int getErrCode(String serial) {
        return manager.getErrorCode(serial);
    }

    /** The error of the device's last login; the login JSON goes into info, its length to length[1]. */
    public int getErrCode(String serial, byte[] info, int[] length) {
        byte[] json = manager.getLoginInfo(serial).getBytes(StandardCharsets.UTF_8);
        int n = Math.min(json.length, Math.min(info.length, length[0]));
        System.arraycopy(json, 0, info, 0, n);
        length[1] = n;
        return manager.getErrorCode(serial);
    }

    public String getLoginInfo(String serial) {
        return manager.getLoginInfo(serial);
    }

    /**
     * Whether the device (added under key) can be logged in; address names the way in: empty or one of
     * the P2P servers given at start. A key not added yet is looked up by its serial: a device that
     * answers, even refusing the empty account, is online. A server not given at start is not asked.
     */
    public boolean isDeviceOnline(String key, String address) {
        if (!address.isEmpty() && !p2pServers.containsKey(address)) {
            return false;
        }
        if (manager.getLoginHandle(key, 5000) != 0) {
            return true;
        }
        if (manager.getErrorCode(key) != 0 || !manager.addDevice(key, 0, key, DEFAULT_PORT, "", "")) {
            return false;
        }
        manager.getLoginHandle(key, 5000);
        int error = manager.getErrorCode(key);
        manager.delDevice(key);
        return error == LCOpenSDK_LoginManager.ERROR_USER || error == LCOpenSDK_LoginManager.ERROR_PASSWORD;
    }

    /** 0 when the device can be logged in, else 1 (as the callers read it); the device's login JSON is written into info. */
    public int isDeviceOnline(String key, byte[] info) {
        int online = isDeviceOnline(key, "") ? 0 : 1;
        byte[] json = manager.getLoginInfo(key).getBytes(StandardCharsets.UTF_8);
        System.arraycopy(json, 0, info, 0, Math.min(json.length, info.length));
        return online;
    }

    public void reConnectAllSync() {
        manager.reconnectAll();
    }

    public void disConnectAllSync() {
        manager.disconnectAll();
    }
}
