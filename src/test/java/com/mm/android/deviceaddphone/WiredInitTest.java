package com.mm.android.deviceaddphone;

import static com.mm.android.deviceaddphone.AddFlow.*;
import static com.mm.android.phone.main.MainScreen.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.company.NetSDK.INetSDK;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.dhqrscanner.CameraFrames;
import com.mm.android.deviceaddphone.p_init.InitCloudAccessFragment;
import com.mm.android.deviceaddphone.p_init.InitPwdFragment;
import com.mm.android.deviceaddphone.p_wired.WiredStep1PowerTipFragment;
import com.mm.android.deviceaddphone.p_wired.WiredStep2SameNetTipFragment;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.phone.main.CCTVMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import cloudserver.CloudServer;

/**
 * Home "+" → "scan", the label code of a device that is not on the network yet: the offline tips offer the
 * wired setup. Once its cable is in, the LAN search finds the device by its serial; it is not
 * initialised, so it gets its admin password and its cloud access, and is then saved under a name.
 */
@RunWith(RobolectricTestRunner.class)
public class WiredInitTest {
    private static final String SN = "8N3GG0ISDC";

    @Before
    public void setUp() throws Exception {
        standIns(""); // the device is on no network yet
        CameraFrames.addBackCamera();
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
        CCTVMainActivity<?> main = main();
        AddDeviceActivity<?> add = offlineSetup(main, SN, 0); // wired

        View power = step(add, WiredStep1PowerTipFragment.class).getView();
        View picture = power.findViewById(R.id.wifi_step1_hotspot); // the device has no IP yet: the plain picture
        assertTrue(picture.getWidth() > 0 && picture.getBackground() != null);
        System.setProperty("netsdk.stub.devices", "127.0.0.36:37777:admin::4:" + SN + ":IPC-HDW1230"); // plugged in, no password yet
        press(power.findViewById(R.id.wired_step1_next));
        press(step(add, WiredStep2SameNetTipFragment.class).getView().findViewById(R.id.wired_step2_next));
        settle(6000); // the LAN search runs five seconds
        View init = step(add, InitPwdFragment.class).getView();
        type(init, R.id.device_init_password, "Admin1234x");
        press(init.findViewById(R.id.device_init_sure));
        press(step(add, InitCloudAccessFragment.class).getView().findViewById(R.id.confirm));

        View detail = step(add, DeviceDetailFragment.class).getView();
        type(detail, R.id.device_edit_name, "Cellar");
        type(detail, R.id.device_edit_password, "Admin1234x");
        press(detail.findViewById(R.id.title_right_text));

        assertTrue(await(() -> add.isFinishing()));
        List<Device> stored = DeviceManager.instance().getAllDevice(0);
        assertEquals(1, stored.size());
        assertEquals("Cellar", stored.get(0).getDeviceName());
        assertTrue(INetSDK.cloudAccessOn("127.0.0.36", 37777));
    }

    @Test
    public void cloudAccessThatTheUnpluggedDeviceNeverTakesIsNotReportedAsDone() throws Exception {
        CCTVMainActivity<?> main = main();
        AddDeviceActivity<?> add = offlineSetup(main, SN, 0); // wired
        System.setProperty("netsdk.stub.devices", "127.0.0.36:37777:admin::4:" + SN + ":IPC-HDW1230");
        press(step(add, WiredStep1PowerTipFragment.class).getView().findViewById(R.id.wired_step1_next));
        press(step(add, WiredStep2SameNetTipFragment.class).getView().findViewById(R.id.wired_step2_next));
        settle(6000); // the LAN search runs five seconds
        View init = step(add, InitPwdFragment.class).getView();
        type(init, R.id.device_init_password, "Admin1234x");
        press(init.findViewById(R.id.device_init_sure));
        View access = step(add, InitCloudAccessFragment.class).getView();
        System.setProperty("netsdk.stub.devices", ""); // its cable is pulled before the access options are sent
        press(access.findViewById(R.id.confirm));

        assertTrue(await(() -> add.getString(R.string.common_msg_save_cfg_failed).equals(message())));
    }
}
