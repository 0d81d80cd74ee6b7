/*
 * Drives the device module's settings pages under Robolectric for a signed-in account's
 * cloud-bound devices, with one scenario per test method. Each test signs in and binds a device,
 * either through DeviceScreens or straight through the SaaS service, and seeds what the device
 * reports with CloudServer.deviceReports. It then opens DeviceFunctionCombineActivity and moves
 * from page to page with press and DeviceScreens.next. Results are checked twice: by asking
 * ProviderManager's SaaS service for the stored value, and usually by opening the page again and
 * reading what it shows. Work that ends off the main thread is awaited with DeviceScreens.await
 * polls, and the main looper is idled by hand wherever a page schedules delayed work.
 */
package com.mm.android.devicemodule;

import static com.mm.android.phone.main.Taps.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.devicemanager_phone.bean.SingleChannelDisk;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DefenceSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.bell.AboutDBConfig1x7Activity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DetectionSensitivityActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceAboutDoorBellActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceAboutRingToneActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceAddShareActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceRingVolumeConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceWifiConfigListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.MsgReceiveActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.PIRAreaActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.PirAlarmConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.SearchlightConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.SirenConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.WhitelightConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.WhitelightValueActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound.CustomRingConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound.CustomRingRecordActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound.CustomRingRenameFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudUpgradeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.VTOMotionActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.quickresponse.DoorQuickResponseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk.DiskStateActivity;
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.sharedeposit.DeviceDepositActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.sharedeposit.DeviceShareListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.videoencryption.EncryptionPasswordActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.videoencryption.VideoEncryptionActivity;
import com.company.NetSDK.DISKCTRL_PARAM;
import com.company.NetSDK.INetSDK;
import com.mm.android.dhqrscanner.CameraFrames;
import com.mm.android.dhqrscanner.DHScannerView;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.dialog.DoubleWheelPickerDialog;
import com.mm.android.mobilecommon.dialog.SingleWheelPickerDialog;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.WheelPicker;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Collections;

import cloudserver.CloudServer;

/** Settings of a signed-in account's cloud device reached from its settings page: sound, light, storage, sharing. */
@RunWith(RobolectricTestRunner.class)
public class CloudDeviceFeaturesTest {

    /**
     * JUnit runs this after every test, failing ones included, so DeviceScreens.forgetCloud is
     * always called before the next test signs in and binds its own devices.
     */
    @After
    public void tearDown() {
        DeviceScreens.forgetCloud();
    }

