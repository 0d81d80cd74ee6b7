package com.mm.android.phone.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mm.android.eventcollectionmodule.JJEvent.EConstant;
import com.mm.android.eventcollectionmodule.JJEvent.bean.EventBean;
import com.mm.android.eventcollectionmodule.JJEvent.dao.EventBeanManager;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Background work the application sets up: network changes reach its receiver and usage events are kept for upload. */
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
}
