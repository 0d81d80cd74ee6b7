package com.mm.android.mobilecommon.login;

/**
 * The result of a device login: the SDK handle (0 when the login failed, errorCode then says why)
 * and what the login told of the device.
 */
public class LoginHandle {
    public long handle;
    public int errorCode;
    public String deviceId;
    public String serialNumber;
    public int channelNumber;
    public int diskNumber;
    public int alarmInNumber;
    public int alarmOutNumber;
    public int dvrType;
    public int leftLogTimes;
}
