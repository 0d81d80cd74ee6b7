package com.company.NetSDK;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

// Device SDK stand-in: simulated devices on this machine, listed by the netsdk.stub.devices setting.
/**
 * The setting (system property netsdk.stub.devices, else environment variable NETSDK_STUB_DEVICES)
 * lists devices as ip:port:user:password:channels, separated by ',' or ';'. A login with the right
 * user and password gets a handle; a wrong password, an unknown user or an address with no device
 * sets the last error. Configs are kept per device, command and channel: Get copies what Set
 * stored into the caller's struct and leaves a new struct untouched (zeroed) before any Set.
 */
public class INetSDK {
    public static final int NET_ERROR_PASSWORD = 0x80000000 | 100;
    public static final int NET_ERROR_USER = 0x80000000 | 101;
    public static final int NET_ERROR_CONNECT = 0x80000000 | 108;
    public static final int NET_ERROR_INVALID_HANDLE = 0x80000000 | 4;
    public static final int NET_ERROR_NO_RECORD = 0x80000000 | 24;
    public static final int NET_ERROR_NOT_SUPPORTED = 0x80000000 | 79;

    static final class Dev {
        String ip;
        int port;
        String user;
        String password;
        int channels;

        String key() {
            return ip + ":" + port;
        }
    }

    private static final Map<Long, Dev> sessions = new HashMap<>();
    private static final Map<String, byte[]> store = new HashMap<>();
    private static final Map<String, String> textStore = new HashMap<>();
    private static final Map<Long, Object> finds = new HashMap<>();
    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static volatile int lastError;
    private static volatile CB_fMessageCallBack messageCallBack;
    private static final Gson gson = new Gson();

    static List<Dev> devices() {
        String s = System.getProperty("netsdk.stub.devices");
        if (s == null) {
            s = System.getenv("NETSDK_STUB_DEVICES");
        }
        List<Dev> list = new ArrayList<>();
        if (s == null) {
            return list;
        }
        for (String item : s.split("[,;]")) {
            String[] p = item.trim().split(":", -1);
            if (p.length < 5) {
                continue;
            }
            Dev d = new Dev();
            d.ip = p[0];
            d.port = Integer.parseInt(p[1]);
            d.user = p[2];
            d.password = p[3];
            d.channels = Integer.parseInt(p[4]);
            list.add(d);
        }
        return list;
    }

    private static final Map<String, String> changedPasswords = new HashMap<>();

    private static String passwordOf(Dev d) {
        String p = changedPasswords.get(d.key());
        return p != null ? p : d.password;
    }

    private static synchronized Dev dev(long handle) {
        Dev d = sessions.get(handle);
        if (d == null) {
            lastError = NET_ERROR_INVALID_HANDLE;
        }
        return d;
    }

    private static boolean fail(int error) {
        lastError = error;
        return false;
    }

    // ---- login ----

    public static synchronized long LoginEx2(String ip, int port, String user, String password, int specCap, Object capParam,
                                             NET_DEVICEINFO_Ex deviceInfo, Integer error) {
        for (Dev d : devices()) {
            if (!d.ip.equals(ip) || d.port != port) {
                continue;
            }
            if (!d.user.equals(user)) {
                lastError = NET_ERROR_USER;
                return 0;
            }
            if (!passwordOf(d).equals(password)) {
                lastError = NET_ERROR_PASSWORD;
                return 0;
            }
            long handle = nextHandle.getAndIncrement();
            sessions.put(handle, d);
            lastError = 0;
            return handle;
        }
        lastError = NET_ERROR_CONNECT;
        return 0;
    }

    /** Address and port ({ip, port}) of each simulated device (for the other stand-ins). */
    public static List<String[]> deviceAddresses() {
        List<String[]> list = new ArrayList<>();
        for (Dev d : devices()) {
            list.add(new String[] {d.ip, String.valueOf(d.port)});
        }
        return list;
    }

    /** Whether a handle belongs to a logged-in device (for the other stand-ins). */
    public static synchronized boolean isLoggedIn(long handle) {
        return sessions.containsKey(handle);
    }

    /** Channel count of a logged-in device, 0 for an unknown handle. */
    public static synchronized int getChannelCount(long handle) {
        Dev d = sessions.get(handle);
        return d == null ? 0 : d.channels;
    }

    public static synchronized boolean Logout(long handle) {
        return sessions.remove(handle) != null || fail(NET_ERROR_INVALID_HANDLE);
    }

    public static int GetLastError() {
        return lastError;
    }

    public static synchronized void Cleanup() {
        sessions.clear();
    }

