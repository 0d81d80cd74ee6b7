/*
 * Declares queryDistkState, taking an id, a channel number and a Handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

public interface IDistkStateModel {
    void queryDistkState(String id, int channel, Handler handler);
}
