/*
 * Declares the push-configuration contract. Class getters let other modules launch the push
 * receiver, dialog, service, activity and setting pages through Class objects. The remaining calls
 * set, clear or toggle push alarms and options keyed by an int type, and subscribe or unsubscribe
 * door, alarm and access devices by int id.
 */
package com.mm.android.unifiedapimodule.message;

import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarm;

public interface IPushConfig extends IBaseProvider {
    Class getPushReceiverClass();

    Class getPushDialogClass();

    Class getPushServiceClass();

    Class getPushActivityClass();

    /**
     * The request is narrowed by an int type and a string id, while requestPushSettings takes only
     * the Handler.
     */
    void requestPushConfig(int type, String id, Handler handler);

    void requestPushSettings(Handler handler);

    void setPushAlarm(int type, IN_PushAlarm pushAlarm);

    void setPushAlarmWithTag(int type, IN_PushAlarm pushAlarm, String tag);

    void clearPushAlarm(int type);

    void setPushEnabled(boolean enabled);

    void setPushSwitch(int type);

    void setPushOption(int type, boolean enabled);

    void resetPushOption(int type);

    void clearPushOption(int type);

    /** Push setting pages the device screens open; each returns the activity class of that page. */
    Class getDoorPushConfigPage();

    Class getAccessPushConfigPage();

    Class getCloudAlarmDetailPage();

    Class getLocalAlarmDetailPage();

    Class getConfigActivityClass();

    /** Cloud device ids are offset by 1000000; open subscribes, otherwise cancels. */
    void setCloudSubscribe(int deviceId, boolean open);

    void subscribeDoorDevice(int deviceId, IN_PushAlarm pushAlarm, String vtoShortNumber);

    void unsubscribeDoorDevice(int deviceId, IN_PushAlarm pushAlarm);

    void subscribeAlarmDevice(int deviceId);

    void unsubscribeAlarmDevice(int deviceId);

    void subscribeAccessDevice(int deviceId);

    void unsubscribeAccessDevice(int deviceId);
}
