/*
 * Drives the hotspot add flow end to end under Robolectric, with the device side played by the
 * NetSDK stub, which these tests steer through system properties. setUp lists the networks the
 * device can see and reports the phone on a Wi-Fi named home. Each test then walks the same steps:
 * guide, joining the hotspot through settings, login, Wi-Fi list, password, then details. joinWifi
 * changes what the phone's WifiManager reports, and tap spaces out presses for the pages' tap
 * guard. After the flow, each test logs in to the stub device itself and reads its WLan config
 * back to check what was sent.
 */
package com.mm.android.deviceaddphone;

import static com.mm.android.deviceaddphone.AddFlow.*;
import static com.mm.android.phone.main.MainScreen.press;
import static com.mm.android.phone.main.MainScreen.pressRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;

import com.company.NetSDK.CFG_NETAPP_WLAN;
import com.company.NetSDK.INetSDK;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep1GuideFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2ManualWifiFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep3EditInfoFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep5ShowWifiListFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep6EditSSIDFragment;
import com.mm.android.dhqrscanner.CameraFrames;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.phone.main.CCTVMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.nio.charset.StandardCharsets;
import java.util.List;

import cloudserver.CloudServer;

/**
 * Home "+" → "scan", the label code of a device not on the network: the offline tips' "AP" row starts
 * the hotspot setup. The phone joins the device's hotspot by hand, logs in to the device there, picks
 * the home Wi-Fi from the networks the device sees and sends its password; the device then answers
 * by its serial and is saved under a name.
 */
@RunWith(RobolectricTestRunner.class)
public class SoftApTest {
    private static final String SN = "4T9KK2MUFG";

    @Before
    public void setUp() throws Exception {
        standIns(""); // the device is on no network yet
        // Two networks for the device's Wi-Fi scan, home and cafe; the list step waits for exactly
        // these two rows, and row 0 is home.
        System.setProperty("netsdk.stub.wlans", "home:4:2:80,cafe:0:0:40");
        CameraFrames.addBackCamera();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The phone's Wi-Fi is reported as connected for the whole test.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Before the hotspot join the phone sits on home with gateway 0; the join in each test
        // replaces both values.
        joinWifi("home", 0);
    }

    @After
    public void tearDown() {
        // Cleared so that a later test starts without the two scanned networks.
        System.clearProperty("netsdk.stub.wlans");
        CloudServer.stop();
    }

    /** The phone's Wi-Fi: its name and the gateway its DHCP gave (an IPv4 address, first byte lowest). */
    static void joinWifi(String ssid, int gateway) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = gateway;
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    /** The hotspot pages drop a tap that comes within half a second of the one before. */
    static void tap(View view) throws InterruptedException {
        // 600 ms clears the half-second window with 100 ms to spare; a dropped tap would leave the
        // next step() waiting for a page that never comes.
        Thread.sleep(600);
        press(view);
    }

