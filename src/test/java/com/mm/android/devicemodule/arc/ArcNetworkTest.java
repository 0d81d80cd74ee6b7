/*
 * Drives an alarm hub's network pages under Robolectric and checks what the cloud side ends up
 * holding. Each test signs in with the hub through ArcHub. It reaches the hub's network page
 * through openNetwork: the device settings page first, then that page's network row. From there it
 * works a Wi-Fi or a cellular sub-page. The Wi-Fi result is read back through the SaaS service,
 * and the cellular result through ArcHub.onCloud. Device state that the pages read is seeded
 * beforehand with CloudServer.deviceReports, and ArcHub.forget runs after every test.
 */
package com.mm.android.devicemodule.arc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.ArcNetWorkSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.ArcNetworkSettingCellularActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceWifiConfigListActivity;
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicInputView;
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import cloudserver.CloudServer;

/** An alarm hub's Wi-Fi and cellular networks, set from its network page against the cloud stand-in and read back. */
@RunWith(RobolectricTestRunner.class)
public class ArcNetworkTest {


    @After
    public void tearDown() {
        ArcHub.forget();
    }

    /** The hub's network page, from its settings page opened from its Home card. */
    private ArcNetWorkSettingActivity openNetwork() {
        DeviceFunctionCombineActivity<?> settings = ArcHub.settings();
        // ArcHub.next is handed the page that was pressed and the activity class expected from it,
        // so a different page opening makes the helper's result the wrong type rather than a
        // network page.
        ArcHub.press(settings.findViewById(R.id.device_function_cloud_gate_network_setting));
        return ArcHub.next(settings, ArcNetWorkSettingActivity.class);
    }

    @Test
    public void hubJoinsAnotherWifiItSees() throws Exception {
        ArcHub.signInWithHub();
        // Reported before the page opens, so the page's first reads see an online hub that is
        // connected to "Home" and has two scanned networks.
        CloudServer.deviceReports(ArcHub.SN, "status", "online");
        CloudServer.deviceReports(ArcHub.SN, "WifiCurrentConnectionInfo", new JSONObject().put("SSID", "Home").put("linkEnable", true));
        CloudServer.deviceReports(ArcHub.SN, "WifiInfos", new JSONArray()
                .put(new JSONObject().put("SSID", "Home").put("auth", "WPA2-PSK").put("intensity", 4))
                .put(new JSONObject().put("SSID", "Shop").put("auth", "OPEN").put("intensity", 3)));
        ArcNetWorkSettingActivity network = openNetwork();

        ArcHub.press(network.findViewById(R.id.dbtv_arc_network_setting_wifi));
        DeviceWifiConfigListActivity<?> wifi = ArcHub.next(network, DeviceWifiConfigListActivity.class);
        ListView list = wifi.findViewById(R.id.select_wifi_list);
        // Two networks are reported but the list must hold exactly one row. Row 0 is then pressed
        // and the hub ends up on "Shop", so the connected "Home" is the one left out of the list.
        assertTrue(ArcHub.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        // The adapter count only covers the data; pressRow needs a laid-out child, so the test
        // also waits for one child view to exist.
        assertTrue(ArcHub.await(() -> list.getChildCount() == 1));
        com.mm.android.phone.main.MainScreen.pressRow(list, 0);
        // The Wi-Fi list finishing after the press is the sign that the choice was sent.
        assertTrue(ArcHub.await(wifi::isFinishing));

        // Read back from the service rather than from the screen, so this checks what the hub now
        // reports as its current network.
        assertEquals("Shop", ProviderManager.getSaasService().getCurWifiInfo(ArcHub.SN, 15000).getSSID());
    }

    @Test
    public void cellularApnAndPrioritySetOnTheHubAreShownAgain() throws Exception {
        // Unlike the Wi-Fi test, the sign-in passes "SIMCA", and the cellular row is then required
        // to be shown before it is pressed.
        ArcHub.signInWithHub("SIMCA");
        ArcNetWorkSettingActivity network = openNetwork();
        DHBasicTextView row = network.findViewById(R.id.dbtv_arc_network_setting_cellular);
        assertTrue(row.isShown());
        ArcHub.press(row);
        ArcNetworkSettingCellularActivity<?> cellular = ArcHub.next(network, ArcNetworkSettingCellularActivity.class);
        DHBasicTextView sim = cellular.findViewById(R.id.dbtv_cellular_switch);
        DHBasicTextView priority = cellular.findViewById(R.id.priority_cellular_switch);
        // The SIM1 data-usage field turning "0M" is what the test treats as the page's first
        // answers having arrived; the switches below are only touched after that.
        assertTrue(ArcHub.await(() -> "0M".equals(((DHBasicInputView) cellular.findViewById(R.id.mobile_data_usage_sim1)).getRightEtText())));

        // (the page's own queries have answered: the switch asks for the opposite of what it shows)
        ArcHub.settle();
        // cellular first: the switch asks the hub and shows what it took
        ArcHub.press(priority.getRightIvView());
        // The priority switch must show selected, and the cloud must hold cellularFirst as true,
        // so both the screen and the stored value are checked.
        assertTrue(ArcHub.await(() -> priority.getRightIvSelect()));
        assertTrue(ArcHub.onCloud().getBoolean("cellularFirst"));

        // The SIM switch is turned on and an APN typed for the first SIM. Save is then found by
        // its text in the page's title bar.
        ArcHub.press(sim.getRightIvView());
        ((DHBasicInputView) cellular.findViewById(R.id.dbriv_apn1)).setRightEtText("internet.example");
        ArcHub.tap(cellular.findViewById(R.id.arc_wired_network_setting_cellular_title), cellular.getString(R.string.common_save));
        // If saving fails and the page stays open, the latest toast text goes into the failure
        // message.
        assertTrue("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), ArcHub.await(cellular::isFinishing));
        // The saved cellular config keeps the SIM switch under w3g.activate and the first APN
        // under w3g1.apn.
        JSONObject onCloud = ArcHub.onCloud().getJSONObject("cellular");
        assertTrue(onCloud.getJSONObject("w3g").getBoolean("activate"));
        assertEquals("internet.example", onCloud.getJSONObject("w3g1").getString("apn"));

        // The page is opened again from the same network page, so the values shown come from fresh
        // reads of the hub, not from the page that saved them.
        ArcHub.press(row);
        ArcNetworkSettingCellularActivity<?> again = ArcHub.next(network, ArcNetworkSettingCellularActivity.class);
        DHBasicInputView apn = again.findViewById(R.id.dbriv_apn1);
        assertTrue(ArcHub.await(() -> "internet.example".equals(apn.getRightEtText())));
        // the SIM and the priority come in answers of their own
        assertTrue(ArcHub.await(() -> ((DHBasicTextView) again.findViewById(R.id.dbtv_cellular_switch)).getRightIvSelect()));
        // Each of the three values is awaited on its own because, as the comment above says, each
        // arrives in a separate answer.
        assertTrue(ArcHub.await(() -> ((DHBasicTextView) again.findViewById(R.id.priority_cellular_switch)).getRightIvSelect()));
    }
}
