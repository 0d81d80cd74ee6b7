/*
 * Both tests start from MainScreen.open, which clears static state kept from earlier tests. The
 * first sets Robolectric's connectivity state and sends CONNECTIVITY_ACTION broadcasts, then reads
 * login state through INetSDK and the device login component. The second ends the session on
 * CloudServer, feeds a push message to ReceivePushMsgService, and expects a redirect to
 * UserLoginActivity with the token cleared.
 */
package com.mm.android.phone.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.company.NetSDK.INetSDK;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonParser;
import com.mm.android.direct.commonmodule.c2dm.ReceivePushMsgService;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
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

/** Background work the application sets up: devices are reconnected across network changes, a session ended elsewhere signs out. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    @Test
    public void devicesLoggedInAreDroppedWhenTheNetworkGoesAndLoggedInAgainWhenItComesBack() {
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("netsdk.stub.devices", "127.0.0.1:37777:admin:admin123:1");
        // a fresh start holds no device logins (the login component outlives the last test's app)
        LoginModule.instance().logOutAll();
        MainScreen.open();
        Device device = new Device();
        device.setDeviceName("Porch");
        device.setIp("127.0.0.1");
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord("admin123");
        DeviceManager.instance().addDevice(device);
        // Asking for the handle logs the device in; this first handle is kept to check that the
        // disconnect drops it.
        long first = LoginModule.instance().getLoginHandle(device).handle;
        assertTrue(INetSDK.isLoggedIn(first));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // Only the shadow's active network changes; the app sees it once the broadcast on the next
        // line reaches its receivers.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The old handle must stop being logged in; a new login is checked through keptLogin
        // rather than through this handle.
        assertTrue(MainScreen.await(() -> !INetSDK.isLoggedIn(first)));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // the login component holds a live login of the device again, made without the app asking for one
        assertTrue(MainScreen.await(() -> INetSDK.isLoggedIn(keptLogin(device))));
    }

    /** The handle the device login component keeps for the device (0 for none), read without logging in. */
    private static long keptLogin(Device device) {
        // An empty info string means no entry for the device and gives 0; otherwise the
        // "loginHandler" string is parsed, so {"loginHandler":"42"} gives 42.
        String info = LoginSAASModule.instance().getLoginInfo(String.valueOf(device.getId()));
        String handle = info.isEmpty() ? "" : JsonParser.parseString(info).getAsJsonObject().get("loginHandler").getAsString();
        return handle.isEmpty() ? 0 : Long.parseLong(handle);
    }

    /**
     * A push message that makes the app reload with a session the server no longer accepts must
     * send the user to the login screen with the token-invalid message.
     */
    @Test
    public void accountSignedInElsewhereIsSignedOutToTheLoginScreen() throws Exception {
        CCTVMainActivity<?> main = MainScreen.open();
        MainScreen.signIn("kim@example.com");
        try {
            // After this the token the app holds is refused, so the next cloud call fails.
            CloudServer.signInElsewhere("kim@example.com");
            // A device shared with the account is pushed; the app reloads its cloud devices with the old session.
            JSONObject body = new JSONObject().put("msgType", "reverseShareDevice").put("msgId", "7")
                    .put("alert", new JSONObject().put("body", "A device was shared with you"));
            Bundle data = new Bundle();
            data.putString("gcm.n.e", "1");
            data.putString("gcm.n.body", body.toString());
            // setupService creates the service, and the message is handed straight to
            // onMessageReceived, the way delivery would.
            Robolectric.setupService(ReceivePushMsgService.class).onMessageReceived(new RemoteMessage(data));

            Intent login = MainScreen.started();
            assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
            // The login screen is told why through the "logoutMsg" extra.
            assertEquals(main.getString(com.mm.logic.R.string.user_login_token_invalid), login.getStringExtra("logoutMsg"));
            assertTrue(ProviderManager.getUserProvider().getToken().isEmpty());
        } finally {
            // signOut in finally stops the server even when an assertion fails, so the next test
            // can start it again.
            MainScreen.signOut();
        }
    }
}
