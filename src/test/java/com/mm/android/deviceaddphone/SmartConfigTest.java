package com.mm.android.deviceaddphone;

import static com.mm.android.deviceaddphone.AddFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep0Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep1Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep3Fragment;
import com.mm.android.deviceaddphone.p_wired.WiredStep1PowerTipFragment;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.SDCardUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;

import cloudserver.CloudServer;

/**
 * The Wi-Fi of an offline device redone by smart config (the device's Wi-Fi page, add way 104, then
 * "wireless" in the setup guide's menu): the phone's Wi-Fi name is offered, its password typed, the
 * credentials sent, and the device found on the LAN afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartConfigTest {
    private static final String SN = "9P4HH1JTED";

    @Before
    public void setUp() throws Exception {
        standIns("127.0.0.37:37777:admin:admin123:4:" + SN + ":IPC-HDW1230");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("home");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(home);
        // the phone plays the pairing sound the smart config writes
        File sound = new File(SDCardUtil.getSDCardPath() + File.separator + "snapshot/" + File.separator + "cache/", "Audiopair.wav");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @After
    public void tearDown() {
        CloudServer.stop();
    }

    @Test
    public void smartConfigSendsTheWifiAndFindsTheDevice() throws Exception {
        DeviceEntity device = new DeviceEntity();
        device.setSN(SN);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class)
                .putExtra("addWay", 104).putExtra("deviceEntity", device);
        AddDeviceActivity<?> add = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();

        step(add, WiredStep1PowerTipFragment.class).getView().findViewById(R.id.title_right_image).performClick();
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.option_list);
        options.performItemClick(null, 1, 1); // wireless
        step(add, SmartConfigStep0Fragment.class).getView().findViewById(R.id.wifi_step0_next).performClick();
        View wifi = step(add, SmartConfigStep1Fragment.class).getView();
        assertEquals("home", ((TextView) wifi.findViewById(R.id.ssid)).getText().toString());
        type(wifi, R.id.wifi_pwd, "homepass1");
        wifi.findViewById(R.id.next).performClick();

        step(add, SmartConfigStep3Fragment.class);
        assertTrue(await(() -> add.isFinishing()));
        assertEquals(301, shadowOf(add).getResultCode());
    }
}
