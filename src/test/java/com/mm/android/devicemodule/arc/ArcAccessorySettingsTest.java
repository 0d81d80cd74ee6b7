/*
 * Drives the app's alarm-hub accessory settings pages through Robolectric from the main screen,
 * and checks each change against the hub state that CloudServer holds. Each test signs in with a
 * hub and pairs one accessory, or two in the repeater test. It then walks Home, the area, the
 * accessory page and its edit button through openSettings or partSettings, and works one settings
 * page. Afterwards it reads the accessory's JSON back through onCloud or ArcHub.onCloud, and often
 * reopens the page to check the saved value is shown. The private helpers pickArea, tapFirstRow,
 * pickHigh, tickFollows and assertTicked share the press, save and await-finish steps used by many
 * tests.
 */
package com.mm.android.devicemodule.arc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcFacMatchActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartAlarmTypeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartCommonListItemActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartInputTypeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartWirelessAdjustActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcWirelessTypeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.EnableAllocationActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.ArcAreaDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.AllocationAreaActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.CreateAllocationAreaActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcControlAuthorityActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcDelayedTimeActivity;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartAlarmDurationActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartEditActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartEditActivity2;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartEditDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartSingleIntensityCheckActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartUpgradeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartVoiceSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.LinkDeviceListActivity;
import com.mm.db.AlarmPartManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.widget.BubbleSeekBar;
import com.mm.android.phone.main.Taps;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import cloudserver.CloudServer;

/** The settings pages of an alarm hub's accessory, reached from its area on the hub's home page: each setting is set on the hub (cloud stand-in) and shown. */
@RunWith(RobolectricTestRunner.class)
public class ArcAccessorySettingsTest {

    /**
     * Serial of the accessory paired in most tests; every CloudServer.accessoryReports call and
     * the deletion through the SaaS service name it, so all tests touching it must use this same
     * value.
     */
    private static final String PART = "8L2D77ACC";
    /**
     * Serial of the camera bound to the account in the video-channel test; that test also checks
     * the link list's texts contain it, so the row is found by this serial.
     */
    private static final String CAMERA = "7F00CAM01";

    /**
     * JUnit runs this after every test, whether it passed or failed. Each test calls
     * ArcHub.signInWithHub afresh, so ArcHub.forget is called here to drop what ArcHub kept from
     * the previous test before the next one starts.
     */
    @After
    public void tearDown() {
        ArcHub.forget();
    }

    /** The settings page of an accessory of this type paired to the hub in its first area: hub home, the area, the accessory, its edit button. */
    private ArcPartEditActivity openSettings(String type, String model) throws Exception {
        // Passes no reports and names ArcPartEditActivity as the page. Types whose accessory page
        // opens ArcPartEditActivity2 instead must call the three-argument form with that class.
        return openSettings(type, model, ArcPartEditActivity.class);
    }

    /** The same, for the settings page the accessory's page opens for its kind; the accessory first reports these fields and values (field, value, ...). */
    private <A extends Activity> A openSettings(String type, String model, Class<A> page, Object... reports) throws Exception {
        // Sign-in must come before pairing, because the pairing call is addressed to ArcHub.SN.
        ArcHub.signInWithHub();
        CloudServer.pairAccessory(ArcHub.SN, PART, type, model, 1);
        // Reports are read in pairs, field at i and value at i+1. For example, ("alarmType",
        // "Intrusion", "sensorType", "NO") makes two report calls. An odd count makes reports[i +
        // 1] throw ArrayIndexOutOfBoundsException, and a field that is not a String throws
        // ClassCastException. The reports are sent before navigation, so the pages read them on
        // first load.
        for (int i = 0; i < reports.length; i += 2) {
            CloudServer.accessoryReports(ArcHub.SN, PART, (String) reports[i], reports[i + 1]);
        }
        // The accessory's type is passed on because partSettings uses it to recognise the
        // accessory page's title.
        return partSettings(type, page);
    }

    /** The accessory's settings page, reached from the main screen: the hub's card on Home, its first area, the accessory, its edit button. */
    private <A extends Activity> A partSettings(String type, Class<A> page) {
        // The hub's card on Home is pressed at its root view, which opens the hub's area page.
        AlarmBoxArcHomeActivity<?> home = ArcHub.home();
        ArcHub.press(home.findViewById(R.id.root_view));
        ArcAreaDetailActivity<?> area = ArcHub.next(home, ArcAreaDetailActivity.class);
        RecyclerView parts = area.findViewById(R.id.rv);
        // Passes when the area's list holds exactly one row, the single accessory paired here. A
        // second accessory paired beforehand would make this count fail.
        assertTrue(ArcHub.await(() -> {
            ArcHub.texts(area.getWindow().getDecorView());
            return parts.getChildCount() == 1;
        }));
        // The only row is pressed, so this helper always opens the first accessory listed in the
        // area.
        ArcHub.press(parts.getChildAt(0));
        ArcPartActivity part = ArcHub.next(area, ArcPartActivity.class);
        TextView title = part.findViewById(R.id.title_center);
        TextView temperature = part.findViewById(R.id.arc_tv_temp_value);
        // The title must read the type followed by "1", for example "PassiveInfrared1", and the
        // temperature must end with ℃. Both must hold before the edit button is pressed, so the
        // settings page opens with the accessory's info already read.
        assertTrue(ArcHub.await(() -> (type + "1").contentEquals(title.getText()) && temperature.getText().toString().endsWith("℃"))); // its info read from the hub
        ArcHub.press(part.findViewById(R.id.title_right_image));
        // ArcHub.next is given the expected page class. When the accessory page opens a different
        // kind of page for this type, the caller's class is the one that must match.
        return ArcHub.next(part, page);
    }

