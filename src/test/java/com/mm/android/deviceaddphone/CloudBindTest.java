package com.mm.android.deviceaddphone;

import static com.mm.android.deviceaddphone.AddFlow.*;
import static com.mm.android.phone.main.MainScreen.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.p_timezone.TimeZoneConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudUpgradeLatestActivity;
import com.mm.android.devicemodule.remoteconfig.RemoteConfigTest;
import com.mm.android.dhqrscanner.CameraFrames;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.RelateDeviceInfo;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.phone.main.Taps;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.saas.ISaasService;
import com.mm.android.unifiedapimodule.user.IUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cloudserver.CloudServer;

/**
 * Home "+" → "scan" while signed in: the device's label, then Save on its details binds the device to
 * the account (the cloud reports it online), its time zone page follows, and Home lists it; the bind's
 * follow-ups put it on the account's bind record, have the cloud check its login for alarms and
 * switch its alarm subscription off. A bound device deleted from its settings page leaves the account
 * and its bind record.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudBindTest {
    private static final String SN = "4T9KK2MUFG";
    private static final String HUB = "5U0LL3NVGH";

    @Before
    public void setUp() throws Exception {
        standIns("127.0.0.42:37777:admin:admin123:1:" + SN + ":IPC-HDW1230,127.0.0.44:37777:admin:admin123:1:" + HUB + ":ARC3000H");
        CameraFrames.addBackCamera();
    }

    @After
    public void tearDown() {
        // the device store and the session outlive the test's application
        DeviceDao store = DeviceDao.getInstance(RuntimeEnvironment.getApplication(), ProviderManager.getAccountCustomProvider().getUsername(3));
        for (String sn : new String[]{SN, HUB}) {
            while (store.getDeviceBySN(sn) != null) {
                store.deleteById(store.getDeviceBySN(sn).getId());
            }
        }
        ProviderManager.getUserProvider().clearUserSession();
        CloudServer.stop();
    }

    /**
     * Home "+" → "scan", the device's label, its name and password, Save: the cloud binds it, and the preview on
     * its time zone page, which comes next, ends the add.
     */
    private static AddDeviceActivity<?> bindFromHome(CCTVMainActivity<?> main, String sn, String model, String name) throws Exception {
        AddDeviceActivity<?> add = openAdd(main, com.mm.android.devicemodule.R.id.device_manager_add_device_type_scan);
        ShadowActivity.IntentForResult next = scanAndSave(add, sn, model, name);
        TimeZoneConfigActivity<?> zone = MainScreen.start(next.intent);
        press(zone.findViewById(R.id.add_device_tiem_zone_preview));
        assertTrue(await(zone::isFinishing));
        MainScreen.deliver(add, next.intent, zone);
        return add;
    }

    @Test
    public void scannedDeviceIsBoundToTheAccountAndListedOnHome() throws Exception {
        CCTVMainActivity<?> main = main();
        IUser user = ProviderManager.getUserProvider();
        signUpAndLogIn(user, "bind@example.com");
        AddDeviceActivity<?> add = bindFromHome(main, SN, "IPC-HDW1230", "Porch");
        assertTrue(await(add::isFinishing));
        assertTrue(await(() -> homeRows(main) == 1));
        assertEquals(0, DeviceManager.instance().getAllDevice(0).size()); // not added locally

        assertEquals("bind@example.com", CloudServer.deviceState(SN).getString("owner"));
        assertTrue(await(() -> "Porch".equals(CloudServer.deviceState(SN).getString("name")))); // the name given on binding
        String subscriptionKey = "subscription/" + user.getUserInfo().getUserId() + "/-8";
        assertTrue(await(() -> CloudServer.deviceState(SN).has("alarmSubscribeLogin") && CloudServer.deviceState(SN).has(subscriptionKey)));
        assertEquals("off", new JSONObject(CloudServer.deviceState(SN).getString(subscriptionKey)).getString("messageSwitch"));
        ISaasService saas = ProviderManager.getSaasService();
        List<RelateDeviceInfo> record = saas.listRelatedDevices(1, 20, 5000);
        assertEquals(1, record.size());
        assertEquals(SN, record.get(0).getSn());
        assertEquals(1, record.get(0).getState()); // bound to the account now
    }

    @Test
    public void hubBoundFromHomeOpensItsHomePageAndItsSettingsShowTheFirmwareItRuns() throws Exception {
        CCTVMainActivity<?> main = main();
        signUpAndLogIn(ProviderManager.getUserProvider(), "hub-bind@example.com");
        bindFromHome(main, HUB, "ARC3000H", "Hall hub");

        // the add ends on the hub's home page; its title's settings icon opens the hub's settings
        Intent[] shown = new Intent[1];
        assertTrue(await(() -> (shown[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && AlarmBoxArcHomeActivity.class.getName().equals(shown[0].getComponent().getClassName())));
        AlarmBoxArcHomeActivity<?> home = MainScreen.start(shown[0]);
        // the hub's home has listed its areas, which its settings take along (to know whether the hub is armed)
        androidx.recyclerview.widget.RecyclerView areas = home.findViewById(com.mm.android.devicemodule.R.id.rv);
        assertTrue(await(() -> areas.getChildCount() > 0));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        press(((ViewGroup) home.findViewById(com.mm.android.devicemodule.R.id.ct_device_bar_title)).getChildAt(2));
        assertTrue(await(() -> (shown[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        DeviceFunctionCombineActivity<?> settings = MainScreen.start(shown[0]);
        View upgradeRow = settings.findViewById(com.mm.android.devicemodule.R.id.device_function_cloud_upgrade);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        TextView checked = settings.findViewById(com.mm.android.devicemodule.R.id.device_function_cloud_upgrade_value);
        assertTrue(await(() -> checked.length() > 0)); // the row shows once the hub's firmware is checked
        Taps.swipeTo(upgradeRow); // far down the hub's settings
        Thread.sleep(600); // a second tap within half a second counts as a double tap
        press(upgradeRow);

        // the firmware page shows the version the hub reported to the cloud as it joined
        assertTrue(await(() -> (shown[0] = shadowOf(settings).getNextStartedActivity()) != null));
        assertEquals(CloudUpgradeLatestActivity.class.getName(), shown[0].getComponent().getClassName());
        CloudUpgradeLatestActivity firmware = MainScreen.start(shown[0]);
        assertEquals("V1.000.0000000.0.R", CloudServer.deviceState(HUB).getString("report/version"));
        assertEquals("V1.000.0.R", shownText(firmware.findViewById(com.mm.android.devicemodule.R.id.current_version)));
    }

    @Test
    public void boundDeviceDeletedFromItsSettingsLeavesTheAccountAndItsBindRecord() throws Exception {
        CCTVMainActivity<?> main = main();
        signUpAndLogIn(ProviderManager.getUserProvider(), "delete@example.com");
        bindFromHome(main, SN, "IPC-HDW1230", "Porch");
        ISaasService saas = ProviderManager.getSaasService();
        assertTrue(await(() -> homeRows(main) == 1 && saas.listRelatedDevices(1, 20, 5000).size() == 1)); // bound and on record

        // Home's card, its more icon, "details": the device's settings page
        DeviceFunctionCombineActivity<?> page = RemoteConfigTest.settingsFromHome(main, "Porch");
        Taps.swipeTo(page.findViewById(com.mm.android.devicemodule.R.id.device_function_delete)); // at the foot of the settings
        press(page.findViewById(com.mm.android.devicemodule.R.id.device_function_delete));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.common_confirm));

        assertTrue(await(page::isFinishing));
        assertNull(CloudServer.deviceState(SN)); // no longer bound
        assertTrue(await(() -> saas.listRelatedDevices(1, 20, 5000).isEmpty())); // and off the account's bind record
        DeviceDao store = DeviceDao.getInstance(RuntimeEnvironment.getApplication(), ProviderManager.getAccountCustomProvider().getUsername(3));
        assertNull(store.getDeviceBySN(SN));
    }
}
