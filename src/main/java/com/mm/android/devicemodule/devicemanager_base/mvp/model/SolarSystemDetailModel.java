/*
 * Contract for a solar system detail screen: holds a SolarSystemItem and queries realtime data and
 * per-mode statistics, answering through a Handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;

public interface SolarSystemDetailModel {
    void queryRealtimeData(Handler handler);

    SolarSystemItem getSystemItem();

    void setSystemItem(SolarSystemItem mSystemItem);

    void queryStatistic(Handler handler, int mode);
}
