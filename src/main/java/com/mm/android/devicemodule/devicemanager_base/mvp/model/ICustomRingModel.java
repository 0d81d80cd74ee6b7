/*
 * Declares setting, querying and deleting ring relations for a device id and channel id, each
 * taking an Android Handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.db.Device;

public interface ICustomRingModel {
    void setRingRelation(Device.RelateType relateType, String deviceId, int channelId,
                         int ringtoneId, Handler handler);
    void queryRingRelation(String deviceId, int channelId, Device.RelateType queryType,
                           Handler handler);
    /**
     * Takes the same values as setRingRelation, but relateType comes after ringtoneId.
     */
    void setRingRelationWithType(String deviceId, int channelId, int ringtoneId,
                                 Device.RelateType relateType, Handler handler);

    void deleteRing(String deviceId, int channelId, int ringIndex, Handler handler);
}
