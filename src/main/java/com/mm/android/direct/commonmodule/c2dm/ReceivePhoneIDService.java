/*
 * Reacts to push token refreshes by sending the app's push registration to the cloud while a user
 * is logged in, and records whether that send succeeded. onTokenRefresh hands this service to
 * sendPushIdToServer both as the context and as the SendPushIdTask listener, so the task's result
 * comes back to onSendPushIdResult.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.cloud.buss.task.SendPushIdTask;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.mm.android.base.utils.SharedPreferAccountUtility;
import com.mm.android.messagemodule.common.PushHelper;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.PageLifeEvent;

public class ReceivePhoneIDService extends FirebaseInstanceIdService implements SendPushIdTask.SendPushIdListener {

    @Override
    @PageLifeEvent(eventType = EventCollectionType.EventType.dm_config_getdeviceToken)
    @SuppressLint("WrongThread")
    public void onTokenRefresh() {
        sendPushIdToServer(ReceivePhoneIDService.this);
    }

    static final private void sendPushIdToServer(ReceivePhoneIDService event) {
        // The fresh token is only logged here; the id that is sent comes from PushHelper for this
        // service's context.
        String registrationId = FirebaseInstanceId.getInstance().getToken();
        LogHelper.i("info", "registrationId=" + registrationId, null);

        // Without a login token nothing is sent, and the sent flag keeps its previous value.
        if (!TextUtils.isEmpty(ProviderManager.getLoginProvider().getToken())) {
            SendPushIdTask task = new SendPushIdTask(OEMMoudle.instance().getSenderID(), PushHelper.getInstance().getRegisterId(event), ProviderManager.getAppInfoProvider().getAppInfo(), TimeUtils.getTimeOffset(), event);
            task.execute("");
        }
    }

    @Override
    public void onSendPushIdResult(int sendPushIdResult) {
        // Only result 1 counts as sent; any other value clears the flag.
        if (sendPushIdResult == 1) {
            SharedPreferAccountUtility.setPhoneIdSent(true);
        } else {
            SharedPreferAccountUtility.setPhoneIdSent(false);
        }
    }
}