    /**
     * Returns the first entry of the hub's "parts" array, which is the accessory paired by
     * openSettings. Tests that pair a second accessory read index 1 of ArcHub.onCloud directly
     * instead.
     */
    private static JSONObject onCloud() throws Exception {
        return ArcHub.onCloud().getJSONArray("parts").getJSONObject(0);
    }

    @Test
    public void accessoryRenamedIsStoredOnTheHubAndShown() throws Exception {
        // A passive infrared accessory opens the standard ArcPartEditActivity page, so the
        // two-argument openSettings is enough here.
        ArcPartEditActivity settings = openSettings("PassiveInfrared", "ARD1233-W2");
        ArcHub.press(settings.findViewById(R.id.arc_part_ll_edit));
        ArcPartEditDetailActivity edit = ArcHub.next(settings, ArcPartEditDetailActivity.class);
        ((EditText) edit.findViewById(R.id.arc_part_et_edit_name)).setText("Porch");
        ArcHub.press(edit.findViewById(R.id.title_right_text));
        assertTrue(ArcHub.await(edit::isFinishing));

        assertEquals("Porch", onCloud().getString("name"));
        TextView shown = settings.findViewById(R.id.arc_part_tv_edit_value);
        // The settings page underneath must show the new name when it regains focus, not only the
        // hub holding it.
        assertTrue(ArcHub.await(() -> "Porch".contentEquals(shown.getText())));
        ArcHub.placeOnScreen(shown);
    }

    @Test
    public void switchesTurnedOnAreSetOnTheHubAndShown() throws Exception {
        ArcPartEditActivity settings = openSettings("PassiveInfrared", "ARD1233-W2");
        // Each switch is pressed once. Its selected state is awaited before the next press, with
        // the resource entry name as the failure message so a failing switch names itself.
        for (int id : new int[]{R.id.arc_part_iv_defence_switch, R.id.arc_part_iv_home_mode_switch, R.id.arc_part_iv_mode_home_start_switch,
                R.id.arc_part_iv_alarm_linkage_signal_switch, R.id.arc_part_iv_alarm_linkage_video_switch}) {
            android.view.View on = settings.findViewById(id);
            ArcHub.press(on);
            assertTrue(settings.getResources().getResourceEntryName(id), ArcHub.await(on::isSelected));
        }
        // The five fields checked below are read once, after all presses have landed. One stale
        // field fails the test even though every switch showed selected.
        JSONObject part = onCloud();
        assertTrue(part.getBoolean("fullDayAlarm"));
        assertEquals("[\"AtHome\"]", part.getJSONArray("armProfile").toString());
        assertTrue(part.getBoolean("delayEnable"));
        assertEquals("[-1]", part.getJSONArray("bellEnable").toString());
        assertTrue(part.getBoolean("recordEnable"));
    }

    @Test
    public void signalCheckRunsOnTheHubAndShowsTheAccessorysSignal() throws Exception {
        ArcPartEditActivity settings = openSettings("PassiveInfrared", "ARD1233-W2");
        // The intensity is reported after the settings page opened but before the check page
        // starts, so the check reads the value of 4 from the hub.
        CloudServer.accessoryReports(ArcHub.SN, PART, "intensity", 4);
        ArcHub.press(settings.findViewById(R.id.arc_part_rl_single_intensity_check));
        ArcPartSingleIntensityCheckActivity check = ArcHub.next(settings, ArcPartSingleIntensityCheckActivity.class);
        android.widget.ImageView icon = check.findViewById(R.id.single_check_iv);

        // The same button both starts and stops the check. The first press must show the
        // detection_signal_3_n art on the icon and set testEnable with testFunctionType
        // "SignalStrength" on the hub.
        ArcHub.press(check.findViewById(R.id.btn_next_ll)); // start
        assertTrue(ArcHub.await(() -> shadowOf(icon.getBackground()).getCreatedFromResId() == R.drawable.detection_signal_3_n));
        assertTrue(onCloud().getBoolean("testEnable"));
        assertEquals("SignalStrength", onCloud().getString("testFunctionType"));
        TextView action = check.findViewById(R.id.btn_next_tv);
        String start = check.getString(R.string.start_check);
        // The second press stops the check. The label returns to start_check and testEnable goes
        // back to false.
        ArcHub.press(check.findViewById(R.id.btn_next_ll)); // stop
        assertTrue(ArcHub.await(() -> start.contentEquals(action.getText())));
        assertTrue(!onCloud().getBoolean("testEnable"));
    }

