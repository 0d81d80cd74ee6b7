package com.lechange.common.play;

// Common library stand-in: the record types the player takes (by ordinal).
public class PlayManager {
    public enum RECORD_TYPE { RECORDER_TYPE_DAV, RECORDER_TYPE_MP4 }
}