    @Test
    public void hotspotSetupSendsTheHomeWifiAndSavesTheDevice() throws Exception {
        CCTVMainActivity<?> main = main();
        AddDeviceActivity<?> add = offlineSetup(main, SN, 2); // AP
        View guide = step(add, SoftAPStep1GuideFragment.class).getView();
        // Set only once the guide shows, so the device exists from the moment Next is pressed.
        System.setProperty("netsdk.stub.devices", "127.0.0.40:37777:admin:admin123:4:" + SN + ":IPC-HDW1230"); // powered on, its hotspot up
        tap(guide.findViewById(R.id.deivce_soft_ap_step_prepare_next));

        View manual = step(add, SoftAPStep2ManualWifiFragment.class).getView();
        tap(manual.findViewById(R.id.deivce_soft_ap_step2_setwifi_go_wifi_config));
        // The Wi-Fi settings screen that the page opened for a result; its request is answered two
        // lines below.
        ShadowActivity.IntentForResult settings = shadowOf(add).getNextStartedActivityForResult();
        joinWifi("\"" + SN + "\"", 127 | 40 << 24); // the user joins the hotspot; its gateway is the device
        // The settings screen returns with code 0 after the join, so the page reads the hotspot
        // connection set just above; swapping these two lines would show it the home network
        // instead.
        shadowOf(add).receiveResult(settings.intent, 0, null);

        View login = step(add, SoftAPStep3EditInfoFragment.class).getView();
        type(login, R.id.deivce_soft_ap_step3_editinfo_edit_user_name, "admin");
        type(login, R.id.deivce_soft_ap_step3_editinfo_edit_password, "admin123");
        tap(login.findViewById(R.id.deivce_soft_ap_step3_editinfo_next_btn));

        ListView around = step(add, SoftAPStep5ShowWifiListFragment.class).getView().findViewById(R.id.deivce_soft_ap_step5_show_wifi_list_list);
        // The device's scan reaches the list asynchronously, so the test waits until both stubbed
        // networks are listed.
        assertTrue(await(() -> around.getAdapter() != null && around.getAdapter().getCount() == 2));
        pressRow(around, 0); // home
        View password = step(add, SoftAPStep6EditSSIDFragment.class).getView();
        type(password, R.id.deivce_soft_ap_step6_edit_ssid_password, "homepass1");
        tap(password.findViewById(R.id.deivce_soft_ap_step6_edit_ssid_next_btn));

        View detail = step(add, DeviceDetailFragment.class).getView();
        type(detail, R.id.device_edit_name, "Garden");
        type(detail, R.id.device_edit_password, "admin123");
        press(detail.findViewById(R.id.title_right_text));
        assertTrue(await(() -> add.isFinishing()));
        List<Device> stored = DeviceManager.instance().getAllDevice(0);
        assertEquals(1, stored.size());
        assertEquals("Garden", stored.get(0).getDeviceName());

        // the device keeps the Wi-Fi it was given
        long handle = INetSDK.LoginEx2("127.0.0.40", 37777, "admin", "admin123", 0, null, null, null);
        // A 65536-char buffer for the config text; 5000 is the call's wait in milliseconds.
        char[] text = new char[1 << 16];
        assertTrue(INetSDK.GetNewDevConfig(handle, "WLan", -1, text, text.length, null, 5000));
        CFG_NETAPP_WLAN wlan = new CFG_NETAPP_WLAN();
        assertTrue(INetSDK.ParseData("WLan", text, wlan, null));
        // szSSID is a fixed-size byte field; trim drops the zero bytes that pad it after the name.
        assertEquals("home", new String(wlan.stuWlanInfo[0].szSSID, StandardCharsets.UTF_8).trim());
        INetSDK.Logout(handle);
    }
    @Test
    public void hotspotSetupSendsALongWifiPasswordWhole() throws Exception {
        String longPassword = "correct-horse-battery-staple-home-net-42"; // 40 characters, as WPA allows
        CCTVMainActivity<?> main = main();
        AddDeviceActivity<?> add = offlineSetup(main, SN, 2); // AP
        View guide = step(add, SoftAPStep1GuideFragment.class).getView();
        System.setProperty("netsdk.stub.devices", "127.0.0.40:37777:admin:admin123:4:" + SN + ":IPC-HDW1230"); // powered on, its hotspot up
        tap(guide.findViewById(R.id.deivce_soft_ap_step_prepare_next));

        View manual = step(add, SoftAPStep2ManualWifiFragment.class).getView();
        tap(manual.findViewById(R.id.deivce_soft_ap_step2_setwifi_go_wifi_config));
        ShadowActivity.IntentForResult settings = shadowOf(add).getNextStartedActivityForResult();
        joinWifi("\"" + SN + "\"", 127 | 40 << 24); // the user joins the hotspot; its gateway is the device
        shadowOf(add).receiveResult(settings.intent, 0, null);

        View login = step(add, SoftAPStep3EditInfoFragment.class).getView();
        type(login, R.id.deivce_soft_ap_step3_editinfo_edit_user_name, "admin");
        type(login, R.id.deivce_soft_ap_step3_editinfo_edit_password, "admin123");
        tap(login.findViewById(R.id.deivce_soft_ap_step3_editinfo_next_btn));

        ListView around = step(add, SoftAPStep5ShowWifiListFragment.class).getView().findViewById(R.id.deivce_soft_ap_step5_show_wifi_list_list);
        assertTrue(await(() -> around.getAdapter() != null && around.getAdapter().getCount() == 2));
        pressRow(around, 0); // home
        View password = step(add, SoftAPStep6EditSSIDFragment.class).getView();
        type(password, R.id.deivce_soft_ap_step6_edit_ssid_password, longPassword);
        tap(password.findViewById(R.id.deivce_soft_ap_step6_edit_ssid_next_btn));

        // the device takes the Wi-Fi and the setup goes on to the device's details
        step(add, DeviceDetailFragment.class);
        // The same read-back as in the first test, this time checking the key as well.
        long handle = INetSDK.LoginEx2("127.0.0.40", 37777, "admin", "admin123", 0, null, null, null);
        char[] text = new char[1 << 16];
        assertTrue(INetSDK.GetNewDevConfig(handle, "WLan", -1, text, text.length, null, 5000));
        CFG_NETAPP_WLAN wlan = new CFG_NETAPP_WLAN();
        assertTrue(INetSDK.ParseData("WLan", text, wlan, null));
        assertEquals("home", new String(wlan.stuWlanInfo[0].szSSID, StandardCharsets.UTF_8).trim());
        // A key cut short anywhere on its way to the device would differ from the whole
        // 40-character string here.
        assertEquals(longPassword, new String(wlan.stuWlanInfo[0].szKeys[0], StandardCharsets.UTF_8).trim());
        INetSDK.Logout(handle);
    }
}
