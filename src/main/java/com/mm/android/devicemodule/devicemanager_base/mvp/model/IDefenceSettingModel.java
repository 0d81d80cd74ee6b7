/*
 * Declares one call that sends a list of zone names for a device channel, along with a Handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import java.util.List;

public interface IDefenceSettingModel {
    /**
     * 设置防区
     */
    void setDefenceSetting(String deviceId, String channelId, List<String> zoneName, Handler handler);
}