    @Test
    public void accessoryMovedToAnotherAreaIsMovedOnTheHub() throws Exception {
        ArcPartEditActivity settings = openSettings("PassiveInfrared", "ARD1233-W2");
        // A second area, "Garage", is created straight through the SaaS service with the account's
        // credentials. That is why the allocation page must list two rows before one is picked.
        ProviderManager.getSaasService().createArcArea(ArcHub.SN, "admin", "admin123", "Garage", 15000);
        ArcHub.press(settings.findViewById(R.id.arc_part_ll_allocation_area));
        AllocationAreaActivity allocation = ArcHub.next(settings, AllocationAreaActivity.class);
        RecyclerView areas = allocation.findViewById(R.id.arc_allocation_rv);
        assertTrue(ArcHub.await(() -> areas.getAdapter().getItemCount() == 2));
        ArcHub.texts(areas);
        // Row 1 is the second area. pickArea confirms the choice and waits until the page closes.
        pickArea(allocation, 1);

        // The zone index is one less than the accessory's shortAddr. For example, shortAddr 3
        // gives zone 2: the first area's zone list must become "[]" and the second's "[2]".
        int zone = onCloud().getInt("shortAddr") - 1;
        assertEquals("[]", ArcHub.onCloud().getJSONArray("areas").getJSONObject(0).getJSONArray("zone").toString());
        assertEquals("[" + zone + "]", ArcHub.onCloud().getJSONArray("areas").getJSONObject(1).getJSONArray("zone").toString());
    }

    @Test
    public void accessoryMovedToAnAreaCreatedForItIsMovedOnTheHub() throws Exception {
        ArcPartEditActivity settings = openSettings("PassiveInfrared", "ARD1233-W2");
        ArcHub.press(settings.findViewById(R.id.arc_part_ll_allocation_area));
        AllocationAreaActivity allocation = ArcHub.next(settings, AllocationAreaActivity.class);
        RecyclerView areas = allocation.findViewById(R.id.arc_allocation_rv);
        // Only the accessory's own area exists here, so a single row is awaited before creating
        // another.
        assertTrue(ArcHub.await(() -> areas.getAdapter().getItemCount() == 1));
        ArcHub.press(allocation.findViewById(R.id.create_new_area_tv));
        // Robolectric records an activity started for a result instead of launching it. The create
        // page is therefore launched by hand from the recorded intent, and its result is handed
        // back to the allocation page through MainScreen.deliver.
        Intent createIntent = shadowOf(allocation).getNextStartedActivityForResult().intent;
        CreateAllocationAreaActivity create = ArcHub.start(createIntent, CreateAllocationAreaActivity.class);
        ((EditText) create.findViewById(R.id.area_name_edit)).setText("Porch");
        ArcHub.press(create.findViewById(R.id.title_right_text));
        assertTrue(ArcHub.await(create::isFinishing));
        com.mm.android.phone.main.MainScreen.deliver(allocation, createIntent, create);
        // The new area must appear in the allocation list before row 1, which is "Porch", is
        // picked.
        assertTrue(ArcHub.texts(areas), ArcHub.await(() -> ArcHub.texts(areas).contains("Porch")));
        pickArea(allocation, 1);

        assertEquals("Porch", ArcHub.onCloud().getJSONArray("areas").getJSONObject(1).getString("name"));
        int zone = onCloud().getInt("shortAddr") - 1;
        assertEquals("[" + zone + "]", ArcHub.onCloud().getJSONArray("areas").getJSONObject(1).getJSONArray("zone").toString());
    }

