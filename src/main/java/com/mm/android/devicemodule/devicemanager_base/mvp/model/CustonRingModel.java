/*
 * Wraps the ringtone service calls for a device or one of its channels. Each call runs on an
 * RxThread worker and posts its outcome through the shared reply helper. Channel ids pass through
 * channel(), which turns -1 into an empty string that stands for the whole device. The set and
 * delete calls post their Boolean result, and the query posts the RingstoneConfig.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;

/**
 * The custom alarm/reply ringtones of a device or channel in the cloud: which one is used (what 1
 * on success, 2 on failure with the error code in arg1).
 */
public class CustonRingModel implements ICustomRingModel {

    /**
     * -1 means no channel. For example, channel(-1) gives "" and channel(3) gives "3".
     */
    private static String channel(int channelId) {
        return channelId == -1 ? "" : String.valueOf(channelId);
    }

    /**
     * Success becomes what 1 and failure what 2, with obj attached either way. A null handler
     * drops the result without any message.
     */
    private static void reply(Handler handler, boolean success, Object obj) {
        if (handler != null) {
            handler.obtainMessage(success ? 1 : 2, obj).sendToTarget();
        }
    }

    @Override
    public void setRingRelation(final Device.RelateType relateType, final String deviceId, final int channelId,
                                final int ringtoneId, final Handler handler) {
        new RxThread().createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // setRelateRingstone receives relateType as the enum itself, whereas the query and
                // setRingstoneConfig below pass the enum's name().
                boolean ok = ProviderManager.getSaasService().setRelateRingstone(relateType, deviceId, channel(channelId), ringtoneId, 15000);
                reply(getHander(), ok, ok);
            }
        });
    }

    @Override
    public void queryRingRelation(final String deviceId, final int channelId, final Device.RelateType queryType, final Handler handler) {
        new RxThread().createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                RingstoneConfig config = ProviderManager.getSaasService().getRingstoneConfig(deviceId, channel(channelId), queryType.name(), 15000);
                // A null config counts as failure, so the receiver gets what 2 with a null obj and
                // must not read a config from it.
                reply(getHander(), config != null, config);
            }
        });
    }

    @Override
    public void setRingRelationWithType(final String deviceId, final int channelId, final int ringtoneId,
                                        final Device.RelateType relateType, final Handler handler) {
        new RxThread().createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean ok = ProviderManager.getSaasService().setRingstoneConfig(deviceId, channel(channelId), ringtoneId, relateType.name(), 15000);
                reply(getHander(), ok, ok);
            }
        });
    }

    /** Deletes a custom ring of the device or channel (what 1 on success). */
    @Override
    public void deleteRing(final String deviceId, final int channelId, final int ringIndex, final Handler handler) {
        new RxThread().createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean ok = ProviderManager.getSaasService().deleteRingtone(deviceId, channel(channelId), ringIndex, 15000);
                reply(getHander(), ok, ok);
            }
        });
    }
}
