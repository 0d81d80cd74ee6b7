/*
 * Each change is a read-modify-write of the whole device config. read fetches the JSON, a helper
 * edits the Registers map or the Enable flag, and write sends the whole object back. Two changes
 * made at the same time on one device can therefore overwrite each other. register and unregister
 * both turn a null register id into the key "". The remaining methods are single SDK queries that
 * return the device's push caps, its event support, its face groups or the door station's short
 * number.
 */
package com.mm.buss.commonmodule.push;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_MOBILE_PUSHER_CAPS;
import com.company.NetSDK.NET_OUT_FIND_GROUP_INFO;
import com.company.NetSDK.NET_OUT_GET_MOBILE_PUSHER_CAPS;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarm;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarmStop;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A device's push subscriptions, kept in the device's "MobilePushNotification" config: whether it
 * pushes ("Enable") and one registration per phone ("Registers", keyed by register id, each with
 * the alarm types and channels to push). Methods that answer boolean give false on a device error,
 * INetSDK.GetLastError then tells which.
 */
public class PushConfigServer {
    private static final String CONFIG = "MobilePushNotification";
    private static final int FIND_FACE_GROUP = 0x3F;
    private static PushConfigServer sInstance;
    /**
     * Used only to turn the push-list map into a JSON tree.
     */
    private final Gson gson = new Gson();

    public static synchronized PushConfigServer getInstance() {
        if (sInstance == null) {
            sInstance = new PushConfigServer();
        }
        return sInstance;
    }

    public static PushConfigServer instance() {
        return getInstance();
    }

    private JsonObject read(long handle) {
        char[] buf = new char[64 * 1024];
        if (!INetSDK.GetNewDevConfig(handle, CONFIG, -1, buf, buf.length, 0, 5000)) {
            return null;
        }
        // The unused tail of the buffer is '\0', and trim() strips those characters before
        // parsing. Text that is not a JSON object throws instead of returning null.
        JsonObject config = JsonParser.parseString(new String(buf).trim()).getAsJsonObject();
        if (!config.has("Registers")) {
            // Adding an empty Registers here lets register and unregister call getAsJsonObject
            // without a null check.
            config.add("Registers", new JsonObject());
        }
        return config;
    }

    private boolean write(long handle, JsonObject config) {
        // The device reads a NUL-terminated string, and the length passed includes that
        // terminator.
        char[] buf = (config.toString() + "\0").toCharArray();
        return INetSDK.SetNewDevConfig(handle, CONFIG, -1, buf, buf.length, 0, 0, 5000);
    }

