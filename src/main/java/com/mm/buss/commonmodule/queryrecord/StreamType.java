/*
 * Wraps a playback stream type value fixed at construction.
 */
package com.mm.buss.commonmodule.queryrecord;

public class StreamType {
    private int playbackType;
    public StreamType(int playbackType){
        this.playbackType = playbackType;
    }

    public int getPlaybackType() {
        return playbackType;
    }
}
