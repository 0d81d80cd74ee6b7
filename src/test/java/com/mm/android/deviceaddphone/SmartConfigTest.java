package com.mm.android.deviceaddphone;

import static com.mm.android.deviceaddphone.AddFlow.*;
import static com.mm.android.phone.main.MainScreen.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;

import com.mm.android.deviceaddmoudle.R;
import com.mm.android.dhqrscanner.CameraFrames;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep0Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep1Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep2Fragment;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.direct.gdmssphone.FaqActvivity;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.MainScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;

import cloudserver.CloudServer;

/**
 * Home "+" → "scan", the label code of a device not on the network: the offline tips' "wireless" row
 * starts smart config. The phone's Wi-Fi name is offered, its password typed, the credentials sent;
 * the device joins that Wi-Fi, is found on the LAN and is saved under a name. Meanwhile the step's help
 * opens the questions (FAQ).
 */
@RunWith(RobolectricTestRunner.class)
public class SmartConfigTest {
    private static final String SN = "9P4HH1JTED";

    @Before
    public void setUp() throws Exception {
        standIns(""); // the device is on no network yet
        CameraFrames.addBackCamera();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("home");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(home);
        // the phone plays the pairing sound the smart config writes (3 s long)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @After
    public void tearDown() {
        CloudServer.stop();
    }

    @Test
    public void smartConfigSendsTheWifiAndFindsTheDevice() throws Exception {
        CCTVMainActivity<?> main = main();
        AddDeviceActivity<?> add = offlineSetup(main, SN, 1); // wireless

        press(step(add, SmartConfigStep0Fragment.class).getView().findViewById(R.id.wifi_step0_next));
        View wifi = step(add, SmartConfigStep1Fragment.class).getView();
        assertEquals("home", shownText(wifi.findViewById(R.id.ssid)));
        type(wifi, R.id.wifi_pwd, "homepass1");
        press(wifi.findViewById(R.id.next));
        // while it sends, the step's help opens the questions a person may have
        press(step(add, SmartConfigStep2Fragment.class).getView().findViewById(R.id.check_help));
        Intent faq = MainScreen.started();
        assertEquals(FaqActvivity.class.getName(), faq.getComponent().getClassName());
        ListView questions = MainScreen.<Activity>start(faq).findViewById(com.mm.android.direct.gdmssphone.R.id.list);
        assertEquals(add.getResources().getStringArray(com.mm.android.direct.gdmssphone.R.array.question).length, questions.getAdapter().getCount());
        System.setProperty("netsdk.stub.devices", "127.0.0.37:37777:admin:admin123:4:" + SN + ":IPC-HDW1230"); // it joined

        View detail = step(add, DeviceDetailFragment.class).getView();
        type(detail, R.id.device_edit_name, "Attic");
        type(detail, R.id.device_edit_password, "admin123");
        press(detail.findViewById(R.id.title_right_text));

        assertTrue(await(() -> add.isFinishing()));
        List<Device> stored = DeviceManager.instance().getAllDevice(0);
        assertEquals(1, stored.size());
        assertEquals("Attic", stored.get(0).getDeviceName());
    }
}
