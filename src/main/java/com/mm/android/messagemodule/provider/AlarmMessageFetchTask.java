package com.mm.android.messagemodule.provider;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Fetches one alarm message by device, channel, id and type. It is constructed with a null
 * handler, so the result is sent only if getHander() returns one.
 */
class AlarmMessageFetchTask extends BaseRxOnSubscribe {
    long alarmId;
    String alarmType;
    String channelId;
    String deviceId;
    MessageProvider provider;

    protected AlarmMessageFetchTask() {
        super(null);
    }

    @Override
    public void doTask() throws BusinessException {
        if (this.provider.messageManager == null) {
            throw new BusinessException(4002);
        }
        UniAlarmMessageInfo result = ProviderManager.getSaasService().getAlarmMessage(this.deviceId, this.channelId, this.alarmId, this.alarmType, MessageManager.requestTimeout);
        Handler hander = getHander();
        if (hander != null) {
            hander.obtainMessage(1, result).sendToTarget();
        }
    }
}
