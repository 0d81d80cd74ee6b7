/*
 * Drives the remote config pages end to end under Robolectric against local device endpoints. Each
 * test stores a device, opens its remote config list and walks to one page. It then changes a
 * setting, saves, reads the value back through INetSDK and usually reopens the page to see the
 * value shown again. Class setup puts the endpoints and their capabilities in system properties
 * before any test runs. Each test must call store first, because store fills the device field
 * whose login handle readBack and the direct SDK reads use; teardown waits for background work,
 * then logs every device out.
 */
package com.mm.android.devicemodule.remoteconfig;

import static com.mm.android.devicemodule.remoteconfig.RemoteConfigTest.awaitWorkEnded;
import static com.mm.android.devicemodule.remoteconfig.RemoteConfigTest.backToList;
import static com.mm.android.devicemodule.remoteconfig.RemoteConfigTest.open;
import static com.mm.android.devicemodule.remoteconfig.RemoteConfigTest.openForChannel;
import static com.mm.android.devicemodule.remoteconfig.RemoteConfigTest.openPage;
import static com.mm.android.devicemodule.remoteconfig.RemoteConfigTest.openRemoteConfig;
import static com.mm.android.devicemodule.remoteconfig.RemoteConfigTest.pressOnPage;
import static com.mm.android.devicemodule.remoteconfig.RemoteConfigTest.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_FLASH_LIGHT;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_COAXIAL_LIGHT_INFO;
import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE_TIME_SECTION;
import com.company.NetSDK.NET_IN_GET_PIR_ALARM_PARAM;
import com.company.NetSDK.NET_OUT_GET_PIR_ALARM_PARAM;
import com.mm.android.base.views.CommonSpinnerActivity;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.OpenDetectTimeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.TeleConfigListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.encode.ChannelConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.flashlight.FlashlightConfigActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.phone.main.Taps;
import com.mm.android.phone.remoteconfig.LightConfigActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Remote config pages that a device offers by its capabilities (device SDK stand-in): a coaxial
 * recorder's encoding, camera light and linkage schedule, a camera's flash light and PIR light.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigCapsTest {

    /**
     * Set by store to the stored copy of the device; readBack and the direct INetSDK calls in the
     * tests take its login handle.
     */
    private Device device;

    @BeforeClass
    public static void devices() {
        // a coaxial recorder (its type gives its caps) and cameras whose flash light or PIR light the setting gives
        System.setProperty("netsdk.stub.devices", "127.0.0.1:37791:admin:admin123:4::DH-XVR5104HS,127.0.0.1:37792:admin:admin123:4::IPC-HFW,"
                + "127.0.0.1:37793:admin:admin123:1::IPC-HFW");
        // Keys are ip:port and match the second and third endpoints above, so each camera offers
        // exactly one of the two light pages.
        System.setProperty("netsdk.stub.caps", "127.0.0.1:37792=flashlight,127.0.0.1:37793=pirlight");
    }

    @AfterClass
    public static void forgetCaps() {
        // System properties live for the whole JVM, so clearing this one keeps these capabilities
        // out of test classes run later in the same JVM.
        System.clearProperty("netsdk.stub.caps");
    }

    @After
    public void tearDown() {
        // Waiting comes before logout, so work a page started is not left running once the
        // device's session is logged out.
        awaitWorkEnded();
        LoginModule.instance().logOutAll();
    }

    /** Stores the local device as a person adds it; Home shows its card. */
    private Device store(String name, String port) {
        // The new device's id, read back right after addDevice, keys both the channel rows and the
        // re-read below; the re-read copy, not d, becomes the field.
        Device d = new Device();
        d.setDeviceName(name);
        d.setIp("127.0.0.1");
        d.setPort(port);
        d.setUserName("admin");
        d.setPassWord("admin123");
        d.setType(0);
        DeviceManager.instance().addDevice(d);
        // Inserts four channels for the device's id, so channel pickers on the pages have channels
        // to offer.
        ChannelManager.instance().insertChannelsByDid(d.getId(), 4, "Chn");
        device = DeviceManager.instance().getDeviceByID(d.getId());
        // Asks for a login handle now, before any page opens, using the stored copy of the device.
        LoginModule.instance().getLoginHandle(device, true);
        return device;
    }

    /**
     * Reads one config straight from the device and parses it into the given object, which it
     * returns so a caller can chain a field check, as in readBack("Encode", 1, new
     * CFG_ENCODE_INFO()).stuExtraStream[0]. Both the raw read and the parse are asserted, so a
     * failed read fails the test rather than returning an empty object.
     */
    private <C> C readBack(String command, int channel, C config) {
        // A 64K-char buffer receives the device's raw config text; its length is passed as the
        // buffer size and 3000 as the wait time.
        char[] buf = new char[64 * 1024];
        assertTrue(INetSDK.GetNewDevConfig(LoginModule.instance().getLoginHandle(device).handle, command, channel, buf, buf.length, 0, 3000));
        assertTrue(INetSDK.ParseData(command, buf, config, null));
        return config;
    }

    @Test
    public void subStreamResolutionIsSavedOnTheRecorderAndShownAgain() throws Exception {
        store("Recorder", "37791");
        TeleConfigListActivity<?> list = openRemoteConfig("Recorder");
        tapItem(list, R.string.remote_type_camera);
        Activity page = openForChannel(list, R.string.remote_type_encode, 1, ChannelConfigActivity.class);
        TextView resolution = page.findViewById(R.id.resolution_text);
        // The page first shows D1, the resolution loaded from the recorder for channel 1, before
        // anything is changed.
        assertTrue(MainScreen.await(() -> "D1".contentEquals(resolution.getText())));
        MainScreen.placeOnScreen(resolution);
        // the stream's frame rate and bit rate are shown below it, a swipe down the page
        for (int id : new int[] {R.id.framerate_text, R.id.quality_text, R.id.bitrate_text}) {
            Taps.swipeTo(page.findViewById(id));
            MainScreen.placeOnScreen(page.findViewById(id));
        }
        assertFalse(((TextView) page.findViewById(R.id.framerate_text)).getText().toString().isEmpty());
        assertFalse(((TextView) page.findViewById(R.id.bitrate_text)).getText().toString().isEmpty());
        // Pressing the resolution label opens the spinner picker; row 1 is the entry that shows as
        // CIF once the picker's intent is delivered back to the page as its result.
        pressOnPage(page.findViewById(R.id.resolution_lable));
        Activity picker = open(CommonSpinnerActivity.class);
        MainScreen.pressRow((ListView) picker.findViewById(R.id.list), 1);
        MainScreen.deliver(page, picker.getIntent(), picker);
        assertTrue(MainScreen.await(() -> "CIF".contentEquals(resolution.getText())));

        MainScreen.press(page.findViewById(R.id.title_right_text));
        // Saving writes to the recorder; the check reads the first extra stream of channel 1 until
        // its width is 352, the width of CIF.
        assertTrue(MainScreen.await(() -> readBack("Encode", 1, new CFG_ENCODE_INFO()).stuExtraStream[0].stuVideoFormat.nWidth == 352));
        // The save must finish before leaving, or the reopened page could load the old resolution.
        awaitWorkEnded();
        backToList();

        Activity again = openForChannel(list, R.string.remote_type_encode, 1, ChannelConfigActivity.class);
        TextView shown = again.findViewById(R.id.resolution_text);
        // The reopened page loads from the recorder again, so CIF here shows the saved value, not
        // a value the first page kept.
        assertTrue(MainScreen.await(() -> "CIF".contentEquals(shown.getText())));
        MainScreen.placeOnScreen(shown);
    }

    @Test
    public void coaxialCameraLightIsSwitchedOnTheRecorder() throws Exception {
        store("Recorder", "37791");
        TeleConfigListActivity<?> list = openRemoteConfig("Recorder");
        tapItem(list, R.string.remote_type_camera);
        Activity page = openForChannel(list, R.string.remote_type_alarm_light, 2, LightConfigActivity.class);
        // The switch starts off, so the single press below turns it on.
        assertEquals(R.drawable.common_body_switchoff_n, MainScreen.shownArt(page.findViewById(R.id.enable_btn)));
        MainScreen.press(page.findViewById(R.id.enable_btn));
        MainScreen.press(page.findViewById(R.id.title_right_image));
        assertTrue(MainScreen.await(page::isFinishing));
        NET_CFG_COAXIAL_LIGHT_INFO onDevice = new NET_CFG_COAXIAL_LIGHT_INFO();
        // Reads the coaxial light config of channel 2, the channel the page was opened for, with
        // the numeric command this call takes.
        assertTrue(INetSDK.GetConfig(LoginModule.instance().getLoginHandle(device).handle, 6, 2, onDevice, 3000, null));
        assertTrue(onDevice.bEnable);
    }

    @Test
    public void coaxialCameraLightsMoreSettingsCanBeTappedAndSaved() throws Exception {
        store("Recorder", "37791");
        TeleConfigListActivity<?> list = openRemoteConfig("Recorder");
        tapItem(list, R.string.remote_type_camera);
        Activity page = openForChannel(list, R.string.remote_type_alarm_light, 2, LightConfigActivity.class);
        // The more settings button opens the extra rows that are pressed next; this test only
        // checks that saving after those presses closes the page.
        MainScreen.press(page.findViewById(R.id.more_config_btn));
        MainScreen.press(page.findViewById(R.id.dejitter_layout));
        MainScreen.press(page.findViewById(R.id.record_enable_btn));
        MainScreen.press(page.findViewById(R.id.title_right_image));
        assertTrue(MainScreen.await(page::isFinishing));
    }

    @Test
    public void cameraPirLightIsSwitchedOnTheCameraAndShownAgain() throws Exception {
        store("PIR camera", "37793");
        TeleConfigListActivity<?> list = openRemoteConfig("PIR camera");
        tapItem(list, R.string.remote_type_camera);
        Activity page = openForChannel(list, R.string.remote_type_alarm_light, 0, LightConfigActivity.class);
        assertEquals(R.drawable.common_body_switchoff_n, MainScreen.shownArt(page.findViewById(R.id.enable_btn)));
        MainScreen.press(page.findViewById(R.id.enable_btn));
        MainScreen.press(page.findViewById(R.id.title_right_image));
        assertTrue(MainScreen.await(page::isFinishing));
        // A new in-parameter object is passed unchanged, so the read uses its default channel,
        // which matches channel 0 used for the page.
        NET_IN_GET_PIR_ALARM_PARAM channel = new NET_IN_GET_PIR_ALARM_PARAM();
        NET_OUT_GET_PIR_ALARM_PARAM onCamera = new NET_OUT_GET_PIR_ALARM_PARAM();
        assertTrue(INetSDK.GetPirAlarmParam(LoginModule.instance().getLoginHandle(device).handle, channel, onCamera, 3000));
        assertTrue(onCamera.stPirAlarmInfo.bEnable);
        backToList();

        Activity again = openForChannel(list, R.string.remote_type_alarm_light, 0, LightConfigActivity.class);
        // The reopened page shows the switch on only after it loads the PIR setting from the
        // camera, hence the wait.
        assertTrue(MainScreen.await(() -> MainScreen.shownArt(again.findViewById(R.id.enable_btn)) == R.drawable.common_body_switchon_n));
        MainScreen.placeOnScreen(again.findViewById(R.id.enable_btn));
    }

    @Test
    public void linkageScheduleIsSwitchedOnTheRecorderAndShownAgain() throws Exception {
        store("Recorder", "37791");
        TeleConfigListActivity<?> list = openRemoteConfig("Recorder");
        tapItem(list, R.string.remote_type_event_manager);
        Activity page = openPage(OpenDetectTimeActivity.class);
        View switchView = page.findViewById(R.id.iv_open_detect_time);
        // The tag turning to "off" marks that the page has loaded the schedule state from the
        // recorder; pressing earlier could act on the default state.
        assertTrue(MainScreen.await(() -> "off".equals(switchView.getTag())));
        MainScreen.press(switchView);
        assertTrue(MainScreen.await(() -> MainScreen.shownArt(switchView) == R.drawable.common_body_switchon_n));
        NET_CFG_DISABLE_LINKAGE_TIME_SECTION onDevice = new NET_CFG_DISABLE_LINKAGE_TIME_SECTION();
        // The device is read right after the switch press, with no save button pressed, so the
        // press alone writes the schedule; -1 is passed as the channel.
        assertTrue(INetSDK.GetConfig(LoginModule.instance().getLoginHandle(device).handle, 9301, -1, onDevice, 3000, null));
        assertTrue(onDevice.bEnable);
        backToList();

        tapItem(list, R.string.remote_type_event_manager);
        // The event manager page is opened directly from the list again, and the switch must come
        // up on from the recorder's saved state.
        View again = open(OpenDetectTimeActivity.class).findViewById(R.id.iv_open_detect_time);
        assertTrue(MainScreen.await(() -> MainScreen.shownArt(again) == R.drawable.common_body_switchon_n));
        MainScreen.placeOnScreen(again);
    }

    @Test
    public void cameraFlashLightIsSavedAndShownAgain() throws Exception {
        store("Camera", "37792");
        TeleConfigListActivity<?> list = openRemoteConfig("Camera");
        tapItem(list, R.string.remote_type_camera);
        // The flash light entry is tapped after the camera entry; this camera offers it because of
        // the flashlight capability set for its endpoint.
        tapItem(list, R.string.remote_type_flash_light);
        Activity page = openPage(FlashlightConfigActivity.class);
        assertEquals(R.drawable.common_body_switchoff_n, MainScreen.shownArt(page.findViewById(R.id.enable_btn)));
        // The whole enable row is pressed, not the button, so a press on the row turns the light
        // on.
        pressOnPage(page.findViewById(R.id.enable_layout));
        MainScreen.press(page.findViewById(R.id.title_right_image));
        // Polls the camera's FlashLight config on channel 0 until it reads enabled, since saving
        // finishes in the background.
        assertTrue(MainScreen.await(() -> readBack("FlashLight", 0, new CFG_FLASH_LIGHT()).bEnable));
        backToList();

        tapItem(list, R.string.remote_type_flash_light);
        View again = open(FlashlightConfigActivity.class).findViewById(R.id.enable_btn);
        assertTrue(MainScreen.await(() -> MainScreen.shownArt(again) == R.drawable.common_body_switchon_n));
        MainScreen.placeOnScreen(again);
    }
}
