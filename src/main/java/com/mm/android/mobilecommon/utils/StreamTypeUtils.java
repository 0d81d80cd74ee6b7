package com.mm.android.mobilecommon.utils;

/**
 * Record stream types of a device's playback: 1 main stream, 2 extra (sub) stream.
 */
public class StreamTypeUtils {

    public static final int MAIN_STREAM = 1;
    public static final int EXTRA_STREAM = 2;

    private StreamTypeUtils() {
    }

    /** The other stream to search when one stream has no records. */
    public static int getAnotherPlaybackType(int playbackType) {
        return playbackType == EXTRA_STREAM ? MAIN_STREAM : EXTRA_STREAM;
    }
}
