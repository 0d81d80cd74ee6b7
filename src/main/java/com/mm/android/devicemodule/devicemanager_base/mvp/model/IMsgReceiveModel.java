/*
 * Declares setting message receiving for a device serial number and source, and switching it.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

public interface IMsgReceiveModel {
    void setMsgReceive(String sn, String from, Handler handler);

    void setMsgReceiveEnabled(String sn, String from, boolean enabled, Handler handler);
}
