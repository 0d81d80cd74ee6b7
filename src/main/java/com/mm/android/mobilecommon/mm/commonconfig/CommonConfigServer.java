package com.mm.android.mobilecommon.mm.commonconfig;

import com.company.NetSDK.INetSDK;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.IN_QueryRights;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_QueryIOControl;
import com.mm.android.mobilecommon.mm.params.OUT_QueryRights;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

/**
 * Blocking device queries for the device tasks: named configs, the logged-in user's rights and the
 * alarm input/output counts. Rights come from the device's "UserRights" config, an object from
 * user name to the list of rights; a device that keeps no such config grants every right.
 */
public class CommonConfigServer {
    private static final int TIMEOUT = 10000;
    private static final int BUF_LEN = 1024 * 100;
    private static final String RIGHTS = "UserRights";

    private static CommonConfigServer sInstance;

    public static synchronized CommonConfigServer instance() {
        if (sInstance == null) {
            sInstance = new CommonConfigServer();
        }
        return sInstance;
    }

    public boolean getNewDevConfig(long handle, IN_GetNewDevConfig in, OUT_GetNewDevConfig out) {
        return ConfigManager.instance().getNewDevConfig(handle, in, out);
    }

    public boolean setNewDevConfig(long handle, IN_SetNewDevConfig in, OUT_SetNewDevConfig out) {
        return ConfigManager.instance().setNewDevConfig(handle, in, out);
    }

    /** Reads a system-info item (in.nStrCommand) into out.outData. */
    public boolean queryNewSystemInfo(long handle, IN_GetNewDevConfig in, OUT_GetNewDevConfig out) {
        char[] buf = new char[BUF_LEN];
        Integer error = 0;
        if (INetSDK.QueryNewSystemInfo(handle, in.nStrCommand, in.nChannelID, buf, error, TIMEOUT)
                && INetSDK.ParseData(in.nStrCommand, buf, out.outData, null)) {
            out.nErrorCode = 0;
            return true;
        }
        out.nErrorCode = INetSDK.GetLastError();
        return false;
    }

    /** Alarm inputs (type 1) or outputs (type 2) of the device, in out.nIOCount. */
    @SuppressWarnings("deprecation")
    public boolean queryIOStatus(long handle, int type, OUT_QueryIOControl out) {
        Integer count = new Integer(0);
        if (INetSDK.QueryIOControlState(handle, type, null, count, TIMEOUT)) {
            out.nIOCount = count;
            return true;
        }
        return false;
    }

    /** The user's rights, or null when the device keeps no rights config (all rights). */
    private JsonArray rightsOf(long handle, String user, OUT_QueryRights out) throws IllegalStateException {
        char[] buf = new char[BUF_LEN];
        Integer error = 0;
        if (!INetSDK.GetNewDevConfig(handle, RIGHTS, -1, buf, BUF_LEN, error, TIMEOUT)) {
            out.nErrorCode = INetSDK.GetLastError();
            throw new IllegalStateException();
        }
        out.nErrorCode = 0;
        String text = new String(buf).trim();
        JsonElement json = JsonParser.parseString(text.isEmpty() ? "{}" : text);
        if (!json.isJsonObject() || ((JsonObject) json).size() == 0) {
            return null;
        }
        JsonElement rights = ((JsonObject) json).get(user == null ? "" : user);
        return rights != null && rights.isJsonArray() ? rights.getAsJsonArray() : new JsonArray();
    }

    private static boolean has(JsonArray rights, String right) {
        if (rights == null) {
            return true;
        }
        for (JsonElement e : rights) {
            if (e.getAsString().equals(right)) {
                return true;
            }
        }
        return false;
    }

    /** Whether in.nUserName holds in.right; false with nErrorCode set when the query fails. */
    public boolean queryRights(long handle, IN_QueryRights in, OUT_QueryRights out) {
        try {
            out.nHasRight = has(rightsOf(handle, in.nUserName, out), in.right);
            return out.nHasRight;
        } catch (IllegalStateException e) {
            out.nHasRight = false;
            return false;
        }
    }

    /** Whether in.nUserName holds any of in.rights. */
    public boolean queryRightList(long handle, IN_QueryRights in, OUT_QueryRights out) {
        try {
            JsonArray rights = rightsOf(handle, in.nUserName, out);
            out.nHasRight = false;
            if (in.rights != null) {
                for (String r : in.rights) {
                    out.nHasRight |= has(rights, r);
                }
            }
            return out.nHasRight;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** Whether in.nUserName may steer the camera (in.right, the PTZ right of the channel). */
    public boolean queryPTZRights(long handle, IN_QueryRights in, OUT_QueryRights out) {
        return queryRights(handle, in, out);
    }

    /** 1 when the logged-in user holds right, 0 when not, else the query's error code. */
    public int queryRightOpt(long handle, String right) {
        OUT_QueryRights out = new OUT_QueryRights();
        try {
            return has(rightsOf(handle, userOf(handle), out), right) ? 1 : 0;
        } catch (IllegalStateException e) {
            return out.nErrorCode;
        }
    }

    /** Name of the user the handle is logged in as, as the device reports it ("CurrentUser"). */
    private static String userOf(long handle) {
        char[] buf = new char[BUF_LEN];
        Integer error = 0;
        if (INetSDK.GetNewDevConfig(handle, "CurrentUser", -1, buf, BUF_LEN, error, TIMEOUT)) {
            JsonElement json = JsonParser.parseString(new String(buf).trim().isEmpty() ? "{}" : new String(buf).trim());
            if (json.isJsonObject() && ((JsonObject) json).has("name")) {
                return ((JsonObject) json).get("name").getAsString();
            }
        }
        return "";
    }
}
