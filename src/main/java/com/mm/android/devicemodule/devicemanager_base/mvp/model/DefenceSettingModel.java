/*
 * Only reads: it asks the cloud for the status of the named abilities of one channel, on an
 * RxThread worker. The result goes to the handler from getHander() as what 1, and nothing is
 * posted if that handler is null.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the state of a channel's detection switches (the abilities named) from the cloud; what 1
 * carries the AbilityStatusInfo.
 */
public class DefenceSettingModel implements IDefenceSettingModel {

    @Override
    public void setDefenceSetting(final String deviceId, final String channelId, final List<String> zoneName, final Handler handler) {
        new RxThread().createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // zoneName holds the ability names to read. They are keyed by channelId because
                // the service takes a map from channel to names.
                Map<String, List<String>> channelAbilities = new HashMap<>();
                channelAbilities.put(channelId, zoneName);
                // The second argument is null, so the names in the one-entry channel map are the
                // only abilities this request names.
                AbilityStatusInfo info = ProviderManager.getSaasService().getAbilityStatus(deviceId, null, channelAbilities, 15000);
                Handler h = getHander();
                if (h != null) {
                    h.obtainMessage(1, info).sendToTarget();
                }
            }
        });
    }
}