    private boolean register(long handle, String registerId, long period, HashMap<String, ArrayList<Integer>> pushList, boolean replaceAll) {
        JsonObject config = read(handle);
        if (config == null) {
            return false;
        }
        if (replaceAll) {
            // With replaceAll, the registrations of every other phone are dropped. For example,
            // with Registers {"a","b"}, registering "b" keeps "a" when replaceAll is false and
            // leaves only "b" when it is true.
            config.add("Registers", new JsonObject());
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("PeriodOfValidity", period);
        entry.add("PushList", gson.toJsonTree(pushList == null ? new HashMap<String, ArrayList<Integer>>() : pushList));
        // An existing entry under the same key is replaced whole, not merged.
        config.getAsJsonObject("Registers").add(registerId == null ? "" : registerId, entry);
        return write(handle, config);
    }

    private boolean unregister(long handle, String registerId) {
        JsonObject config = read(handle);
        if (config == null) {
            return false;
        }
        config.getAsJsonObject("Registers").remove(registerId == null ? "" : registerId);
        // The config is written back even when the id was not present.
        return write(handle, config);
    }

    public NET_OUT_GET_MOBILE_PUSHER_CAPS getMobilePusherCaps(long handle) {
        NET_OUT_GET_MOBILE_PUSHER_CAPS caps = new NET_OUT_GET_MOBILE_PUSHER_CAPS();
        // The SDK result is not checked, so on failure the caller gets the caps object as it was
        // constructed.
        INetSDK.GetMobilePusherCaps(handle, new NET_IN_GET_MOBILE_PUSHER_CAPS(), caps, 5000);
        return caps;
    }

    public NET_OUT_GET_MOBILE_PUSHER_CAPS getPusherCaps(long handle) {
        return getMobilePusherCaps(handle);
    }

    /** {enable push, add, delete, priority} of the device's pusher caps. */
    public boolean[] getPushCaps(long handle) {
        NET_OUT_GET_MOBILE_PUSHER_CAPS caps = getMobilePusherCaps(handle);
        return new boolean[]{caps.bEnablePush, caps.bAddNotification, caps.bDelNotification, caps.bSupportPriority};
    }

    public boolean enablePush(long handle, boolean enable) {
        JsonObject config = read(handle);
        if (config == null) {
            return false;
        }
        // Overwrites only Enable and sends the kept Registers back unchanged.
        config.addProperty("Enable", enable);
        return write(handle, config);
    }

    public boolean addNotification(long handle, IN_PushAlarm in) {
        return register(handle, in.strRegisterId, in.nPeriodOfValidity, in.mapPushList, false);
    }

    public boolean delNotification(long handle, IN_PushAlarm in) {
        return unregister(handle, in.strRegisterId);
    }

    /** Replaces all registrations by this one and turns pushing on; 0, or the device error. */
    public int setPushConfig(long handle, IN_PushAlarm in) {
        // The || stops early, so pushing is not enabled when the register step fails. When the
        // register step succeeds and the enable step fails, the replaced registrations stay on the
        // device and the error is still returned.
        if (!register(handle, in.strRegisterId, in.nPeriodOfValidity, in.mapPushList, true) || !enablePush(handle, true)) {
            return INetSDK.GetLastError();
        }
        return 0;
    }

    public boolean stopPushAlarm(long handle, IN_PushAlarmStop in) {
        return unregister(handle, in.strRegisterID);
    }

    public boolean setAndroidPushConfig(long handle, String registerId, long period, HashMap<String, ArrayList<Integer>> pushList,
                                        String devId, String devName) {
        // Adds or overwrites this phone's entry and keeps the others, as addNotification does.
        return register(handle, registerId, period, pushList, false);
    }

    public boolean setIosPushConfig(long handle, String registerId, long period, HashMap<String, ArrayList<Integer>> pushList,
                                    String devId, String devName) {
        // Performs the same write as setAndroidPushConfig.
        return register(handle, registerId, period, pushList, false);
    }

    /** Whether the device's event caps name this event. */
    public boolean isEventSupported(long handle, int channelCount, String event) {
        char[] buf = new char[64 * 1024];
        // Matching the name with its quotes avoids matching on a prefix. For example,
        // "VideoMotion" does not match inside "VideoMotionEx".
        return INetSDK.QueryNewSystemInfo(handle, "eventManager.getCaps", -1, buf, 0, 5000) && new String(buf).contains("\"" + event + "\"");
    }

    public boolean findFaceGroup(long handle, NET_OUT_FIND_GROUP_INFO out) {
        return INetSDK.QueryDevInfo(handle, FIND_FACE_GROUP, null, out, null, 5000);
    }

    /** The door station's short number from its "VideoTalkPhoneGeneral" config, "" when none. */
    public String getVtoShortNumber(long handle) {
        char[] buf = new char[64 * 1024];
        if (!INetSDK.GetNewDevConfig(handle, "VideoTalkPhoneGeneral", -1, buf, buf.length, 0, 5000)) {
            return "";
        }
        JsonObject config = JsonParser.parseString(new String(buf).trim()).getAsJsonObject();
        // getAsString also returns the text of a numeric ShortNumber value.
        return config.has("ShortNumber") ? config.get("ShortNumber").getAsString() : "";
    }
}
