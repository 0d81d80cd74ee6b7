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

    // Members the implementation provides.
}
