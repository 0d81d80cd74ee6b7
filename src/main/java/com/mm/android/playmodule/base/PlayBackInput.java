package com.mm.android.playmodule.base;

import android.content.Context;

import com.company.NetSDK.NET_RECORDFILE_INFO;

import java.util.List;

/**
 * What PlayHelper.buildPlaybackParams needs to open device playback: the channels, the window
 * to start at, the time range in seconds, and the record files (or one file name).
 */
public class PlayBackInput {
    public Context context;
    public int winIndex;
    public List<Integer> channelIds;
    public int startTime;
    public int endTime;
    public String fileName;
    public int offsetTime;
    public List<NET_RECORDFILE_INFO> recordFiles;
    public int recordType;
    public int streamType;
    public String vk;
    public int recordFileType;
    public int recType;
    public String deviceSN;
    public int playbackType;
    public String extraInfo;
    public int extraFlag;
}
