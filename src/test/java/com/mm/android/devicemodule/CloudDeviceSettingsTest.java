/*
 * Drives the cloud device settings screens under Robolectric. Each test signs an account in, binds
 * a device through DeviceScreens, opens its settings page and acts through the UI. It then checks
 * the result twice: once by querying the SaaS service through ProviderManager, and once by
 * reopening the page, which shows the stored value is loaded rather than left over from the tapped
 * widget. After every test, tearDown runs DeviceScreens.forgetCloud, and every test starts with
 * its own sign-in and binding. cloudName wraps the channel lookup so that it can be polled inside
 * an await lambda.
 */
package com.mm.android.devicemodule;

import static com.mm.android.devicemodule.remoteconfig.RemoteConfigTest.pressOnPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DefenceSettingActivity;
import com.mm.android.devicemodule.remoteconfig.RemoteConfigTest;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.WhitelightConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudDeviceEditActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudDeviceModifyPwdActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudDeviceNameActivity;
import com.mm.android.messagemodule.phone.PushCloudConfigActivity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import cloudserver.CloudServer;

/** The settings page of a signed-in account's cloud device, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudDeviceSettingsTest {

    /**
     * JUnit runs this after each test, including failed ones, so the next test starts after the
     * same cleanup.
     */
    @After
    public void tearDown() {
        DeviceScreens.forgetCloud();
    }

    /** The page shows the device's serial number; its LED indicator switch is set in the cloud and read back. */
    @Test
    public void ledIndicatorIsSetInTheCloudAndReadBack() throws Exception {
        DeviceScreens.signIn("bob@example.com");
        DeviceScreens.bindCloudDevice("6C1B880", "INLL", 0);

        DeviceFunctionCombineActivity<?> page = DeviceScreens.openSettings("6C1B880");
        // The expected row text joins the device_sn string and the serial with a colon and no
        // space, e.g. device_sn + ":6C1B880".
        MainScreen.placeOnScreen(page.findViewById(R.id.device_sn_name));
        assertTrue(DeviceScreens.shown(page.getWindow().getDecorView()).contains(page.getString(R.string.device_sn) + ":6C1B880"));
        DHBasicTextView led = page.findViewById(R.id.led_indicator);
        assertTrue(led.isShown());
        // the switch shows the cloud's state once loaded (its text row goes away): then the user taps it
        assertTrue(DeviceScreens.await(() -> led.getRightTvView().getVisibility() == android.view.View.GONE));
        // The tap goes to the switch's right icon view, not to the row.
        pressOnPage(led.getRightIvView());
        // The selection is polled with await rather than asserted at once, because it is only
        // checked for after the tap's work has had time to finish.
        assertTrue(DeviceScreens.await(led::getRightIvSelect));

        // This asks the cloud for the device-level breathingLight ability, with a null channel
        // map, so the assertion reads stored state instead of the widget.
        AbilityStatusInfo cloud = ProviderManager.getSaasService().getAbilityStatus("6C1B880", Collections.singletonList("breathingLight"), null, 15000);
        assertEquals("on", cloud.getDeviceMap().get("breathingLight"));
        // A freshly opened settings page must also come up selected, which shows the page reads
        // the value back from the cloud.
        DHBasicTextView again = DeviceScreens.openSettings("6C1B880").findViewById(R.id.led_indicator);
        assertTrue(DeviceScreens.await(again::getRightIvSelect));
    }

    @Test
    public void alarmSubscriptionOfARecorderOpensTheCloudPushConfig() throws Exception {
        DeviceScreens.signIn("cid@example.com");
        DeviceScreens.bindCloudDevice("7D2C991", "", 0);

        DeviceFunctionCombineActivity<?> page = DeviceScreens.openSettings("7D2C991");
        pressOnPage(page.findViewById(R.id.device_function_subscribe));

        // getNextStartedActivity takes the intent off the shadow's queue, so each started intent
        // is read once here.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(PushCloudConfigActivity.class.getName(), next.getComponent().getClassName());
        // the device the page was opened for (Home keeps the cloud list's record of it)
        assertEquals(((Device) page.getIntent().getSerializableExtra("device")).getId(), next.getIntExtra("deviceId", -1));
    }

    @Test
    public void whiteLightLinkageIsSetInTheCloudAndReadBack() throws Exception {
        DeviceScreens.signIn("dan@example.com");
        DeviceScreens.bindCloudDevice("8E3D0A2", "WhiteLight", 0);

        DeviceFunctionCombineActivity<?> settings = DeviceScreens.openSettings("8E3D0A2");
        pressOnPage(settings.findViewById(R.id.device_function_whitelight_setting));
        // DeviceScreens.next returns the activity that the settings page started after the press.
        WhitelightConfigActivity<?> light = DeviceScreens.next(settings, WhitelightConfigActivity.class);
        View toggle = light.findViewById(R.id.whitelight_switch);
        // This switch stores its state as a String tag, "0" before the tap and "1" after, unlike
        // the motion switch below, which uses Integer tags.
        assertTrue(DeviceScreens.await(() -> "0".equals(toggle.getTag())));
        MainScreen.press(toggle);
        assertTrue(DeviceScreens.await(() -> "1".equals(toggle.getTag())));

        // linkageWhiteLight is also a device-level ability, so it is read from getDeviceMap.
        AbilityStatusInfo cloud = ProviderManager.getSaasService().getAbilityStatus("8E3D0A2", Collections.singletonList("linkageWhiteLight"), null, 15000);
        assertEquals("on", cloud.getDeviceMap().get("linkageWhiteLight"));
        // The white light page is opened again from a new settings page, and its switch must come
        // up as "1" from the cloud.
        DeviceFunctionCombineActivity<?> again = DeviceScreens.openSettings("8E3D0A2");
        pressOnPage(again.findViewById(R.id.device_function_whitelight_setting));
        View shown = DeviceScreens.next(again, WhitelightConfigActivity.class).findViewById(R.id.whitelight_switch);
        assertTrue(DeviceScreens.await(() -> "1".equals(shown.getTag())));
    }

    @Test
    public void motionDetectionIsSwitchedInTheCloudAndReadBack() throws Exception {
        DeviceScreens.signIn("eve@example.com");
        // The value returned by bindCloudDevice is what openSettings is given here, whereas the
        // first test passes the serial directly.
        String camera = DeviceScreens.bindCloudDevice("9F4E1B3", "", 9);

        DeviceFunctionCombineActivity<?> settings = DeviceScreens.openSettings(camera);
        pressOnPage(settings.findViewById(R.id.device_function_area_setting));
        // The settings page's started intent is launched, and defenceLoaded is given the resulting
        // page before any view is read.
        DefenceSettingActivity<?> defence = DeviceScreens.defenceLoaded(MainScreen.start(MainScreen.started()));
        View toggle = defence.findViewById(R.id.motion_switch);
        // assertEquals(Object, Object) boxes -1 to Integer, so the tag must be the Integer -1
        // before the tap; a String "-1" would fail.
        assertEquals(-1, toggle.getTag());
        MainScreen.press(toggle);
        // Integer.valueOf(1).equals only matches an Integer tag, so a String "1" would keep the
        // await from succeeding.
        assertTrue(DeviceScreens.await(() -> Integer.valueOf(1).equals(toggle.getTag())));
        // The page is passed through defenceLoaded again before the cloud is queried.
        DeviceScreens.defenceLoaded(defence);

        // motionDetect is a channel ability, so it is requested through a map from channel "0" and
        // read from the first entry of getChannelArray.
        AbilityStatusInfo cloud = ProviderManager.getSaasService().getAbilityStatus("9F4E1B3", null,
                Collections.singletonMap("0", Collections.singletonList("motionDetect")), 15000);
        assertEquals("on", cloud.getChannelArray().get(0).get("motionDetect"));
        // The back arrow closes the defence page, and the area row is pressed again so that a new
        // page is built from cloud data.
        MainScreen.press(defence.findViewById(R.id.title_left_image));
        pressOnPage(settings.findViewById(R.id.device_function_area_setting));
        DefenceSettingActivity<?> again = DeviceScreens.defenceLoaded(MainScreen.start(MainScreen.started()));
        assertEquals(1, again.findViewById(R.id.motion_switch).getTag());
    }

    @Test
    public void aType8CameraWithoutMotionDetectionHidesTheMotionRow() throws Exception {
        DeviceScreens.signIn("ivy@example.com");
        String camera = DeviceScreens.bindCloudDevice("3C8B553", "", 8);

        DeviceFunctionCombineActivity<?> settings = DeviceScreens.openSettings(camera);
        pressOnPage(settings.findViewById(R.id.device_function_area_setting));
        DefenceSettingActivity<?> defence = DeviceScreens.defenceLoaded(MainScreen.start(MainScreen.started()));
        // For a camera bound with 8, the motion row's layout must be GONE, not just INVISIBLE.
        assertEquals(View.GONE, defence.findViewById(R.id.device_function_motion_layout).getVisibility());
    }

    @Test
    public void aCloudDeviceIsRenamedFromItsEditPage() throws Exception {
        DeviceScreens.signIn("gia@example.com");
        String camera = DeviceScreens.bindCloudDevice("5B0A771", "", 0);

        DeviceFunctionCombineActivity<?> settings = DeviceScreens.openSettings(camera);
        pressOnPage(settings.findViewById(R.id.device_function_edit));
        // The edit intent is kept because it is passed to MainScreen.deliver later, when the edit
        // page's result goes back to settings.
        Intent editing = MainScreen.started();
        CloudDeviceEditActivity edit = MainScreen.start(editing);
        MainScreen.press(edit.findViewById(R.id.name_text_layout));
        // The naming intent is likewise kept for delivering the name page's result to the edit
        // page.
        Intent naming = MainScreen.started();
        CloudDeviceNameActivity name = MainScreen.start(naming);
        ((EditText) name.findViewById(R.id.name_text)).setText("Porch");
        // The title's right text is the save action, and success both finishes the page and shows
        // the success toast.
        MainScreen.press(name.findViewById(R.id.title_right_text));

        assertTrue(DeviceScreens.await(name::isFinishing));
        assertEquals(name.getString(R.string.cloud_device_modify_dev_name_success), ShadowToast.getTextOfLatestToast());
        // the cloud's device details (what the cloud device list reads) carry the new name
        DHDeviceLite lite = new DHDeviceLite();
        // A DHDeviceLite carrying only the device id is enough to pick the device for
        // getDeviceChannels.
        lite.setDeviceId("5B0A771");
        // The cloud name is polled because the rename may still be running when the page finishes.
        assertTrue(DeviceScreens.await(() -> cloudName(lite).equals("Porch")));
        // back on the edit page, then the settings page, then Home: its card shows the new name
        MainScreen.deliver(edit, naming, name);
        // The edit page is saved too, before its result is delivered to settings, and settings is
        // then left by its back arrow.
        MainScreen.press(edit.findViewById(R.id.title_right_text));
        MainScreen.deliver(settings, editing, edit);
        MainScreen.press(settings.findViewById(R.id.title_left_image));
        RecyclerView cards = DeviceScreens.home().findViewById(R.id.rv_devices_list);
        // Matching "Porch\n" checks that the card text holds the name followed by a line break, so
        // a longer name such as "Porch light" would not match.
        assertTrue(DeviceScreens.await(() -> DeviceScreens.texts(cards).contains("Porch\n")));
        // The card holding the new name is placed on screen.
        MainScreen.placeOnScreen(DeviceScreens.card(cards, "Porch"));
    }

    @Test
    public void aCloudDevicesPasswordIsChangedFromItsEditPage() throws Exception {
        DeviceScreens.signIn("hal@example.com");
        // bound as the add flow binds it: the device's login encoded with its serial
        ProviderManager.getSaasService().bindDevice("4A9C662", "", "", "", "", "", StringUtils.getRTSPAuthPassword("admin", "4A9C662"),
                StringUtils.getRTSPAuthPassword("admin123", "4A9C662"), "", 15000);
        // The DeviceScreens binding follows the direct bindDevice call, so the cloud record
        // already holds the encoded logins when the settings page opens.
        DeviceScreens.bindCloudDevice("4A9C662", "", 0);

        DeviceFunctionCombineActivity<?> settings = DeviceScreens.openSettings("4A9C662");
        pressOnPage(settings.findViewById(R.id.device_function_edit));
        // next gives the edit page that the settings page started after the press.
        CloudDeviceEditActivity edit = DeviceScreens.next(settings, CloudDeviceEditActivity.class);
        // not armed (the arm state is checked first): the password page opens
        MainScreen.press(edit.findViewById(R.id.modify_pwd));
        // peekNextStartedActivity leaves the intent queued, unlike getNextStartedActivity, so next
        // below can still take it.
        assertTrue(DeviceScreens.await(() -> shadowOf(edit).peekNextStartedActivity() != null));
        CloudDeviceModifyPwdActivity pwd = DeviceScreens.next(edit, CloudDeviceModifyPwdActivity.class);
        ((EditText) pwd.findViewById(R.id.password_old_text)).setText("admin123");
        ((EditText) pwd.findViewById(R.id.password_new_text)).setText("Garden2468");
        // The title's right text submits the change, and the page finishes with a toast once it
        // succeeds.
        MainScreen.press(pwd.findViewById(R.id.title_right_text));

        assertTrue(DeviceScreens.await(pwd::isFinishing));
        assertEquals(pwd.getString(R.string.common_msg_pwd_modify_success), ShadowToast.getTextOfLatestToast());
        // the cloud's device details give the new password
        DHDeviceLite lite = new DHDeviceLite();
        lite.setDeviceId("4A9C662");
        // The stored password comes from the first, and only, entity returned for the single
        // device asked about.
        String stored = ProviderManager.getSaasService().getDeviceChannels(Collections.singletonList(lite), 15000).getDeviceEntities().get(0).getPassWord();
        // The stored password is AES-256 encrypted with the user's encrypt key, so it is decrypted
        // before it is compared with the new plain password.
        assertEquals("Garden2468", Easy4IpComponentApi.instance().AesDecrypt256(ProviderManager.getUserProvider().getEncryptKey(), stored));
    }

    /**
     * This returns the cloud's name for the first entity listed for lite, the only device asked
     * for.
     */
    private static String cloudName(DHDeviceLite lite) {
        try {
            return ProviderManager.getSaasService().getDeviceChannels(Collections.singletonList(lite), 15000).getDeviceEntities().get(0).getDeviceName();
        } catch (BusinessException e) {
            // Rethrowing the checked BusinessException as AssertionError lets the lookup run
            // inside a lambda, and a cloud error fails the test instead of reading as a wrong
            // name.
            throw new AssertionError(e);
        }
    }
}
