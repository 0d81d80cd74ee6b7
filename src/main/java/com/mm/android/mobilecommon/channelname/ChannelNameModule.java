package com.mm.android.mobilecommon.channelname;

import com.company.NetSDK.INetSDK;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.android.mobilecommon.login.LoginHandle;

import java.util.List;

/**
 * Reads the channel names of a logged-in device from its "ChannelTitle" config (an array of
 * {"Name": ...}); channels the device names nothing get "Channel n" (1-based).
 */
public class ChannelNameModule {
    private static final int TIMEOUT = 10000;
    private static final int BUF_LEN = 1024 * 64;

    private static ChannelNameModule sInstance;

    public static synchronized ChannelNameModule instance() {
        if (sInstance == null) {
            sInstance = new ChannelNameModule();
        }
        return sInstance;
    }

    /** Fills names (after clearing it); returns 0, or the SDK error when the read failed. */
    public int getChannelNames(LoginHandle loginHandle, int channel, List<String> names) {
        char[] buf = new char[BUF_LEN];
        Integer error = 0;
        if (!INetSDK.GetNewDevConfig(loginHandle.handle, "ChannelTitle", channel, buf, BUF_LEN, error, TIMEOUT)) {
            int err = INetSDK.GetLastError();
            return err == 0 ? -1 : err;
        }
        names.clear();
        String text = new String(buf).trim();
        JsonElement json = JsonParser.parseString(text.isEmpty() ? "[]" : text);
        JsonArray array = json.isJsonArray() ? json.getAsJsonArray() : new JsonArray();
        int count = Math.max(loginHandle.channelNumber, array.size());
        for (int i = 0; i < count; i++) {
            String name = null;
            if (i < array.size() && array.get(i).isJsonObject()) {
                JsonObject o = array.get(i).getAsJsonObject();
                name = o.has("Name") ? o.get("Name").getAsString() : null;
            }
            names.add(name == null || name.isEmpty() ? "Channel " + (i + 1) : name);
        }
        return 0;
    }
}
