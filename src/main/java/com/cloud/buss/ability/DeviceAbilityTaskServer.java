/*
 * Lazily created single entry point that starts the channel ability-switch write tasks. Each call
 * builds a new AsyncTask and executes it at once, so results reach the caller only through the
 * listener passed in.
 */
package com.cloud.buss.ability;

import java.util.HashMap;

/**
 * Starts the ability-switch tasks of cloud devices.
 */
public class DeviceAbilityTaskServer {
    private static DeviceAbilityTaskServer sInstance;

    /**
     * synchronized keeps two threads that call this for the first time from each building an
     * instance.
     */
    public static synchronized DeviceAbilityTaskServer instance() {
        if (sInstance == null) {
            sInstance = new DeviceAbilityTaskServer();
        }
        return sInstance;
    }

    public void setChannelListAblityStatus(SetChannelListAbilityStatusTask.SetChannelAbilityStatusListener listener, String deviceId,
                                           HashMap<Integer, HashMap<String, Boolean>> status) {
        new SetChannelListAbilityStatusTask(listener, deviceId, status).execute();
    }

    public void setChannelAblityStatusByPaas(SetChannelAbilityStatusByPaasTask.SetChannelAbilityStatusByPaasListener listener, String deviceId,
                                             int channel, HashMap<String, Boolean> status) {
        new SetChannelAbilityStatusByPaasTask(listener, deviceId, channel, status).execute();
    }
}