    @Test
    public void outdoorSirensSwitchesAreSetOnTheHub() throws Exception {
        // Model ARA13-W2 opens ArcPartEditActivity2, so that class is passed to openSettings.
        ArcPartEditActivity2 settings = openSettings("AlarmBell", "ARA13-W2", ArcPartEditActivity2.class);
        // ids and fields are parallel arrays. Each switch at index i must turn on the cloud field
        // at the same index.
        int[] ids = {R.id.arc_part_iv_alarm_status_indicator_switch, R.id.arc_part_iv_led_indicator_switch, R.id.arc_part_iv_defence_setting_switch};
        String[] fields = {"alarmLedIndication", "ledEnable", "ledIndication"};
        for (int i = 0; i < ids.length; i++) {
            String field = fields[i];
            ArcHub.press(settings.findViewById(ids[i]));
            assertTrue(field, ArcHub.await(() -> {
                try {
                    // optBoolean is false while the field is absent, so the await keeps polling
                    // until the hub holds true. The checked exception onCloud declares is rethrown
                    // as an AssertionError because the lambda cannot throw it.
                    return onCloud().optBoolean(field);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }));
        }
    }

    @Test
    public void entryAndExitDelaysAreSetOnTheHubAndShownAgain() throws Exception {
        ArcPartEditActivity settings = openSettings("DoorMagnetism", "ARD323-W2");
        ArcHub.press(settings.findViewById(R.id.arc_part_ll_delayed_time));
        ArcDelayedTimeActivity delays = ArcHub.next(settings, ArcDelayedTimeActivity.class);
        // Taps.drag returns the value the bar settled on, which need not be exactly 20 or 40. That
        // returned value, not the target, is what the hub must hold.
        int entry = Taps.drag(delays.findViewById(R.id.enter_defence_seekbar), 20);
        int exit = Taps.drag(delays.findViewById(R.id.exit_defence_seekbar), 40);
        ArcHub.press(delays.findViewById(R.id.title_right_text));
        assertTrue(ArcHub.await(delays::isFinishing));
        // The entry delay is stored as disableDelay and the exit delay as enableDelay.
        assertEquals(entry, onCloud().getInt("disableDelay"));
        assertEquals(exit, onCloud().getInt("enableDelay"));

        ArcHub.press(settings.findViewById(R.id.arc_part_ll_delayed_time));
        ArcDelayedTimeActivity again = ArcHub.next(settings, ArcDelayedTimeActivity.class);
        // Reopening the page must restore the saved exit delay. It is read through
        // getProgressWithOffset, the same kind of value that Taps.drag's result is compared with.
        assertEquals(exit, ((BubbleSeekBar) again.findViewById(R.id.exit_defence_seekbar)).getProgressWithOffset());
    }

    @Test
    public void delaysSavedForAnAccessoryWhoseInfoDidNotLoadGoToTheHub() throws Exception {
        // The walk is done by hand instead of with partSettings, so the accessory can be deleted
        // between listing it and opening its page.
        ArcHub.signInWithHub();
        CloudServer.pairAccessory(ArcHub.SN, PART, "DoorMagnetism", "ARD323-W2", 1);
        AlarmBoxArcHomeActivity<?> home = ArcHub.home();
        ArcHub.press(home.findViewById(R.id.root_view));
        ArcAreaDetailActivity<?> area = ArcHub.next(home, ArcAreaDetailActivity.class);
        RecyclerView parts = area.findViewById(R.id.rv);
        assertTrue(ArcHub.await(() -> {
            ArcHub.texts(area.getWindow().getDecorView());
            return parts.getChildCount() == 1;
        }));
        // another phone takes the accessory off the hub while this one lists it: its page reads no info
        assertTrue(ProviderManager.getSaasService().deleteArcAlarmPart(ArcHub.SN, "admin", "admin123", PART, 15000));
        ArcHub.press(parts.getChildAt(0));
        ArcPartActivity part = ArcHub.next(area, ArcPartActivity.class);
        // The accessory page's loading is settled without waiting for a title, since its info read
        // fails.
        ArcHub.settle();
        ArcHub.press(part.findViewById(R.id.title_right_image));
        ArcPartEditActivity settings = ArcHub.next(part, ArcPartEditActivity.class);
        ArcHub.press(settings.findViewById(R.id.arc_part_ll_delayed_time));
        ArcDelayedTimeActivity delays = ArcHub.next(settings, ArcDelayedTimeActivity.class);
        Taps.drag(delays.findViewById(R.id.enter_defence_seekbar), 20);
        // The toast count is taken just before saving. Only a toast shown by the save request can
        // then satisfy the await below.
        int toasts = ShadowToast.shownToastCount();
        ArcHub.press(delays.findViewById(R.id.title_right_text));

        // the hub is asked and answers that it has no such accessory: the page says so and stays
        assertTrue(ArcHub.await(() -> ShadowToast.shownToastCount() > toasts));
        // The delay page must stay open after the hub's refusal, so the user can see the toast and
        // the entered values are not lost.
        assertTrue(!delays.isFinishing());
    }

    @Test
    public void accessoryIsUpgradedToTheFirmwareOfferedAndShown() throws Exception {
        ArcPartEditActivity settings = openSettings("PassiveInfrared", "ARD1233-W2");
        // The current version and the upgrade offer are reported after the settings page opened.
        // The upgrade page reads them when it loads.
        CloudServer.accessoryReports(ArcHub.SN, PART, "version", "1.0");
        CloudServer.accessoryReports(ArcHub.SN, PART, "upgrade", new JSONObject().put("version", "1.1").put("description", "Fixes").put("packageUrl", "pir-1.1.bin"));
        ArcHub.press(settings.findViewById(R.id.arc_part_ll_cloud_upgrade));
        ArcPartUpgradeActivity upgrade = ArcHub.next(settings, ArcPartUpgradeActivity.class);
        TextView current = upgrade.findViewById(R.id.current_version);
        assertTrue(ArcHub.await(() -> "1.1".contentEquals(((TextView) upgrade.findViewById(R.id.latest_version)).getText())));
        assertEquals("1.0", current.getText().toString());

        ArcHub.press(upgrade.findViewById(R.id.upgrade));
        // Upgrading asks for confirmation in a dialog. The confirm button is found by its text in
        // the latest dialog's window.
        ArcHub.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), upgrade.getString(R.string.common_confirm));
        assertTrue(ArcHub.await(() -> "1.1".contentEquals(current.getText())));
        ArcHub.placeOnScreen(current);
        assertEquals("1.1", onCloud().getString("version"));
        TextView shown = settings.findViewById(R.id.arc_part_tv_cloud_upgrade_value);
        String noNew = settings.getString(R.string.device_function_upgrade_no_new);
        // Once upgraded, the settings page must show the no-new-firmware text instead of an offer.
        assertTrue(ArcHub.await(() -> noNew.contentEquals(shown.getText())));
    }

    @Test
    public void sirenSoundsForItsCheckOnTheHub() throws Exception {
        // Model ARA12-W2 opens the standard ArcPartEditActivity page with a sound check entry,
        // unlike the ARA13-W2 siren.
        ArcPartEditActivity settings = openSettings("AlarmBell", "ARA12-W2");
        ArcHub.press(settings.findViewById(R.id.arc_part_rl_alarm_single_check));
        ArcPartSingleIntensityCheckActivity check = ArcHub.next(settings, ArcPartSingleIntensityCheckActivity.class);
        TextView action = check.findViewById(R.id.btn_next_tv);
        String stop = check.getString(R.string.stop_check);
        ArcHub.press(check.findViewById(R.id.btn_next_ll));
        // The label switching to stop_check marks the check as running. By then volumeTest must be
        // true on the hub.
        assertTrue(ArcHub.await(() -> stop.contentEquals(action.getText())));
        assertTrue(onCloud().getBoolean("volumeTest"));
    }

    @Test
    public void sirenAlarmDurationIsSetOnTheHubAndShown() throws Exception {
        ArcPartEditActivity settings = openSettings("AlarmBell", "ARA12-W2");
        ArcHub.press(settings.findViewById(R.id.arc_part_ll_alarm_duration));
        ArcPartAlarmDurationActivity duration = ArcHub.next(settings, ArcPartAlarmDurationActivity.class);
        // Drag to 120 and save; as with the delays, the value the bar reports is what the hub and
        // the settings row must show.
        int set = Taps.drag(duration.findViewById(R.id.seekbar), 120);
        ArcHub.press(duration.findViewById(R.id.title_right_text));
        assertTrue(ArcHub.await(duration::isFinishing));

        assertEquals(set, onCloud().getInt("duration"));
        TextView shown = settings.findViewById(R.id.arc_part_tv_alarm_duration_value);
        assertTrue(ArcHub.await(() -> String.valueOf(set).contentEquals(shown.getText())));
        ArcHub.placeOnScreen(shown);
    }

    @Test
    public void sirenVolumeAndBeepAreSetOnTheHubAndShownAgain() throws Exception {
        ArcPartEditActivity settings = openSettings("AlarmBell", "ARA12-W2");
        ArcHub.press(settings.findViewById(R.id.arc_part_ll_voice_setting));
        ArcPartVoiceSettingActivity voice = ArcHub.next(settings, ArcPartVoiceSettingActivity.class);
        // The second volume level and the beep switch are set in one visit and saved together, so
        // one save must carry both fields.
        ArcHub.press(voice.findViewById(R.id.sensitivity_iv_value_2));
        ArcHub.press(voice.findViewById(R.id.arc_part_iv_voice_setting_switch));
        ArcHub.press(voice.findViewById(R.id.title_right_text));
        assertTrue(ArcHub.await(voice::isFinishing));
        assertEquals(2, onCloud().getInt("volume"));
        assertTrue(onCloud().getBoolean("beepIndication"));

        ArcHub.press(settings.findViewById(R.id.arc_part_ll_voice_setting));
        ArcPartVoiceSettingActivity again = ArcHub.next(settings, ArcPartVoiceSettingActivity.class);
        // The reopened page must show the checked art on level 2 and the on art on the switch,
        // both read from the hub's saved values.
        assertEquals(R.drawable.common_body_check_h, MainScreen.shownArt(again.findViewById(R.id.sensitivity_iv_value_2)));
        assertEquals(R.drawable.common_body_switchon_n, MainScreen.shownArt(again.findViewById(R.id.arc_part_iv_voice_setting_switch)));
    }

    @Test
    public void remoteControlIsGivenControlOfAllItsAreas() throws Exception {
        ArcPartEditActivity settings = openSettings("RemoteControl", "ARA14-W2");
        ArcHub.press(settings.findViewById(R.id.arc_part_ll_control_authority));
        ArcControlAuthorityActivity authority = ArcHub.next(settings, ArcControlAuthorityActivity.class);
        RecyclerView areas = authority.findViewById(R.id.arc_control_authority_rv);
        String all = authority.getString(R.string.sub_system_all);
        // Waits until the list's texts include the all-areas label, then presses the first row's
        // item.
        assertTrue(ArcHub.await(() -> ArcHub.texts(areas).contains(all)));
        ArcHub.press(areas.getChildAt(0).findViewById(R.id.gate_area_item));
        ArcHub.press(authority.findViewById(R.id.title_right_text));
        assertTrue(ArcHub.await(authority::isFinishing));
        // The hub must hold the value this page's first row saves as subSystems, here "[-1]".
        assertEquals("[-1]", onCloud().getJSONArray("subSystems").toString());

        ArcHub.press(settings.findViewById(R.id.arc_part_ll_control_authority));
        ArcControlAuthorityActivity again = ArcHub.next(settings, ArcControlAuthorityActivity.class);
        RecyclerView shown = again.findViewById(R.id.arc_control_authority_rv);
        // On reopening, the first row's select mark must be visible, so the page reads back the
        // saved authority.
        assertTrue(ArcHub.await(() -> ArcHub.texts(shown).contains(all) && shown.getChildAt(0).findViewById(R.id.gate_area_select).getVisibility() == android.view.View.VISIBLE));
    }

    @Test
    public void accessoryDeletedFromItsSettingsLeavesTheHub() throws Exception {
        ArcPartEditActivity settings = openSettings("PassiveInfrared", "ARD1233-W2");
        ArcHub.press(settings.findViewById(R.id.device_function_delete));
        // Deletion is confirmed in a dialog by its delete-labelled button. The settings page then
        // closes, and the hub's parts array must be empty.
        ArcHub.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.common_title_del));
        assertTrue(ArcHub.await(settings::isFinishing));
        assertEquals(0, ArcHub.onCloud().getJSONArray("parts").length());
    }

    /** Ticks the area of the allocation page's row and confirms; waits until the page closes. */
    private static void pickArea(AllocationAreaActivity allocation, int row) {
        RecyclerView areas = allocation.findViewById(R.id.arc_allocation_rv);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // throws here. Callers first await the row count or text so the row exists.
        ArcHub.press(areas.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.gate_area_item));
        ArcHub.press(allocation.findViewById(R.id.title_right_text));
        assertTrue(ArcHub.await(allocation::isFinishing));
    }

    /** A finger's tap on the list's first row, as the screen delivers it (the row takes no touch itself). */
    private static void tapFirstRow(RecyclerView list) {
        // ArcHub.texts is called on the list and the row is placed on the screen before taking its
        // bounds. The row's position is then known when the touch coordinates are computed.
        ArcHub.texts(list);
        View row = list.getChildAt(0);
        com.mm.android.phone.main.MainScreen.placeOnScreen(row);
        // The tap lands at the row's centre in the list's coordinates. For example, a row at left
        // 0 with width 1080 and top 0 with height 200 gives x 540 and y 100.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN and UP are sent 50 ms apart at the same point, to the list rather than the row. The
        // list's own touch handling then resolves which row was tapped.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Picks the first row (high) of the accessory's list page and confirms; waits until the page closes. */
    private static void pickHigh(ArcPartCommonListItemActivity list) {
        RecyclerView rows = list.findViewById(R.id.rv);
        tapFirstRow(rows);
        // The first row's select tick must show before saving. Otherwise the save would carry the
        // page's previous choice.
        assertTrue(ArcHub.await(() -> rows.getChildAt(0).findViewById(R.id.item_select_iv).getVisibility() == View.VISIBLE));
        ArcHub.press(list.findViewById(R.id.title_right_text));
        assertTrue(ArcHub.await(list::isFinishing));
    }

    @Test
    public void launchPowerPickedFromTheListIsSetOnTheHub() throws Exception {
        ArcPartEditActivity settings = openSettings("PassiveInfrared", "ARD1233-W2");
        ArcHub.press(settings.findViewById(R.id.arc_part_ll_launch_power));
        pickHigh(ArcHub.next(settings, ArcPartCommonListItemActivity.class));
        // Picking the first row on the launch power list must set rssi to 3 on the hub.
        assertEquals(3, onCloud().getInt("rssi"));
    }

    @Test
    public void outdoorSirensBeepVolumePickedIsSetOnTheHub() throws Exception {
        ArcPartEditActivity2 settings = openSettings("AlarmBell", "ARA13-W2", ArcPartEditActivity2.class);
        ArcHub.press(settings.findViewById(R.id.arc_part_ll_beep_voice_setting));
        pickHigh(ArcHub.next(settings, ArcPartCommonListItemActivity.class));
        // The same first-row pick on the outdoor siren's beep volume list must set beepVolume to
        // 3.
        assertEquals(3, onCloud().getInt("beepVolume"));
    }

    @Test
    public void remoteControlsSosAlarmIsSetOnTheHub() throws Exception {
        ArcPartEditActivity settings = openSettings("RemoteControl", "ARA14-W2");
        View sos = settings.findViewById(R.id.arc_part_iv_sos_alarm_switch);
        ArcHub.press(sos);
        // The switch must show selected, and only then is sosEnable read from the hub.
        assertTrue(ArcHub.await(sos::isSelected));
        assertTrue(onCloud().getBoolean("sosEnable"));
    }

    @Test
    public void wirelessModulesContactTypeIsSetOnTheHub() throws Exception {
        ArcPartEditActivity2 settings = openSettings("SingleChannel", "ARM100-W2", ArcPartEditActivity2.class);
        ArcHub.press(settings.findViewById(R.id.arc_part_ll_type));
        ArcWirelessTypeActivity type = ArcHub.next(settings, ArcWirelessTypeActivity.class);
        // The close row is pressed and saved; the hub's sensorType must then read "NC".
        ArcHub.press(type.findViewById(R.id.arc_rl_common_close));
        ArcHub.press(type.findViewById(R.id.title_right_text));
        assertTrue(ArcHub.await(type::isFinishing));
        assertEquals("NC", onCloud().getString("sensorType"));
    }

    @Test
    public void wirelessModulesAlarmTypeIsSetOnTheHub() throws Exception {
        // The alarm type "Intrusion" is reported first, so the page opens with a held value and
        // the change to fire is a real change.
        ArcPartEditActivity2 settings = openSettings("SingleChannel", "ARM100-W2", ArcPartEditActivity2.class, "alarmType", "Intrusion");
        ArcHub.press(settings.findViewById(R.id.arc_part_ll_alarm_type));
        ArcPartAlarmTypeActivity type = ArcHub.next(settings, ArcPartAlarmTypeActivity.class);
        ArcHub.press(type.findViewById(R.id.arc_rl_fire));
        View fireTick = type.findViewById(R.id.arc_rl_fire_iv);
        // The tick is placed on the screen first; MainScreen.shownArt then reads the art it shows.
        ArcHub.placeOnScreen(fireTick); // the tick shows its art where the page lies
        assertEquals(R.drawable.common_body_check_h, MainScreen.shownArt(fireTick));
        ArcHub.press(type.findViewById(R.id.title_right_text));
        assertTrue(ArcHub.await(type::isFinishing));
        assertEquals("Fire", onCloud().getString("alarmType"));
    }

    @Test
    public void wirelessModulesInputTypeIsSetOnTheHub() throws Exception {
        ArcPartEditActivity2 settings = openSettings("SingleChannel", "ARM100-W2", ArcPartEditActivity2.class);
        ArcHub.press(settings.findViewById(R.id.arc_part_ll_sensor_type));
        ArcPartInputTypeActivity type = ArcHub.next(settings, ArcPartInputTypeActivity.class);
        // The tamper row is pressed and saved; the hub's inputType must then read "Tamper".
        ArcHub.press(type.findViewById(R.id.arc_rl_tamper));
        ArcHub.press(type.findViewById(R.id.title_right_text));
        assertTrue(ArcHub.await(type::isFinishing));
        assertEquals("Tamper", onCloud().getString("inputType"));
    }

    @Test
    public void wirelessModulesChoicePagesTickTheChosenRow() throws Exception {
        // Three fields are reported so each choice page opens with a held row. The enable page
        // needs no report: its held row is open.
        ArcPartEditActivity2 settings = openSettings("SingleChannel", "ARM100-W2", ArcPartEditActivity2.class,
                "alarmType", "Intrusion", "sensorType", "NO", "inputType", "Sensor");
        // (from the top of the settings page down: a swipe goes down only)
        tickFollows(settings, R.id.arc_part_ll_enabled, EnableAllocationActivity.class, R.id.arc_rl_enable_open, R.id.arc_rl_enable_close);
        tickFollows(settings, R.id.arc_part_ll_alarm_type, ArcPartAlarmTypeActivity.class, R.id.arc_rl_intrusion, R.id.arc_rl_gas);
        tickFollows(settings, R.id.arc_part_ll_type, ArcWirelessTypeActivity.class, R.id.arc_rl_common_open, R.id.arc_rl_common_close);
        tickFollows(settings, R.id.arc_part_ll_sensor_type, ArcPartInputTypeActivity.class, R.id.arc_rl_sensor, R.id.arc_rl_tamper);
        // no page of the app opens the radio adjust page (nor does its confirm save): started as the system would, its tick follows the taps
        ArcPartWirelessAdjustActivity adjust = ArcHub.start(new Intent(settings, ArcPartWirelessAdjustActivity.class), ArcPartWirelessAdjustActivity.class);
        ArcHub.press(adjust.findViewById(R.id.arc_rl_adjust_high));
        assertTicked(adjust, R.id.arc_rl_adjust_high);
        ArcHub.press(adjust.findViewById(R.id.arc_rl_adjust_auto));
        assertTicked(adjust, R.id.arc_rl_adjust_auto);
    }

    /** The setting's page opened from the settings ticks the row of the value the hub holds; another row picked and saved (the enable page saves on the tap), the page opened again ticks that row. */
    private static void tickFollows(Activity settings, int entry, Class<? extends Activity> type, int held, int picked) {
        ArcHub.press(settings.findViewById(entry));
        // The page opened by the entry must tick the value the hub holds before anything is
        // picked.
        Activity page = ArcHub.next(settings, type);
        assertTicked(page, held);
        ArcHub.press(page.findViewById(picked));
        View save = page.findViewById(R.id.title_right_text);
        // The enable page has no save button; a tap there saves at once. So the save press only
        // happens when the button exists, and the page must finish either way.
        if (save != null) {
            ArcHub.press(save);
        }
        assertTrue(ArcHub.await(page::isFinishing));
        ArcHub.press(settings.findViewById(entry));
        // A fresh page opened from the same entry must tick the row that was just saved, not the
        // one held before.
        assertTicked(ArcHub.next(settings, type), picked);
    }

    /** The row's tick (its id with "_iv") shows within the row on the laid-out page. */
    private static void assertTicked(Activity page, int row) {
        android.content.res.Resources res = page.getResources();
        // The tick's id is the row's entry name with "_iv" added, looked up in the row's package.
        // For example, arc_rl_fire becomes arc_rl_fire_iv.
        String name = res.getResourceEntryName(row);
        View tick = page.findViewById(res.getIdentifier(name + "_iv", "id", res.getResourcePackageName(row)));
        android.graphics.Rect shown = ArcHub.placeOnScreen(tick);
        android.graphics.Rect within = ArcHub.placeOnScreen(page.findViewById(row));
        // Both views are placed on the screen. The tick's rectangle must lie within the row's, and
        // the failure message gives both rectangles.
        assertTrue(name + " at " + within + ", its tick at " + shown, within.contains(shown));
    }

    @Test
    public void wirelessModuleIsDisabledOnTheHub() throws Exception {
        ArcPartEditActivity2 settings = openSettings("SingleChannel", "ARM100-W2", ArcPartEditActivity2.class);
        ArcHub.press(settings.findViewById(R.id.arc_part_ll_enabled));
        EnableAllocationActivity enable = ArcHub.next(settings, EnableAllocationActivity.class);
        // The close row on the enable page saves at once, so no save button is pressed.
        ArcHub.press(enable.findViewById(R.id.arc_rl_enable_close));
        assertTrue(ArcHub.await(() -> {
            try {
                // optString gives an empty string while the field is absent, so the await keeps
                // polling until the hub holds "2".
                return "2".equals(onCloud().optString("smartDevStatus"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
    }

    @Test
    public void repeaterRelaysAnAccessoryOfItsArea() throws Exception {
        ArcPartEditActivity2 settings = openSettings("ProRepeater", "ARA1000-W2", ArcPartEditActivity2.class);
        // The repeater's shortAddr is read before the second accessory is paired, while it is
        // still the only part.
        int repeater = onCloud().getInt("shortAddr");
        // A second accessory is paired to area 1 under its own serial and reported online, so the
        // match page lists it in a room.
        CloudServer.pairAccessory(ArcHub.SN, "8L2D77PIR", "PassiveInfrared", "ARD1233-W2", 1);
        CloudServer.accessoryReports(ArcHub.SN, "8L2D77PIR", "online", 2); // online: the row offers it to the repeater
        ArcHub.press(settings.findViewById(R.id.arc_part_peripheral_match));
        ArcFacMatchActivity match = ArcHub.next(settings, ArcFacMatchActivity.class);
        RecyclerView rooms = match.findViewById(R.id.arc_unpaired_rv);
        assertTrue(ArcHub.await(() -> ArcHub.texts(rooms).contains("PassiveInfrared")));
        RecyclerView inRoom = rooms.getChildAt(0).findViewById(R.id.arc_unpaired_room_rv);
        // The first row of the first room is pressed to add that accessory to the repeater.
        ArcHub.press(inRoom.getChildAt(0).findViewById(R.id.add_device_repeater));
        assertTrue(ArcHub.await(() -> {
            try {
                // The accessory paired second sits at index 1. Its relayIndex must become the
                // repeater's shortAddr, and relayEnable must then be 1.
                return ArcHub.onCloud().getJSONArray("parts").getJSONObject(1).optInt("relayIndex") == repeater;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        assertEquals(1, ArcHub.onCloud().getJSONArray("parts").getJSONObject(1).getInt("relayEnable"));
    }

    @Test
    public void cameraChannelPickedIsLinkedToTheAccessory() throws Exception {
        // a camera bound to the account beside the hub, listed on Home with it
        ArcHub.signInWithHub();
        CloudServer.pairAccessory(ArcHub.SN, PART, "PassiveInfrared", "ARD1233-W2", 1);
        // The camera is bound and reported online after pairing but before navigation. That is why
        // partSettings is called directly instead of openSettings.
        ProviderManager.getSaasService().bindDevice(CAMERA, "", "", "", "", "", "admin", "admin123", "", 15000);
        CloudServer.deviceReports(CAMERA, "status", "online");
        ArcPartEditActivity settings = partSettings("PassiveInfrared", ArcPartEditActivity.class);
        ArcHub.press(settings.findViewById(R.id.arc_part_ll_video_channel));
        LinkDeviceListActivity link = ArcHub.next(settings, LinkDeviceListActivity.class);
        ExpandableListView list = link.findViewById(R.id.link_device_list);
        assertTrue(ArcHub.texts(list), ArcHub.texts(list).contains(CAMERA));
        // Row 0 is the camera's group, and pressing it opens its channels. Row 1 is then the first
        // channel under it.
        com.mm.android.phone.main.MainScreen.pressRow(list, 0); // the camera's row opens its channels
        com.mm.android.phone.main.MainScreen.pressRow(list, 1);
        ArcHub.press(link.findViewById(R.id.title_right_text));
        assertTrue(ArcHub.await(link::isFinishing));
        // The expected channel is the adapter's first child of the first group. AlarmPartManager
        // must store that channel's id for the accessory.
        int channel = ((Channel) list.getExpandableListAdapter().getChild(0, 0)).getId();
        assertEquals(channel, AlarmPartManager.getInstance().getArcPartChannelId(settings, PART));
    }
}
