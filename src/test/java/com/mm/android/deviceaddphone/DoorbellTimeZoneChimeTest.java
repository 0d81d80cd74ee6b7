package com.mm.android.deviceaddphone;

import static com.mm.android.deviceaddphone.AddFlow.*;
import static com.mm.android.phone.main.MainScreen.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.p_aboutDS.AddAboutBellActivity;
import com.mm.android.dhqrscanner.CameraFrames;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.saas.ISaasService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloudserver.CloudServer;

/**
 * A doorbell added from Home "+" while signed in (Home lists the five cameras the phone keeps), on the
 * pages the add opens once the cloud bound it: its time zone with summer time switched on, the dates
 * picked in the summer time editor, is saved to the cloud; then its chime (a mechanical one, and the
 * account's chime device) is linked.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorbellTimeZoneChimeTest {
    private static final String SN = "3S8JJ1LTEF";
    private static final String CHIME = "2R7II0KSDE";

    @Before
    public void setUp() throws Exception {
        standIns("127.0.0.41:37777:admin:admin123:1:" + SN + ":DB11");
        CameraFrames.addBackCamera();
    }

    @After
    public void tearDown() {
        // the device store and the session outlive the test's application
        DeviceDao dao = DeviceDao.getInstance(RuntimeEnvironment.getApplication(), ProviderManager.getAccountCustomProvider().getUsername(3));
        for (String sn : new String[]{SN, CHIME}) {
            while (dao.getDeviceBySN(sn) != null) {
                dao.deleteById(dao.getDeviceBySN(sn).getId());
            }
        }
        ProviderManager.getUserProvider().clearUserSession();
        CloudServer.stop();
    }

    /** Sets a date picker and its time picker as a user does: the day of a month (0-based), and 2 or 3 o'clock. */
    private static void pick(Activity editor, int dateId, int timeId, int month, int day) {
        ((DatePicker) editor.findViewById(dateId)).updateDate(2027, month, day);
        TimePicker time = editor.findViewById(timeId);
        time.setHour(month < 6 ? 2 : 3);
        time.setMinute(0);
    }

    @Test
    public void doorbellTimeZoneAndChimeAreSaved() throws Exception {
        for (String name : new String[]{"Porch", "Garage", "Yard", "Drive", "Gate"}) { // the cameras the phone keeps already
            Device camera = new Device();
            camera.setDeviceName(name);
            camera.setIp("127.0.0.41");
            camera.setPort("37777");
            camera.setUserName("admin");
            camera.setPassWord("admin123");
            camera.setChannelCount(1);
            DeviceManager.instance().addDevice(camera);
            ChannelManager.instance().insertChannelsByDid(camera.getId(), 1, "Chn");
        }
        CCTVMainActivity<?> main = main();
        signUpAndLogIn(ProviderManager.getUserProvider(), "zone@example.com");
        assertTrue(await(() -> homeRows(main) >= 5)); // Home lists them under its title
        ISaasService saas = ProviderManager.getSaasService();
        saas.bindDevice(CHIME, "", "", "", "0", "0", "admin", "admin123", "", 5000);
        DeviceEntity chime = new DeviceEntity(); // the account's chime, as the device list stores it
        chime.setSN(CHIME);
        chime.setDeviceName("Hall chime");
        chime.setDeviceType(6);
        DeviceDao.getInstance(RuntimeEnvironment.getApplication(), ProviderManager.getAccountCustomProvider().getUsername(3)).add(chime);
        AddDeviceActivity<?> add = openAdd(main, com.mm.android.devicemodule.R.id.device_manager_add_device_type_scan);
        Intent intent = scanAndSave(add, SN, "DB11", "Front door").intent;
        Activity zone = MainScreen.start(intent);

        press(zone.findViewById(R.id.add_device_summer_time_switch));
        shadowOf(zone).clearNextStartedActivities();
        press(zone.findViewById(R.id.add_device_summer_time_select)); // the summer time editor
        Intent editor = MainScreen.started();
        Activity dates = MainScreen.start(editor);
        press(dates.findViewById(com.mm.android.devicemodule.R.id.summer_time_from_date)); // opens its pickers
        pick(dates, com.mm.android.devicemodule.R.id.from_date_picker, com.mm.android.devicemodule.R.id.from_time_picker, 2, 29);
        press(dates.findViewById(com.mm.android.devicemodule.R.id.summer_time_from_date)); // folds them
        press(dates.findViewById(com.mm.android.devicemodule.R.id.summer_time_to_date));
        pick(dates, com.mm.android.devicemodule.R.id.to_date_picker, com.mm.android.devicemodule.R.id.to_time_picker, 9, 25);
        press(dates.findViewById(com.mm.android.devicemodule.R.id.title_right_image));
        assertTrue(dates.isFinishing());
        MainScreen.deliver(zone, editor, dates);
        shadowOf(zone).clearNextStartedActivities();
        assertEquals("03-29 02:00", shownText(zone.findViewById(R.id.add_device_date_time_from)));
        assertEquals("10-25 03:00", shownText(zone.findViewById(R.id.add_device_date_time_to)));
        press(zone.findViewById(R.id.add_device_tiem_zone_preview));

        assertTrue(await(() -> shadowOf(zone).peekNextStartedActivity() != null));
        assertEquals("day", saas.getSummerTime(SN, 5000).getMode());
        assertEquals("03-29 02:00:00", saas.getSummerTime(SN, 5000).getBeginSumTime());
        assertEquals("10-25 03:00:00", saas.getSummerTime(SN, 5000).getEndSumTime());

        Activity link = MainScreen.start(MainScreen.started());
        assertEquals(AddAboutBellActivity.class.getName(), link.getClass().getName());
        press(link.findViewById(R.id.add_about_mechanical_chime));
        ListView chimes = link.findViewById(R.id.add_about_bell_list);
        assertEquals(1, chimes.getChildCount());
        assertEquals("Hall chime", shownText(chimes.getChildAt(0).findViewById(R.id.bellconfig_about_item_name)));
        press(chimes.getChildAt(0).findViewById(R.id.check_icon)); // the chime's row as the list shows it
        press(link.findViewById(R.id.add_about_ds_save));
        assertTrue(await(link::isFinishing));
        assertEquals(1, saas.getThirdRingType(SN, 5000)); // mechanical
        assertTrue(CloudServer.deviceState(SN).getString("linkage").contains(CHIME)); // rings the account's chime
    }
}
