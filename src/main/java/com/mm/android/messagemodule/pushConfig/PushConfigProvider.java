/*
 * Implements IPushConfig as a provider registered under an ARouter path. It fetches and uploads
 * push settings through the SaaS service, keeps one UniPushConfigInfo in preferences, and passes
 * device subscribe and unsubscribe calls to a new SubscribeAsyncDispatcher. Both request methods
 * first read an app key and token pair from the app provider's message key. When that pair is
 * missing they send a what=2 message with an error code to the handler and stop. Otherwise a
 * BusinessRunnable makes the service call and sends a what=1 message carrying the result.
 * setPushEnabled loads, edits and saves the stored config under the single key that loadPushConfig
 * and savePushConfig share.
 */
package com.mm.android.messagemodule.pushConfig;

import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.messagemodule.phone.PushCloudConfigActivity;
import com.mm.android.messagemodule.phone.PushCloudEnableConfigActivity;
import com.mm.android.messagemodule.phone.PushConfigActivity;
import com.mm.android.messagemodule.phone.PushDoorAccessConfigActivity;
import com.mm.android.messagemodule.phone.PushDoorConfigActivity;
import com.mm.android.messagemodule.provider.MessageManager;
import com.mm.android.messagemodulebase.dispatcher.SubscribeAsyncDispatcher;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarm;
import com.mm.android.mobilecommon.thread.BusinessRunnable;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.message.IPushConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Route(path = "/MessageModule/provider/PushConfigProvider")
public class PushConfigProvider extends BaseProvider implements IPushConfig {
    /**
     * Pattern sent unchanged as the time format argument of setStringList in requestPushConfig.
     */
    String timeFormat = "yyyy-MM-dd HH:mm:ss";
    /**
     * Empty extra info, sent with every setStringList call.
     */
    String extraInfo = "";

