package com.mm.android.deviceaddphone;

import static com.mm.android.deviceaddphone.AddFlow.*;
import static com.mm.android.deviceaddphone.SoftApTest.joinWifi;
import static com.mm.android.deviceaddphone.SoftApTest.tap;
import static com.mm.android.phone.main.MainScreen.press;
import static com.mm.android.phone.main.MainScreen.pressRow;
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
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep0Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep1Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep3Fragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep1GuideFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2ManualWifiFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep3EditInfoFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep5ShowWifiListFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep6EditSSIDFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep7ConfirmNetFragment;
import com.mm.android.deviceaddphone.p_wired.WiredStep1PowerTipFragment;
import com.mm.android.devicemodule.DeviceScreens;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceWifiConfigListActivity;
import com.mm.android.devicemodule.remoteconfig.RemoteConfigTest;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.unifiedapimodule.ProviderManager;

import com.mm.android.phone.main.MainScreen;
import com.mm.android.phone.main.Taps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;


import cloudserver.CloudServer;

/**
 * The Wi-Fi of an offline device redone from the device's Wi-Fi page ("offline reconfig", add way
 * 104, then "wireless" in the setup guide's menu): the credentials are sent by smart config, the
 * device is found on the LAN, and the Wi-Fi page closes with the add flow's result. By the hotspot
 * ("AP") instead, a user who leaves while the page says the device joined closes the add screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RedoWifiTest {
    private static final String SN = "9P4HH1JTED";

    @Before
    public void setUp() throws Exception {
        standIns(""); // the device is on no network: it lost its Wi-Fi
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
        System.clearProperty("netsdk.stub.wlans");
        // the session, the build's token server, the screens of the sign-in and the cloud stand-in, as the device tests end
        DeviceScreens.forgetCloud();
        ReflectionHelpers.setField(OEMMoudle.instance(), "tokenSvrAddrPortHttp", "80"); // (also when the test ended before the sign-in)
    }

    @Test
    public void offlineDeviceGetsItsWifiAgainFromItsWifiPage() throws Exception {
        MainScreen.forgetEarlierRun();
        signUpAndLogIn(ProviderManager.getUserProvider(), "redo@example.com");
        ProviderManager.getSaasService().bindDevice(SN, "", "", "", "", "", "admin", "admin123", "", 15000);
        CloudServer.deviceReports(SN, "status", "offline"); // it lost its Wi-Fi
        CloudServer.deviceReports(SN, "ability", "WLAN");
        // Home's card, its more icon, "details": the device's settings, then its Wi-Fi row
        DeviceFunctionCombineActivity<?> settings = RemoteConfigTest.settingsFromHome(DeviceScreens.homeSignedIn("redo@example.com", SN), SN);
        View wifiRow = settings.findViewById(com.mm.android.devicemodule.R.id.device_function_wifi_setting);
        Taps.swipeTo(wifiRow);
        Thread.sleep(600); // a second tap within half a second counts as a double tap
        press(wifiRow);
        Intent wifiPage = MainScreen.started();
        DeviceWifiConfigListActivity<?> page = MainScreen.start(wifiPage);
        View redo = page.findViewById(com.mm.android.devicemodule.R.id.wifi_config_device_offline_reconfig);
        assertTrue(await(redo::isShown)); // the page shows the device is offline
        press(redo);
        Intent next = MainScreen.started();
        assertEquals(104, next.getIntExtra("addWay", 0));
        AddDeviceActivity<?> add = MainScreen.start(next);

        press(step(add, WiredStep1PowerTipFragment.class).getView().findViewById(R.id.title_right_image));
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.option_list);
        pressRow(options, 1); // wireless
        press(step(add, SmartConfigStep0Fragment.class).getView().findViewById(R.id.wifi_step0_next));
        View wifi = step(add, SmartConfigStep1Fragment.class).getView();
        type(wifi, R.id.wifi_pwd, "homepass1");
        press(wifi.findViewById(R.id.next));
        System.setProperty("netsdk.stub.devices", "127.0.0.37:37777:admin:admin123:4:" + SN + ":IPC-HDW1230"); // it joined

        step(add, SmartConfigStep3Fragment.class);
        assertTrue(await(() -> add.isFinishing()));
        assertEquals(301, shadowOf(add).getResultCode());
        MainScreen.deliver(page, next, add);
        assertTrue(page.isFinishing());
        assertEquals(301, shadowOf(page).getResultCode());
    }

    @Test
    public void leavingRightAfterTheHotspotSetupSucceededClosesTheAddScreenQuietly() throws Exception {
        System.setProperty("netsdk.stub.wlans", "home:4:2:80,cafe:0:0:40");
        MainScreen.forgetEarlierRun();
        signUpAndLogIn(ProviderManager.getUserProvider(), "redo-ap@example.com");
        ProviderManager.getSaasService().bindDevice(SN, "", "", "", "", "", "admin", "admin123", "", 15000);
        CloudServer.deviceReports(SN, "status", "offline"); // it lost its Wi-Fi
        CloudServer.deviceReports(SN, "ability", "WLAN");
        DeviceFunctionCombineActivity<?> settings = RemoteConfigTest.settingsFromHome(DeviceScreens.homeSignedIn("redo-ap@example.com", SN), SN);
        View wifiRow = settings.findViewById(com.mm.android.devicemodule.R.id.device_function_wifi_setting);
        Taps.swipeTo(wifiRow);
        Thread.sleep(600); // a second tap within half a second counts as a double tap
        press(wifiRow);
        DeviceWifiConfigListActivity<?> page = MainScreen.start(MainScreen.started());
        View redo = page.findViewById(com.mm.android.devicemodule.R.id.wifi_config_device_offline_reconfig);
        assertTrue(await(redo::isShown));
        press(redo);
        // started as the system would (MainScreen.start), the system later ending it once it finishes
        ActivityController<AddDeviceActivity> system = Robolectric.buildActivity(AddDeviceActivity.class, MainScreen.started()).setup();
        AddDeviceActivity<?> add = system.get();
        MainScreen.idle();

        press(step(add, WiredStep1PowerTipFragment.class).getView().findViewById(R.id.title_right_image));
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.option_list);
        pressRow(options, 2); // AP
        View guide = step(add, SoftAPStep1GuideFragment.class).getView();
        System.setProperty("netsdk.stub.devices", "127.0.0.40:37777:admin:admin123:4:" + SN + ":IPC-HDW1230"); // its hotspot up
        tap(guide.findViewById(R.id.deivce_soft_ap_step_prepare_next));
        tap(step(add, SoftAPStep2ManualWifiFragment.class).getView().findViewById(R.id.deivce_soft_ap_step2_setwifi_go_wifi_config));
        ShadowActivity.IntentForResult wifiSettings = shadowOf(add).getNextStartedActivityForResult();
        joinWifi("\"" + SN + "\"", 127 | 40 << 24); // the user joins the hotspot; its gateway is the device
        shadowOf(add).receiveResult(wifiSettings.intent, 0, null);
        View login = step(add, SoftAPStep3EditInfoFragment.class).getView();
        type(login, R.id.deivce_soft_ap_step3_editinfo_edit_user_name, "admin");
        type(login, R.id.deivce_soft_ap_step3_editinfo_edit_password, "admin123");
        tap(login.findViewById(R.id.deivce_soft_ap_step3_editinfo_next_btn));
        ListView around = step(add, SoftAPStep5ShowWifiListFragment.class).getView().findViewById(R.id.deivce_soft_ap_step5_show_wifi_list_list);
        assertTrue(await(() -> around.getAdapter() != null && around.getAdapter().getCount() == 2));
        pressRow(around, 0); // home
        View password = step(add, SoftAPStep6EditSSIDFragment.class).getView();
        type(password, R.id.deivce_soft_ap_step6_edit_ssid_password, "homepass1");
        tap(password.findViewById(R.id.deivce_soft_ap_step6_edit_ssid_next_btn));

        // the device joined: the page says so for two seconds, and the user leaves meanwhile
        View confirm = step(add, SoftAPStep7ConfirmNetFragment.class).getView();
        assertTrue(await(() -> confirm.findViewById(R.id.connect_net_success_tip).isShown()));
        tap(confirm.findViewById(R.id.title_left_image));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), add.getString(R.string.device_add_exit_confirm));
        assertTrue(add.isFinishing());
        system.pause().stop().destroy();
        settle(2500);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());
    }
}
