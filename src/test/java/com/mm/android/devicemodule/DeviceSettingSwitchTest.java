/*
 * Robolectric tests that open a device's settings page from its card on Home, drive a switch, a
 * row or a picker on it, and then check the result in two places: on the simulated device through
 * the INetSDK calls, or in DeviceManager's store, and again on a freshly opened page. The helpers
 * open, outputRow and openStreams each build on the settings page that open returns. The pages
 * load their state asynchronously, so each check polls through DeviceScreens.await instead of
 * asserting at once.
 */
package com.mm.android.devicemodule;

import static com.mm.android.devicemodule.remoteconfig.RemoteConfigTest.pressOnPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE;
import com.company.NetSDK.SDKDEV_SYSTEM_ATTR_CFG;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.devicemodule.remoteconfig.RemoteConfigTest;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceStreamConfigActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.SingleWheelPickerDialog;
import com.mm.android.mobilecommon.widget.WheelPicker;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmout.AlarmOutActivity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.phone.main.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings page of a recorder: its details, and the one-click disarm switch set on the device and read back. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingSwitchTest {

    /** The device's settings page, opened from its card on Home. */
    private static DeviceFunctionCombineActivity<?> open(Device device) {
        // Any checked exception from reaching the page is rethrown as an AssertionError, so the
        // tests fail on it without declaring throws.
        try {
            return RemoteConfigTest.settingsFromHome(device.getDeviceName());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void pageShowsTheDeviceAndItsAddress() {
        Device recorder = DeviceScreens.storeLocal("Recorder", 0, 4);
        DeviceFunctionCombineActivity<?> page = open(recorder);
        // The name row is placed on screen before the page's text is read, so the text read
        // includes it.
        MainScreen.placeOnScreen(page.findViewById(R.id.device_name));
        String shown = DeviceScreens.shown(page.getWindow().getDecorView());
        assertTrue(shown.contains("Recorder"));
        // A locally stored device is reached at the loopback address, and the page is expected to
        // show that address.
        assertTrue(shown.contains("127.0.0.1"));
    }

    @Test
    public void aLocalCamerasPageShowsNoneOfTheCloudNotificationAndBellParts() {
        DeviceFunctionCombineActivity<?> page = open(DeviceScreens.storeLocal("Porch", 0, 1));
        // the rows are hidden for a local device, and with them the parts a tap on which reads the cloud device
        assertFalse(page.findViewById(R.id.msg_receive_switch).isShown());
        assertFalse(page.findViewById(R.id.msg_receive_failed).isShown());
        assertFalse(page.findViewById(R.id.bell_setting_failed).isShown());
    }

    @Test
    public void disarmSwitchIsSetOnTheDeviceAndReadBack() {
        Device recorder = DeviceScreens.storeLocal("Recorder", 0, 4);
        // The simulated device answers the capability query with linkage disabling supported, and
        // the disarm row that the wait below looks for depends on that answer.
        DeviceScreens.deviceAnswers("eventManager.getCaps", "{\"nSupportDisableLinkage\":1}");
        DeviceFunctionCombineActivity<?> page = open(recorder);
        View toggle = page.findViewById(R.id.xvr_protect_switch);
        // Both conditions are needed: the row being shown and the progress bar gone mean the
        // device's current setting has been read, so the press below acts on a loaded switch.
        assertTrue(DeviceScreens.await(() -> page.findViewById(R.id.device_function_xvr_protect).isShown()
                && page.findViewById(R.id.pb_protected_progressbar).getVisibility() == View.GONE));
        assertEquals(R.drawable.common_body_switchoff_n, MainScreen.shownArt(toggle));

        pressOnPage(toggle);

        // The linkage setting is read back from the device over the recorder's login handle, into
        // a fresh object, on each poll; the check passes only once the call succeeds and bEnable
        // is true.
        NET_CFG_DISABLE_LINKAGE onDevice = new NET_CFG_DISABLE_LINKAGE();
        long handle = LoginModule.instance().getLoginHandle(recorder).handle;
        assertTrue(DeviceScreens.await(() -> INetSDK.GetConfig(handle, 9300, -1, onDevice, 5000, null) && onDevice.bEnable));
        assertTrue(DeviceScreens.await(() -> MainScreen.shownArt(toggle) == R.drawable.common_body_switchon_n));
        // A newly opened page gets the switch's state from the device, so its switch showing on
        // proves the value was stored there and not only drawn on the first page.
        View again = open(recorder).findViewById(R.id.xvr_protect_switch);
        assertTrue(DeviceScreens.await(() -> MainScreen.shownArt(again) == R.drawable.common_body_switchon_n));
    }

    /** The second output row (after the local header) that the alarm outputs page the settings row opens shows. */
    private static View outputRow(DeviceFunctionCombineActivity<?> settings) {
        // The press queues an AlarmOutActivity start; the await makes sure the intent exists
        // before DeviceScreens.next starts that page from it.
        pressOnPage(settings.findViewById(R.id.device_function_cloud_alarm_out));
        assertTrue(DeviceScreens.await(() -> org.robolectric.Shadows.shadowOf(settings).peekNextStartedActivity() != null));
        ListView list = DeviceScreens.next(settings, AlarmOutActivity.class).findViewById(R.id.list);
        MainScreen.idle();
        // Adapter position 1 is turned into a child index by subtracting the first visible
        // position: with the list at the top that is child 1, the first output after the header.
        return list.getChildAt(1 - list.getFirstVisiblePosition());
    }

    @Test
    public void alarmOutputModeIsSetOnTheDeviceAndReadBack() {
        Device recorder = DeviceScreens.storeLocal("Recorder", 0, 4);
        // the recorder reports two alarm outputs
        SDKDEV_SYSTEM_ATTR_CFG attr = new SDKDEV_SYSTEM_ATTR_CFG();
        // The attribute config, holding two alarm outputs, is written to the simulated device, so
        // the alarm outputs page built from it has rows to show.
        attr.byAlarmOutNum = 2;
        long handle = LoginModule.instance().getLoginHandle(recorder).handle;
        INetSDK.SetDevConfig(handle, 1, -1, new Object[]{attr}, 5000);

        MainScreen.press(outputRow(open(recorder)).findViewById(R.id.device_alarm_trigger_manual));

        TRIGGER_MODE_CONTROL[] modes = {new TRIGGER_MODE_CONTROL(), new TRIGGER_MODE_CONTROL()};
        // Both outputs' modes are queried into the two-element array on each poll; the check
        // passes once the query succeeds and the first output's mode reads 1.
        assertTrue(DeviceScreens.await(() -> INetSDK.QueryIOControlState(handle, 7, modes, new Integer(0), 5000) && modes[0].mode == 1));
        // A second trip through a new settings page shows whether the manual choice is read back
        // from the device.
        View manual = outputRow(open(recorder)).findViewById(R.id.device_alarm_trigger_manual);
        MainScreen.placeOnScreen(manual);
        assertTrue(manual.isSelected());
    }

    private static DeviceStreamConfigActivity<?> openStreams(Device device) {
        DeviceFunctionCombineActivity<?> settings = open(device);
        pressOnPage(settings.findViewById(R.id.device_function_stream_config));
        return DeviceScreens.next(settings, DeviceStreamConfigActivity.class);
    }

    @Test
    public void playbackStreamChoiceIsStoredAndShown() throws Exception {
        Device camera = DeviceScreens.storeLocal("Porch", 0, 1);
        DeviceStreamConfigActivity<?> streams = openStreams(camera);
        // Before any choice the playback stream reads as the extra stream.
        assertEquals(streams.getString(R.string.dev_stream_extra), ((TextView) streams.findViewById(R.id.device_function_playback_stream_config_value)).getText().toString());

        MainScreen.press(streams.findViewById(R.id.device_function_playback_stream_config));
        DeviceScreens.await(() -> streams.getSupportFragmentManager().findFragmentByTag("SingleWheelPickerDialog") != null);
        SingleWheelPickerDialog picker = (SingleWheelPickerDialog) streams.getSupportFragmentManager().findFragmentByTag("SingleWheelPickerDialog");
        // The picker's wheel is the sheet's second child; position 0 is set on it directly,
        // without animation.
        ViewGroup sheet = (ViewGroup) picker.getView();
        ((WheelPicker<?>) sheet.getChildAt(1)).setCurrentPosition(0, false);
        Thread.sleep(600); // a second tap within half a second counts as a double tap
        DeviceScreens.tap(sheet, streams.getString(android.R.string.ok));
        // Save in the title bar stores the choice; OK on the picker only closes it.
        DeviceScreens.tap(streams.findViewById(R.id.title), streams.getString(R.string.common_save));

        // Wheel position 0 is stored as playback type 1, and the reopened page, built from the
        // stored device, names it the main stream.
        assertEquals(1, DeviceManager.instance().getDeviceByID(camera.getId()).getPlaybackType());
        DeviceStreamConfigActivity<?> again = openStreams(DeviceManager.instance().getDeviceByID(camera.getId()));
        assertEquals(streams.getString(R.string.dev_stream_main), ((TextView) again.findViewById(R.id.device_function_playback_stream_config_value)).getText().toString());
    }
}