    /**
     * Builds the ring list a device reports: one object per name, with index counting up from zero
     * and the same ringMode on every entry. For example, tones("default", "Alarm", "Dog bark")
     * gives index 0 named Alarm and index 1 named Dog bark, which is why the tests pick list
     * position 1 to choose the second name. Passing no names yields an empty array.
     */
    private static JSONArray tones(String mode, String... names) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < names.length; i++) {
            list.put(new JSONObject().put("index", i).put("name", names[i]).put("ringMode", mode));
        }
        return list;
    }

    /**
     * Opens the device's settings, presses its bell-setting row and returns the
     * SirenConfigActivity that press started. Each call builds a fresh settings page, so a second
     * call reads back what the cloud now holds rather than what an earlier page still shows.
     */
    private static SirenConfigActivity<?> openSiren(String camera) throws Exception {
        DeviceFunctionCombineActivity<?> settings = DeviceScreens.openSettings(camera);
        press(settings.findViewById(R.id.device_function_bell_setting));
        return DeviceScreens.next(settings, SirenConfigActivity.class);
    }

    @Test
    public void sirenIsSwitchedOnInTheCloudAndReadBack() throws Exception {
        DeviceScreens.signIn("fay@example.com");
        String camera = DeviceScreens.bindCloudDevice("A15F2C4", "CustomRing", 0);

        SirenConfigActivity<?> siren = openSiren(camera);
        View toggle = siren.findViewById(R.id.siren_switch);
        // The switch keeps its state in its tag as the string "0" or "1". Awaiting "0" first makes
        // sure the page has finished reading the cloud before the tap, so the tap acts on a loaded
        // switch.
        assertTrue(DeviceScreens.await(() -> "0".equals(toggle.getTag())));
        press(toggle);
        // Turning the siren on asks for confirmation; the latest dialog's confirm button is
        // pressed to go on.
        press(ShadowDialog.getLatestDialog().findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_confirm));
        assertTrue(DeviceScreens.await(() -> "1".equals(toggle.getTag())));

        // Reads the link flag straight from the service for channel "0" and the key linkDevAlarm,
        // without any page involved.
        assertTrue(ProviderManager.getSaasService().getLinkEnable("A15F2C4", "0", "linkDevAlarm", 15000));
        View shown = openSiren(camera).findViewById(R.id.siren_switch);
        assertTrue(DeviceScreens.await(() -> "1".equals(shown.getTag())));
    }

    @Test
    public void aSirenToneIsChosenFromTheDevicesTones() throws Exception {
        DeviceScreens.signIn("gil@example.com");
        String camera = DeviceScreens.bindCloudDevice("A26E3D5", "CustomRing", 0);
        // Seeds two device tones: index 0 Alarm and index 1 Dog bark. The page is expected to show
        // Alarm before anything is chosen.
        CloudServer.deviceReports("A26E3D5", "rings/device", tones("default", "Alarm", "Dog bark"));

        SirenConfigActivity<?> siren = openSiren(camera);
        TextView tone = siren.findViewById(R.id.ring_name);
        assertTrue(DeviceScreens.await(() -> "Alarm".contentEquals(tone.getText())));
        MainScreen.placeOnScreen(tone);
        press(siren.findViewById(R.id.siren_sound_setting));
        CustomRingConfigActivity<?> tones = DeviceScreens.next(siren, CustomRingConfigActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the page loads the tones a moment after it opens
        ListView list = tones.findViewById(R.id.ringtone_listview);
        assertTrue(DeviceScreens.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // Row 1 is Dog bark, index 1 as built by tones.
        MainScreen.pressRow(list, 1);
        // The stored choice is checked only after the back arrow has been pressed.
        press(tones.findViewById(R.id.title_left_image));

        // A service call that throws counts as "not yet", so await keeps polling instead of
        // failing the test on the first exception.
        assertTrue(DeviceScreens.await(() -> {
            try {
                return ProviderManager.getSaasService().getRingstoneConfig("A26E3D5", "", "device", 15000).getRingIndex() == 1;
            } catch (Exception e) {
                return false;
            }
        }));
        TextView shown = openSiren(camera).findViewById(R.id.ring_name);
        assertTrue(DeviceScreens.await(() -> "Dog bark".contentEquals(shown.getText())));
        MainScreen.placeOnScreen(shown);
    }

    @Test
    public void aQuickResponseOfTheDoorbellIsChosen() throws Exception {
        DeviceScreens.signIn("gus@example.com");
        String bell = DeviceScreens.bindCloudDevice("B26A3D5", "", 15);
        // Seeds two quick replies under rings/reply. Position 1 in the list is the second name, so
        // pressing it should store ring index 1 for the reply mode.
        CloudServer.deviceReports("B26A3D5", "rings/reply", tones("default", "Please wait", "Leave it at the door"));

        DeviceFunctionCombineActivity<?> settings = DeviceScreens.openSettings(bell);
        press(settings.findViewById(R.id.device_function_quick_response));
        DoorQuickResponseActivity<?> replies = DeviceScreens.next(settings, DoorQuickResponseActivity.class);
        RecyclerView list = replies.findViewById(R.id.rv_default);
        assertTrue(DeviceScreens.await(() -> DeviceScreens.texts(list).contains("Leave it at the door")));
        // Runs after the text await, so the row has appeared before its holder is looked up;
        // findViewHolderForAdapterPosition gives null for a row that is not laid out.
        press(list.findViewHolderForAdapterPosition(1).itemView);

        assertTrue(DeviceScreens.await(() -> {
            try {
                RingstoneConfig cloud = ProviderManager.getSaasService().getRingstoneConfig("B26A3D5", "", "reply", 15000);
                return cloud.getRingIndex() == 1;
            } catch (Exception e) {
                return false;
            }
        }));
    }

    /**
     * Holds the record page's button down a moment (the microphone hears), lets go, uploads the take, names it and
     * saves it; returns the address the cloud keeps the take at.
     */
    private static String recordAndSave(CustomRingRecordActivity page, String name) throws Exception {
        // Grants the microphone permission before the record button is touched.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View button = page.findViewById(R.id.record_btn);
        assertTrue(button.isShown());
        // The hold is sent as separate down and up events, so the button stays pressed between
        // them.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Runs whatever the down event posted to the main looper before any time passes.
        shadowOf(Looper.getMainLooper()).idle();
        // The hold is advanced by 600 ms both on the wall clock (sleep) and on the looper's clock
        // (idleFor). Work timed either way therefore sees the same hold length, and the up event's
        // event time of 600 matches it.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_UP, 0, 0, 0));
        // Lets the page react to the release, after which the upload button must be shown and
        // enabled.
        shadowOf(Looper.getMainLooper()).idle();
        View upload = page.findViewById(R.id.upload_btn);
        assertTrue(upload.isShown() && upload.isEnabled());
        press(upload);
        // the name page follows once the cloud keeps the take
        assertTrue(DeviceScreens.await(() -> page.getSupportFragmentManager().findFragmentById(R.id.comment) instanceof CustomRingRenameFragment));
        // Fetched again because the await's lambda only returned a boolean; the fragment found
        // here is the one in the comment container.
        androidx.fragment.app.Fragment rename = page.getSupportFragmentManager().findFragmentById(R.id.comment);
        ((EditText) rename.getView().findViewById(R.id.ring_name_edt)).setText(name);
        // The title's right text saves the entered name.
        press(rename.getView().findViewById(R.id.title_right_text));
        // the page closes half a second after the camera took the ring
        assertTrue(ShadowToast.getTextOfLatestToast(), DeviceScreens.await(() -> {
            // Each poll advances the looper 100 ms so the page's delayed close can run. The
            // assertion's message is the latest toast, so a failed save shows its text.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return page.isFinishing();
        }));
        // The take's address comes from the rename fragment's "url" argument. The local reference
        // still holds the fragment after its page closes, so its arguments can still be read.
        return rename.getArguments().getString("url");
    }

    /** The bytes at the address, as a GET reads them. */
    private static byte[] download(String url) throws Exception {
        // Opens a plain connection to the address and reads to the end of the stream. The
        // try-with-resources block closes the stream even when the read throws.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void aRecordedAlarmRingIsKeptByTheCloudAndAddedToTheCamera() throws Exception {
        MainScreen.forgetEarlierRun();
        DeviceScreens.signIn("ned@example.com");
        // Binds through the service directly, with empty fields apart from the serial and the
        // admin login. The device's ability, status and ring list are then reported one at a time.
        ProviderManager.getSaasService().bindDevice("A37F4E6", "", "", "", "", "", "admin", "admin123", "", 15000);
        CloudServer.deviceReports("A37F4E6", "ability", "CustomRing");
        CloudServer.deviceReports("A37F4E6", "status", "online");
        CloudServer.deviceReports("A37F4E6", "rings/device", tones("default", "Alarm"));

        // Reaches settings the way a user does, from the signed-in home screen's device list,
        // instead of through DeviceScreens.openSettings.
        DeviceFunctionCombineActivity<?> settings = DeviceScreens.settingsFromHome(DeviceScreens.homeSignedIn("ned@example.com", "A37F4E6"), "A37F4E6");
        View row = settings.findViewById(R.id.device_function_bell_setting);
        // The bell row is awaited before the press, since it need not be shown as soon as the
        // settings page opens.
        assertTrue(DeviceScreens.await(row::isShown));
        press(row);
        SirenConfigActivity<?> siren = DeviceScreens.next(settings, SirenConfigActivity.class);
        View sound = siren.findViewById(R.id.siren_sound_setting);
        assertTrue(DeviceScreens.await(() -> sound.isShown() && sound.isEnabled()));
        press(sound);
        // The intent is peeked, not consumed, so DeviceScreens.next can still start the list page.
        // The captured intent is used later by MainScreen.deliver toward the siren page.
        ShadowActivity.IntentForResult picking = shadowOf(siren).peekNextStartedActivityForResult();
        CustomRingConfigActivity<?> tones = DeviceScreens.next(siren, CustomRingConfigActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the page loads the tones a moment after it opens
        ListView list = tones.findViewById(R.id.ringtone_listview);
        // Exactly one row, Alarm from tones, before anything is recorded.
        assertTrue(DeviceScreens.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        // The title's right image opens the record page, whose start intent is captured the same
        // way for the later delivery.
        press(tones.findViewById(R.id.title_right_image));
        ShadowActivity.IntentForResult asked = shadowOf(tones).peekNextStartedActivityForResult();
        CustomRingRecordActivity record = DeviceScreens.next(tones, CustomRingRecordActivity.class);
        String url = recordAndSave(record, "Knock");

        // the cloud keeps the take (whole 26-byte frames of the capture), and the camera lists it as its ring
        byte[] kept = download(url);
        assertTrue(kept.length > 0 && kept.length % 26 == 0);
        // Hands the record page's outcome to the list page together with the intent that started
        // it; the new name is awaited in the list only after this call.
        MainScreen.deliver(tones, asked.intent, record);
        assertTrue(DeviceScreens.await(() -> DeviceScreens.texts(list).contains("Knock")));
        RingstoneConfig onCamera = ProviderManager.getSaasService().getRingstoneConfig("A37F4E6", "", "device", 15000);
        // The recorded ring is appended after Alarm, so it sits at index 1 of the camera's stored
        // list.
        assertEquals("Knock", onCamera.getList().get(1).getName());

        // chosen, and the page left, it is the camera's alarm ring, and the page opened again shows it chosen
        View knock = list.getChildAt(1);
        assertTrue(knock.isShown() && knock.isEnabled());
        MainScreen.pressRow(list, 1);
        View back = tones.findViewById(R.id.title_left_image);
        assertTrue(back.isShown() && back.isEnabled());
        press(back);
        // Looks the name up through the stored ring index, so the check holds whichever index the
        // cloud gives the new ring.
        assertTrue(DeviceScreens.await(() -> {
            try {
                RingstoneConfig cloud = ProviderManager.getSaasService().getRingstoneConfig("A37F4E6", "", "device", 15000);
                return "Knock".equals(cloud.getList().get(cloud.getRingIndex()).getName());
            } catch (Exception e) {
                return false;
            }
        }));
        // the page closes a moment after the device took it
        assertTrue(DeviceScreens.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return tones.isFinishing();
        }));
        // The list page's outcome goes back to the siren page before its sound row is pressed a
        // second time.
        MainScreen.deliver(siren, picking.intent, tones);
        press(sound);
        CustomRingConfigActivity<?> again = DeviceScreens.next(siren, CustomRingConfigActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView shown = again.findViewById(R.id.ringtone_listview);
        // Two rows now, Alarm and the recorded ring, in the order the cloud keeps them.
        assertTrue(DeviceScreens.await(() -> shown.getAdapter() != null && shown.getAdapter().getCount() == 2));
        DeviceScreens.texts(shown); // lays the rows out
        // Only the recorded ring's row shows the chosen mark; row 0 (Alarm) must not show it.
        assertTrue(shown.getChildAt(1).findViewById(R.id.ringtone_select_iv).isShown());
        assertFalse(shown.getChildAt(0).findViewById(R.id.ringtone_select_iv).isShown());
    }

    @Test
    public void aRecordedQuickReplyIsKeptByTheCloudAndSetOnTheDoorbell() throws Exception {
        MainScreen.forgetEarlierRun();
        DeviceScreens.signIn("nia@example.com");
        ProviderManager.getSaasService().bindDevice("B37A4E6", "", "", "", "", "", "admin", "admin123", "", 15000);
        // This device reports a model and no ability string. Its quick-response row is awaited
        // below before being pressed.
        CloudServer.deviceReports("B37A4E6", "deviceModel", "DB6I");
        CloudServer.deviceReports("B37A4E6", "status", "online");
        CloudServer.deviceReports("B37A4E6", "rings/reply", tones("default", "Please wait"));

        DeviceFunctionCombineActivity<?> settings = DeviceScreens.settingsFromHome(DeviceScreens.homeSignedIn("nia@example.com", "B37A4E6"), "B37A4E6");
        View row = settings.findViewById(R.id.device_function_quick_response);
        assertTrue(DeviceScreens.await(row::isShown));
        press(row);
        DoorQuickResponseActivity<?> replies = DeviceScreens.next(settings, DoorQuickResponseActivity.class);
        assertTrue(DeviceScreens.await(() -> DeviceScreens.texts(replies.findViewById(R.id.rv_default)).contains("Please wait")));
        // the title's add button
        View add = ((ViewGroup) replies.findViewById(R.id.title)).getChildAt(2);
        // The add button must be shown before it is pressed, since it is found by its position
        // among the title's children rather than by id.
        assertTrue(add.isShown());
        press(add);
        // Captured for MainScreen.deliver once the record page has closed.
        ShadowActivity.IntentForResult asked = shadowOf(replies).peekNextStartedActivityForResult();
        CustomRingRecordActivity record = DeviceScreens.next(replies, CustomRingRecordActivity.class);
        String url = recordAndSave(record, "Back-soon");

        byte[] kept = download(url);
        // Same check as for the alarm ring: a non-empty download made up of whole 26-byte frames.
        assertTrue(kept.length > 0 && kept.length % 26 == 0);
        MainScreen.deliver(replies, asked.intent, record);
        // Recorded replies appear in a separate list (srv) from the default replies (rv_default).
        RecyclerView custom = replies.findViewById(R.id.srv);
        assertTrue(DeviceScreens.await(() -> DeviceScreens.texts(custom).contains("Back-soon")));
        // tapped, it is the doorbell's reply
        press(custom.findViewHolderForAdapterPosition(0).itemView);
        // Position 0 was pressed because the recorded reply is the only custom one. The poll then
        // looks its name up through the stored reply index.
        assertTrue(DeviceScreens.await(() -> {
            try {
                RingstoneConfig cloud = ProviderManager.getSaasService().getRingstoneConfig("B37A4E6", "", "reply", 15000);
                return "Back-soon".equals(cloud.getList().get(cloud.getRingIndex()).getName());
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void theChimesRingtoneIsChosenAndSaved() throws Exception {
        DeviceScreens.signIn("lea@example.com");
        String chime = DeviceScreens.bindCloudDevice("F6AE719", "", 6);
        // Seeds three tones under rings/. The rows follow that order: Ding at 0, Dong at 1 and
        // Bells at 2.
        CloudServer.deviceReports("F6AE719", "rings/", tones("default", "Ding", "Dong", "Bells"));

        DeviceFunctionCombineActivity<?> settings = DeviceScreens.openSettings(chime);
        press(settings.findViewById(R.id.device_function_about_ringtone));
        DeviceAboutRingToneActivity<?> tones = DeviceScreens.next(settings, DeviceAboutRingToneActivity.class);
        ListView list = tones.findViewById(R.id.ringtone_lv);
        assertTrue(DeviceScreens.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        // the page plays the tapped tone's sound
        Uri sound = Uri.parse("android.resource://" + tones.getPackageName() + "/raw/" + R.raw.call_smartphone_ringtone_2);
        // Robolectric's shadow media player needs media info registered for a data source before
        // it can prepare it. This registers the raw resource the page plays as a sound with a
        // duration of 1000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tones, sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Row 1, Dong, is tapped, then saved with the title's right text.
        press(list.getChildAt(1));
        press(tones.findViewById(R.id.title_right_text));

        assertTrue(DeviceScreens.await(() -> {
            try {
                // queryRingSounds returns the tones in order, so a checked index 1 means Dong was
                // saved.
                return ProviderManager.getSaasService().queryRingSounds("F6AE719", 15000).get(1).isChecked();
            } catch (Exception e) {
                return false;
            }
        }));
        DeviceFunctionCombineActivity<?> again = DeviceScreens.openSettings(chime);
        press(again.findViewById(R.id.device_function_about_ringtone));
        ListView shown = DeviceScreens.next(again, DeviceAboutRingToneActivity.class).findViewById(R.id.ringtone_lv);
        // The reopened page's adapter items are RingsInfo, so item 1's checked flag shows what the
        // page read back from the cloud.
        assertTrue(DeviceScreens.await(() -> shown.getAdapter() != null && ((RingsInfo) shown.getAdapter().getItem(1)).isChecked()));
    }

    @Test
    public void theChimesVolumeIsSetInTheCloudAndShown() throws Exception {
        DeviceScreens.signIn("pia@example.com");
        String chime = DeviceScreens.bindCloudDevice("D8E2B53", "", 6);

        DeviceFunctionCombineActivity<?> settings = DeviceScreens.openSettings(chime);
        press(settings.findViewById(R.id.device_function_volume));
        ListView levels = DeviceScreens.next(settings, DeviceRingVolumeConfigActivity.class).findViewById(R.id.devicemodule_list);
        // Pressing row position 1 is expected to store volume 2 in the cloud; on reopening,
        // position 1 is the checked row.
        MainScreen.pressRow(levels, 1);

        assertTrue(DeviceScreens.await(() -> {
            try {
                return ProviderManager.getSaasService().queryRingVolume("D8E2B53", 15000) == 2;
            } catch (Exception e) {
                return false;
            }
        }));
        DeviceFunctionCombineActivity<?> again = DeviceScreens.openSettings(chime);
        press(again.findViewById(R.id.device_function_volume));
        ListView shown = DeviceScreens.next(again, DeviceRingVolumeConfigActivity.class).findViewById(R.id.devicemodule_list);
        assertTrue(DeviceScreens.await(() -> shown.getCheckedItemPosition() == 1));
    }

    @Test
    public void theDoorbellsChimeTypeAndLinkedChimeAreSaved() throws Exception {
        DeviceScreens.signIn("ola@example.com");
        String doorbell = DeviceScreens.bindCloudDevice("C7D1A42", "", 15);
        // A second device is bound to the same account so that the doorbell's page has a device to
        // offer in its list.
        DeviceScreens.bindCloudDevice("C7D1A43", "", 6);
        DeviceScreens.homeSignedIn("ola@example.com", "C7D1A43");

        DeviceFunctionCombineActivity<?> settings = DeviceScreens.openSettings(doorbell);
        press(settings.findViewById(R.id.device_function_about_ring));
        AboutDBConfig1x7Activity<?> chimes = DeviceScreens.next(settings, AboutDBConfig1x7Activity.class);
        ListView list = chimes.findViewById(R.id.ds_list);
        // The list is expected to hold one row, the second device.
        assertTrue(DeviceScreens.await(() -> list.getAdapter().getCount() == 1));
        // Picks the electronic chime, then ticks row 0 to link the second device, then saves with
        // the title's right text.
        press(chimes.findViewById(R.id.electronic_chime_area));
        press(list.getChildAt(0).findViewById(R.id.check_icon));
        press(chimes.findViewById(R.id.title_right_text));

        assertTrue(DeviceScreens.await(chimes::isFinishing));
        // Choosing electronic stores bell index 2, and the linked device's serial is the first
        // related chime.
        assertEquals(2, ProviderManager.getSaasService().getBellIndex("C7D1A42", 15000));
        assertEquals("C7D1A43", ProviderManager.getSaasService().getRelatedChimes("C7D1A42", 15000).get(0).getBellSN());
        DeviceFunctionCombineActivity<?> again = DeviceScreens.openSettings(doorbell);
        press(again.findViewById(R.id.device_function_about_ring));
        // On the reopened page, the electronic choice's check mark is expected to be visible.
        View electronic = DeviceScreens.next(again, AboutDBConfig1x7Activity.class).findViewById(R.id.electronic_chime_checked);
        assertTrue(DeviceScreens.await(() -> electronic.getVisibility() == View.VISIBLE));
    }

    @Test
    public void theChimeListsTheDoorbellsThatRingIt() throws Exception {
        DeviceScreens.signIn("zoe@example.com");
        DeviceScreens.bindCloudDevice("E27B8C1", "", 15);
        String chime = DeviceScreens.bindCloudDevice("E27B8C2", "", 6);
        // the doorbell rings the chime (as its own chime page links it)
        ProviderManager.getSaasService().addLinkage("E27B8C1", Collections.singletonList("E27B8C2"), 15000);

        DeviceFunctionCombineActivity<?> settings = DeviceScreens.openSettings(chime);
        press(settings.findViewById(R.id.device_function_about_vto));
        DeviceAboutDoorBellActivity<?> doors = DeviceScreens.next(settings, DeviceAboutDoorBellActivity.class);
        ListView list = doors.findViewById(R.id.relative_bell_lv);
        // The doorbell's serial is expected as the text of its row on the chime's page.
        assertTrue(DeviceScreens.await(() -> list.getAdapter() != null && DeviceScreens.texts(list).contains("E27B8C1")));
    }

    @Test
    public void searchlightModeIsSetInTheCloudAndReadBack() throws Exception {
        DeviceScreens.signIn("hal@example.com");
        String camera = DeviceScreens.bindCloudDevice("C37B4E6", "SearchLight", 0);
        // Two modes are seeded: index "0" manual and index "1" dusk to dawn. The page shows the
        // first before anything is chosen.
        CloudServer.deviceReports("C37B4E6", "SearchLightWorkModeGet", new JSONArray()
                .put(new JSONObject().put("index", "0").put("mode", "manual"))
                .put(new JSONObject().put("index", "1").put("mode", "dusk to dawn")));

        DeviceFunctionCombineActivity<?> settings = DeviceScreens.openSettings(camera);
        press(settings.findViewById(R.id.device_function_searchlight_setting));
        SearchlightConfigActivity<?> light = DeviceScreens.next(settings, SearchlightConfigActivity.class);
        TextView mode = light.findViewById(R.id.searchlight_mode);
        assertTrue(DeviceScreens.await(() -> light.getString(R.string.device_function_manual).contentEquals(mode.getText())));
        MainScreen.placeOnScreen(mode);

        press(light.findViewById(R.id.device_function_searchlight_mode));
        // The picker is found by its fragment tag. The await's result is not asserted, so a picker
        // that never appears fails on the cast or the view lookup below instead.
        DeviceScreens.await(() -> light.getSupportFragmentManager().findFragmentByTag("SingleWheelPickerDialog") != null);
        SingleWheelPickerDialog picker = (SingleWheelPickerDialog) light.getSupportFragmentManager().findFragmentByTag("SingleWheelPickerDialog");
        ViewGroup sheet = (ViewGroup) picker.getView();
        ((WheelPicker<?>) sheet.getChildAt(1)).setCurrentPosition(1, false);
        Thread.sleep(600); // a second tap within half a second counts as a double tap
        // The OK button is found by its text inside the sheet.
        DeviceScreens.tap(sheet, light.getString(android.R.string.ok));
        String dusk = light.getString(R.string.device_function_dusk_to_dawn);
        assertTrue(DeviceScreens.await(() -> dusk.contentEquals(mode.getText())));
        MainScreen.placeOnScreen(mode);

        // Stored index 1, matching the dusk-to-dawn entry picked on the wheel.
        assertEquals(1, ProviderManager.getSaasService().getSearchlightInfo("C37B4E6", 15000).getIndex());
        DeviceFunctionCombineActivity<?> again = DeviceScreens.openSettings(camera);
        press(again.findViewById(R.id.device_function_searchlight_setting));
        TextView shown = DeviceScreens.next(again, SearchlightConfigActivity.class).findViewById(R.id.searchlight_mode);
        assertTrue(DeviceScreens.await(() -> dusk.contentEquals(shown.getText())));
        MainScreen.placeOnScreen(shown);
    }

    @Test
    public void theSearchlightsLightTimeIsChosenForMotionActivation() throws Exception {
        DeviceScreens.signIn("lia@example.com");
        String camera = DeviceScreens.bindCloudDevice("C37B4E7", "SearchLight", 0);
        CloudServer.deviceReports("C37B4E7", "SearchLightWorkModeGet", new JSONArray()
                .put(new JSONObject().put("index", "0").put("mode", "motion activation")));
        // the times it offers, in seconds
        CloudServer.deviceReports("C37B4E7", "LightTimeGet", new JSONArray()
                .put(new JSONObject().put("index", "0").put("time", "60"))
                .put(new JSONObject().put("index", "1").put("time", "300")));

        DeviceFunctionCombineActivity<?> settings = DeviceScreens.openSettings(camera);
        press(settings.findViewById(R.id.device_function_searchlight_setting));
        SearchlightConfigActivity<?> light = DeviceScreens.next(settings, SearchlightConfigActivity.class);
        TextView time = light.findViewById(R.id.lighttime_value);
        String minute = light.getString(R.string.common_minute);
        assertTrue(DeviceScreens.await(() -> ("1" + minute).contentEquals(time.getText())));
        MainScreen.placeOnScreen(time);

        press(light.findViewById(R.id.device_function_light_time));
        DeviceScreens.await(() -> light.getSupportFragmentManager().findFragmentByTag("SingleWheelPickerDialog") != null);
        SingleWheelPickerDialog picker = (SingleWheelPickerDialog) light.getSupportFragmentManager().findFragmentByTag("SingleWheelPickerDialog");
        ViewGroup sheet = (ViewGroup) picker.getView();
        ((WheelPicker<?>) sheet.getChildAt(1)).setCurrentPosition(1, false);
        Thread.sleep(600); // a second tap within half a second counts as a double tap
        DeviceScreens.tap(sheet, light.getString(android.R.string.ok));
        assertTrue(DeviceScreens.await(() -> ("5" + minute).contentEquals(time.getText())));
        MainScreen.placeOnScreen(time);
        // getSearchlightIndexInfo holds the chosen time's index: 1, for 300 seconds.
        assertEquals(1, ProviderManager.getSaasService().getSearchlightIndexInfo("C37B4E7", 15000).getIndex());
    }

    @Test
    public void aSearchlightCamerasPagesShowNoStrayPartsAndNoLightTimeBeforeItsModes() throws Exception {
        MainScreen.forgetEarlierRun();
        DeviceScreens.signIn("liz@example.com");
        // the account's camera with a searchlight, whose work modes it does not report
        ProviderManager.getSaasService().bindDevice("C37B4E9", "", "", "", "", "", "admin", "admin123", "", 15000);
        CloudServer.deviceReports("C37B4E9", "ability", "SearchLight");
        CloudServer.deviceReports("C37B4E9", "status", "online");

        DeviceFunctionCombineActivity<?> settings = DeviceScreens.settingsFromHome(DeviceScreens.homeSignedIn("liz@example.com", "C37B4E9"), "C37B4E9");
        View row = settings.findViewById(R.id.device_function_searchlight_setting);
        assertTrue(DeviceScreens.await(row::isShown));
        // once its rows have loaded (the firmware row says there is no new one), no part of a row shows by itself
        View page = settings.getWindow().getDecorView();
        // The firmware row's no-new text marks that the rows have loaded. The checks after it run
        // only once that text is present.
        assertTrue(DeviceScreens.await(() -> DeviceScreens.texts(page).contains(settings.getString(R.string.device_function_upgrade_no_new))));
        // The comparison ignores case. The assertion's message is the whole page text, so a
        // failure shows what was on screen.
        assertFalse(DeviceScreens.texts(page), DeviceScreens.texts(page).toLowerCase().contains("failed"));
        // Counts every progress bar still shown anywhere in the window; none may remain once
        // loading has ended.
        assertEquals(0, shownProgressBars(page));
        press(row);
        SearchlightConfigActivity<?> light = DeviceScreens.next(settings, SearchlightConfigActivity.class);
        TextView mode = light.findViewById(R.id.searchlight_mode);
        // With no modes reported, the mode text is expected to be the load-failure string.
        assertTrue(DeviceScreens.await(() -> light.getString(R.string.device_function_common_load_fail).contentEquals(mode.getText())));
        MainScreen.placeOnScreen(mode);
        // its light time row (which lists the times of the motion activation mode) is not offered
        assertFalse(light.findViewById(R.id.device_function_light_time).isShown());
    }

    /**
     * Counts the shown ProgressBar views in the tree under v, v included, by depth-first
     * recursion. The ViewGroup check sits in the loop's condition, so a leaf view never enters the
     * loop. isShown also needs every ancestor to be visible, so bars under a hidden group are not
     * counted. For example, a layout holding one shown bar and one hidden bar returns 1.
     */
    private static int shownProgressBars(View v) {
        int n = v instanceof android.widget.ProgressBar && v.isShown() ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            n += shownProgressBars(((ViewGroup) v).getChildAt(i));
        }
        return n;
    }

    @Test
    public void theSearchlightsPirRangeIsSavedInTheCloud() throws Exception {
        DeviceScreens.signIn("lex@example.com");
        String camera = DeviceScreens.bindCloudDevice("C37B4E8", "SearchLight", 0);
        CloudServer.deviceReports("C37B4E8", "SearchLightWorkModeGet", new JSONArray()
                .put(new JSONObject().put("index", "0").put("mode", "motion activation")));
        // Three sectors, all on, with a radius of 40.
        JSONArray sectors = new JSONArray();
        for (int i = 0; i < 3; i++) {
            sectors.put(new JSONObject().put("index", i).put("enable", "on"));
        }
        CloudServer.deviceReports("C37B4E8", "PirRadiusGet", new JSONObject().put("radius", 40).put("shapedEnable", sectors));

        DeviceFunctionCombineActivity<?> settings = DeviceScreens.openSettings(camera);
        press(settings.findViewById(R.id.device_function_searchlight_setting));
        SearchlightConfigActivity<?> light = DeviceScreens.next(settings, SearchlightConfigActivity.class);
        View pirRow = light.findViewById(R.id.device_function_pir_setting);
        // The PIR row is awaited because it is pressed straight after.
        assertTrue(DeviceScreens.await(pirRow::isShown));
        press(pirRow);
        PIRAreaActivity area = DeviceScreens.next(light, PIRAreaActivity.class);
        SeekBar range = area.findViewById(R.id.pir_area_range);
        // The seek bar starts at the reported radius of 40.
        assertTrue(DeviceScreens.await(() -> range.getProgress() == 40));
        // Moves the range bar to 70 before saving.
        Taps.drag(range, 70);
        press(area.findViewById(R.id.pir_area_setting_save_btn));

        String saved = area.getString(R.string.device_function_setpirdata_success);
        // The save is confirmed by the success toast before the service is asked for the radius.
        assertTrue(DeviceScreens.await(() -> saved.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(70, ProviderManager.getSaasService().getPIRAreaInfo("C37B4E8", 15000).getRadius());
    }

    @Test
    public void alarmNotificationsAreTurnedOnInTheCloudAndReadBack() throws Exception {
        DeviceScreens.signIn("vic@example.com");
        // a camera of a model whose settings offer its alarm messages (the cloud list gives an IPC catalog's camera none)
        String camera = DeviceScreens.bindCloudDevice("A71C3B9", "", 9);

        View toggle = DeviceScreens.openSettings(camera).findViewById(R.id.msg_receive_switch);
        // The switch is expected to start with the off picture, read once the row is visible.
        assertTrue(DeviceScreens.await(() -> toggle.getVisibility() == View.VISIBLE && MainScreen.shownArt(toggle) == R.drawable.common_body_switchoff_n));
        press(toggle);
        assertTrue(DeviceScreens.await(() -> MainScreen.shownArt(toggle) == R.drawable.common_body_switchon_n));

        // notifyPair for channel "0" returns true once the press has turned alarm messages on.
        assertTrue(ProviderManager.getSaasService().notifyPair("A71C3B9", "0", 15000));
        View shown = DeviceScreens.openSettings(camera).findViewById(R.id.msg_receive_switch);
        assertTrue(DeviceScreens.await(() -> shown.getVisibility() == View.VISIBLE && MainScreen.shownArt(shown) == R.drawable.common_body_switchon_n));
    }

    @Test
    public void theAlarmMessagesRowOpensItsPage() throws Exception {
        DeviceScreens.signIn("wes@example.com");
        String camera = DeviceScreens.bindCloudDevice("A71C3BA", "", 9);

        DeviceFunctionCombineActivity<?> settings = DeviceScreens.openSettings(camera);
        View row = settings.findViewById(R.id.device_function_msg_receive);
        assertTrue(DeviceScreens.await(row::isShown));
        press(row);
        MsgReceiveActivity<?> page = DeviceScreens.next(settings, MsgReceiveActivity.class);
        // Collects every text in the page's window. It also serves as the assertion's message, so
        // a failure shows the page's text.
        String shown = DeviceScreens.texts(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains(page.getString(R.string.msg_set)));
    }

    @Test
    public void theOwnersCameraIsRestartedThroughTheCloud() throws Exception {
        DeviceScreens.signIn("wes@example.com");
        String camera = DeviceScreens.bindCloudDevice("B82D4CA", "Reboot", 0);
        // the app in the mode that offers a restart (as the app's settings switch sets it)
        ProviderManager.getAppProvider().setAppMode(101);
        // The try/finally restores app mode 100 even when an assertion fails, so later tests in
        // the same run do not start in mode 101.
        try {
            DeviceFunctionCombineActivity<?> settings = DeviceScreens.openSettings(camera);
            press(settings.findViewById(R.id.device_function_restart));
            // The restart asks for confirmation before anything is sent.
            press(ShadowDialog.getLatestDialog().findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_confirm));

            String restarted = settings.getString(R.string.device_restart_success);
            assertTrue(DeviceScreens.await(() -> restarted.equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            ProviderManager.getAppProvider().setAppMode(100);
        }
    }

    @Test
    public void theCameraJoinsAnotherWifiItSees() throws Exception {
        DeviceScreens.signIn("xia@example.com");
        String camera = DeviceScreens.bindCloudDevice("C93E5DB", "WLAN", 0);
        CloudServer.deviceReports("C93E5DB", "status", "online");
        // The device is on Home and sees two networks, Home and Cafe.
        CloudServer.deviceReports("C93E5DB", "WifiCurrentConnectionInfo", new JSONObject().put("SSID", "Home").put("linkEnable", true));
        CloudServer.deviceReports("C93E5DB", "WifiInfos", new JSONArray()
                .put(new JSONObject().put("SSID", "Home").put("auth", "WPA2-PSK").put("intensity", 4))
                .put(new JSONObject().put("SSID", "Cafe").put("auth", "OPEN").put("intensity", 3)));

        DeviceFunctionCombineActivity<?> settings = DeviceScreens.openSettings(camera);
        TextView joined = settings.findViewById(R.id.device_function_wifi_setting_value);
        // The settings row is expected to show the current network's name once loaded.
        assertTrue(DeviceScreens.await(() -> "Home".contentEquals(joined.getText())));
        press(settings.findViewById(R.id.device_function_wifi_setting));
        DeviceWifiConfigListActivity<?> wifi = DeviceScreens.next(settings, DeviceWifiConfigListActivity.class);
        ListView list = wifi.findViewById(R.id.select_wifi_list);
        // the networks but the one it is on
        assertTrue(DeviceScreens.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        // Row 0 is Cafe, the only network listed.
        MainScreen.pressRow(list, 0);
        assertTrue(DeviceScreens.await(wifi::isFinishing));

        // The cloud's current network for the device is expected to be Cafe after the page closes.
        assertEquals("Cafe", ProviderManager.getSaasService().getCurWifiInfo("C93E5DB", 15000).getSSID());
        TextView shown = DeviceScreens.openSettings(camera).findViewById(R.id.device_function_wifi_setting_value);
        assertTrue(DeviceScreens.await(() -> "Cafe".contentEquals(shown.getText())));
    }

    @Test
    public void fillLightIsSwitchedOnInTheCloudAndShown() throws Exception {
        DeviceScreens.signIn("una@example.com");
        String camera = DeviceScreens.bindCloudDevice("C48D2A7", "", 0);
        // the device's white light, on motion (auto) for now, can also be kept on or off
        CloudServer.deviceReports("C48D2A7", "GetLightingInfo", new JSONObject().put("currentSelectMode", 2)
                .put("currentSelectOperation", 4).put("WhiteLightModeList", new JSONArray().put(4).put(1).put(5)));

        DeviceFunctionCombineActivity<?> settings = DeviceScreens.openSettings(camera);
        TextView value = settings.findViewById(R.id.device_function_fill_light_config_value);
        String white = settings.getString(R.string.white_light_mode);
        // Reported mode 2 with operation 4 is expected to show as the white-light word, a dash,
        // and the auto word.
        assertTrue(DeviceScreens.await(() -> (white + "-" + settings.getString(R.string.fun_alarm_trigger_auto)).contentEquals(value.getText())));
        press(settings.findViewById(R.id.device_function_fill_light_config));
        // As with the single picker, the await's result is not asserted, so a missing dialog fails
        // on the lookup below.
        DeviceScreens.await(() -> settings.getSupportFragmentManager().findFragmentByTag("DoubleWheelPickerDialog") != null);
        View sheet = ((DoubleWheelPickerDialog) settings.getSupportFragmentManager().findFragmentByTag("DoubleWheelPickerDialog")).getView();
        ((WheelPicker<?>) sheet.findViewById(com.mm.android.mobilecommon.R.id.wheel2_vertical_view)).setCurrentPosition(1, false);
        press(sheet.findViewById(com.mm.android.mobilecommon.R.id.confirm_btn));
        String on = white + "-" + settings.getString(R.string.common_button_open);
        assertTrue(DeviceScreens.await(() -> on.contentEquals(value.getText())));

        assertEquals(1, ProviderManager.getSaasService().getFillLightConfig("C48D2A7", 15000).getCurrentSelectOperation());
        TextView shown = DeviceScreens.openSettings(camera).findViewById(R.id.device_function_fill_light_config_value);
        assertTrue(DeviceScreens.await(() -> on.contentEquals(shown.getText())));
    }

    @Test
    public void whiteLightBrightnessIsSetInTheCloudAndShown() throws Exception {
        DeviceScreens.signIn("amy@example.com");
        String camera = DeviceScreens.bindCloudDevice("F38C9E2", "WhiteLight", 0);
        // A reported brightness of 50 is expected to show as level 2.
        CloudServer.deviceReports("F38C9E2", "gear/bright", 50);

        DeviceFunctionCombineActivity<?> settings = DeviceScreens.openSettings(camera);
        press(settings.findViewById(R.id.device_function_whitelight_setting));
        WhitelightConfigActivity<?> light = DeviceScreens.next(settings, WhitelightConfigActivity.class);
        TextView level = light.findViewById(R.id.whitelight_value);
        assertTrue(DeviceScreens.await(() -> "2".contentEquals(level.getText())));
        MainScreen.placeOnScreen(level);
        press(light.findViewById(R.id.whitelight_value_setting));
        WhitelightValueActivity value = DeviceScreens.next(light, WhitelightValueActivity.class);
        // Level 3 is chosen. The cloud then holds brightness 75, and the reopened page shows 3, so
        // the checked pairs are 50 to 2 and 75 to 3.
        press(value.findViewById(R.id.device_manager_value_3));
        press(value.findViewById(R.id.title_right_text));

        assertTrue(DeviceScreens.await(value::isFinishing));
        // listGears for the single gear bright returns that gear first.
        assertEquals(75, ProviderManager.getSaasService().listGears("F38C9E2", Collections.singletonList("bright"), 15000).get(0).getValue());
        DeviceFunctionCombineActivity<?> again = DeviceScreens.openSettings(camera);
        press(again.findViewById(R.id.device_function_whitelight_setting));
        TextView shown = DeviceScreens.next(again, WhitelightConfigActivity.class).findViewById(R.id.whitelight_value);
        assertTrue(DeviceScreens.await(() -> "3".contentEquals(shown.getText())));
        MainScreen.placeOnScreen(shown);
    }

    @Test
    public void motionSensitivityIsSavedAsTheRegionsStallInTheCloud() throws Exception {
        DeviceScreens.signIn("ned@example.com");
        String camera = DeviceScreens.bindCloudDevice("B8C0931", "MobileDetect,MDS", 9);

        DeviceFunctionCombineActivity<?> settings = DeviceScreens.openSettings(camera);
        press(settings.findViewById(R.id.device_function_area_setting));
        DefenceSettingActivity<?> defence = DeviceScreens.next(settings, DefenceSettingActivity.class);
        View stall = defence.findViewById(R.id.device_function_stall_value);
        assertTrue(DeviceScreens.await(stall::isEnabled)); // once the region's stall is read
        View motion = defence.findViewById(R.id.motion_switch);
        assertTrue(DeviceScreens.await(() -> motion.getTag() != null)); // and the motion switch's (its task ends in this test)
        press(stall);
        DetectionSensitivityActivity sensitivity = DeviceScreens.next(defence, DetectionSensitivityActivity.class);
        // Level 4 is expected to be saved as stall 4 of region channel "0".
        press(sensitivity.findViewById(R.id.device_manager_sensitivity_4));
        press(sensitivity.findViewById(R.id.title_right_text));

        assertTrue(DeviceScreens.await(sensitivity::isFinishing));
        assertEquals(4, ProviderManager.getSaasService().getMotionRegionInfo("B8C0931", "0", 15000).getStall());
    }

    @Test
    public void theLevelACameraKeepsItselfIsSetThroughTheCloudAndShown() throws Exception {
        DeviceScreens.signIn("ott@example.com");
        String camera = DeviceScreens.bindCloudDevice("B9D1A42", "COMSEN", 15);

        DeviceFunctionCombineActivity<?> settings = DeviceScreens.openSettings(camera);
        press(settings.findViewById(R.id.device_function_area_setting));
        DefenceSettingActivity<?> defence = DeviceScreens.next(settings, DefenceSettingActivity.class);
        // The stall is expected to show 0 before any change.
        assertTrue(DeviceScreens.await(() -> "0".contentEquals(((TextView) defence.findViewById(R.id.stall_value)).getText())));
        assertTrue(DeviceScreens.await(() -> defence.findViewById(R.id.motion_switch).getTag() != null));
        press(defence.findViewById(R.id.device_function_stall_value));
        DetectionSensitivityActivity sensitivity = DeviceScreens.next(defence, DetectionSensitivityActivity.class);
        // Level 6 is chosen and saved with the title's right text.
        press(sensitivity.findViewById(R.id.device_manager_sensitivity_6));
        press(sensitivity.findViewById(R.id.title_right_text));

        assertTrue(DeviceScreens.await(sensitivity::isFinishing));
        // Read with the login admin and an empty password; level 6 is expected after choosing
        // sensitivity 6.
        assertEquals(6, ProviderManager.getSaasService().getSensitivityLevel("B9D1A42", "admin", "", 15000));
        DeviceFunctionCombineActivity<?> again = DeviceScreens.openSettings(camera);
        press(again.findViewById(R.id.device_function_area_setting));
        DefenceSettingActivity<?> reopened = DeviceScreens.next(again, DefenceSettingActivity.class);
        TextView shown = reopened.findViewById(R.id.stall_value);
        assertTrue(DeviceScreens.await(() -> "6".contentEquals(shown.getText())));
        assertTrue(DeviceScreens.await(() -> reopened.findViewById(R.id.motion_switch).getTag() != null)); // the motion task ends in this test
    }

    @Test
    public void aSectorOfTheDoorbellsPirAreaIsTurnedOnAndTheRangeSet() throws Exception {
        DeviceScreens.signIn("pam@example.com");
        String bell = DeviceScreens.bindCloudDevice("C5E2B71", "", 5);
        // the doorbell's PIR covers three sectors, all off, at 40% of its range
        JSONArray sectors = new JSONArray();
        for (int i = 0; i < 3; i++) {
            sectors.put(new JSONObject().put("index", i).put("enable", "off"));
        }
        CloudServer.deviceReports("C5E2B71", "PirRadiusGet", new JSONObject().put("radius", 40).put("shapedEnable", sectors));

        DeviceFunctionCombineActivity<?> settings = DeviceScreens.openSettings(bell);
        press(settings.findViewById(R.id.device_function_cloud_pir));
        PirAlarmConfigActivity pir = DeviceScreens.next(settings, PirAlarmConfigActivity.class);
        press(pir.findViewById(R.id.device_function_pir_area));
        VTOMotionActivity area = DeviceScreens.next(pir, VTOMotionActivity.class);
        TextView range = area.findViewById(R.id.current_progress_value);
        // The range text is expected to show the reported 40 with a percent sign.
        assertTrue(DeviceScreens.await(() -> "40%".contentEquals(range.getText())));
        // a tap on the middle sector, then the range to 70%
        View ring = area.findViewById(R.id.motion_view);
        MainScreen.placeOnScreen(ring);
        float reach = Math.min(ring.getWidth() / 2f, ring.getHeight()); // the half ring stands on the view's bottom edge
        // The touch lands on the view's vertical centre line, half of reach up from the bottom
        // edge. For a 400 by 200 view, reach is min(200, 200) = 200, so the touch is at x = 200
        // and y = 200 - 100 = 100, halfway along the ring's radius and straight above the middle
        // of the bottom edge, where the middle sector lies.
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, ring.getWidth() / 2f, ring.getHeight() - reach / 2, 0));
        // Moves the range bar to 70 before the title's right text saves both changes.
        Taps.drag(area.findViewById(R.id.motion_range), 70);
        press(area.findViewById(R.id.title_right_text));

        assertTrue(DeviceScreens.await(area::isFinishing));
        PIRAreaInfo cloud = ProviderManager.getSaasService().getPIRAreaInfo("C5E2B71", 15000);
        assertEquals(70, cloud.getRadius());
        // Index 1, the middle sector, is on, and index 0 stays off.
        assertTrue(cloud.getBoolArray().get(1) && !cloud.getBoolArray().get(0));
        // The PIR page is still open, so the area row is pressed there again instead of reopening
        // settings.
        press(pir.findViewById(R.id.device_function_pir_area));
        TextView shown = DeviceScreens.next(pir, VTOMotionActivity.class).findViewById(R.id.current_progress_value);
        assertTrue(DeviceScreens.await(() -> "70%".contentEquals(shown.getText())));
    }

    @Test
    public void theDoorbellsMotionSensitivityIsReadFromTheCloudAndShown() throws Exception {
        DeviceScreens.signIn("rae@example.com");
        String bell = DeviceScreens.bindCloudDevice("C5E2B72", "", 5);
        // its motion detection, set before: sensitivity 75 at threshold 2 is level 4
        MotionRegionInfo motion = new MotionRegionInfo();
        motion.setSensitive(75);
        motion.setThreshold(2);
        motion.setStall(4);
        // Writes the region straight through the service, so the page only has to read and show
        // it.
        assertTrue(ProviderManager.getSaasService().setMotionRegionInfo("C5E2B72", "0", motion, 15000));

        DeviceFunctionCombineActivity<?> settings = DeviceScreens.openSettings(bell);
        press(settings.findViewById(R.id.device_function_cloud_pir));
        PirAlarmConfigActivity pir = DeviceScreens.next(settings, PirAlarmConfigActivity.class);
        View entry = pir.findViewById(R.id.device_function_stall_value);
        TextView level = pir.findViewById(R.id.stall_value);
        // The row must be enabled and show 4; the progress bar beside it must be hidden by then.
        assertTrue(DeviceScreens.await(() -> entry.isEnabled() && "4".contentEquals(level.getText())));
        assertFalse(pir.findViewById(R.id.stall_value_progressbar).isShown());
    }

    @Test
    public void storageRowOpensTheCardsCapacity() throws Exception {
        DeviceScreens.signIn("ida@example.com");
        String bell = DeviceScreens.bindCloudDevice("D48C5F7", "", 15);
        // a 64 GB card with 20 GB used, on the owner's doorbell
        CloudServer.deviceReports("D48C5F7", "StorageCapacityGet", new JSONObject().put("totalBytes", 64L << 30).put("usedBytes", 20L << 30));

        DeviceFunctionCombineActivity<?> settings = DeviceScreens.openSettings(bell);
        press(settings.findViewById(R.id.rl_special_device_storage));
        // Polled, not asserted at once: the press is followed by a started activity only after
        // some delay, and DeviceScreens.next is called once the activity is there.
        assertTrue(DeviceScreens.await(() -> shadowOf(settings).peekNextStartedActivity() != null));
        DiskStateActivity<?> disk = DeviceScreens.next(settings, DiskStateActivity.class);
        String shown = DeviceScreens.texts(disk.getWindow().getDecorView());
        // 64L << 30 is 68719476736 bytes, shown as 64.00 G, and 44.00 G is the 64 total minus the
        // 20 used. The assertion's message is the page text.
        assertTrue(shown, shown.contains("D48C5F7") && shown.contains("44.00 G") && shown.contains("64.00 G"));
    }

    /** Taps the storage page's format and confirms it with the password, in the dialog as shown. */
    private static void formatWith(DiskStateActivity<?> disk, String password) {
        MainScreen.press(disk.findViewById(R.id.rtv_format));
        // The password field and confirm button are in the latest dialog's window, not in the
        // storage page.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.devicemodule_disk_format_pwd)).setText(password);
        MainScreen.press(dialog.findViewById(R.id.devicemodule_disk_format_confirm));
    }

    @Test
    public void theCardOfADoorbellFromTheAccountsListIsFormattedOnlyWithItsPassword() throws Exception {
        MainScreen.forgetEarlierRun();
        System.setProperty("netsdk.stub.devices", "127.0.0.9:37777:admin:Door2468:1:D59D6A8");
        DeviceScreens.signIn("ira@example.com");
        // the account's doorbell, bound as the add flow binds it (its login admin / Door2468 encoded with its serial), with a card
        ProviderManager.getSaasService().bindDevice("D59D6A8", "", "", "", "", "", StringUtils.getRTSPAuthPassword("admin", "D59D6A8"),
                StringUtils.getRTSPAuthPassword("Door2468", "D59D6A8"), "", 15000);
        CloudServer.deviceReports("D59D6A8", "deviceModel", "DB6I");
        CloudServer.deviceReports("D59D6A8", "status", "online");
        CloudServer.deviceReports("D59D6A8", "StorageCapacityGet", new JSONObject().put("totalBytes", 64L << 30).put("usedBytes", 20L << 30));

        DeviceFunctionCombineActivity<?> settings = DeviceScreens.settingsFromHome(DeviceScreens.homeSignedIn("ira@example.com", "D59D6A8"), "D59D6A8");
        View storage = settings.findViewById(R.id.rl_special_device_storage);
        assertTrue(DeviceScreens.await(storage::isShown));
        press(storage);
        // The storage page is started from the intent the settings page launched.
        DiskStateActivity<?> disk = MainScreen.start(MainScreen.started());
        formatWith(disk, "Door1357");
        // A wrong password shows the password-error toast and reaches no device: control 2 at that
        // address holds no state.
        assertEquals(disk.getString(R.string.mobile_common_bec_account_password_error), ShadowToast.getTextOfLatestToast());
        assertEquals(null, INetSDK.controlState("127.0.0.9", 37777, 2));

        formatWith(disk, "Door2468");
        String done = disk.getString(R.string.dev_sdcard_format_success);
        // With the right password the success toast is awaited, since the format completes
        // asynchronously.
        assertTrue(DeviceScreens.await(() -> done.equals(ShadowToast.getTextOfLatestToast())));
        // the doorbell got the format of its disk (control 2)
        assertTrue(INetSDK.controlState("127.0.0.9", 37777, 2) instanceof DISKCTRL_PARAM);
    }

    @Test
    public void theCardOfADoorbellOnAPortOfItsOwnIsFormattedWithItsPassword() throws Exception {
        MainScreen.forgetEarlierRun();
        System.setProperty("netsdk.stub.devices", "127.0.0.1:37812:admin:Porch4db:1:6DB2PORCH");
        DeviceScreens.signIn("ivo@example.com");
        // the account's doorbell on port 37812 (the cloud reports no port), with a 32 GB card
        ProviderManager.getSaasService().bindDevice("6DB2PORCH", "", "", "", "", "", StringUtils.getRTSPAuthPassword("admin", "6DB2PORCH"),
                StringUtils.getRTSPAuthPassword("Porch4db", "6DB2PORCH"), "", 15000);
        CloudServer.deviceReports("6DB2PORCH", "deviceModel", "DB6I");
        CloudServer.deviceReports("6DB2PORCH", "status", "online");
        CloudServer.deviceReports("6DB2PORCH", "StorageCapacityGet", new JSONObject().put("totalBytes", 32L << 30).put("usedBytes", 4L << 30));

        DeviceFunctionCombineActivity<?> settings = DeviceScreens.settingsFromHome(DeviceScreens.homeSignedIn("ivo@example.com", "6DB2PORCH"), "6DB2PORCH");
        View storage = settings.findViewById(R.id.rl_special_device_storage);
        assertTrue(DeviceScreens.await(storage::isShown));
        press(storage);
        DiskStateActivity<?> disk = MainScreen.start(MainScreen.started());
        TextView total = disk.findViewById(R.id.disk_item_total_value);
        MainScreen.placeOnScreen(total);
        // 32L << 30 bytes is expected to show as 32.00 G.
        assertEquals("32.00 G", total.getText().toString());
        formatWith(disk, "Porch4db");
        String done = disk.getString(R.string.dev_sdcard_format_success);
        assertTrue(DeviceScreens.await(() -> done.equals(ShadowToast.getTextOfLatestToast())));
        // the doorbell at its own port (the name service's answer for its serial) got the format of its disk
        assertTrue(INetSDK.controlState("127.0.0.1", 37812, 2) instanceof DISKCTRL_PARAM);
    }

    @Test
    public void videoEncryptionIsTurnedOnWithAPassword() throws Exception {
        DeviceScreens.signIn("quy@example.com");
        String camera = DeviceScreens.bindCloudDevice("E9F3C64", "", 0);

        DeviceFunctionCombineActivity<?> settings = DeviceScreens.openSettings(camera);
        press(settings.findViewById(R.id.device_custom_video_encryption));
        VideoEncryptionActivity<?> encryption = DeviceScreens.next(settings, VideoEncryptionActivity.class);
        press(encryption.findViewById(R.id.device_custom_video_switch));
        // Turning encryption on asks for confirmation, and the password page follows.
        press(ShadowDialog.getLatestDialog().findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_confirm));
        EncryptionPasswordActivity password = DeviceScreens.next(encryption, EncryptionPasswordActivity.class);
        ((EditText) password.findViewById(R.id.input_psw_et)).setText("Abc12345");
        press(password.findViewById(R.id.title_right_text));

        assertTrue(DeviceScreens.await(password::isFinishing));
        // The check encodes the password with the serial in the same way, and a different password
        // encoded alike must not verify.
        String key = StringUtils.getRTSPAuthPassword("Abc12345", "E9F3C64");
        assertTrue(ProviderManager.getSaasService().verifySecretKey("E9F3C64", key, 15000).isValid());
        assertFalse(ProviderManager.getSaasService().verifySecretKey("E9F3C64", StringUtils.getRTSPAuthPassword("Wrong123", "E9F3C64"), 15000).isValid());
        TextView state = DeviceScreens.openSettings(camera).findViewById(R.id.device_function_encryption);
        // Read at once, with no await, from the freshly opened settings page.
        assertEquals(settings.getString(R.string.common_button_open), state.getText().toString());
    }

    @Test
    public void aDeviceIsDepositedWithTheCompanyWhoseCodeIsScanned() throws Exception {
        DeviceScreens.signIn("yan@example.com");
        String camera = DeviceScreens.bindCloudDevice("D15A6EC", "DHPenetrate", 0);
        // Registers a company under the code that the scanned frame carries.
        CloudServer.companyRegisters("CO7781", "Northgate Security");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Grants camera permission and adds a back camera before the scanner page opens.
        CameraFrames.addBackCamera();

        DeviceFunctionCombineActivity<?> settings = DeviceScreens.openSettings(camera);
        press(settings.findViewById(R.id.device_function_share));
        DeviceShareListActivity<?> shares = DeviceScreens.next(settings, DeviceShareListActivity.class);
        press(shares.findViewById(R.id.title_right_image));
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.mm.android.mobilecommon.R.id.option_list);
        // Option row 1 of the popup is expected to open the scanner page.
        MainScreen.pressRow(options, 1);
        // Peeked before next so it can be used by MainScreen.deliver after the scanner closes.
        Intent scan = shadowOf(shares).peekNextStartedActivity();
        CaptureActivity capture = DeviceScreens.next(shares, CaptureActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the scanner asks for a frame after it resumes
        // Shows the scanner a frame carrying the company code; the scanner page is then expected
        // to finish by itself.
        CameraFrames.show((DHScannerView) capture.findViewById(R.id.devicemodule_capture_scanner), "CO7781");
        assertTrue(DeviceScreens.await(capture::isFinishing));
        MainScreen.deliver(shares, scan, capture);

        DeviceDepositActivity<?> deposit = DeviceScreens.next(shares, DeviceDepositActivity.class);
        // The deposit page is expected to show the company's registered name once loaded.
        assertTrue(DeviceScreens.await(() -> DeviceScreens.texts(deposit.getWindow().getDecorView()).contains("Northgate Security")));
        // for 90 days, the terms accepted
        press(deposit.findViewById(R.id.end_time_area));
        DeviceScreens.await(() -> deposit.getSupportFragmentManager().findFragmentByTag("SingleWheelPickerDialog") != null);
        ViewGroup sheet = (ViewGroup) ((SingleWheelPickerDialog) deposit.getSupportFragmentManager().findFragmentByTag("SingleWheelPickerDialog")).getView();
        ((WheelPicker<?>) sheet.getChildAt(1)).setCurrentPosition(1, false);
        Thread.sleep(600); // a second tap within half a second counts as a double tap
        DeviceScreens.tap(sheet, deposit.getString(android.R.string.ok));
        // Ticks the terms box before saving with the title's right text.
        press(deposit.findViewById(R.id.device_operation_check));
        press(deposit.findViewById(R.id.title_right_text));
        assertTrue(DeviceScreens.await(deposit::isFinishing));

        // The scanned company code becomes the account of the first share entry.
        assertEquals("CO7781", ProviderManager.getSaasService().getDeviceShareInfo("D15A6EC", "", 15000).getShareFriendInfolist().get(0).getAccount());
        DeviceFunctionCombineActivity<?> again = DeviceScreens.openSettings(camera);
        press(again.findViewById(R.id.device_function_share));
        DeviceShareListActivity<?> list = DeviceScreens.next(again, DeviceShareListActivity.class);
        assertTrue(DeviceScreens.await(() -> DeviceScreens.texts(list.findViewById(R.id.share_list)).contains("CO7781")));
    }

    @Test
    public void aDeviceSharedWithAnotherAccountJoinsItsShareList() throws Exception {
        DeviceScreens.signIn("jon@example.com", "kim@example.com");
        String camera = DeviceScreens.bindCloudDevice("E59D608", "", 0);

        DeviceFunctionCombineActivity<?> settings = DeviceScreens.openSettings(camera);
        press(settings.findViewById(R.id.device_function_share));
        DeviceShareListActivity<?> shares = DeviceScreens.next(settings, DeviceShareListActivity.class);
        press(shares.findViewById(R.id.title_right_image));
        DeviceAddShareActivity<?> add = DeviceScreens.next(shares, DeviceAddShareActivity.class);
        ((EditText) add.findViewById(R.id.device_function_add_share_edittext)).setText("kim@example.com");
        press(add.findViewById(R.id.title_right_text));
        // Adding the share asks for confirmation before it is sent.
        press(ShadowDialog.getLatestDialog().findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_confirm));

        assertTrue(DeviceScreens.await(() -> {
            try {
                // The entered account must be the first share entry once the cloud holds it.
                return "kim@example.com".equals(ProviderManager.getSaasService().getDeviceShareInfo("E59D608", "", 15000).getShareFriendInfolist().get(0).getAccount());
            } catch (Exception e) {
                return false;
            }
        }));
        DeviceFunctionCombineActivity<?> again = DeviceScreens.openSettings(camera);
        press(again.findViewById(R.id.device_function_share));
        DeviceShareListActivity<?> list = DeviceScreens.next(again, DeviceShareListActivity.class);
        assertTrue(DeviceScreens.await(() -> DeviceScreens.texts(list.findViewById(R.id.share_list)).contains("kim@example.com")));
    }

    @Test
    public void sharingWithAnAccountIsStoppedFromTheShareList() throws Exception {
        DeviceScreens.signIn("lou@example.com", "max@example.com");
        String camera = DeviceScreens.bindCloudDevice("F61E719", "", 0);
        ShareInfo share = new ShareInfo();
        share.setAccount("max@example.com");
        share.setAccountType("Email");
        // Seeds the share through the service before the page opens, using account type Email.
        ProviderManager.getSaasService().createShareLink("", "", "F61E719", "", Collections.singletonList(share), 15000);

        DeviceFunctionCombineActivity<?> settings = DeviceScreens.openSettings(camera);
        press(settings.findViewById(R.id.device_function_share));
        DeviceShareListActivity<?> shares = DeviceScreens.next(settings, DeviceShareListActivity.class);
        ListView list = shares.findViewById(R.id.share_list);
        assertTrue(DeviceScreens.await(() -> DeviceScreens.texts(list).contains("max@example.com")));
        // Row 0 is the only share; its cancel area starts the stop, which is then confirmed.
        press(list.getChildAt(0).findViewById(R.id.share_list_item_rl_cancel));
        press(ShadowDialog.getLatestDialog().findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_confirm));

        assertTrue(DeviceScreens.await(() -> !DeviceScreens.texts(list).contains("max@example.com")));
        // The service's share list must be empty once the row has left the page.
        assertTrue(ProviderManager.getSaasService().getDeviceShareInfo("F61E719", "", 15000).getShareFriendInfolist().isEmpty());
    }

    @Test
    public void theFirmwareOfferedIsInstalledFromTheSettingsPage() throws Exception {
        DeviceScreens.signIn("ada@example.com");
        String camera = DeviceScreens.bindCloudDevice("C71B4E2", "", 0);
        CloudServer.deviceReports("C71B4E2", "version", "2.1.0");
        // Current version 2.1.0 with 2.2.0 on offer, so the settings row is expected to show the
        // has-new text.
        CloudServer.deviceReports("C71B4E2", "upgrade", new JSONObject().put("version", "2.2.0").put("description", "Fixes").put("packageUrl", "http://fw/2.2.0"));

        DeviceFunctionCombineActivity<?> settings = DeviceScreens.openSettings(camera);
        TextView offer = settings.findViewById(R.id.device_function_cloud_upgrade_value);
        assertTrue(DeviceScreens.await(() -> settings.getString(R.string.device_function_upgrade_has_new).contentEquals(offer.getText())));
        press(settings.findViewById(R.id.device_function_cloud_upgrade));
        // The assertion's message is the latest toast, so if the upgrade page never opens the
        // toast shows why.
        assertTrue(ShadowToast.getTextOfLatestToast(), DeviceScreens.await(() -> shadowOf(settings).peekNextStartedActivity() != null));
        CloudUpgradeActivity upgrade = DeviceScreens.next(settings, CloudUpgradeActivity.class);
        press(upgrade.findViewById(R.id.upgrade));
        press(ShadowDialog.getLatestDialog().findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_confirm));

        TextView label = upgrade.findViewById(R.id.latest_version_text);
        // After confirming, the label is expected to read already-latest.
        assertTrue(DeviceScreens.await(() -> upgrade.getString(R.string.device_upgrade_alreay_latest_version).contentEquals(label.getText())));
        MainScreen.placeOnScreen(label);
        assertEquals("2.2.0", ((TextView) upgrade.findViewById(R.id.current_version)).getText().toString());
        // The service's current version must match the installed 2.2.0 shown on the page.
        assertEquals("2.2.0", ProviderManager.getSaasService().queryUpgradeInfo("C71B4E2", 15000).getCurrentVersion());
    }
}
