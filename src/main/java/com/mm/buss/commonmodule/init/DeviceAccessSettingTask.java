package com.mm.buss.commonmodule.init;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;

/**
 * Turns a new device's cloud video and voice access on or off over the LAN (params: MAC, user,
 * password), with the video standard (1 PAL, 2 NTSC).
 */
public class DeviceAccessSettingTask extends AsyncTask<String, Integer, Integer> {
    private final boolean video;
    private final boolean voice;
    private final int videoFormat;
    private final DeviceAccessSettingListener listener;

    public DeviceAccessSettingTask(boolean video, boolean voice, int videoFormat, DeviceAccessSettingListener listener) {
        this.video = video;
        this.voice = voice;
        this.videoFormat = videoFormat;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        return INetSDK.SetDeviceAccess(params[0], params[1], params[2], video, voice, videoFormat, 5000) ? 20000 : INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer code) {
        if (listener != null) {
            listener.handleInitResult(code);
        }
    }
}