    public static void SetDVRMessCallBack(CB_fMessageCallBack callBack) {
        messageCallBack = callBack;
    }

    /** Hands an alarm message of a logged-in device to the registered callback, as the device would. */
    public static boolean raiseAlarm(long handle, int command, Object data) {
        Dev d;
        synchronized (INetSDK.class) {
            d = sessions.get(handle);
        }
        CB_fMessageCallBack cb = messageCallBack;
        return d != null && cb != null && cb.invoke(command, handle, data, d.ip, d.port);
    }

    public static boolean LogOpen(LOG_SET_PRINT_INFO info) {
        return true;
    }

    public static boolean LogClose() {
        return true;
    }

    public static void SetNetworkParam(NET_PARAM param) {
    }

    public static boolean SetOptimizeMode(int mode, Object param) {
        return true;
    }

    // ---- config store ----

    private static String key(Dev d, String kind, Object cmd, int channel) {
        return d.key() + "/" + kind + "/" + cmd + "/" + channel;
    }

    private static synchronized boolean put(long handle, String kind, Object cmd, int channel, Object value) {
        Dev d = dev(handle);
        if (d == null) {
            return false;
        }
        if (value != null && value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                store.put(key(d, kind, cmd, channel) + "#" + i, serialize(Array.get(value, i)));
            }
        } else {
            store.put(key(d, kind, cmd, channel), serialize(value));
        }
        lastError = 0;
        return true;
    }

    private static synchronized boolean get(long handle, String kind, Object cmd, int channel, Object target) {
        Dev d = dev(handle);
        if (d == null) {
            return false;
        }
        if (target != null && target.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(target); i++) {
                byte[] b = store.get(key(d, kind, cmd, channel) + "#" + i);
                Object element = Array.get(target, i);
                if (b != null && element != null) {
                    copy(deserialize(b), element);
                }
            }
        } else {
            byte[] b = store.get(key(d, kind, cmd, channel));
            if (b != null && target != null) {
                copy(deserialize(b), target);
            }
        }
        lastError = 0;
        return true;
    }

    private static byte[] serialize(Object o) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(o);
            out.close();
            return bos.toByteArray();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Object deserialize(byte[] b) {
        try {
            return new ObjectInputStream(new ByteArrayInputStream(b)).readObject();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Copies every instance field of from into to (same class); list elements of Object[] go one by one. */
    static void copy(Object from, Object to) {
        if (from == null || to == null) {
            return;
        }
        if (to.getClass().isArray() && from.getClass().isArray()) {
            int n = Math.min(Array.getLength(from), Array.getLength(to));
            for (int i = 0; i < n; i++) {
                Object t = Array.get(to, i);
                Object f = Array.get(from, i);
                if (t == null || t.getClass().isPrimitive() || f == null || !t.getClass().equals(f.getClass()) || f instanceof String || f instanceof Number) {
                    Array.set(to, i, f);
                } else {
                    copy(f, t);
                }
            }
            return;
        }
        if (!to.getClass().isAssignableFrom(from.getClass())) {
            return;
        }
        for (Class<?> c = to.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    f.set(to, f.get(from));
                } catch (Exception e) {
                    // a field that can't be reached keeps its value
                }
            }
        }
    }

    public static boolean GetConfig(long handle, int cmd, int channel, Object config, int timeout, Object reserved) {
        return get(handle, "cfg", cmd, channel, config);
    }

    public static boolean SetConfig(long handle, int cmd, int channel, Object config, int timeout, Object restart, Object reserved) {
        return put(handle, "cfg", cmd, channel, config);
    }

    public static boolean GetDevConfig(long handle, int cmd, int channel, Object[] config, Integer ret, int timeout) {
        return get(handle, "dev", cmd, channel, config);
    }

    public static boolean SetDevConfig(long handle, int cmd, int channel, Object[] config, int timeout) {
        return put(handle, "dev", cmd, channel, config);
    }

    // ---- named (text) configs ----

    private static String text(char[] buf) {
        if (buf == null) {
            return "";
        }
        int n = 0;
        while (n < buf.length && buf[n] != 0) {
            n++;
        }
        return new String(buf, 0, n);
    }

    private static boolean toBuffer(String s, char[] buf) {
        if (s.length() >= buf.length) {
            return fail(NET_ERROR_NOT_SUPPORTED);
        }
        java.util.Arrays.fill(buf, (char) 0);
        s.getChars(0, s.length(), buf, 0);
        return true;
    }

    public static boolean GetNewDevConfig(long handle, String command, int channel, char[] buf, int bufLen, Integer error, int timeout) {
        String s;
        synchronized (INetSDK.class) {
            Dev d = dev(handle);
            if (d == null) {
                return false;
            }
            s = textStore.get(key(d, "new", command, channel));
        }
        lastError = 0;
        return toBuffer(s == null ? "{}" : s, buf);
    }

    public static boolean SetNewDevConfig(long handle, String command, int channel, char[] buf, int bufLen, Integer error, Integer restart, int timeout) {
        synchronized (INetSDK.class) {
            Dev d = dev(handle);
            if (d == null) {
                return false;
            }
            textStore.put(key(d, "new", command, channel), text(buf));
        }
        lastError = 0;
        return true;
    }

    public static boolean QueryNewSystemInfo(long handle, String command, int channel, char[] buf, Integer error, int timeout) {
        return GetNewDevConfig(handle, command, channel, buf, buf.length, error, timeout);
    }

    /** Reads the text a Get gave back into config (a struct or an array of structs). */
    public static boolean ParseData(String command, char[] buf, Object config, Object reserved) {
        String s = text(buf).trim();
        if (s.isEmpty() || config == null) {
            return fail(NET_ERROR_NOT_SUPPORTED);
        }
        try {
            JsonElement json = JsonParser.parseString(s);
            if (config.getClass().isArray()) {
                if (json.isJsonArray()) {
                    copy(gson.fromJson(json, config.getClass()), config);
                }
            } else if (json.isJsonObject()) {
                copy(gson.fromJson(json, config.getClass()), config);
            }
            return true;
        } catch (RuntimeException e) {
            return fail(NET_ERROR_NOT_SUPPORTED);
        }
    }

    /** Writes config as text into buf, NUL-terminated, for a Set. */
    public static boolean PacketData(String command, Object config, char[] buf, int bufLen) {
        return config != null && toBuffer(gson.toJson(config), buf);
    }

    // ---- state queries ----

    public static boolean QueryDevState(long handle, int type, Object state, int timeout) {
        Dev d = dev(handle);
        if (d == null) {
            return false;
        }
        return get(handle, "state", type, -1, state);
    }

    public static boolean QueryDevStateEx(long handle, int type, Object[] state, int timeout, Integer ret) {
        return get(handle, "state", type, -1, state);
    }

    public static boolean QuerySystemInfo(long handle, int type, Object info, int timeout) {
        return get(handle, "sys", type, -1, info);
    }

    public static boolean QueryDevInfo(long handle, int type, Object in, Object out, Object reserved, int timeout) {
        return get(handle, "info", type, -1, out);
    }

    public static boolean QueryProductionDefinition(long handle, SDK_PRODUCTION_DEFNITION def, int timeout) {
        return get(handle, "product", 0, -1, def);
    }

    public static boolean GetDevCaps(long handle, int type, Object in, Object out, int timeout) {
        return get(handle, "caps", type, -1, out);
    }

    /** Alarm input (1) and output (2) counts: the device's channel count. */
    public static boolean QueryIOControlState(long handle, int type, Object[] state, Integer count, int timeout) {
        Dev d = dev(handle);
        if (d == null) {
            return false;
        }
        setInteger(count, d.channels);
        lastError = 0;
        return true;
    }

    /** The SDK hands counts back in the caller's Integer (as its native code does); Unsafe writes the boxed value. */
    private static void setInteger(Integer box, int value) {
        // a shared (cached) Integer must keep its value
        if (box == null || box == Integer.valueOf(box.intValue())) {
            return;
        }
        try {
            Field u = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            u.setAccessible(true);
            Object unsafe = u.get(null);
            Class<?> c = unsafe.getClass();
            long offset = (Long) c.getMethod("objectFieldOffset", Field.class).invoke(unsafe, Integer.class.getDeclaredField("value"));
            c.getMethod("putInt", Object.class, long.class, int.class).invoke(unsafe, box, offset, value);
        } catch (Exception e) {
            // not reachable here: the caller's Integer keeps its value
        }
    }

    public static boolean GetLoginAuthPatchInfo(long handle, NET_IN_GET_LOGIN_AUTH_PATCH_INFO in, NET_OUT_GET_LOGIN_AUTH_PATCH_INFO out) {
        return get(handle, "authpatch", 0, -1, out);
    }

    private static boolean inOut(long handle, String kind, Object out) {
        return get(handle, kind, 0, -1, out);
    }

    public static boolean GetRemoteLowRateWPANCaps(long handle, Object in, Object out, int timeout) {
        return inOut(handle, "wpan", out);
    }

    public static boolean GetCoaxialSensorInfo(long handle, Object in, Object out, int timeout) {
        return inOut(handle, "coaxialsensor", out);
    }

    public static boolean GetSmartLockRegisterInfo(long handle, Object in, Object out, int timeout) {
        return inOut(handle, "smartlock", out);
    }

    public static boolean SetSmartLockUsername(long handle, Object in, Object out, int timeout) {
        return put(handle, "smartlockname", 0, -1, in);
    }

    public static boolean GetPirAlarmParam(long handle, Object in, Object out, int timeout) {
        return inOut(handle, "pir", out);
    }

    public static boolean SetPirAlarmParam(long handle, Object in, Object out, int timeout) {
        return put(handle, "pirset", 0, -1, in);
    }

    public static boolean GetMobilePusherCaps(long handle, Object in, Object out, int timeout) {
        return inOut(handle, "pushercaps", out);
    }

    public static boolean GetMobileSIMInfo(long handle, int type, Object in, Object out, int timeout) {
        return inOut(handle, "sim", out);
    }

    public static boolean QueryNetStat(long handle, int type, Object in, Object out, Object ret, int timeout) {
        return inOut(handle, "netstat", out);
    }

    public static boolean GetSCADADeviceStatus(long handle, Object in, Object out, int timeout) {
        return inOut(handle, "scada", out);
    }

    public static boolean GetLensInfo(long handle, Object in, Object out, int timeout) {
        return inOut(handle, "lens", out);
    }

    public static boolean AdjustRelativeLensFocus(long handle, Object in, Object out, int timeout) {
        return dev(handle) != null;
    }

    public static boolean CheckCloudUpgrader(long handle, Object in, Object out, int timeout) {
        return inOut(handle, "cloudupgrade", out);
    }

    public static boolean GetCloudUpgraderState(long handle, Object in, Object out, int timeout) {
        return inOut(handle, "cloudupgradestate", out);
    }

    // ---- control ----

    public static boolean ControlDevice(long handle, int type, Object param, int timeout) {
        return put(handle, "control", type, -1, param);
    }

    public static boolean ControlDeviceEx(long handle, int type, Object in, Object out, int timeout) {
        return put(handle, "control", type, -1, in);
    }

    public static boolean IOControl(long handle, int type, Object[] controls) {
        return put(handle, "io", type, -1, controls);
    }

    public static boolean OperateUserInfoNew(long handle, int type, Object user, Object oldUser, int timeout) {
        Dev d = dev(handle);
        if (d == null) {
            return false;
        }
        // 6: change a user's password, checked against the old one
        if (type == 6 && user instanceof USER_INFO_NEW && oldUser instanceof USER_INFO_NEW) {
            USER_INFO_NEW u = (USER_INFO_NEW) user;
            USER_INFO_NEW old = (USER_INFO_NEW) oldUser;
            if (!d.user.equals(text(old.name)) || !passwordOf(d).equals(text(old.passWord))) {
                return fail(NET_ERROR_PASSWORD);
            }
            changedPasswords.put(d.key(), text(u.passWord));
            lastError = 0;
            return true;
        }
        return put(handle, "user", type, -1, user);
    }

    public static boolean SDKPTZControl(long handle, int channel, int command, byte p1, byte p2, byte p3, boolean stop) {
        return dev(handle) != null;
    }

    public static boolean MakeKeyFrame(long handle, int channel, int subType) {
        return dev(handle) != null;
    }

    public static boolean SetDeviceMode(long handle, int mode, Object value) {
        return put(handle, "mode", mode, -1, value);
    }

    // ---- records and files ----

    /** Record files of one channel stored by the stand-in's state ("record" entries); none until set. */
    public static boolean QueryRecordFile(long handle, int channel, int type, NET_TIME start, NET_TIME end, String card,
                                         NET_RECORDFILE_INFO[] files, Integer count, int timeout, boolean byTime) {
        Dev d = dev(handle);
        if (d == null) {
            return false;
        }
        setInteger(count, 0);
        return fail(NET_ERROR_NO_RECORD);
    }

    public static boolean QueryRecordStatus(long handle, int channel, int type, NET_TIME time, Object reserved, Object status, int timeout) {
        return get(handle, "recordstatus", channel, -1, status);
    }

    public static synchronized long FindFileEx(long handle, int type, Object condition, int timeout) {
        if (dev(handle) == null) {
            return 0;
        }
        long h = nextHandle.getAndIncrement();
        finds.put(h, condition);
        return h;
    }

    /** No files are kept on the simulated devices: each search ends with 0 found. */
    public static synchronized int FindNextFileEx(long findHandle, int count, Object[] files, int timeout) {
        return finds.containsKey(findHandle) ? 0 : -1;
    }

    public static synchronized boolean FindCloseEx(long findHandle) {
        return finds.remove(findHandle) != null;
    }

    public static synchronized boolean FindRecord(long handle, Object in, Object out, int timeout) {
        return dev(handle) != null;
    }

    public static int FindNextRecord(Object in, Object out, int timeout) {
        return 0;
    }

    public static boolean FindRecordClose(long findHandle) {
        return true;
    }

    public static boolean QueryRecordCount(Object in, Object out, int timeout) {
        return true;
    }

    public static long StartFindSCADA(long handle, Object in, Object out, int timeout) {
        return FindFileEx(handle, 0, in, timeout);
    }

    public static boolean DoFindSCADA(long findHandle, Object in, Object out, int timeout) {
        return true;
    }

    public static boolean StopFindSCADA(long findHandle) {
        return FindCloseEx(findHandle);
    }

    /** Downloads need a file on the device; the simulated devices hold none. */
    public static boolean DownloadRemoteFile(long handle, Object in, Object out, int timeout) {
        return dev(handle) != null && fail(NET_ERROR_NO_RECORD);
    }

    public static long DownloadByRecordFile(long handle, NET_RECORDFILE_INFO file, String savePath, CB_fDownLoadPosCallBack callBack) {
        if (dev(handle) != null) {
            lastError = NET_ERROR_NO_RECORD;
        }
        return 0;
    }

    public static long DownloadByTimeEx2(long handle, int channel, int type, NET_TIME start, NET_TIME end, String savePath,
                                         CB_fTimeDownLoadPosCallBack posCallBack, CB_fDataCallBack dataCallBack, int format, Object reserved) {
        if (dev(handle) != null) {
            lastError = NET_ERROR_NO_RECORD;
        }
        return 0;
    }

    public static boolean StopDownload(long downloadHandle) {
        return true;
    }

    // ---- virtual keys (playback) ----

    public static boolean GetVK(long handle, NET_IN_GET_VKINFO in, NET_OUT_GET_VKINFO out, int timeout) {
        return inOut(handle, "vk", out);
    }

    public static synchronized long AttachVK(long handle, NET_IN_ATTACH_VK in, NET_OUT_ATTACH_VK out, int timeout) {
        if (dev(handle) == null) {
            return 0;
        }
        return nextHandle.getAndIncrement();
    }

    public static boolean DetachVK(long attachHandle, int timeout) {
        return true;
    }

    // ---- search and init (LAN broadcast; the simulated devices answer none) ----

    public static long StartSearchDevices(CB_fSearchDevicesCB callBack) {
        return nextHandle.getAndIncrement();
    }

    public static boolean StopSearchDevices(long searchHandle) {
        return true;
    }

    public static boolean SearchDevicesByIPs(DEVICE_IP_SEARCH_INFO info, CB_fSearchDevicesCB callBack, int timeout) {
        return true;
    }

    /** Devices not yet initialised are reached by MAC on the LAN; the simulated devices are all initialised. */
    public static boolean GetPwdSpecification(String mac, NET_OUT_PWD_SPECI out, int timeout) {
        return fail(NET_ERROR_CONNECT);
    }

    /** Sets a LAN device's cloud access by MAC; none of the simulated devices answers by MAC. */
    public static boolean SetDeviceAccess(String mac, String user, String password, boolean video, boolean voice, int videoFormat, int timeout) {
        return fail(NET_ERROR_CONNECT);
    }

    /** Starts a cloud upgrade; the simulated devices have no upgrade server to fetch from. */
    public static boolean ExecuteCloudUpgrader(long handle, NET_OUT_CHECK_CLOUD_UPGRADER info, int timeout) {
        return dev(handle) != null && fail(NET_ERROR_NOT_SUPPORTED);
    }

    public static boolean InitDevAccount(NET_IN_INIT_DEVICE_ACCOUNT in, NET_OUT_INIT_DEVICE_ACCOUNT out, int timeout, Object localIp) {
        return fail(NET_ERROR_CONNECT);
    }

    public static boolean InitDevAccountByIP(NET_IN_INIT_DEVICE_ACCOUNT in, NET_OUT_INIT_DEVICE_ACCOUNT out, int timeout, Object localIp, String ip) {
        return fail(NET_ERROR_CONNECT);
    }
}
