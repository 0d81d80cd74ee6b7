/*
 * Exercises the alarm hub's settings pages under Robolectric: areas, phone numbers, wired network,
 * firmware status and upgrade, on/off switches, cloud access time, heartbeat, timed arming, alarm
 * centre and test mode. Most tests set a value through the page, read the hub's stored state
 * through ArcHub.onCloud, and then reopen the page to see the value again. Fixtures are added
 * through ProviderManager services before a page opens: phoneList adds a phone and timedArmings
 * adds a scene, and hubSettings reaches the hub's own settings page. Pages started for a result
 * are launched by hand from the shadow's next started intent, and their results are passed back
 * with MainScreen.deliver. tapFirstRow, openRowMenu, tapRowMenu and turn act through raw
 * MotionEvents dispatched to the views.
 */
package com.mm.android.devicemodule.arc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.ArcStatusActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.ArcNetWorkSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.ArcWiredNetWorkSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.EditArcAreaActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcCloudServiceConnectActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcDeviceSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcHeartKeepActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcPhoneManageActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcPhoneManageAddActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcSIAProtocolActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcTestModeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcTestModeAreaActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcTimeDefenceActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcTimeDefenceAddActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcTimeDefenceAddAreaSelectActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcTimeDefenceAddWeekSelectActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudUpgradeActivity;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.widget.BubbleSeekBar;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView;

import com.mm.android.phone.main.MainScreen;
import com.mm.android.phone.main.Taps;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cloudserver.CloudServer;

/** An alarm hub's areas, phones and wired network, set from its pages against the cloud stand-in and read back. */
@RunWith(RobolectricTestRunner.class)
public class ArcSettingsTest {


    @After
    public void tearDown() {
        ArcHub.forget();
    }

    @Test
    public void areaCreatedOnTheHomePageIsAddedOnTheHubAndListed() throws Exception {
        ArcHub.signInWithHub();
        AlarmBoxArcHomeActivity<?> home = ArcHub.home();
        View root = home.getWindow().getDecorView();

        // On the home page's default tab, "+" opens the area editor. The detector pairing test
        // switches to the accessories tab first to reach the add-device flow instead.
        ArcHub.press(home.findViewById(R.id.ll_add_operation));
        EditArcAreaActivity<?> edit = ArcHub.next(home, EditArcAreaActivity.class);
        ((EditText) edit.findViewById(R.id.tv_area_name)).setText("Garage");
        ArcHub.tap(edit.findViewById(R.id.create_care_area_title), edit.getString(R.string.common_save));
        assertTrue(ArcHub.await(edit::isFinishing));

        JSONArray areas = ArcHub.onCloud().getJSONArray("areas");
        // Two areas means the hub's existing one plus the new "Garage", which is stored second.
        assertEquals(2, areas.length());
        assertEquals("Garage", areas.getJSONObject(1).getString("name"));
        // The decor view's texts are the failure message, so a failing run shows what the home
        // page listed instead.
        assertTrue(ArcHub.texts(root), ArcHub.await(() -> ArcHub.texts(root).contains("Garage")));
    }

    @Test
    public void phonesAddedInTheHubSettingsAreStoredOnTheHubAndListedTogether() throws Exception {
        ArcHub.signInWithHub();
        ArcDeviceSettingActivity<?> hubSettings = hubSettings();
        ArcHub.press(hubSettings.findViewById(R.id.phone_manage_area));
        ArcPhoneManageActivity<?> phones = ArcHub.next(hubSettings, ArcPhoneManageActivity.class);
        RecyclerView list = phones.findViewById(R.id.phone_list);

        String[] numbers = {"5550123", "5550456"};
        for (int i = 0; i < numbers.length; i++) {
            ArcHub.press(phones.findViewById(R.id.title_right_text));
            // The add page is started for a result, so its intent is taken from the shadow and the
            // activity started by hand. The same intent is later needed to deliver the result.
            Intent addIntent = shadowOf(phones).getNextStartedActivityForResult().intent;
            ArcPhoneManageAddActivity<?> add = ArcHub.start(addIntent, ArcPhoneManageAddActivity.class);
            ((EditText) add.findViewById(R.id.phone_name)).setText(numbers[i]);
            // The alarm check is ticked before saving; the name field takes the number itself.
            ArcHub.press(add.findViewById(R.id.phone_manage_alarm_check));
            ArcHub.press(add.findViewById(R.id.title_right_text));
            assertTrue(ArcHub.await(add::isFinishing));
            // Without delivering the add page's result back, the phone list is not asked to
            // reload, and the row count awaited next would not grow.
            MainScreen.deliver(phones, addIntent, add);
            // The row count is copied into a new local for each pass because the lambda can only
            // read effectively final values; after the first number it expects 1 row, after the
            // second 2.
            int rows = i + 1;
            assertTrue(ArcHub.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows));
        }

