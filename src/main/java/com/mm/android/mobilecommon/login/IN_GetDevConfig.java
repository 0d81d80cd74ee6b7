package com.mm.android.mobilecommon.login;

/**
 * A typed device config read: the SDK command and channel.
 */
public class IN_GetDevConfig {
    public int nCommand;
    public int nChannelID;
}
