package com.mm.android.eventcollectionmodule.JJEvent;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.mm.android.eventcollectionmodule.JJEvent.dao.EventBeanManager;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.usermodule.provider.AccountManager;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.telberen.client.TelberenClientEnvironment;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import cloudserver.CloudServer;

/**
 * Usage events of a user who opted in are stored; the server list the app fetches from the cloud at
 * start names the log report server, and each full batch goes there and leaves the store.
 */
@RunWith(RobolectricTestRunner.class)
public class EventCollectionTest {

    /** The cloud is up before the app starts, as it is for a phone. */
    @BeforeClass
    public static void cloudUp() throws IOException {
        TelberenClientEnvironment.setServer("127.0.0.1:" + CloudServer.start(0));
        // A fresh process, before the app starts: the server list its start-up fetch stores goes to this
        // app's preferences, not to those of an earlier test's application (which the preference and
        // account singletons would hold on to), and the event store is empty.
        ReflectionHelpers.setStaticField(PreferencesHelper.class, "sInstance", null);
        ReflectionHelpers.setStaticField(AccountManager.class, "instance", null);
        ReflectionHelpers.setStaticField(EventBeanManager.class, "instance", null);
        ReflectionHelpers.setStaticField(EDBHelper.class, "instance", null);
    }

    @AfterClass
    public static void cloudDown() {
        CloudServer.stop();
    }

    @Test
    public void collectedEventsAreUploadedToTheReportServerAndLeaveTheStore() {
        Application app = RuntimeEnvironment.getApplication();
        ProviderManager.getDMSSLocalDataProvider().setUserExperience(true);
        MainScreen.open();

        // Each network change the app hears is an event; they go on until a full batch has gone up.
        assertTrue(MainScreen.await(() -> {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            for (JSONObject log : CloudServer.eventLogs()) {
                if ("dm_config_network_connected".equals(log.optString("name"))) {
                    return true;
                }
            }
            return false;
        }));
        assertTrue(MainScreen.await(() ->
                EventBeanManager.getInstance().queryEvents(EConstant.batchSize, "userEventLog").size() < EConstant.batchSize));
    }
}