        JSONArray stored = ArcHub.onCloud().getJSONArray("phones");
        assertEquals("5550123", stored.getJSONObject(0).getString("mobile"));
        assertEquals("5550456", stored.getJSONObject(1).getString("mobile"));
        // both rows, as the list lays them out on the screen
        assertTrue(ArcHub.await(() -> list.getChildCount() == 2));
        for (int i = 0; i < numbers.length; i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.device_module_phone_manage_text);
            assertTrue(row.isShown() && row.getHeight() > 0);
            assertEquals(numbers[i], row.getText().toString());
        }
    }

    @Test
    public void staticAddressSetForTheWiredNetworkIsStoredOnTheHubAndShownAgain() throws Exception {
        ArcHub.signInWithHub();
        DeviceFunctionCombineActivity<?> settings = ArcHub.settings();
        ArcHub.press(settings.findViewById(R.id.device_function_cloud_gate_network_setting));
        ArcNetWorkSettingActivity network = ArcHub.next(settings, ArcNetWorkSettingActivity.class);
        ArcHub.press(network.findViewById(R.id.dbtv_arc_wired_network_setting));
        ArcWiredNetWorkSettingActivity<?> wired = ArcHub.next(network, ArcWiredNetWorkSettingActivity.class);
        EditText ip = wired.findViewById(R.id.ip_edit);
        assertTrue(ArcHub.await(() -> "192.168.1.108".equals(ip.getText().toString())));

        // The DHCP switch is turned off so the static address typed next is what gets saved; the
        // stored dhcpEnable is then checked as the string "false".
        ArcHub.press(((DHBasicTextView) wired.findViewById(R.id.dhcp_item)).getRightIvView());
        ip.setText("192.168.1.60");
        ArcHub.tap(wired.findViewById(R.id.arc_wired_network_setting_title), wired.getString(R.string.common_save));
        // ArcHub.wired returns the stored field as a string, so the address is compared as text.
        assertTrue(ArcHub.await(() -> "192.168.1.60".equals(ArcHub.wired("ipAddress"))));
        assertEquals("false", ArcHub.wired("dhcpEnable"));

        ArcHub.press(network.findViewById(R.id.dbtv_arc_wired_network_setting));
        ArcWiredNetWorkSettingActivity<?> again = ArcHub.next(network, ArcWiredNetWorkSettingActivity.class);
        EditText shown = again.findViewById(R.id.ip_edit);
        assertTrue(ArcHub.await(() -> "192.168.1.60".equals(shown.getText().toString())));
        // The reopened page must show the new address and the DHCP switch's off picture, so both
        // the value and the switch come back from the hub.
        ArcHub.placeOnScreen(shown);
        assertEquals(R.drawable.common_body_switchoff_n, MainScreen.shownArt(((DHBasicTextView) again.findViewById(R.id.dhcp_item)).getRightIvView()));
    }

    @Test
    public void statusPageShowsTheHubsFirmwareFromTheCloud() throws Exception {
        ArcHub.signInWithHub();
        // The firmware version is reported before the settings page opens, so the status page's
        // read finds it.
        CloudServer.deviceReports(ArcHub.SN, "version", "1.4.0");
        DeviceFunctionCombineActivity<?> settings = ArcHub.settings();
        ArcHub.press(settings.findViewById(R.id.device_function_cloud_gate_state));
        ArcStatusActivity<?> status = ArcHub.next(settings, ArcStatusActivity.class);

        DHBasicTextView version = status.findViewById(R.id.dbtv_arc_version);
        // The version is read from the row's right-hand text view.
        assertTrue(ArcHub.await(() -> "1.4.0".contentEquals(version.getRightTvView().getText())));
        ArcHub.placeOnScreen(version.getRightTvView());
    }

    @Test
    public void firmwareRowOpensTheUpgradePageWithTheHubsVersions() throws Exception {
        ArcHub.signInWithHub();
        CloudServer.deviceReports(ArcHub.SN, "version", "1.4.0");
        // An upgrade offer for 1.5.0 is reported alongside the current 1.4.0, so the settings row
        // has a newer version to show.
        CloudServer.deviceReports(ArcHub.SN, "upgrade", new JSONObject().put("version", "1.5.0").put("description", "Fixes").put("packageUrl", "http://fw/1.5.0"));
        AlarmBoxArcHomeActivity<?> home = ArcHub.home();
        ArcHub.press(((ViewGroup) home.findViewById(R.id.ct_device_bar_title)).getChildAt(2)); // the title's settings icon
        // The settings icon starts the combined settings page, which is taken from the activities
        // MainScreen saw started.
        DeviceFunctionCombineActivity<?> settings = ArcHub.start(MainScreen.started(), DeviceFunctionCombineActivity.class);
        // tapped once the row shows what the hub's version query found, as a person sees it
        View row = settings.findViewById(R.id.device_function_cloud_upgrade);
        TextView found = settings.findViewById(R.id.device_function_cloud_upgrade_value);
        // The upgrade row is pressed only once it is shown, enabled and reads the "has new" text,
        // meaning the version query has answered.
        assertTrue(ArcHub.await(() -> row.isShown() && row.isEnabled()
                && settings.getString(R.string.device_function_upgrade_has_new).contentEquals(found.getText())));
        ArcHub.press(row);
        CloudUpgradeActivity upgrade = ArcHub.next(settings, CloudUpgradeActivity.class);

        TextView current = upgrade.findViewById(R.id.current_version);
        assertEquals("1.4.0", current.getText().toString());
        ArcHub.press(upgrade.findViewById(R.id.upgrade));
        // The upgrade button asks for confirmation in a dialog; its confirm button is pressed to
        // start the upgrade.
        ArcHub.press(ShadowDialog.getLatestDialog().findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_confirm));

        // a hub upgrades only when disarmed and on mains power, which the page reads from the hub's state
        TextView label = upgrade.findViewById(R.id.latest_version_text);
        // After the upgrade, the label reads "already latest" and the current version reads 1.5.0
        // on the page. The service's upgrade info must agree.
        assertTrue(ArcHub.await(() -> upgrade.getString(R.string.device_upgrade_alreay_latest_version).contentEquals(label.getText())));
        assertEquals("1.5.0", current.getText().toString());
        assertEquals("1.5.0", ProviderManager.getSaasService().queryUpgradeInfo(ArcHub.SN, 15000).getCurrentVersion());
    }

    @Test
    public void hubSwitchesSetOnItsSettingsPageAreKeptOnTheHubAndShownAgain() throws Exception {
        ArcHub.signInWithHub();
        DeviceFunctionCombineActivity<?> settings = ArcHub.settings();
        ArcHub.press(settings.findViewById(R.id.device_function_cloud_gate_setting));
        ArcDeviceSettingActivity<?> page = ArcHub.next(settings, ArcDeviceSettingActivity.class);
        DHBasicTextView sound = page.findViewById(R.id.sound_set_area);
        DHBasicTextView tamper = page.findViewById(R.id.protect_link_warning_area);
        DHBasicTextView check = page.findViewById(R.id.system_integrity_check_area);
        // each switch's state as its art shows it: the on or the off picture
        assertTrue(ArcHub.await(() -> MainScreen.shownArt(sound.getRightIvView()) == R.drawable.common_body_switchon_n));
        assertEquals(R.drawable.common_body_switchoff_n, MainScreen.shownArt(tamper.getRightIvView()));

        // Each press is followed by waiting for the art to flip, so the next switch is only
        // pressed after the previous change took effect.
        ArcHub.press(sound.getRightIvView());
        assertTrue(ArcHub.await(() -> MainScreen.shownArt(sound.getRightIvView()) == R.drawable.common_body_switchoff_n));
        ArcHub.press(tamper.getRightIvView());
        assertTrue(ArcHub.await(() -> MainScreen.shownArt(tamper.getRightIvView()) == R.drawable.common_body_switchon_n));
        ArcHub.press(check.getRightIvView());
        assertTrue(ArcHub.await(() -> MainScreen.shownArt(check.getRightIvView()) == R.drawable.common_body_switchon_n));
        JSONObject state = ArcHub.onCloud();
        // Sound off is stored as beepLinkage false, the tamper switch as tamperBell and the
        // integrity check as statusCheck.
        assertFalse(state.getBoolean("beepLinkage"));
        assertTrue(state.getBoolean("tamperBell"));
        assertTrue(state.getBoolean("statusCheck"));

        // The page is opened again from the device settings, so it rereads all three switches. The
        // check shows its "on" tip text rather than a switch picture.
        ArcHub.press(settings.findViewById(R.id.device_function_cloud_gate_setting));
        ArcDeviceSettingActivity<?> again = ArcHub.next(settings, ArcDeviceSettingActivity.class);
        DHBasicTextView tamperAgain = again.findViewById(R.id.protect_link_warning_area);
        assertTrue(ArcHub.await(() -> MainScreen.shownArt(tamperAgain.getRightIvView()) == R.drawable.common_body_switchon_n));
        TextView checkTip = again.findViewById(R.id.system_integrity_check_tip);
        assertTrue(ArcHub.await(() -> again.getString(R.string.system_integrity_check_on_tip).contentEquals(checkTip.getText())));
        assertEquals(R.drawable.common_body_switchoff_n, MainScreen.shownArt(((DHBasicTextView) again.findViewById(R.id.sound_set_area)).getRightIvView()));
    }

    @Test
    public void phoneChangedFromTheHubsListIsStoredOnTheHub() throws Exception {
        ArcHub.signInWithHub();
        // One phone is stored on the hub before the list opens, so the list has a row to edit.
        ProviderManager.getSaasService().addArcPhone(ArcHub.SN, "admin", "admin123", "5550123", new ArrayList<>(), new ArrayList<>(), 15000);
        ArcDeviceSettingActivity<?> hubSettings = hubSettings();
        ArcHub.press(hubSettings.findViewById(R.id.phone_manage_area));
        ArcPhoneManageActivity<?> phones = ArcHub.next(hubSettings, ArcPhoneManageActivity.class);
        RecyclerView list = phones.findViewById(R.id.phone_list);
        assertTrue(ArcHub.await(() -> ArcHub.texts(list).contains("5550123")));

        // The row does not take a click itself, so a touch on the list at the row's centre is what
        // opens the edit page.
        tapFirstRow(list);
        Intent editIntent = shadowOf(phones).getNextStartedActivityForResult().intent;
        ArcPhoneManageAddActivity<?> edit = ArcHub.start(editIntent, ArcPhoneManageAddActivity.class);
        ((EditText) edit.findViewById(R.id.phone_name)).setText("5550188");
        // The error check is ticked and the number replaced before saving through the title's
        // right text.
        ArcHub.press(edit.findViewById(R.id.phone_manage_error_check));
        ArcHub.press(edit.findViewById(R.id.title_right_text));
        assertTrue(ArcHub.await(edit::isFinishing));
        MainScreen.deliver(phones, editIntent, edit);

        JSONArray stored = ArcHub.onCloud().getJSONArray("phones");
        // Still one stored phone, now with the new number, shows that the existing entry was
        // changed rather than a second one added.
        assertEquals(1, stored.length());
        assertEquals("5550188", stored.getJSONObject(0).getString("mobile"));
        assertTrue(ArcHub.texts(list), ArcHub.await(() -> ArcHub.texts(list).contains("5550188")));
    }

    @Test
    public void cloudAccessTimeSavedOnItsPageIsKeptOnTheHubAndShownAgain() throws Exception {
        ArcHub.signInWithHub();
        ArcDeviceSettingActivity<?> hubSettings = hubSettings();
        ArcHub.press(hubSettings.findViewById(R.id.dclould_connected));
        ArcCloudServiceConnectActivity access = ArcHub.next(hubSettings, ArcCloudServiceConnectActivity.class);
        BubbleSeekBar bar = access.findViewById(R.id.enter_defence_seekbar);
        // Taps.drag moves the seek bar and returns the value it set, which the test then expects
        // stored and shown again.
        int set = Taps.drag(bar, 600);
        ArcHub.press(access.findViewById(R.id.title_right_text));
        assertTrue(ArcHub.await(access::isFinishing));
        // accessTime is stored as a string, so the set value is turned into text for the
        // comparison.
        assertEquals(String.valueOf(set), ArcHub.onCloud().getString("accessTime"));

        ArcHub.press(hubSettings.findViewById(R.id.dclould_connected));
        ArcCloudServiceConnectActivity again = ArcHub.next(hubSettings, ArcCloudServiceConnectActivity.class);
        BubbleSeekBar shown = again.findViewById(R.id.enter_defence_seekbar);
        // The reopened bar must show the same value through getProgressWithOffset, the same value
        // Taps.drag returned.
        assertTrue(ArcHub.await(() -> shown.getProgressWithOffset() == set));
    }

    @Test
    public void cloudAccessPageOfAHubDeletedOnAnotherPhoneStopsWaiting() throws Exception {
        ArcHub.signInWithHub();
        ArcDeviceSettingActivity<?> hubSettings = hubSettings();
        // another phone of the account deletes the hub while its settings page is open here
        ProviderManager.getSaasService().updatePair(ArcHub.SN, "retain", 15000);
        ArcHub.press(hubSettings.findViewById(R.id.dclould_connected));
        ArcHub.next(hubSettings, ArcCloudServiceConnectActivity.class);
        // The page shows a dialog while it waits. The latest dialog closing is the proof that the
        // page stopped waiting once the hub was gone.
        assertTrue(ArcHub.await(() -> !ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void heartbeatSavedOnItsPageIsKeptOnTheHub() throws Exception {
        ArcHub.signInWithHub();
        CloudServer.pairAccessory(ArcHub.SN, "5H9A44DOR", "DoorMagnetism", "ARD323-W2", 1); // the page opens for a hub with accessories
        ArcDeviceSettingActivity<?> hubSettings = hubSettings();
        ArcHub.press(hubSettings.findViewById(R.id.heart_keep_area));
        ArcHeartKeepActivity heart = ArcHub.next(hubSettings, ArcHeartKeepActivity.class);
        BubbleSeekBar interval = heart.findViewById(R.id.enter_defence_seekbar);
        assertTrue(ArcHub.await(() -> !ShadowDialog.getLatestDialog().isShowing())); // once the hub's heartbeat is read
        int set = Taps.drag(interval, 120);
        ArcHub.press(heart.findViewById(R.id.title_right_text));
        assertTrue(ArcHub.await(heart::isFinishing));
        // heartbeatInterval is stored as a number, unlike accessTime, so it is read with getInt.
        assertEquals(set, ArcHub.onCloud().getInt("heartbeatInterval"));
    }

    @Test
    public void timedArmingAddedOnItsPageIsKeptOnTheHubAndListed() throws Exception {
        ArcHub.signInWithHub();
        ArcDeviceSettingActivity<?> hubSettings = hubSettings();
        ArcHub.press(hubSettings.findViewById(R.id.time_defence_area));
        ArcTimeDefenceActivity<?> timed = ArcHub.next(hubSettings, ArcTimeDefenceActivity.class);
        ArcHub.settle(); // the hub's (empty) list is read
        ArcHub.press(timed.findViewById(R.id.title_right_text));
        Intent addIntent = shadowOf(timed).getNextStartedActivityForResult().intent;
        ArcTimeDefenceAddActivity<?> add = ArcHub.start(addIntent, ArcTimeDefenceAddActivity.class);
        ((EditText) add.findViewById(R.id.time_defence_edit_name)).setText("Morning");

        // its area, its time (the begin time alone, its hour turned two on), its days (as offered), away
        ArcHub.press(add.findViewById(R.id.arc_time_defence_area_setting));
        Intent areaIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        ArcTimeDefenceAddAreaSelectActivity<?> areas = ArcHub.start(areaIntent, ArcTimeDefenceAddAreaSelectActivity.class);
        ListView areaList = areas.findViewById(R.id.area_list);
        assertTrue(ArcHub.await(() -> ArcHub.texts(areaList).contains("Area1")));
        // The first area row is chosen, then confirmed with the title's right text; the result is
        // delivered back so the add page records the area.
        ArcHub.press(areaList.getChildAt(0).findViewById(R.id.time_defence_area_item));
        ArcHub.press(areas.findViewById(R.id.title_right_text));
        MainScreen.deliver(add, areaIntent, areas);
        ArcHub.press(add.findViewById(R.id.arc_time_defence_time_setting));
        // Idling lets the time picker's dialog fragment be added, so it can be found by its tag.
        MainScreen.idle();
        android.app.Dialog picker = ((androidx.fragment.app.DialogFragment) add.getSupportFragmentManager().findFragmentByTag("MessagePushTimeSelectDialog")).getDialog();
        List<AbstractWheel> wheels = shownWheels(picker.getWindow().getDecorView(), new ArrayList<>());
        assertEquals(2, wheels.size()); // an hour and a minute
        // The first wheel is the hour; turning it up two rows gives the 02:00 expected in the list
        // row below.
        turn(wheels.get(0), 2);
        // The picker is confirmed by finding the system OK text in its window.
        ArcHub.tap(picker.getWindow().getDecorView(), add.getString(android.R.string.ok));
        ArcHub.press(add.findViewById(R.id.arc_time_defence_repeat_setting));
        Intent weekIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        ArcTimeDefenceAddWeekSelectActivity<?> week = ArcHub.start(weekIntent, ArcTimeDefenceAddWeekSelectActivity.class);
        ListView days = week.findViewById(R.id.list);
        assertTrue(ArcHub.await(() -> days.getChildCount() == 7)); // every day ticked
        // Leaving the week page with its back image keeps the days as offered, all seven ticked.
        ArcHub.press(week.findViewById(R.id.title_left_image));
        assertTrue(ArcHub.await(week::isFinishing));
        MainScreen.deliver(add, weekIntent, week);
        // Away mode is chosen before saving; the list row later shows its outdoor label.
        ArcHub.press(add.findViewById(R.id.out_defence_area));
        ArcHub.press(add.findViewById(R.id.title_right_text));
        assertTrue(ArcHub.texts(add.getWindow().getDecorView()), ArcHub.await(add::isFinishing));
        // Delivering the add page's result makes the timed arming list reload and show "Morning".
        MainScreen.deliver(timed, addIntent, add);

        JSONObject scene = ArcHub.onCloud().getJSONArray("scenes").getJSONObject(0);
        assertEquals("Morning", scene.getString("timeName"));
        assertEquals("Area1", scene.getJSONArray("profileAddressName").getString(0));
        // 127 has seven bits set, one for each weekday ticked on the week page.
        assertEquals(127, scene.getInt("timeRepeatDay"));
        RecyclerView list = timed.findViewById(R.id.time_list);
        assertTrue(ArcHub.texts(list), ArcHub.await(() -> ArcHub.texts(list).contains("Morning")));
        // The row's text joins a " / ", the away label and the begin time "02:00", and ends with a
        // newline.
        assertTrue(ArcHub.texts(list), ArcHub.texts(list).contains(" / " + add.getString(R.string.alarmbox_state_outdoor) + " 02:00\n"));
    }

    /** The number wheels under root that lie on the laid-out screen. */
    private static List<AbstractWheel> shownWheels(View root, List<AbstractWheel> found) {
        // Only wheels that are shown and have a visible rectangle on screen are kept, so wheels
        // laid out off screen are left out.
        if (root instanceof AbstractWheel && root.isShown() && root.getGlobalVisibleRect(new android.graphics.Rect())) {
            found.add((AbstractWheel) root);
        }
        // The loop condition checks instanceof on each pass, so a leaf view ends the loop without
        // a cast. The same list is filled and returned.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            shownWheels(((ViewGroup) root).getChildAt(i), found);
        }
        return found;
    }

    /** A finger drags the wheel up by this many of its rows. */
    private static void turn(AbstractWheel wheel, int rows) {
        // The row height is a third of the wheel's height. For example, with a height of 300 the
        // row is 100, the finger starts at y 299, and turning by 2 moves it to 299 − 250 = 49.
        float row = wheel.getHeight() / 3f;
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() - 1;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The move and the lift happen at the same point, 100 and 120 ms after the press; the idle
        // afterwards lets the wheel settle on its new row.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - (rows + 0.5f) * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - (rows + 0.5f) * row, 0));
        MainScreen.idle();
    }

    @Test
    public void timedArmingRenamedFromTheHubsListIsKeptOnTheHub() throws Exception {
        ArcTimeDefenceActivity<?> timed = timedArmings();
        RecyclerView list = timed.findViewById(R.id.time_list);

        tapFirstRow(list);
        Intent editIntent = shadowOf(timed).getNextStartedActivityForResult().intent;
        ArcTimeDefenceAddActivity<?> edit = ArcHub.start(editIntent, ArcTimeDefenceAddActivity.class);
        ((EditText) edit.findViewById(R.id.time_defence_edit_name)).setText("Late night");
        ArcHub.press(edit.findViewById(R.id.title_right_text));
        assertTrue(ArcHub.await(edit::isFinishing));
        // The renamed scene's result is delivered, so the list reloads it under its new name.
        MainScreen.deliver(timed, editIntent, edit);

        JSONArray scenes = ArcHub.onCloud().getJSONArray("scenes");
        // Still one scene, with the same area, shows that the rename edited the existing scene
        // rather than adding one.
        assertEquals(1, scenes.length());
        assertEquals("Late night", scenes.getJSONObject(0).getString("timeName"));
        assertEquals("Area1", scenes.getJSONObject(0).getJSONArray("profileAddressName").getString(0));
        assertTrue(ArcHub.texts(list), ArcHub.await(() -> ArcHub.texts(list).contains("Late night")));
    }

    @Test
    public void timedArmingRepeatChangedFromItsPageIsKeptOnTheHub() throws Exception {
        ArcTimeDefenceActivity<?> timed = timedArmings();
        tapFirstRow(timed.findViewById(R.id.time_list));
        Intent editIntent = shadowOf(timed).getNextStartedActivityForResult().intent;
        ArcTimeDefenceAddActivity<?> edit = ArcHub.start(editIntent, ArcTimeDefenceAddActivity.class);

        // the repeat row opens the weekdays, every one ticked; the first is unticked
        ArcHub.press(edit.findViewById(R.id.arc_time_defence_repeat_setting));
        Intent weekIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
        ArcTimeDefenceAddWeekSelectActivity<?> week = ArcHub.start(weekIntent, ArcTimeDefenceAddWeekSelectActivity.class);
        ListView days = week.findViewById(R.id.list);
        assertTrue(ArcHub.await(() -> days.getChildCount() == 7));
        // Pressing the first day's item unticks it; its tick view no longer being shown confirms
        // the change before returning.
        ArcHub.press(days.getChildAt(0).findViewById(R.id.time_defence_week_item));
        assertTrue(ArcHub.await(() -> !days.getChildAt(0).findViewById(R.id.time_defence_week_select).isShown()));
        ArcHub.press(week.findViewById(R.id.title_left_image));
        assertTrue(ArcHub.await(week::isFinishing));
        MainScreen.deliver(edit, weekIntent, week);
        ArcHub.press(edit.findViewById(R.id.title_right_text));
        assertTrue(ArcHub.await(edit::isFinishing));

        // Starting from 127, with all seven day bits set, one day unticked leaves six set bits.
        assertEquals(6, Integer.bitCount(ArcHub.onCloud().getJSONArray("scenes").getJSONObject(0).getInt("timeRepeatDay")));
    }

    @Test
    public void alarmCentreSavedOnTheSiaPageIsKeptOnTheHubAndShownAgain() throws Exception {
        ArcHub.signInWithHub();
        DeviceFunctionCombineActivity<?> settings = ArcHub.settings();
        // a hub that reports to an alarm receiving centre: its caps as the DCloud device list stores them
        // (DCloudEntityChangeHelper.java:2354, the only setCaps); this build's app type is 1 (AppProvider.java:686),
        // so the list goes through SaasService (DeviceListTask.java:87, ProviderManager.java:85), which stores no caps
        DeviceDao dao = DeviceDao.getInstance(RuntimeEnvironment.getApplication(), ProviderManager.getAccountCustomProvider().getUsername(3));
        DeviceEntity hub = dao.getDeviceBySN(ArcHub.SN);
        hub.setCaps("{\"SupSIA\":true}");
        dao.updateDevice(hub);
        ArcHub.press(settings.findViewById(R.id.device_function_cloud_gate_setting));
        ArcDeviceSettingActivity<?> hubSettings = ArcHub.next(settings, ArcDeviceSettingActivity.class);
        ArcHub.press(hubSettings.findViewById(R.id.sia_protocol));
        ArcSIAProtocolActivity<?> sia = ArcHub.next(hubSettings, ArcSIAProtocolActivity.class);
        EditText port = sia.findViewById(R.id.port_edit);
        // A port of "0" is the page's first read of the hub. The test waits for it so the typed
        // values are not overwritten by that read.
        assertTrue(ArcHub.await(() -> "0".contentEquals(port.getText())));

        // The enable switch is turned on, then the address, port and account are typed and saved
        // together.
        ArcHub.press(((DHBasicTextView) sia.findViewById(R.id.sia_enable_area)).getRightIvView());
        ((EditText) sia.findViewById(R.id.ip_edit)).setText("10.0.0.5");
        port.setText("5000");
        ((EditText) sia.findViewById(R.id.center_account_edit)).setText("ABC123");
        ArcHub.press(sia.findViewById(R.id.title_right_text));
        assertTrue(ArcHub.await(sia::isFinishing));
        JSONObject centre = ArcHub.onCloud().getJSONArray("alarmCenters").getJSONObject(0);
        assertEquals("10.0.0.5", centre.getString("ip"));
        // The port is stored as a number, although it was typed as text.
        assertEquals(5000, centre.getInt("port"));
        assertEquals("ABC123", centre.getString("account"));
        assertTrue(centre.getBoolean("enable"));

        ArcHub.press(hubSettings.findViewById(R.id.sia_protocol));
        ArcSIAProtocolActivity<?> again = ArcHub.next(hubSettings, ArcSIAProtocolActivity.class);
        EditText ip = again.findViewById(R.id.ip_edit);
        assertTrue(ArcHub.await(() -> "10.0.0.5".contentEquals(ip.getText())));
        // The reopened page must show the same address and account, read back from the hub.
        ArcHub.placeOnScreen(ip);
        assertEquals("ABC123", ((EditText) again.findViewById(R.id.center_account_edit)).getText().toString());
    }

    @Test
    public void detectorTestStartedInTestModeRunsOnTheHub() throws Exception {
        ArcHub.signInWithHub();
        // A door accessory is paired into area 1 so that test mode has an area with a part to
        // test.
        CloudServer.pairAccessory(ArcHub.SN, "5H9A44DOR", "DoorMagnetism", "ARD323-W2", 1);
        ArcDeviceSettingActivity<?> hubSettings = hubSettings();
        ArcHub.press(hubSettings.findViewById(R.id.test_mode_area));
        ArcTestModeActivity<?> testMode = ArcHub.next(hubSettings, ArcTestModeActivity.class);
        ListView areas = testMode.findViewById(R.id.test_mode_area_list);
        assertTrue(ArcHub.await(() -> ArcHub.texts(areas).contains("Area1")));
        MainScreen.pressRow(areas, 0);
        ArcTestModeAreaActivity<?> area = ArcHub.next(testMode, ArcTestModeAreaActivity.class);
        ListView parts = area.findViewById(R.id.test_mode_area_parts_list);
        assertTrue(ArcHub.await(() -> ArcHub.texts(parts).contains("DoorMagnetism1")));

        // The first part's test control starts a test. The list then shows the "over" text, and
        // the hub stores testEnable and a Sensitivity test type.
        ArcHub.press(parts.getChildAt(0).findViewById(R.id.test_mode_control));
        String over = area.getString(R.string.test_mode_over);
        assertTrue(ArcHub.await(() -> ArcHub.texts(parts).contains(over)));
        JSONObject door = ArcHub.onCloud().getJSONArray("parts").getJSONObject(0);
        assertTrue(door.getBoolean("testEnable"));
        assertEquals("Sensitivity", door.getString("testFunctionType"));
    }

    @Test
    public void phoneCallTestedFromTheHubsListIsMadeByTheHub() throws Exception {
        RecyclerView list = phoneList();
        // The phone row's swipe menu has three buttons, so the row must slide three button widths.
        openRowMenu(list, 3);
        tapRowMenu(list, 1); // the phone icon: a test call
        assertTrue(ArcHub.await(() -> list.getContext().getString(R.string.call_test_success).equals(ShadowToast.getTextOfLatestToast())));
        // The hub's record of test calls for that phone counts one CALL.
        assertEquals(1, ArcHub.onCloud().getJSONArray("phones").getJSONObject(0).getJSONObject("tests").getInt("CALL"));
    }

    @Test
    public void phoneDeletedFromTheHubsListIsRemovedFromTheHub() throws Exception {
        RecyclerView list = phoneList();
        // Delete is the third button (index 2) of the same three-button menu.
        openRowMenu(list, 3);
        tapRowMenu(list, 2); // delete
        assertTrue(ArcHub.await(() -> !ArcHub.texts(list).contains("5550123")));
        // The hub's phone list is empty afterwards, so the delete went through, not just the row.
        assertEquals(0, ArcHub.onCloud().getJSONArray("phones").length());
    }

    @Test
    public void timedArmingDeletedFromTheHubsListIsRemovedFromTheHub() throws Exception {
        RecyclerView list = timedArmings().findViewById(R.id.time_list);
        // The timed arming row's menu has one button, and index 0 deletes the scene.
        openRowMenu(list, 1);
        tapRowMenu(list, 0);
        assertTrue(ArcHub.await(() -> !ArcHub.texts(list).contains("Night")));
        assertEquals(0, ArcHub.onCloud().getJSONArray("scenes").length());
    }

    /** The hub's own settings page: its card's settings, then their gateway row. */
    private static ArcDeviceSettingActivity<?> hubSettings() {
        // Opens the combined settings page and then its gateway setting row, returning the hub's
        // own settings activity.
        DeviceFunctionCombineActivity<?> settings = ArcHub.settings();
        ArcHub.press(settings.findViewById(R.id.device_function_cloud_gate_setting));
        return ArcHub.next(settings, ArcDeviceSettingActivity.class);
    }

    /** The hub's timed armings as its settings page opens them, with one the hub keeps (away at 22:30 in Area1). */
    private ArcTimeDefenceActivity<?> timedArmings() throws Exception {
        ArcHub.signInWithHub();
        // The fixture scene is away at 22:30, in profile address 1, repeating on all days (127),
        // with forced arming off.
        ArcTimeDefenceBean night = new ArcTimeDefenceBean();
        night.setTimeName("Night");
        night.setTimeEnable(true);
        night.setTime("2026-01-01 22:30:00");
        night.setTimeProfileId(1);
        night.setProfileSceneId("1");
        night.setTimeRepeatDay(127);
        night.setProfileName("T");
        night.setProfileAddress(new ArrayList<>(java.util.Collections.singletonList(1)));
        night.setForceArming("false");
        // The scene is added through the device provider before the page opens, so the list's
        // first read already holds it.
        assertTrue(ProviderManager.getDeviceProvider().addArcTimeDefence(ArcHub.SN, "admin", "admin123", night, 15000));
        ArcDeviceSettingActivity<?> hubSettings = hubSettings();
        ArcHub.press(hubSettings.findViewById(R.id.time_defence_area));
        ArcTimeDefenceActivity<?> timed = ArcHub.next(hubSettings, ArcTimeDefenceActivity.class);
        RecyclerView list = timed.findViewById(R.id.time_list);
        // The page is returned only once "Night" is listed, so callers can use its first row at
        // once.
        assertTrue(ArcHub.await(() -> ArcHub.texts(list).contains("Night")));
        return timed;
    }

    /** The hub's phone list as its settings page opens it, with one phone the hub calls. */
    private RecyclerView phoneList() throws Exception {
        ArcHub.signInWithHub();
        // One phone is added before the page opens, so its list shows that number in its first
        // row.
        ProviderManager.getSaasService().addArcPhone(ArcHub.SN, "admin", "admin123", "5550123", new ArrayList<>(), new ArrayList<>(), 15000);
        ArcDeviceSettingActivity<?> hubSettings = hubSettings();
        ArcHub.press(hubSettings.findViewById(R.id.phone_manage_area));
        RecyclerView list = ArcHub.next(hubSettings, ArcPhoneManageActivity.class).findViewById(R.id.phone_list);
        assertTrue(ArcHub.await(() -> ArcHub.texts(list).contains("5550123")));
        return list;
    }

    /** A finger's tap on the list's first row (the row takes no touch itself). */
    private static void tapFirstRow(RecyclerView list) {
        View row = list.getChildAt(0);
        // The row is placed on the laid-out screen first, so its left, top, width and height are
        // real values.
        MainScreen.placeOnScreen(row);
        // The row's bounds are relative to the list, and the events go to the list, so the row's
        // centre is used as the touch point.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger drags the list's first row to the left until its menu of so many 70dp buttons is open. */
    private static void openRowMenu(RecyclerView list, int buttons) {
        View row = list.getChildAt(0);
        // The finger starts 20 px inside the row's right edge and moves left 60 px every 10 ms,
        // ten times: 600 px in all, lifted at x − 600.
        float x = row.getRight() - 20;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x - 60 * i, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 600, y, 0));
        // The open offset is the rounded 70 dp in pixels times the number of buttons. At density 2
        // with three buttons, that is −140 × 3 = −420.
        float open = -Math.round(70 * list.getResources().getDisplayMetrics().density) * buttons;
        assertTrue(ArcHub.await(() -> row.getTranslationX() == open));
    }

    /** A tap on the item-th button (from the left) of the first row's open menu; its buttons are 70dp wide. */
    private static void tapRowMenu(RecyclerView list, int item) {
        View row = list.getChildAt(0);
        float width = 70 * list.getResources().getDisplayMetrics().density;
        // The menu spans from right + translationX to right. For example, at density 1 with three
        // buttons the translation is −210, so with right at 480 the menu starts at 270, and item
        // 1's centre is 270 + 70 + 35 = 375.
        float x = row.getRight() + row.getTranslationX() + width * item + width / 2;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
