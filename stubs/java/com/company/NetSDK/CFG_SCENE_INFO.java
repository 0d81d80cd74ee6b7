package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class CFG_SCENE_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public int emName;
    public int nAlarmInChannelsCount;
    public int nRetAlarmInChannelsCount;
    public int[] pnAlarmInChannels = new int[16];
}
