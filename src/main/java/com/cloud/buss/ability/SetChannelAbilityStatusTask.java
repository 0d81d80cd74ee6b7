/*
 * Builds the same request as the by-PaaS variant: one channel's switches, converted by onOff, go
 * into a single-entry channel array and are written with one blocking setAbilityStatus call. The
 * result goes to the listener together with deviceId and channel, which lets one listener match
 * results from several tasks. The error description is dropped.
 */
package com.cloud.buss.ability;

import android.os.AsyncTask;
import android.util.SparseArray;

import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.HashMap;

/**
 * Writes ability switches of one channel of a PaaS device. The listener gets 20000 on success, -1
 * when the cloud refuses, or the BusinessException code, with the statuses asked for.
 */
public class SetChannelAbilityStatusTask extends AsyncTask<String, Integer, Integer> {
    private static final int TIME_OUT = 30 * 1000;
    private final SetChannelAbilityStatusListener listener;
    private final String deviceId;
    private final int channel;
    private final HashMap<String, Boolean> status;

    public SetChannelAbilityStatusTask(SetChannelAbilityStatusListener listener, String deviceId, int channel, HashMap<String, Boolean> status) {
        this.listener = listener;
        this.deviceId = deviceId;
        this.channel = channel;
        this.status = status;
    }

    @Override
    protected Integer doInBackground(String... params) {
        SparseArray<HashMap<String, String>> channels = new SparseArray<>();
        // status must not be null, because onOff iterates it and only BusinessException is caught.
        channels.put(channel, SetChannelListAbilityStatusTask.onOff(status));
        AbilityStatusInfo info = new AbilityStatusInfo();
        info.setChannelArray(channels);
        try {
            // For example, channel 3 is keyed 3 in the array and sent as "3"; a false return
            // becomes -1.
            return ProviderManager.getSaasService().setAbilityStatus(deviceId, String.valueOf(channel), info, TIME_OUT) ? 20000 : -1;
        } catch (BusinessException e) {
            return e.errorCode;
        }
    }

    @Override
    protected void onPostExecute(Integer code) {
        if (listener != null) {
            // The listener receives the same status map that was passed in.
            listener.setChannelAbilityStatusResult(code, deviceId, channel, status);
        }
    }

    public interface SetChannelAbilityStatusListener {
        void setChannelAbilityStatusResult(int statusCode, String deviceId, int channelId, HashMap<String, Boolean> status);
    }
}
