package com.mm.android.phone.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.mm.android.direct.commonmodule.c2dm.ReceivePushMsgService;
import com.mm.android.eventcollectionmodule.JJEvent.EConstant;
import com.mm.android.eventcollectionmodule.JJEvent.bean.EventBean;
import com.mm.android.eventcollectionmodule.JJEvent.dao.EventBeanManager;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.login.UserLoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import cloudserver.CloudServer;

/** Background work the application sets up: network changes reach its receiver, usage events are kept for upload, a session ended elsewhere signs out. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    @Test
    public void networkLossIsHandledAndRecordedForAUserWhoOptedIn() {
        Application app = RuntimeEnvironment.getApplication();
        ProviderManager.getDMSSLocalDataProvider().setUserExperience(true);
        MainScreen.open();

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertTrue(MainScreen.await(() -> {
            for (EventBean event : EventBeanManager.getInstance().queryEvents(EConstant.batchSize, "userEventLog")) {
                if ("dm_config_network_disconnected".equals(event.getName())) {
                    return true;
                }
            }
            return false;
        }));
    }

    @Test
    public void accountSignedInElsewhereIsSignedOutToTheLoginScreen() throws Exception {
        CCTVMainActivity<?> main = MainScreen.open();
        MainScreen.signIn("kim@example.com");
        try {
            CloudServer.signInElsewhere("kim@example.com");
            // A device shared with the account is pushed; the app reloads its cloud devices with the old session.
            JSONObject body = new JSONObject().put("msgType", "reverseShareDevice").put("msgId", "7")
                    .put("alert", new JSONObject().put("body", "A device was shared with you"));
            Bundle data = new Bundle();
            data.putString("gcm.n.e", "1");
            data.putString("gcm.n.body", body.toString());
            Robolectric.setupService(ReceivePushMsgService.class).onMessageReceived(new RemoteMessage(data));

            Intent login = MainScreen.started();
            assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
            assertEquals(main.getString(com.mm.logic.R.string.user_login_token_invalid), login.getStringExtra("logoutMsg"));
            assertTrue(ProviderManager.getUserProvider().getToken().isEmpty());
        } finally {
            MainScreen.signOut();
        }
    }
}
