/*
 * Builds a request with one ability name per channel and asks the SaaS service for them in one
 * blocking call on the AsyncTask's worker thread. It then fills result from the returned channel
 * array. onPostExecute hands the code and result to the listener on the main thread.
 */
package com.cloud.buss.ability;

import android.os.AsyncTask;
import android.util.SparseArray;

import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads one ability switch per channel (channel to ability name) of a PaaS device. The listener
 * gets 20000 and, per channel the cloud answered, whether the ability is "on"; -1 without an
 * answer, or the BusinessException code.
 */
public class GetChannelAbilityStatusTask extends AsyncTask<String, Integer, Integer> {
    private static final int TIME_OUT = 30 * 1000;
    private final GetChannelAbilityStatusListener listener;
    private final String deviceId;
    private final HashMap<Integer, String> abilities;
    /**
     * Written only in doInBackground and read in onPostExecute. A channel missing from the answer,
     * or lacking its ability key, gets no entry, so callers see the channel as absent rather than
     * false.
     */
    private final HashMap<Integer, Boolean> result = new HashMap<>();

    public GetChannelAbilityStatusTask(GetChannelAbilityStatusListener listener, String deviceId, HashMap<Integer, String> abilities) {
        this.listener = listener;
        this.deviceId = deviceId;
        this.abilities = abilities;
    }

    @Override
    protected Integer doInBackground(String... params) {
        Map<String, List<String>> channelMap = new HashMap<>();
        for (Integer channel : abilities.keySet()) {
            // Channel keys go as strings, e.g. {1:"X"} becomes {"1":["X"]}.
            channelMap.put(String.valueOf(channel), Collections.singletonList(abilities.get(channel)));
        }
        try {
            AbilityStatusInfo info = ProviderManager.getSaasService().getAbilityStatus(deviceId, new ArrayList<String>(), channelMap, TIME_OUT);
            if (info == null || info.getChannelArray() == null) {
                // -1 also covers an answer without a channel array, and result stays empty then.
                return -1;
            }
            SparseArray<HashMap<String, String>> channels = info.getChannelArray();
            for (Integer channel : abilities.keySet()) {
                HashMap<String, String> values = channels.get(channel);
                if (values != null && values.containsKey(abilities.get(channel))) {
                    // Any value other than exactly "on" is stored as false, e.g. "off", "ON" or
                    // null.
                    result.put(channel, "on".equals(values.get(abilities.get(channel))));
                }
            }
            // Reported as success even when no channel matched, so result can be empty with code
            // 20000.
            return 20000;
        } catch (BusinessException e) {
            return e.errorCode;
        }
    }

    @Override
    protected void onPostExecute(Integer code) {
        if (listener != null) {
            listener.getChannelAbilityStatusResult(code, result, deviceId);
        }
    }

    public interface GetChannelAbilityStatusListener {
        void getChannelAbilityStatusResult(int statusCode, HashMap<Integer, Boolean> result, String deviceId);
    }
}