    @Override
    public void requestPushSettings(final Handler handler) {
        LogUtil.d("PushConfigProvider", "getClientPushConfig getMessageKey start");
        // Index 0 is used as the app key and index 1 as the token, so a non-null array must hold
        // at least two entries.
        final String[] messageKey = ProviderManager.getAppProvider().getMessageKey();
        LogUtil.d("PushConfigProvider", "getClientPushConfig getMessageKey end");
        if (messageKey == null) {
            // no message key: report an error to the handler
            if (handler != null) {
                // what=2 marks failure, and the same code 23029 is placed in both arg1 and arg2.
                handler.obtainMessage(2, 23029, 23029).sendToTarget();
            }
            return;
        }
        final String appKey = messageKey[0];
        final String token = messageKey[1];
        // The handler is the only route for the result; nothing here keeps a reference to the
        // runnable.
        new BusinessRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // MessageManager.requestTimeout is passed as the request's timeout.
                UniPushConfigInfo result = ProviderManager.getSaasService().getPushConfig(appKey, token, MessageManager.requestTimeout);
                if (handler != null) {
                    // what=1 carries the UniPushConfigInfo as obj; with a null handler the result
                    // is dropped.
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    @Override
    public void requestPushConfig(final int status, final String userID, final Handler handler) {
        String[] msgKey = ProviderManager.getAppProvider().getMessageKey();
        if (msgKey == null) {
            // no message key: report an error to the handler
            if (handler != null) {
                // Uses code 60005, a different code from the one requestPushSettings reports, in
                // both arg1 and arg2.
                handler.obtainMessage(2, 60005, 60005).sendToTarget();
            }
            return;
        }
        final String appKey = msgKey[0];
        final String token = msgKey[1];

        // The push token and time offset are read on the calling thread, before the runnable is
        // built.
        final String apnsDeviceToken = ProviderManager.getAppProvider().getPushToken();

        final int timeOffset = TimeUtils.getTimeOffset();

        // A one-entry user list; a null userID is added as a null element.
        final List<String> mUsername = new ArrayList<String>();
        mUsername.add(userID);
        new BusinessRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Sends the key, token, push token, format, extra info, status and offset with the
                // one-user list; the boolean outcome goes to the handler as obj of what=1.
                boolean result = ProviderManager.getSaasService().setStringList(appKey, token, apnsDeviceToken, timeFormat, extraInfo, status, timeOffset, mUsername, MessageManager.requestTimeout);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    public void savePushConfig(UniPushConfigInfo info) {
        // Stores the whole object under "push_config_data", the same key loadPushConfig reads.
        PreferencesHelper.getInstance(ProviderManager.getAppProvider().getAppContext()).setObject("push_config_data", info);
    }

    public UniPushConfigInfo loadPushConfig() {
        // Returns null when nothing is stored; a stored value of another type would fail the cast
        // with ClassCastException.
        UniPushConfigInfo info = (UniPushConfigInfo) PreferencesHelper.getInstance(ProviderManager.getAppProvider().getAppContext()).getObject("push_config_data", null);
        return info;
    }

    @Override
    public void setPushEnabled(boolean isEnabled) {
        UniPushConfigInfo config  = loadPushConfig();

        if (config == null) {
            config = new UniPushConfigInfo();
        }
        // true stores status 1 and false stores 0; the other fields of a loaded config are saved
        // back as they were.
        config.setStatus(isEnabled ? 1 : 0);
        savePushConfig(config);
    }

    @Override
    public void setPushOption(int validTimeEnum, boolean isEnabled) {
        // Each call builds a new dispatcher, so this class carries no subscription state between
        // calls.
        SubscribeAsyncDispatcher dispatcher = new SubscribeAsyncDispatcher();
        dispatcher.subscribeDoorAsync(validTimeEnum, isEnabled);
    }

    @Override
    public void setPushAlarmWithTag(int validTimeEnum, IN_PushAlarm pushAlarm, String tag) {
        SubscribeAsyncDispatcher dispatcher = new SubscribeAsyncDispatcher();
        dispatcher.subscribeDoorPush(validTimeEnum, pushAlarm, tag);
    }

    @Override
    public void setPushSwitch(int validTimeEnum) {
        SubscribeAsyncDispatcher dispatcher = new SubscribeAsyncDispatcher();
        dispatcher.subscribeBoxAsync(validTimeEnum);
    }

    @Override
    public void clearPushOption(int validTimeEnum) {
        SubscribeAsyncDispatcher dispatcher = new SubscribeAsyncDispatcher();
        // The null is typed as HashMap so the call resolves to a parameter accepting HashMap.
        dispatcher.subscribeDoorAccessAsync(validTimeEnum, (HashMap) null);
    }

    @Override
    public void setPushAlarm(int validTimeEnum, IN_PushAlarm pushAlarm) {
        SubscribeAsyncDispatcher dispatcher = new SubscribeAsyncDispatcher();
        dispatcher.cancelSubscribeDoorPush(validTimeEnum, pushAlarm);
    }

    @Override
    public void clearPushAlarm(int validTimeEnum) {
        SubscribeAsyncDispatcher dispatcher = new SubscribeAsyncDispatcher();
        dispatcher.cancelSubscribeBoxAsync(validTimeEnum);
    }

    @Override
    public void resetPushOption(int validTimeEnum) {
        SubscribeAsyncDispatcher dispatcher = new SubscribeAsyncDispatcher();
        dispatcher.cancelSubscribeDoorAccessAsync(validTimeEnum);
    }

    @Override
    public Class getPushActivityClass() {
        return PushCloudEnableConfigActivity.class;
    }

    @Override
    public Class getPushReceiverClass() {
        // Same class as getLocalAlarmDetailPage and getConfigActivityClass return.
        return PushConfigActivity.class;
    }

    @Override
    public Class getPushServiceClass() {
        // Same class as getDoorPushConfigPage returns.
        return PushDoorConfigActivity.class;
    }

    @Override
    public Class getPushDialogClass() {
        // Same class as getAccessPushConfigPage returns.
        return PushDoorAccessConfigActivity.class;
    }

    @Override
    public Class getDoorPushConfigPage() {
        return PushDoorConfigActivity.class;
    }

    @Override
    public Class getAccessPushConfigPage() {
        return PushDoorAccessConfigActivity.class;
    }

    @Override
    public Class getCloudAlarmDetailPage() {
        return PushCloudConfigActivity.class;
    }

    @Override
    public Class getLocalAlarmDetailPage() {
        return PushConfigActivity.class;
    }

    @Override
    public Class getConfigActivityClass() {
        return PushConfigActivity.class;
    }

    @Override
    public void setCloudSubscribe(int deviceId, boolean open) {
        // Passes deviceId to the same dispatcher method that setPushOption passes validTimeEnum
        // to.
        new SubscribeAsyncDispatcher().subscribeDoorAsync(deviceId, open);
    }

    @Override
    public void subscribeDoorDevice(int deviceId, IN_PushAlarm pushAlarm, String vtoShortNumber) {
        new SubscribeAsyncDispatcher().subscribeDoorPush(deviceId, pushAlarm, vtoShortNumber);
    }

    @Override
    public void unsubscribeDoorDevice(int deviceId, IN_PushAlarm pushAlarm) {
        new SubscribeAsyncDispatcher().cancelSubscribeDoorPush(deviceId, pushAlarm);
    }

    @Override
    public void subscribeAlarmDevice(int deviceId) {
        new SubscribeAsyncDispatcher().subscribeBoxAsync(deviceId);
    }

    @Override
    public void unsubscribeAlarmDevice(int deviceId) {
        new SubscribeAsyncDispatcher().cancelSubscribeBoxAsync(deviceId);
    }

    /** A null push list makes the dispatcher build the device's default door-access list. */
    @Override
    public void subscribeAccessDevice(int deviceId) {
        new SubscribeAsyncDispatcher().subscribeDoorAccessAsync(deviceId, null);
    }

    @Override
    public void unsubscribeAccessDevice(int deviceId) {
        new SubscribeAsyncDispatcher().cancelSubscribeDoorAccessAsync(deviceId);
    }
}
