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
 * sets the last error. An item may go on with :serial[:deviceType]: such a device is also logged
 * in by its serial (P2P) and answers the LAN search; one with an empty password is not initialised
 * (search init status 1) until InitDevAccount gives it one. Configs are kept per device, command and channel: Get copies what Set
 * stored into the caller's struct and leaves a new struct untouched (zeroed) before any Set.
 * The Wi-Fi networks the devices see are the setting netsdk.stub.wlans (see wlansAround).
 * Record queries answer from the devices' recordings (setting netsdk.stub.records, see Span);
 * PTZ commands move each channel's head, whose state ptzState reads back.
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
        String serial = "";
        String type = "";

        String key() {
            return ip + ":" + port;
        }

        /** The MAC a LAN search reports for it (made from its address). */
        String mac() {
            int h = key().hashCode();
            return String.format("02:00:%02x:%02x:%02x:%02x", (h >> 24) & 0xff, (h >> 16) & 0xff, (h >> 8) & 0xff, h & 0xff);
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
            d.serial = p.length > 5 ? p[5] : "";
            d.type = p.length > 6 ? p[6] : "";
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
            if (!(d.ip.equals(ip) || (!d.serial.isEmpty() && d.serial.equalsIgnoreCase(ip))) || d.port != port) {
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

    /** Address, port, channel count and serial ({ip, port, channels, serial}) of each simulated device (for the other stand-ins). */
    public static List<String[]> deviceAddresses() {
        List<String[]> list = new ArrayList<>();
        for (Dev d : devices()) {
            list.add(new String[] {d.ip, String.valueOf(d.port), String.valueOf(d.channels), d.serial});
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
        return toBuffer(s == null ? factoryText(dev(handle), command, channel) : s, buf);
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

    // ---- capabilities and factory configs ----

    /**
     * What a device can do: the setting netsdk.stub.caps (else NETSDK_STUB_CAPS) lists them as
     * ip:port=cap+cap..., items separated by ',' or ';' (caps: flashlight, pirlight, linkage,
     * linkagetime, wiper, fisheye, leavemessage). A device the setting leaves out has those of its type: a coaxial recorder
     * (XVR, HCVR, DVR) can disarm its linkages, on a weekly schedule too, and switch the lights of
     * its coaxial cameras; a network recorder (NVR) can disarm its linkages; others none.
     */
    static java.util.Set<String> capsOf(Dev d) {
        String s = System.getProperty("netsdk.stub.caps");
        if (s == null) {
            s = System.getenv("NETSDK_STUB_CAPS");
        }
        java.util.Set<String> caps = new java.util.HashSet<>();
        if (s != null) {
            for (String item : s.split("[,;]")) {
                String[] p = item.trim().split("=", 2);
                if (p.length == 2 && p[0].trim().equals(d.key())) {
                    for (String c : p[1].split("\\+")) {
                        caps.add(c.trim().toLowerCase(java.util.Locale.ROOT));
                    }
                    return caps;
                }
            }
        }
        String type = d.type.toUpperCase(java.util.Locale.ROOT);
        if (type.contains("XVR") || type.contains("HCVR") || type.contains("DVR")) {
            caps.addAll(java.util.Arrays.asList("linkage", "linkagetime", "pirlight"));
        } else if (type.contains("NVR")) {
            caps.addAll(java.util.Arrays.asList("linkage", "linkagetime"));
        }
        return caps;
    }

    /** Video standard the device is set to (0 PAL, 1 NTSC): its system attributes (config 1). */
    private static synchronized int videoStandard(Dev d) {
        byte[] b = store.get(key(d, "dev", 1, 0) + "#0");
        if (b == null) {
            b = store.get(key(d, "dev", 1, -1) + "#0");
        }
        return b == null ? 0 : ((SDKDEV_SYSTEM_ATTR_CFG) deserialize(b)).byVideoStandard;
    }

    /** Text a device answers for a named config or capability query it holds nothing stored for. */
    private static String factoryText(Dev d, String command, int channel) {
        if (d == null) {
            return "{}";
        }
        java.util.Set<String> caps = capsOf(d);
        switch (command) {
            case "alarm.getAlarmCaps": {
                CFG_CAP_ALARM_INFO info = new CFG_CAP_ALARM_INFO();
                info.bFlashLight = caps.contains("flashlight");
                return gson.toJson(info);
            }
            case "ptz.getCurrentProtocolCaps": {
                CFG_PTZ_PROTOCOL_CAPS_INFO info = new CFG_PTZ_PROTOCOL_CAPS_INFO();
                info.bWiper = caps.contains("wiper");
                return gson.toJson(info);
            }
            case "eventManager.getCaps": {
                CFG_CAP_EVENTMANAGER_INFO info = new CFG_CAP_EVENTMANAGER_INFO();
                info.nSupportDisableLinkage = caps.contains("linkage") ? 1 : 0;
                info.nSupportDisableLinkageTimeSection = caps.contains("linkagetime") ? 1 : 0;
                return gson.toJson(info);
            }
            case "VideoTalkPhoneGeneral": {
                // a door station that keeps visitor messages ("leavemessage") uploads them
                CFG_VIDEO_TALK_PHONE_GENERAL info = new CFG_VIDEO_TALK_PHONE_GENERAL();
                info.bLeaveMessageUpload = caps.contains("leavemessage");
                return gson.toJson(info);
            }
            case "Encode": {
                if (channel < 0 || channel >= d.channels) {
                    return "{}";
                }
                // as shipped: main stream H.264 1080P at full rate, sub stream H.264 D1 at 15 fps
                int fps = videoStandard(d) == 1 ? 30 : 25;
                CFG_ENCODE_INFO info = new CFG_ENCODE_INFO();
                factoryStream(info.stuMainStream[0], 1920, 1080, fps, 4096);
                factoryStream(info.stuExtraStream[0], 704, videoStandard(d) == 1 ? 480 : 576, 15, 512);
                return gson.toJson(info);
            }
            case "MotionDetect": {
                if (channel < 0 || channel >= d.channels) {
                    return "{}";
                }
                // as shipped: off, with the channel's motion grid of 18 rows of 22 cells, none set
                CFG_MOTION_INFO info = new CFG_MOTION_INFO();
                info.nChannelID = channel;
                info.nMotionRow = 18;
                info.nMotionCol = 22;
                return gson.toJson(info);
            }
            case "VideoColor": {
                if (channel < 0 || channel >= d.channels) {
                    return "{}";
                }
                // as shipped: one colour profile, each value in the middle of its scale
                AV_CFG_ChannelVideoColor info = new AV_CFG_ChannelVideoColor();
                info.nColorNum = 1;
                info.stuColor[0].nBrightness = 50;
                info.stuColor[0].nContrast = 50;
                info.stuColor[0].nHue = 50;
                info.stuColor[0].nSaturation = 50;
                return gson.toJson(info);
            }
            default:
                return "{}";
        }
    }

    private static void factoryStream(CFG_VIDEOENC_OPT opt, int width, int height, int fps, int bitRate) {
        opt.bVideoEnable = true;
        opt.stuVideoFormat.emCompression = 7;
        opt.stuVideoFormat.nWidth = width;
        opt.stuVideoFormat.nHeight = height;
        opt.stuVideoFormat.nFrameRate = fps;
        opt.stuVideoFormat.nIFrameInterval = fps * 2;
        opt.stuVideoFormat.nBitRate = bitRate;
        opt.stuVideoFormat.emBitRateControl = 1;
        opt.stuVideoFormat.emImageQuality = 4;
    }

    /**
     * A channel's encoding caps: H.264 and H.265 on both streams, the main stream up to 1080P and
     * the sub stream up to D1 (sizes of the device's video standard), the standard's full frame
     * rate on each; bit rates are left to the client's table.
     */
    private static void encodeCaps(Dev d, NET_IN_ENCODE_CFG_CAPS in, NET_OUT_ENCODE_CFG_CAPS out) {
        boolean ntsc = videoStandard(d) == 1;
        int[][] main = {{1920, 1080}, {1280, 720}, {704, ntsc ? 480 : 576}};
        int[][] sub = {{704, ntsc ? 480 : 576}, {352, ntsc ? 240 : 288}};
        int[][][] streams = {main, sub};
        NET_STREAM_CFG_CAPS[] caps = {out.stuMainFormatCaps[0], out.stuExtraFormatCaps[0]};
        for (int s = 0; s < 2; s++) {
            caps[s].dwEncodeModeMask = in.nChannelId >= 0 && in.nChannelId < d.channels ? (1 << 7) | (1 << 8) : 0;
            caps[s].nFPSMax = ntsc ? 30 : 25;
            caps[s].nResolutionTypeNum = streams[s].length;
            for (int i = 0; i < streams[s].length; i++) {
                caps[s].stuResolutionTypes[i].snWidth = (short) streams[s][i][0];
                caps[s].stuResolutionTypes[i].snHight = (short) streams[s][i][1];
            }
        }
    }

    /**
     * Video inputs (query 82): all of a recorder's channels; a coaxial recorder's are local (its
     * cameras on the coax), a network recorder's or a camera's are not.
     */
    private static void channelCounts(Dev d, NET_DEV_CHN_COUNT_INFO info) {
        info.stuVideoIn.nMaxTotal = d.channels;
        info.stuVideoIn.nMaxLocal = capsOf(d).contains("pirlight") ? d.channels : 0;
    }

    // ---- an alarm box's coded (wireless) parts ----

    /** The parts paired with each device, by device address, in pairing order. */
    private static final Map<String, List<NET_CODEID_INFO>> codedParts = new HashMap<>();

    /**
     * The device at ip:port pairs a wireless part (as its pairing button would): its serial, type
     * and sense method, on the next free alarm channel after the local inputs; it starts enabled.
     */
    public static synchronized void pairCodedPart(String ip, int port, String serial, int type, int senseMethod) {
        List<NET_CODEID_INFO> parts = codedParts.computeIfAbsent(ip + ":" + port, k -> new ArrayList<>());
        parts.removeIf(p -> text(p.szSerialNumber).equals(serial));
        NET_CODEID_INFO p = new NET_CODEID_INFO();
        byte[] sn = serial.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        System.arraycopy(sn, 0, p.szSerialNumber, 0, Math.min(sn.length, p.szSerialNumber.length - 1));
        p.emType = type;
        p.emSenseMethod = senseMethod;
        p.bEnable = true;
        int channels = 0;
        for (Dev d : devices()) {
            if (d.key().equals(ip + ":" + port)) {
                channels = d.channels;
            }
        }
        p.nChannel = channels + parts.size();
        parts.add(p);
    }

    /** A part's serial as the box reports it: its characters alone, without the padding of the struct. */
    private static byte[] serialOf(NET_CODEID_INFO part) {
        return text(part.szSerialNumber).getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** Count (5484) or list (5485, from nStartIndex, as many as the list holds) of a device's coded parts. */
    private static synchronized boolean codedParts(Dev d, Object state) {
        List<NET_CODEID_INFO> parts = codedParts.getOrDefault(d.key(), new ArrayList<>());
        if (state instanceof NET_GET_CODEID_COUNT) {
            ((NET_GET_CODEID_COUNT) state).nCodeIDCount = parts.size();
        } else {
            NET_GET_CODEID_LIST list = (NET_GET_CODEID_LIST) state;
            int n = 0;
            for (int i = Math.max(0, list.nStartIndex); i < parts.size() && n < list.pstuCodeIDInfo.length; i++, n++) {
                copy(parts.get(i), list.pstuCodeIDInfo[n]);
                list.pstuCodeIDInfo[n].szSerialNumber = serialOf(parts.get(i));
                list.pstuCodeIDInfo[n].szCustomName = parts.get(i).szCustomName.clone();
            }
            list.nRetCodeIDNum = n;
        }
        lastError = 0;
        return true;
    }

    /** The online and power state of the coded parts from nStartIndex, at most nQueryNum (which must be given); a start past the last part fails. */
    private static synchronized boolean wirelessStates(Dev d, NET_GET_WIRELESS_DEVICE_STATE state) {
        if (state.nQueryNum <= 0) {
            return fail(NET_ERROR_NOT_SUPPORTED);
        }
        List<NET_CODEID_INFO> parts = codedParts.getOrDefault(d.key(), new ArrayList<>());
        if (state.nStartIndex > 0 && state.nStartIndex >= parts.size()) {
            // a page past the last part
            return fail(NET_ERROR_NOT_SUPPORTED);
        }
        int n = 0;
        for (int i = Math.max(0, state.nStartIndex); i < parts.size() && n < state.nQueryNum && n < state.pstuDeviceInfo.length; i++, n++) {
            state.pstuDeviceInfo[n].szSerialNumber = serialOf(parts.get(i));
            state.pstuDeviceInfo[n].emOnlineState = 1;
            state.pstuDeviceInfo[n].emPowerState = 1;
        }
        state.nRetQueryNum = n;
        lastError = 0;
        return true;
    }

    // ---- state queries ----

    public static boolean QueryDevState(long handle, int type, Object state, int timeout) {
        Dev d = dev(handle);
        if (d == null) {
            return false;
        }
        if (type == 82 && state instanceof NET_DEV_CHN_COUNT_INFO) {
            channelCounts(d, (NET_DEV_CHN_COUNT_INFO) state);
        } else if (type == 80 && state instanceof NET_ALARM_CHANNEL_COUNT) {
            // its local alarm inputs (zones), as many as its channels (see QueryIOControlState)
            ((NET_ALARM_CHANNEL_COUNT) state).nLocalAlarmIn = d.channels;
        } else if ((type == 5484 || type == 5485) && (state instanceof NET_GET_CODEID_COUNT || state instanceof NET_GET_CODEID_LIST)) {
            return codedParts(d, state);
        } else if (type == 5497 && state instanceof NET_GET_WIRELESS_DEVICE_STATE) {
            return wirelessStates(d, (NET_GET_WIRELESS_DEVICE_STATE) state);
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
        if (type == 25 && out instanceof NET_OUT_WLAN_ACCESSPOINT) {
            return dev(handle) != null && wlansAround((NET_OUT_WLAN_ACCESSPOINT) out);
        }
        return get(handle, "info", type, -1, out);
    }

    /**
     * The Wi-Fi networks a device's radio sees (type 25 query): the setting netsdk.stub.wlans (else
     * NETSDK_STUB_WLANS) lists them as ssid:authMode:encrAlgr:strength, separated by ','.
     */
    private static boolean wlansAround(NET_OUT_WLAN_ACCESSPOINT out) {
        String s = System.getProperty("netsdk.stub.wlans");
        if (s == null) {
            s = System.getenv("NETSDK_STUB_WLANS");
        }
        out.nCount = 0;
        for (String item : s == null ? new String[0] : s.split(",")) {
            String[] p = item.trim().split(":", -1);
            if (p.length < 4 || p[0].isEmpty() || out.nCount >= out.stuInfo.length) {
                continue;
            }
            NET_WLAN_ACCESSPOINT_INFO info = out.stuInfo[out.nCount++];
            byte[] ssid = p[0].getBytes(java.nio.charset.StandardCharsets.UTF_8);
            info.szSSID = new byte[256];
            System.arraycopy(ssid, 0, info.szSSID, 0, Math.min(ssid.length, 255));
            info.nAuthMode = Integer.parseInt(p[1]);
            info.nEncrAlgr = Integer.parseInt(p[2]);
            info.nStrength = Integer.parseInt(p[3]);
        }
        lastError = 0;
        return true;
    }

    public static boolean QueryProductionDefinition(long handle, SDK_PRODUCTION_DEFNITION def, int timeout) {
        return get(handle, "product", 0, -1, def);
    }

    public static boolean GetDevCaps(long handle, int type, Object in, Object out, int timeout) {
        Dev d = dev(handle);
        if (d != null && type == 2 && in instanceof NET_IN_ENCODE_CFG_CAPS && out instanceof NET_OUT_ENCODE_CFG_CAPS) {
            encodeCaps(d, (NET_IN_ENCODE_CFG_CAPS) in, (NET_OUT_ENCODE_CFG_CAPS) out);
        } else if (d != null && type == 30 && in instanceof NET_IN_GET_COAXIAL_CONTROL_IO_CAPS && out instanceof NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS) {
            ((NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS) out).bSupportControlLight = capsOf(d).contains("pirlight")
                    && ((NET_IN_GET_COAXIAL_CONTROL_IO_CAPS) in).nChannel < d.channels;
        }
        return get(handle, "caps", type, -1, out);
    }

    /** Alarm input (1) and output (2) counts: the device's channel count; the states are what IOControl set. */
    public static boolean QueryIOControlState(long handle, int type, Object[] state, Integer count, int timeout) {
        Dev d = dev(handle);
        if (d == null) {
            return false;
        }
        setInteger(count, d.channels);
        get(handle, "io", type, -1, state);
        for (int i = 0; state != null && i < state.length; i++) {
            // each entry carries its output's number, as the device reports it
            try {
                state[i].getClass().getField("index").setShort(state[i], (short) i);
            } catch (ReflectiveOperationException | RuntimeException e) {
                // an entry without an index
            }
        }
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
        return get(handle, "pir", 0, in instanceof NET_IN_GET_PIR_ALARM_PARAM ? ((NET_IN_GET_PIR_ALARM_PARAM) in).nChannel : -1, out);
    }

    /** Keeps the channel's PIR alarm entries, which a Get of that channel reads back (the first one also as stPirAlarmInfo). */
    public static boolean SetPirAlarmParam(long handle, Object in, Object out, int timeout) {
        if (!(in instanceof NET_IN_SET_PIR_ALARM_PARAM)) {
            return put(handle, "pirset", 0, -1, in);
        }
        NET_IN_SET_PIR_ALARM_PARAM set = (NET_IN_SET_PIR_ALARM_PARAM) in;
        NET_OUT_GET_PIR_ALARM_PARAM param = new NET_OUT_GET_PIR_ALARM_PARAM();
        if (!get(handle, "pir", 0, set.nChannel, param)) {
            return false;
        }
        param.stPirAlarmInfoEx = set.stPirAlarmInfoEx;
        copy(set.stPirAlarmInfoEx[0], param.stPirAlarmInfo);
        return put(handle, "pir", 0, set.nChannel, param);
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

    /** The solar controllers (type 19) of the device's controller site config (1802), each online. */
    public static boolean GetSCADADeviceStatus(long handle, Object in, Object out, int timeout) {
        if (!(out instanceof NET_OUT_GET_SCADA_STATUS)) {
            return inOut(handle, "scada", out);
        }
        NET_CFG_SCADA_CONTROLLER_SITE_INFO site = new NET_CFG_SCADA_CONTROLLER_SITE_INFO();
        if (!get(handle, "cfg", 1802, -1, site)) {
            return false;
        }
        NET_OUT_GET_SCADA_STATUS status = (NET_OUT_GET_SCADA_STATUS) out;
        status.nDevStatusNum = site.nControllerNum > 0 ? 1 : 0;
        status.stuStatusInfo[0].emDevType = 19;
        status.stuStatusInfo[0].nDevInfoNum = site.nControllerNum;
        for (int i = 0; i < site.nControllerNum; i++) {
            status.stuStatusInfo[0].stuDevInfo[i].szDeviceID = site.stuControllerInfo[i].szDeviceID.clone();
            status.stuStatusInfo[0].stuDevInfo[i].szDeviceName = site.stuControllerInfo[i].szDevName.clone();
            status.stuStatusInfo[0].stuDevInfo[i].emDevStatus = 0;
        }
        return true;
    }

    public static boolean GetLensInfo(long handle, Object in, Object out, int timeout) {
        return inOut(handle, "lens", out);
    }

    /** Moves the lens of in.nChannel by the relative zoom and focus steps it gives. */
    public static boolean AdjustRelativeLensFocus(long handle, Object in, Object out, int timeout) {
        Dev d = dev(handle);
        if (d == null) {
            return false;
        }
        if (in instanceof NET_IN_ADJUSTRELATIVELENSFOCUS) {
            NET_IN_ADJUSTRELATIVELENSFOCUS a = (NET_IN_ADJUSTRELATIVELENSFOCUS) in;
            PtzState s = ptzOf(d, a.nChannel);
            synchronized (s) {
                s.zoom += a.stuCmdInfo.nZoom;
                s.focus += a.stuCmdInfo.nFocus;
                s.commands++;
            }
        }
        lastError = 0;
        return true;
    }

    public static boolean CheckCloudUpgrader(long handle, Object in, Object out, int timeout) {
        return inOut(handle, "cloudupgrade", out);
    }

    public static boolean GetCloudUpgraderState(long handle, Object in, Object out, int timeout) {
        return inOut(handle, "cloudupgradestate", out);
    }

    // ---- control ----

    public static boolean ControlDevice(long handle, int type, Object param, int timeout) {
        if (type == 265 && param instanceof CTRL_ARM_DISARM_PARAM_EX && ((CTRL_ARM_DISARM_PARAM_EX) param).stuIn != null) {
            armDisarm(handle, ((CTRL_ARM_DISARM_PARAM_EX) param).stuIn);
        }
        if (type == 254 && param instanceof NET_CTRL_ACCESS_OPEN) {
            logDoorOpen(handle);
        }
        return put(handle, "control", type, -1, param);
    }

    /** An alarm box's arm/disarm (265) changes the state and scene its "CommGlobal" config reports. */
    private static synchronized void armDisarm(long handle, CTRL_ARM_DISARM_PARAM_EX_IN in) {
        Dev d = dev(handle);
        if (d == null) {
            return;
        }
        String k = key(d, "new", "CommGlobal", -1);
        String old = textStore.get(k);
        com.google.gson.JsonObject state = old == null ? new com.google.gson.JsonObject() : JsonParser.parseString(old).getAsJsonObject();
        state.addProperty("bEnable", in.emState == 1);
        if (in.emState == 1) {
            state.addProperty("emCurrentScene", in.emSceneMode);
        }
        textStore.put(k, state.toString());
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

    /**
     * A channel's pan-tilt-zoom head: where it points, as steps from where it started, and the move
     * in progress (-1: none). Commands as the app sends them: 0 up, 1 down, 2 left, 3 right,
     * 32..35 left-up, right-up, left-down, right-down (speed in p1 and p2, else p2), 4 zoom in
     * (tele), 5 zoom out, 6/7 focus near/far, 8/9 iris open/close, 10 go to the preset in p2; each
     * started move goes one speed step, the stop of the same command ends it. Other commands are
     * kept as the last one only.
     */
    public static final class PtzState implements java.io.Serializable {
        public int pan;
        public int tilt;
        public int zoom;
        public int focus;
        public int iris;
        public int preset = -1;
        public int moving = -1;
        public int lastCommand = -1;
        public int commands;
    }

    private static final Map<String, PtzState> ptz = new HashMap<>();

    private static synchronized PtzState ptzOf(Dev d, int channel) {
        return ptz.computeIfAbsent(d.key() + "/" + channel, k -> new PtzState());
    }

    public static boolean SDKPTZControl(long handle, int channel, int command, byte p1, byte p2, byte p3, boolean stop) {
        Dev d = dev(handle);
        if (d == null) {
            return false;
        }
        if (channel < 0 || channel >= d.channels) {
            return fail(NET_ERROR_NOT_SUPPORTED);
        }
        PtzState s = ptzOf(d, channel);
        synchronized (s) {
            s.lastCommand = command;
            s.commands++;
            if (stop) {
                if (s.moving == command) {
                    s.moving = -1;
                }
            } else {
                int speed = Math.max(1, p2);
                int diagonal = Math.max(1, p1);
                switch (command) {
                    case 0: s.tilt += speed; break;
                    case 1: s.tilt -= speed; break;
                    case 2: s.pan -= speed; break;
                    case 3: s.pan += speed; break;
                    case 32: s.pan -= diagonal; s.tilt += speed; break;
                    case 33: s.pan += diagonal; s.tilt += speed; break;
                    case 34: s.pan -= diagonal; s.tilt -= speed; break;
                    case 35: s.pan += diagonal; s.tilt -= speed; break;
                    case 4: s.zoom += speed; break;
                    case 5: s.zoom -= speed; break;
                    case 6: s.focus += speed; break;
                    case 7: s.focus -= speed; break;
                    case 8: s.iris += speed; break;
                    case 9: s.iris -= speed; break;
                    case 10: s.preset = p2; break;
                    default: break;
                }
                s.moving = command;
            }
        }
        lastError = 0;
        return true;
    }

    /** A copy of the PTZ state of a device's channel (the device at ip:port), for reading back. */
    public static PtzState ptzState(String ip, int port, int channel) {
        PtzState copy = new PtzState();
        PtzState s;
        synchronized (INetSDK.class) {
            s = ptz.get(ip + ":" + port + "/" + channel);
        }
        if (s != null) {
            synchronized (s) {
                copy(s, copy);
            }
        }
        return copy;
    }

    /** Whether the device a login handle reaches has a capability of the setting netsdk.stub.caps (as capsOf reads it). */
    public static synchronized boolean hasCap(long handle, String cap) {
        Dev d = dev(handle);
        return d != null && capsOf(d).contains(cap);
    }

    /** The last control of a type (ControlDevice/ControlDeviceEx) the device at ip:port was sent, or null. */
    public static synchronized Object controlState(String ip, int port, int type) {
        byte[] b = store.get(ip + ":" + port + "/control/" + type + "/-1");
        return b == null ? null : deserialize(b);
    }

    public static boolean MakeKeyFrame(long handle, int channel, int subType) {
        return dev(handle) != null;
    }

    public static boolean SetDeviceMode(long handle, int mode, Object value) {
        return put(handle, "mode", mode, -1, value);
    }

    // ---- records and files ----

    // ---- records ----

    /**
     * A recorded span of one channel: the setting netsdk.stub.records (else the environment variable
     * NETSDK_STUB_RECORDS) lists them as ip:port/channel/yyyy-MM-dd/HH:mm-HH:mm[/type], separated by
     * ',' or ';' (channel from 0, type 0 when left out). The device keeps each span as files of at
     * most an hour, as a recorder cuts its recordings; a span of type 9 holds pictures, one a minute.
     */
    static final class Span {
        String device;
        int channel;
        int type;
        long start;
        long end;
    }

    private static final long FILE_SECONDS = 3600;
    /** The record type of a picture the device took. */
    private static final int PICTURE = 9;

    static List<Span> spans() {
        String s = System.getProperty("netsdk.stub.records");
        if (s == null) {
            s = System.getenv("NETSDK_STUB_RECORDS");
        }
        List<Span> list = new ArrayList<>();
        if (s == null) {
            return list;
        }
        for (String item : s.split("[,;]")) {
            String[] p = item.trim().split("/");
            if (p.length < 4) {
                continue;
            }
            String[] day = p[2].split("-");
            String[] times = p[3].split("-");
            Span span = new Span();
            span.device = p[0];
            span.channel = Integer.parseInt(p[1]);
            span.type = p.length > 4 ? Integer.parseInt(p[4]) : 0;
            span.start = seconds(day, times[0]);
            span.end = seconds(day, times[1]);
            list.add(span);
        }
        return list;
    }

    private static long seconds(String[] day, String hhmm) {
        String[] t = hhmm.split(":");
        return java.time.LocalDateTime.of(Integer.parseInt(day[0]), Integer.parseInt(day[1]), Integer.parseInt(day[2]),
                Integer.parseInt(t[0]), Integer.parseInt(t[1])).toEpochSecond(java.time.ZoneOffset.UTC);
    }

    private static long seconds(NET_TIME t) {
        return java.time.LocalDateTime.of(t.dwYear, (int) t.dwMonth, (int) t.dwDay, (int) t.dwHour, t.dwMinute, t.dwSecond)
                .toEpochSecond(java.time.ZoneOffset.UTC);
    }

    private static NET_TIME netTime(long seconds) {
        java.time.LocalDateTime t = java.time.LocalDateTime.ofEpochSecond(seconds, 0, java.time.ZoneOffset.UTC);
        NET_TIME n = new NET_TIME();
        n.setTime(t.getYear(), t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute(), t.getSecond());
        return n;
    }

    private static java.time.LocalDate date(long seconds) {
        return java.time.LocalDateTime.ofEpochSecond(seconds, 0, java.time.ZoneOffset.UTC).toLocalDate();
    }

    /** Whether a file of this type answers a query of that type: 0 all recordings (not pictures, 9), 11 the alarm files (3 and 5). */
    private static boolean typeMatches(int queryType, int fileType) {
        return queryType == 0 && fileType != PICTURE || fileType == queryType || queryType == 11 && (fileType == 3 || fileType == 5);
    }

    /** The record files (pictures left out) of one channel of the device with this serial that overlap [from, to), in time order. */
    public static List<NET_RECORDFILE_INFO> recordFiles(String serial, int channel, long from, long to) {
        for (Dev d : devices()) {
            if (!serial.isEmpty() && d.serial.equalsIgnoreCase(serial)) {
                return recordFiles(d, channel, 0, from, to);
            }
        }
        return new ArrayList<>();
    }

    /** The device's record files of one channel that overlap [from, to), in time order. */
    private static List<NET_RECORDFILE_INFO> recordFiles(Dev d, int channel, int queryType, long from, long to) {
        List<NET_RECORDFILE_INFO> files = new ArrayList<>();
        for (Span span : spans()) {
            if (!span.device.equals(d.key()) || span.channel != channel || !typeMatches(queryType, span.type)) {
                continue;
            }
            long step = span.type == PICTURE ? 60 : FILE_SECONDS;
            for (long start = span.start; start < span.end; start += step) {
                long end = Math.min(start + step, span.end);
                if (end <= from || start >= to) {
                    continue;
                }
                NET_RECORDFILE_INFO f = new NET_RECORDFILE_INFO();
                f.ch = channel;
                f.nRecordFileType = span.type;
                f.starttime = netTime(start);
                f.endtime = netTime(end);
                // about 512 KB a minute of recording, in KB as the device reports it
                f.size = (int) ((end - start) / 60 * 512);
                String name = String.format(java.util.Locale.US, "/mnt/sd/%s/%03d/%s-%s[%d].%s",
                        f.starttime.toString().substring(0, 10), channel + 1,
                        f.starttime.toString().substring(11).replace(':', '.'), f.endtime.toString().substring(11).replace(':', '.'), span.type,
                        span.type == PICTURE ? "jpg" : "dav");
                name.getChars(0, Math.min(name.length(), f.filename.length - 1), f.filename, 0);
                files.add(f);
            }
        }
        files.sort((a, b) -> Long.compare(seconds(a.starttime), seconds(b.starttime)));
        return files;
    }

    /**
     * The channel's record files between start and end (the device's recordings, see {@link Span}):
     * fills files from the first, count gets how many; none found is the SDK's no-record error.
     */
    public static boolean QueryRecordFile(long handle, int channel, int type, NET_TIME start, NET_TIME end, String card,
                                         NET_RECORDFILE_INFO[] files, Integer count, int timeout, boolean byTime) {
        Dev d = dev(handle);
        if (d == null) {
            return false;
        }
        List<NET_RECORDFILE_INFO> found = recordFiles(d, channel, type, seconds(start), seconds(end));
        int n = Math.min(found.size(), files.length);
        for (int i = 0; i < n; i++) {
            files[i] = found.get(i);
        }
        setInteger(count, n);
        if (n == 0) {
            return fail(NET_ERROR_NO_RECORD);
        }
        lastError = 0;
        return true;
    }

    /** Which days of the month of time hold recordings of the channel: flag[day - 1] is 1 for such a day. */
    public static boolean QueryRecordStatus(long handle, int channel, int type, NET_TIME time, Object reserved, Object status, int timeout) {
        Dev d = dev(handle);
        if (d == null) {
            return false;
        }
        if (status instanceof NET_RECORD_STATUS) {
            NET_RECORD_STATUS s = (NET_RECORD_STATUS) status;
            java.time.LocalDate first = java.time.LocalDate.of(time.dwYear, (int) time.dwMonth, 1);
            long from = first.atStartOfDay().toEpochSecond(java.time.ZoneOffset.UTC);
            long to = first.plusMonths(1).atStartOfDay().toEpochSecond(java.time.ZoneOffset.UTC);
            java.util.Arrays.fill(s.flag, 0);
            for (NET_RECORDFILE_INFO f : recordFiles(d, channel, type, from, to)) {
                long a = Math.max(from, seconds(f.starttime));
                long b = Math.min(to, seconds(f.endtime));
                for (java.time.LocalDate day = date(a); !day.isAfter(date(b - 1)); day = day.plusDays(1)) {
                    s.flag[day.getDayOfMonth() - 1] = 1;
                }
            }
        }
        lastError = 0;
        return true;
    }

    public static synchronized long FindFileEx(long handle, int type, Object condition, int timeout) {
        if (dev(handle) == null) {
            return 0;
        }
        long h = nextHandle.getAndIncrement();
        finds.put(h, condition);
        if (type == 4 && condition instanceof NET_IN_MEDIA_QUERY_FILE && ((NET_IN_MEDIA_QUERY_FILE) condition).nMediaType == 2) {
            mediaFinds.put(h, new java.util.ArrayDeque<>(messagesOf(dev(handle), (NET_IN_MEDIA_QUERY_FILE) condition)));
        }
        return h;
    }

    /** Only a door station's visitor messages are found (see messagesOf); other searches end with 0 found. */
    public static synchronized int FindNextFileEx(long findHandle, int count, Object[] files, int timeout) {
        java.util.ArrayDeque<NET_OUT_MEDIA_QUERY_FILE> found = mediaFinds.get(findHandle);
        int n = 0;
        while (found != null && n < files.length && !found.isEmpty() && files[n] instanceof NET_OUT_MEDIA_QUERY_FILE) {
            copy(found.poll(), files[n++]);
        }
        return finds.containsKey(findHandle) ? n : -1;
    }

    public static synchronized boolean FindCloseEx(long findHandle) {
        return finds.remove(findHandle) != null;
    }

    /** A search of the access records (type 16) finds the door's openings (see logDoorOpen); others find nothing. */
    public static synchronized boolean FindRecord(long handle, Object in, Object out, int timeout) {
        if (in instanceof NET_IN_FIND_RECORD_PARAM && ((NET_IN_FIND_RECORD_PARAM) in).emType == 16
                && ((NET_IN_FIND_RECORD_PARAM) in).pQueryCondition instanceof FIND_RECORD_ACCESSCTLCARDREC_CONDITION_EX
                && out instanceof NET_OUT_FIND_RECORD_PARAM && sessions.containsKey(handle)) {
            long h = nextHandle.getAndIncrement();
            recordFinds.put(h, doorRecordsOf(sessions.get(handle), (FIND_RECORD_ACCESSCTLCARDREC_CONDITION_EX) ((NET_IN_FIND_RECORD_PARAM) in).pQueryCondition));
            ((NET_OUT_FIND_RECORD_PARAM) out).lFindeHandle = h;
        }
        return dev(handle) != null;
    }

    public static synchronized int FindNextRecord(Object in, Object out, int timeout) {
        if (!(in instanceof NET_IN_FIND_NEXT_RECORD_PARAM) || !(out instanceof NET_OUT_FIND_NEXT_RECORD_PARAM)) {
            return 0;
        }
        java.util.ArrayDeque<NET_RECORDSET_ACCESS_CTL_CARDREC> found = recordFinds.get(((NET_IN_FIND_NEXT_RECORD_PARAM) in).lFindeHandle);
        NET_OUT_FIND_NEXT_RECORD_PARAM o = (NET_OUT_FIND_NEXT_RECORD_PARAM) out;
        int max = Math.min(((NET_IN_FIND_NEXT_RECORD_PARAM) in).nFileCount, Math.min(o.nMaxRecordNum, o.pRecordList.length));
        int n = 0;
        while (found != null && n < max && !found.isEmpty() && o.pRecordList[n] instanceof NET_RECORDSET_ACCESS_CTL_CARDREC) {
            copy(found.poll(), o.pRecordList[n++]);
        }
        o.nRetRecordNum = n;
        return n;
    }

    public static synchronized boolean FindRecordClose(long findHandle) {
        recordFinds.remove(findHandle);
        mediaFinds.remove(findHandle);
        return true;
    }

    /** Open searches of visitor messages and of access records, by find handle: what is left to hand out. */
    private static final Map<Long, java.util.ArrayDeque<NET_OUT_MEDIA_QUERY_FILE>> mediaFinds = new HashMap<>();
    private static final Map<Long, java.util.ArrayDeque<NET_RECORDSET_ACCESS_CTL_CARDREC>> recordFinds = new HashMap<>();
    /** Each device's door openings (access records), by device address, oldest first. */
    private static final Map<String, List<NET_RECORDSET_ACCESS_CTL_CARDREC>> doorOpenings = new HashMap<>();

    /** The door a login handle reaches opens (control 254): the device records when and for whom (the login user). */
    private static synchronized void logDoorOpen(long handle) {
        Dev d = dev(handle);
        if (d == null) {
            return;
        }
        NET_RECORDSET_ACCESS_CTL_CARDREC r = new NET_RECORDSET_ACCESS_CTL_CARDREC();
        r.bStatus = true;
        // the device keeps its record times in UTC
        r.stuTime = netTime(System.currentTimeMillis() / 1000);
        byte[] user = d.user.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        System.arraycopy(user, 0, r.szUserID, 0, Math.min(user.length, r.szUserID.length - 1));
        doorOpenings.computeIfAbsent(d.key(), k -> new ArrayList<>()).add(r);
    }

    /** The device's door openings between the condition's local start and end times; order type 2 lists the newest first. */
    private static java.util.ArrayDeque<NET_RECORDSET_ACCESS_CTL_CARDREC> doorRecordsOf(Dev d, FIND_RECORD_ACCESSCTLCARDREC_CONDITION_EX c) {
        java.time.ZoneId zone = java.time.ZoneId.systemDefault();
        long from = java.time.LocalDateTime.of(c.stStartTime.dwYear, c.stStartTime.dwMonth, c.stStartTime.dwDay, c.stStartTime.dwHour,
                c.stStartTime.dwMinute, c.stStartTime.dwSecond).atZone(zone).toEpochSecond();
        long to = java.time.LocalDateTime.of(c.stEndTime.dwYear, c.stEndTime.dwMonth, c.stEndTime.dwDay, c.stEndTime.dwHour,
                c.stEndTime.dwMinute, c.stEndTime.dwSecond).atZone(zone).toEpochSecond();
        java.util.ArrayDeque<NET_RECORDSET_ACCESS_CTL_CARDREC> found = new java.util.ArrayDeque<>();
        for (NET_RECORDSET_ACCESS_CTL_CARDREC r : doorOpenings.getOrDefault(d.key(), new ArrayList<>())) {
            long t = seconds(r.stuTime);
            if (!c.bTimeEnable || t >= from && t <= to) {
                if (c.nOrderNum > 0 && c.stuOrders[0].emOrderType == 2) {
                    found.addFirst(r);
                } else {
                    found.addLast(r);
                }
            }
        }
        return found;
    }

    /**
     * The visitor messages a door station keeps: the setting netsdk.stub.messages (else NETSDK_STUB_MESSAGES) lists them
     * as ip:port/yyyy-MM-dd/HH:mm[:ss]-HH:mm[:ss], separated by ',' or ';'. A query finds those of the device within its
     * times, oldest first: each a recording under /mnt/sd/LeaveMsg/ with the snapshot taken as it began.
     */
    private static List<NET_OUT_MEDIA_QUERY_FILE> messagesOf(Dev d, NET_IN_MEDIA_QUERY_FILE q) {
        String s = System.getProperty("netsdk.stub.messages");
        if (s == null) {
            s = System.getenv("NETSDK_STUB_MESSAGES");
        }
        List<NET_OUT_MEDIA_QUERY_FILE> list = new ArrayList<>();
        if (s == null || d == null) {
            return list;
        }
        long from = java.time.LocalDateTime.of((int) q.stuStartTime.dwYear, (int) q.stuStartTime.dwMonth, (int) q.stuStartTime.dwDay,
                q.stuStartTime.dwHour, q.stuStartTime.dwMinute, q.stuStartTime.dwSecond).toEpochSecond(java.time.ZoneOffset.UTC);
        long to = java.time.LocalDateTime.of((int) q.stuEndTime.dwYear, (int) q.stuEndTime.dwMonth, (int) q.stuEndTime.dwDay,
                q.stuEndTime.dwHour, q.stuEndTime.dwMinute, q.stuEndTime.dwSecond).toEpochSecond(java.time.ZoneOffset.UTC);
        for (String item : s.split("[,;]")) {
            String[] p = item.trim().split("/");
            if (p.length < 3 || !p[0].equals(d.key())) {
                continue;
            }
            java.time.LocalDate day = java.time.LocalDate.parse(p[1]);
            String[] times = p[2].split("-");
            long start = day.atTime(java.time.LocalTime.parse(times[0])).toEpochSecond(java.time.ZoneOffset.UTC);
            long end = day.atTime(java.time.LocalTime.parse(times[1])).toEpochSecond(java.time.ZoneOffset.UTC);
            if (start < from || start > to) {
                continue;
            }
            NET_OUT_MEDIA_QUERY_FILE m = new NET_OUT_MEDIA_QUERY_FILE();
            m.stuStartTime = netTime(start);
            m.stuEndTime = netTime(end);
            m.byVideoStream = 1;
            String name = "/mnt/sd/LeaveMsg/" + p[1] + "/" + m.stuStartTime.toString().substring(11).replace(':', '.');
            (name + ".dav").getChars(0, Math.min(name.length() + 4, m.szFilePath.length - 1), m.szFilePath, 0);
            byte[] thumb = (name + ".jpg").getBytes(java.nio.charset.StandardCharsets.UTF_8);
            System.arraycopy(thumb, 0, m.szThumbnail, 0, Math.min(thumb.length, m.szThumbnail.length - 1));
            list.add(m);
        }
        list.sort((a, b) -> Long.compare(seconds(a.stuStartTime), seconds(b.stuStartTime)));
        return list;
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
        Dev d = dev(handle);
        if (d == null) {
            return false;
        }
        byte[] data = null;
        if (in instanceof SDK_IN_DOWNLOAD_REMOTE_FILE) {
            synchronized (INetSDK.class) {
                data = deviceFiles.get(d.key() + ((SDK_IN_DOWNLOAD_REMOTE_FILE) in).pszFileName);
            }
        }
        if (data == null) {
            return fail(NET_ERROR_NO_RECORD);
        }
        try {
            java.nio.file.Files.write(java.nio.file.Paths.get(((SDK_IN_DOWNLOAD_REMOTE_FILE) in).pszFileDst), data);
        } catch (java.io.IOException e) {
            return fail(NET_ERROR_NO_RECORD);
        }
        lastError = 0;
        return true;
    }

    /** Files the devices keep (e.g. the snapshot an alarm took), by device address and path. */
    private static final Map<String, byte[]> deviceFiles = new HashMap<>();

    /** The device at ip:port stores a file at path (as it does with an alarm's snapshot). */
    public static synchronized void putDeviceFile(String ip, int port, String path, byte[] data) {
        deviceFiles.put(ip + ":" + port + path, data);
    }

    /** Download handles until stopped: each reports its end by its position callback unless stopped first. */
    private static final java.util.Set<Long> downloads = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /**
     * Writes the device's file (a picture as a JPEG, a recording as a clip) at savePath, then reports the
     * end (position -1) from the device's own thread, as the SDK does once the transfer is done.
     */
    public static long DownloadByRecordFile(long handle, NET_RECORDFILE_INFO file, String savePath, CB_fDownLoadPosCallBack callBack) {
        Dev d = dev(handle);
        if (d == null) {
            return 0;
        }
        for (NET_RECORDFILE_INFO f : recordFiles(d, file.ch, file.nRecordFileType, seconds(file.starttime), seconds(file.starttime) + 1)) {
            if (seconds(f.starttime) == seconds(file.starttime) && writeFile(d, f, seconds(f.starttime), seconds(f.endtime), savePath)) {
                return startDownload(h -> callBack.invoke(h, f.size, -1));
            }
        }
        fail(NET_ERROR_NO_RECORD);
        return 0;
    }

    /** Writes the channel's recordings between start and end as one clip at savePath (see DownloadByRecordFile). */
    public static long DownloadByTimeEx2(long handle, int channel, int type, NET_TIME start, NET_TIME end, String savePath,
                                         CB_fTimeDownLoadPosCallBack posCallBack, CB_fDataCallBack dataCallBack, int format, Object reserved) {
        Dev d = dev(handle);
        if (d == null) {
            return 0;
        }
        List<NET_RECORDFILE_INFO> files = recordFiles(d, channel, type, seconds(start), seconds(end));
        if (files.isEmpty() || !writeFile(d, files.get(0), Math.max(seconds(start), seconds(files.get(0).starttime)),
                Math.min(seconds(end), seconds(files.get(files.size() - 1).endtime)), savePath)) {
            fail(NET_ERROR_NO_RECORD);
            return 0;
        }
        int kb = (int) (new java.io.File(savePath).length() / 1024 + 1);
        return startDownload(h -> posCallBack.invoke(h, kb, -1, 0, files.get(0)));
    }

    private static long startDownload(java.util.function.LongConsumer done) {
        long h = nextHandle.getAndIncrement();
        downloads.add(h);
        Thread t = new Thread(() -> {
            try {
                // the transfer takes a moment
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            if (downloads.contains(h)) {
                done.accept(h);
            }
        });
        t.setDaemon(true);
        t.start();
        lastError = 0;
        return h;
    }

    /** A picture: a small JPEG tinted by device, channel and time; a recording: a header and a line a second. */
    private static boolean writeFile(Dev d, NET_RECORDFILE_INFO f, long from, long to, String savePath) {
        java.io.File out = new java.io.File(savePath);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try {
            if (f.nRecordFileType == PICTURE) {
                java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 36, java.awt.image.BufferedImage.TYPE_INT_RGB);
                int rgb = (d.key() + "/" + f.ch + "@" + from).hashCode() & 0xFFFFFF;
                for (int y = 0; y < image.getHeight(); y++) {
                    for (int x = 0; x < image.getWidth(); x++) {
                        image.setRGB(x, y, rgb ^ (x * 4 << 8) ^ (y * 7));
                    }
                }
                return javax.imageio.ImageIO.write(image, "jpg", out);
            }
            StringBuilder clip = new StringBuilder("SIMREC type=" + f.nRecordFileType + " source=" + d.key() + "/" + f.ch + "\n");
            for (long t = from; t < to; t++) {
                clip.append("frame ").append(netTime(t)).append('\n');
            }
            java.nio.file.Files.write(out.toPath(), clip.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    public static boolean StopDownload(long downloadHandle) {
        return downloads.remove(downloadHandle) || fail(NET_ERROR_INVALID_HANDLE);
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

    // ---- search and init (LAN broadcast: the simulated devices that have a serial answer) ----

    private static final Map<String, Boolean> cloudAccess = new HashMap<>();

    private static void answer(Dev d, CB_fSearchDevicesCB callBack) {
        DEVICE_NET_INFO_EX info = new DEVICE_NET_INFO_EX();
        byte[][] fields = {info.szIP, info.szSerialNo, info.szDeviceType, info.szDetailType, info.szMac};
        String[] values = {d.ip, d.serial, d.type, d.type, d.mac()};
        for (int i = 0; i < fields.length; i++) {
            byte[] v = values[i].getBytes(java.nio.charset.StandardCharsets.UTF_8);
            System.arraycopy(v, 0, fields[i], 0, Math.min(v.length, fields[i].length - 1));
        }
        info.byInitStatus = (byte) (passwordOf(d).isEmpty() ? 1 : 2);
        callBack.invoke(info);
    }

    public static long StartSearchDevices(CB_fSearchDevicesCB callBack) {
        for (Dev d : devices()) {
            if (!d.serial.isEmpty() && callBack != null) {
                answer(d, callBack);
            }
        }
        return nextHandle.getAndIncrement();
    }

    public static boolean StopSearchDevices(long searchHandle) {
        return true;
    }

    public static boolean SearchDevicesByIPs(DEVICE_IP_SEARCH_INFO info, CB_fSearchDevicesCB callBack, int timeout) {
        for (int i = 0; i < info.nIpNum && i < info.szIP.length; i++) {
            String ip = text(info.szIP[i]);
            for (Dev d : devices()) {
                if (!d.serial.isEmpty() && d.ip.equals(ip)) {
                    answer(d, callBack);
                }
            }
        }
        return true;
    }

    private static String text(byte[] b) {
        return new String(b, java.nio.charset.StandardCharsets.UTF_8).trim();
    }

    private static Dev byMac(String mac) {
        for (Dev d : devices()) {
            if (!d.serial.isEmpty() && d.mac().equalsIgnoreCase(mac.trim())) {
                return d;
            }
        }
        return null;
    }

    /** The password rule of a device not yet initialised, found by MAC: 8 to 32 characters. */
    public static boolean GetPwdSpecification(String mac, NET_OUT_PWD_SPECI out, int timeout) {
        Dev d = byMac(mac);
        if (d == null || !passwordOf(d).isEmpty()) {
            return fail(NET_ERROR_CONNECT);
        }
        out.nMinPwdLen = 8;
        out.nMaxPwdLen = 32;
        out.nCombine = 2;
        lastError = 0;
        return true;
    }

    /** Sets a LAN device's cloud access by MAC, given its account. */
    public static boolean SetDeviceAccess(String mac, String user, String password, boolean video, boolean voice, int videoFormat, int timeout) {
        Dev d = byMac(mac);
        if (d == null) {
            return fail(NET_ERROR_CONNECT);
        }
        if (!d.user.equals(user) || !passwordOf(d).equals(password)) {
            return fail(NET_ERROR_PASSWORD);
        }
        synchronized (cloudAccess) {
            cloudAccess.put(d.key(), video || voice);
        }
        lastError = 0;
        return true;
    }

    /** Whether the device at that address has had its cloud access turned on (for the other stand-ins and tests). */
    public static boolean cloudAccessOn(String ip, int port) {
        synchronized (cloudAccess) {
            return Boolean.TRUE.equals(cloudAccess.get(ip + ":" + port));
        }
    }

    /** Starts a cloud upgrade; the simulated devices have no upgrade server to fetch from. */
    public static boolean ExecuteCloudUpgrader(long handle, NET_OUT_CHECK_CLOUD_UPGRADER info, int timeout) {
        return dev(handle) != null && fail(NET_ERROR_NOT_SUPPORTED);
    }

    /** Gives a device not yet initialised (found by the MAC in in.szMac) its admin password. */
    public static boolean InitDevAccount(NET_IN_INIT_DEVICE_ACCOUNT in, NET_OUT_INIT_DEVICE_ACCOUNT out, int timeout, Object localIp) {
        return init(byMac(text(in.szMac)), in);
    }

    public static boolean InitDevAccountByIP(NET_IN_INIT_DEVICE_ACCOUNT in, NET_OUT_INIT_DEVICE_ACCOUNT out, int timeout, Object localIp, String ip) {
        Dev found = null;
        for (Dev d : devices()) {
            if (!d.serial.isEmpty() && d.ip.equals(ip)) {
                found = d;
            }
        }
        return init(found, in);
    }

    private static synchronized boolean init(Dev d, NET_IN_INIT_DEVICE_ACCOUNT in) {
        if (d == null || !passwordOf(d).isEmpty()) {
            return fail(NET_ERROR_CONNECT);
        }
        if (!d.user.equals(text(in.szUserName)) || text(in.szPwd).isEmpty()) {
            return fail(NET_ERROR_USER);
        }
        changedPasswords.put(d.key(), text(in.szPwd));
        lastError = 0;
        return true;
    }
}
