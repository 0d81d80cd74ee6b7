package com.mm.android.unifiedapimodule.message;

import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarm;
import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * Push settings provider. The Class getters let callers name push components, for example to build
 * an Intent, without referencing the implementing classes directly.
 */
public interface IPushConfig extends IBaseProvider {
    Class getPushReceiverClass();

    Class getPushDialogClass();

    Class getPushServiceClass();

    Class getPushActivityClass();

    void requestPushConfig(int type, String id, Handler handler);

    void requestPushSettings(Handler handler);

    void setPushAlarm(int type, IN_PushAlarm pushAlarm);

    /**
     * Same as setPushAlarm, with an extra tag argument.
     */
    void setPushAlarmWithTag(int type, IN_PushAlarm pushAlarm, String tag);

    void clearPushAlarm(int type);

    void setPushEnabled(boolean enabled);

    void setPushSwitch(int type);

    void setPushOption(int type, boolean enabled);

    void resetPushOption(int type);

    void clearPushOption(int type);

    // Members as the callers use them.
    Object getAccessPushConfigPage();

    Object getCloudAlarmDetailPage();

    Class getConfigActivityClass();

    Object getDoorPushConfigPage();

    Object getLocalAlarmDetailPage();

    void setCloudSubscribe(long id, boolean open);

    void subscribeAccessDevice(long id);

    void subscribeAlarmDevice(long id);

    void subscribeDoorDevice(long id, IN_PushAlarm iN_PushAlarm, String text);

    void unsubscribeAccessDevice(long id);

    void unsubscribeAlarmDevice(long id);

    void unsubscribeDoorDevice(long id, IN_PushAlarm iN_PushAlarm);

    // Members the implementation provides.
}
