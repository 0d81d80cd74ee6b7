/*
 * Drives a bound cloud camera's time-zone page in Robolectric. DeviceScreens signs in, binds the
 * device and opens its settings page, which opens the zone page. The zone page starts a city
 * picker for a result; the picker is built by hand from that intent, and its result is handed back
 * through the shadow. The save is checked twice: once through the SaaS service's summer-time
 * query, and once by opening the page again and reading the zone text, switch art and end date it
 * shows.
 */
package com.mm.android.devicemodule;

import static com.mm.android.deviceaddphone.AddFlow.swipeTo;
import static com.mm.android.deviceaddphone.AddFlow.swipeToRow;
import static com.mm.android.phone.main.MainScreen.placeOnScreen;
import static com.mm.android.phone.main.MainScreen.press;
import static com.mm.android.phone.main.MainScreen.pressRow;
import static com.mm.android.phone.main.MainScreen.shownArt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.base.views.CloudDeviceSelectTimeZoneActivity;
import com.mm.android.base.views.CloudDeviceTimeZoneActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.SummerTimeInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** A cloud device's time zone and summer time, saved from its settings page through the device and read back from the cloud. */
@RunWith(RobolectricTestRunner.class)
public class CloudDeviceTimeZoneTest {

    /**
     * Kept in a field rather than a local so tearDown can pause, stop and destroy the picker even
     * when an assertion fails midway; it stays null if the test never reached the picker.
     */
    private ActivityController<CloudDeviceSelectTimeZoneActivity> picker;

    @After
    public void tearDown() {
        if (picker != null) {
            picker.pause().stop().destroy();
        }
        // Runs whether or not the picker was built, so the sign-in, cloud server and login screens
        // set up through DeviceScreens end with this test.
        DeviceScreens.forgetCloud();
    }

    @Test
    public void zoneAndSummerTimeSavedOnTheDeviceAreReadBack() throws Exception {
        DeviceScreens.signIn("tz@example.com");
        // The empty ability and type 0 bind a plain camera with no model report; the returned
        // serial is also the name openSettings waits for on Home.
        String camera = DeviceScreens.bindCloudDevice("5B0A77F", "", 0);
        DeviceFunctionCombineActivity<?> settings = DeviceScreens.openSettings(camera);
        swipeTo(settings.findViewById(R.id.device_function_cloud_time_zone)); // far down the settings
        press(settings.findViewById(R.id.device_function_cloud_time_zone));
        assertTrue(DeviceScreens.await(() -> shadowOf(settings).peekNextStartedActivity() != null));
        CloudDeviceTimeZoneActivity zone = DeviceScreens.next(settings, CloudDeviceTimeZoneActivity.class);

        // the zone picked from the city list, summer time switched on
        press(zone.findViewById(R.id.add_device_time_zone));
        // The same IntentForResult both builds the picker and later routes the picker's result
        // back to the zone page.
        ShadowActivity.IntentForResult pick = shadowOf(zone).getNextStartedActivityForResult();
        picker = Robolectric.buildActivity(CloudDeviceSelectTimeZoneActivity.class, pick.intent).setup();
        CloudDeviceSelectTimeZoneActivity cities = picker.get();
        ListView list = cities.findViewById(R.id.time_zone_list);
        swipeToRow(list, 8);
        pressRow(list, 8); // New York
        // Activities built separately do not pass results to each other, so the picker's result
        // code and intent are delivered to the zone page by hand before summer time is switched
        // on.
        shadowOf(zone).receiveResult(pick.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        press(zone.findViewById(R.id.add_device_summer_time_switch));
        press(zone.findViewById(R.id.add_device_tiem_zone_preview));
        assertTrue(DeviceScreens.await(zone::isFinishing));

        // Reads what reached the cloud, not the app's store; 15000 is the call's timeout in
        // milliseconds.
        SummerTimeInfo cloud = ProviderManager.getSaasService().getSummerTime("5B0A77F", 15000);
        assertEquals("8", cloud.getAreaIndex());
        assertEquals("03-01 00:00:00", cloud.getBeginSumTime());

        // opened again, the page shows what the device took
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The started intents left from the first visit are cleared just before this, so the await
        // below sees only the second opening.
        swipeTo(settings.findViewById(R.id.device_function_cloud_time_zone)); // far down the settings
        press(settings.findViewById(R.id.device_function_cloud_time_zone));
        assertTrue(DeviceScreens.await(() -> shadowOf(settings).peekNextStartedActivity() != null));
        CloudDeviceTimeZoneActivity again = DeviceScreens.next(settings, CloudDeviceTimeZoneActivity.class);
        TextView shown = again.findViewById(R.id.add_device_timezone_utc);
        // The label fills in after the page loads, so it is polled rather than read once.
        assertTrue(DeviceScreens.await(() -> "(GMT-05:00)New York".contentEquals(shown.getText())));
        assertEquals(R.drawable.common_body_switchon_n, shownArt(again.findViewById(R.id.add_device_summer_time_switch)));
        TextView to = again.findViewById(R.id.add_device_date_time_to);
        placeOnScreen(to);
        assertEquals("11-01 00:00", to.getText().toString());
    }
}
