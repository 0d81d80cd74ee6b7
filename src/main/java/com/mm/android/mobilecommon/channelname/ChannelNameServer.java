/*
 * Singleton front for channel-name lookups: getChannelNames passes the login handle, channel and
 * list to ChannelNameModule.instance() and returns its result unchanged.
 */
package com.mm.android.mobilecommon.channelname;

import com.mm.android.mobilecommon.login.LoginHandle;

import java.util.List;

/** Channel names for the device tasks; the same reading as ChannelNameModule. */
public class ChannelNameServer {
    private static ChannelNameServer sInstance;

    /**
     * Created lazily on first call; synchronized so concurrent first callers get the same
     * instance.
     */
    public static synchronized ChannelNameServer instance() {
        if (sInstance == null) {
            sInstance = new ChannelNameServer();
        }
        return sInstance;
    }

    public int getChannelNames(LoginHandle loginHandle, int channel, List<String> names) {
        return ChannelNameModule.instance().getChannelNames(loginHandle, channel, names);
    }
}
