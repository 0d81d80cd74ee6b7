package com.mm.android.deviceaddphone;

import static com.mm.android.deviceaddphone.AddFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.company.NetSDK.INetSDK;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.p_init.InitCloudAccessFragment;
import com.mm.android.deviceaddphone.p_init.InitPwdFragment;
import com.mm.android.deviceaddphone.p_wired.WiredStep1PowerTipFragment;
import com.mm.android.deviceaddphone.p_wired.WiredStep2SameNetTipFragment;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import cloudserver.CloudServer;

/**
 * The wired setup of a device that is not on the network yet, as the device's Wi-Fi page starts it
 * ("offline reconfig", add way 104): the LAN search finds the device by its serial, it is not
 * initialised, so it gets its admin password and then its cloud access.
 */
@RunWith(RobolectricTestRunner.class)
public class WiredInitTest {
    private static final String SN = "8N3GG0ISDC";

    @Before
    public void setUp() throws Exception {
        standIns("127.0.0.36:37777:admin::4:" + SN + ":IPC-HDW1230"); // no password yet: not initialised
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        CloudServer.stop();
    }

    @Test
    public void wiredSetupFindsTheNewDeviceAndInitialisesIt() throws Exception {
        DeviceEntity device = new DeviceEntity();
        device.setSN(SN);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class)
                .putExtra("addWay", 104).putExtra("deviceEntity", device);
        AddDeviceActivity<?> add = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();

        step(add, WiredStep1PowerTipFragment.class).getView().findViewById(R.id.wired_step1_next).performClick();
        step(add, WiredStep2SameNetTipFragment.class).getView().findViewById(R.id.wired_step2_next).performClick();
        settle(6000); // the LAN search runs five seconds
        View init = step(add, InitPwdFragment.class).getView();
        type(init, R.id.device_init_password, "Admin1234x");
        init.findViewById(R.id.device_init_sure).performClick();

        View access = step(add, InitCloudAccessFragment.class).getView();
        access.findViewById(R.id.confirm).performClick();

        assertTrue(await(() -> add.isFinishing()));
        assertEquals(301, shadowOf(add).getResultCode());
        assertNotEquals(0, INetSDK.LoginEx2("127.0.0.36", 37777, "admin", "Admin1234x", 0, null, null, null));
        assertTrue(INetSDK.cloudAccessOn("127.0.0.36", 37777));
    }
}
