package com.mm.android.messagemodule.provider;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

class AlarmPictureUrlsFetchTask extends BaseRxOnSubscribe {
    UniAlarmMessageInfo alarmInfo;
    Handler handler;
    MessageProvider provider;

    protected AlarmPictureUrlsFetchTask() {
        super(null);
    }

    /**
     * Picture URLs come from the first source that has any: the message itself, then the local
     * cache, then a remote fetch. An empty list is sent when none has URLs.
     */
    @Override
    public void doTask() throws BusinessException {
        if (this.provider.messageManager == null) {
            throw new BusinessException(4002);
        }
        if (this.alarmInfo == null) {
            throw new BusinessException(9);
        }
        List<String> urlList = new ArrayList();
        if (this.alarmInfo == null || this.alarmInfo.getPicurlArray() == null || this.alarmInfo.getPicurlArray().isEmpty()) {
            if (this.alarmInfo != null) {
                UniAlarmMessageInfo cacheInfo = this.provider.localMessageManager.getAlarmMessageById(MessageManager.parseChildType(this.alarmInfo.getChildType()).ordinal(), this.alarmInfo.getId());
                // A cached entry with an empty URL list counts as a miss.
                if (cacheInfo == null || cacheInfo.getPicurlArray().isEmpty()) {
                    UniAlarmMessageInfo netInfo = ProviderManager.getSaasService().getAlarmMessage(this.alarmInfo.getDeviceId(), this.alarmInfo.getChildId(), this.alarmInfo.getId(), this.alarmInfo.getAlarmMessageType(), MessageManager.requestTimeout);
                    if (!(netInfo == null || netInfo.getPicurlArray().isEmpty())) {
                        urlList = netInfo.getPicurlArray();
                        // Only a remote result that has URLs is written back to the cache under
                        // its id, so the next call is served locally.
                        this.provider.localMessageManager.updateAlarmMessage(netInfo.getId(), netInfo);
                    }
                } else {
                    urlList = cacheInfo.getPicurlArray();
                }
            }
        } else {
            urlList = this.alarmInfo.getPicurlArray();
        }
        // Uses this task's own handler field, not getHander().
        if (this.handler != null) {
            this.handler.obtainMessage(1, urlList).sendToTarget();
        }
    }
}
