/*
 * Converts each channel's Boolean switch map into "on"/"off" strings and packs all channels into
 * one SparseArray. It writes them with a single blocking setAbilityStatus call on the worker
 * thread. onOff is also used by the single-channel tasks of this package, so changing its strings
 * changes all three requests.
 */
package com.cloud.buss.ability;

import android.os.AsyncTask;
import android.util.SparseArray;

import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.HashMap;

/**
 * Writes the ability switches of several channels of a cloud device in one request ("on"/"off"
 * per ability). The listener gets 20000 on success, -1 when the cloud refuses, or the
 * BusinessException code, with the message and the statuses that were asked for.
 */
public class SetChannelListAbilityStatusTask extends AsyncTask<String, Integer, Integer> {
    private static final int TIME_OUT = 30 * 1000;
    private final SetChannelAbilityStatusListener listener;
    private final String deviceId;
    private final HashMap<Integer, HashMap<String, Boolean>> status;
    private String message = "";

    public SetChannelListAbilityStatusTask(SetChannelAbilityStatusListener listener, String deviceId,
                                           HashMap<Integer, HashMap<String, Boolean>> status) {
        this.listener = listener;
        this.deviceId = deviceId;
        this.status = status;
    }

    /**
     * Null and false both become "off" because Boolean.TRUE.equals is used, e.g. {a:true,b:null}
     * gives {a:"on",b:"off"}. Keys are kept unchanged, and the result is a new map.
     */
    static HashMap<String, String> onOff(HashMap<String, Boolean> map) {
        HashMap<String, String> values = new HashMap<>();
        for (String key : map.keySet()) {
            values.put(key, Boolean.TRUE.equals(map.get(key)) ? "on" : "off");
        }
        return values;
    }

    @Override
    protected Integer doInBackground(String... params) {
        SparseArray<HashMap<String, String>> channels = new SparseArray<>();
        for (Integer channel : status.keySet()) {
            // Channels come from a map's key set, so none repeats. A null per-channel map would
            // fail inside onOff.
            channels.put(channel, onOff(status.get(channel)));
        }
        AbilityStatusInfo info = new AbilityStatusInfo();
        info.setChannelArray(channels);
        try {
            // The channel argument is "-1" here, where the single-channel tasks pass their channel
            // as a string. The channels themselves travel as keys of the array.
            return ProviderManager.getSaasService().setAbilityStatus(deviceId, "-1", info, TIME_OUT) ? 20000 : -1;
        } catch (BusinessException e) {
            message = e.errorDescription;
            return e.errorCode;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.setChannelAbilityStatusResult(result, message, status);
        }
    }

    public interface SetChannelAbilityStatusListener {
        void setChannelAbilityStatusResult(int code, String message, HashMap<Integer, HashMap<String, Boolean>> status);
    }
}
