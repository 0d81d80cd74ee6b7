package com.mm.android.devicemodule.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.CFG_SHELTER_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.USER_INFO_NEW;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.TeleConfigListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.account.ModifyPasswordActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmmotion.AlarmMotionActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.motiondetect.MotionDetectConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan.RecordPlanConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan.RecordPlanSettingActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.playmodule.p_areadetect.DetectAreaActivity;
import com.mm.android.phone.remoteconfig.BlindDetectConfigActivity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.MainScreen;

import com.mm.android.phone.main.Taps;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.ThreadPoolExecutor;

/** Remote config from a recorder's settings page: the list, and each config page against the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    private Device recorder;
    /** The remote config list and the config page it opened, as the system keeps them (a page's close brings the list back to the front). */
    static ActivityController<TeleConfigListActivity> listScreen;
    static ActivityController<? extends Activity> pageScreen;

    @BeforeClass
    public static void devices() {
        System.setProperty("netsdk.stub.devices", "127.0.0.1:37777:admin:admin123:4");
    }

    @Before
    public void setUp() {
        Device device = new Device();
        device.setDeviceName("Recorder");
        device.setIp("127.0.0.1");
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord("admin123");
        device.setType(0);
        DeviceManager.instance().addDevice(device);
        ChannelManager.instance().insertChannelsByDid(device.getId(), 4, "Chn");
        recorder = DeviceManager.instance().getDeviceByID(device.getId());
        // A fresh process holds no login from an earlier test's device of the same id.
        LoginModule.instance().getLoginHandle(recorder, true);
    }

    @After
    public void tearDown() {
        awaitWorkEnded();
        // The device SDK's logins outlive the test's application: end them as the process would.
        LoginModule.instance().logOutAll();
    }

    /**
     * Waits until the background work the pages started (their device SDK tasks) has ended and its results have
     * reached the pages, so that no result comes in during the next test (against another test's store).
     */
    public static void awaitWorkEnded() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        assertTrue("background work still running", MainScreen.await(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()));
        MainScreen.idle();
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the page the app asked for last, as the system would; it must be a page of that class. */
    static <T extends Activity> T open(Class<T> type) {
        Intent next = MainScreen.started();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return MainScreen.start(next);
    }

    /** Starts the config page the list asked for last, as the system would, keeping it so that it can be closed. */
    static <T extends Activity> T openPage(Class<T> type) {
        Intent next = MainScreen.started();
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, next).setup();
        pageScreen = screen;
        MainScreen.idle();
        return screen.get();
    }

    /**
     * The user leaves the config page by its back arrow (unless it closed itself): the system closes it and the list
     * comes to the front again.
     */
    static void backToList() {
        Activity page = pageScreen.get();
        if (!page.isFinishing()) {
            View back = page.findViewById(R.id.title_left_image);
            // a page with the common title bar: its back arrow is the bar's first button
            MainScreen.press(back != null ? back : ((android.view.ViewGroup) page.findViewById(R.id.title)).getChildAt(0));
        }
        assertTrue(page.isFinishing());
        pageScreen.pause().stop().destroy();
        listScreen.pause().resume();
        MainScreen.idle();
    }

    /** Swipes the page or list up once, as a person's finger does, held still before it lifts so it does not fling. */
    static void swipeUp(View page) {
        float x = page.getWidth() / 2f;
        float y = page.getHeight() * 3 / 4f;
        float step = page.getHeight() / 20f;
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y - step * i, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, x, y - step * 10, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y - step * 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view on its page as a person does (Taps.press: swiped to whole on the screen, then tapped). */
    public static void pressOnPage(View view) {
        Taps.press(view);
    }

    /** Taps the row of the remote config list that shows the given title, swiping the list up until the row lies whole on the screen. */
    static void tapItem(TeleConfigListActivity<?> list, int title) throws Exception {
        ListView view = list.findViewById(R.id.list);
        String text = list.getString(title);
        Rect seen = new Rect();
        for (int swipes = 0; swipes < 10; swipes++) {
            MainScreen.idle();
            for (int i = 0; i < view.getChildCount(); i++) {
                View row = view.getChildAt(i);
                if (shows(row, text) && row.getGlobalVisibleRect(seen) && seen.height() == row.getHeight()) {
                    Thread.sleep(550); // a second tap within half a second counts as a double tap
                    MainScreen.pressRow(view, view.getFirstVisiblePosition() + i);
                    MainScreen.idle();
                    return;
                }
            }
            swipeUp(view);
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean shows(View v, String text) {
        if (!v.isShown()) {
            return false;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static CCTVMainActivity<?> home;

    /**
     * The settings page of the named device as a person opens it on Home (the main screen this test opened, else a
     * fresh one): the card's more button, then the details entry of its menu.
     */
    public static DeviceFunctionCombineActivity<?> settingsFromHome(String name) throws Exception {
        if (home == null || home.getApplication() != RuntimeEnvironment.getApplication() || home.isDestroyed()) {
            home = MainScreen.open();
        }
        return settingsFromHome(home, name);
    }

    /** The settings page of the named device as a person opens it on the given main screen's Home. */
    public static DeviceFunctionCombineActivity<?> settingsFromHome(CCTVMainActivity<?> main, String name) throws Exception {
        androidx.recyclerview.widget.RecyclerView cards = main.findViewById(R.id.rv_devices_list);
        View[] card = new View[1];
        // Home lists the devices once it has loaded them
        MainScreen.await(() -> (card[0] = cardOf(cards, name)) != null);
        if (card[0] == null) {
            throw new AssertionError("Home shows no card of " + name);
        }
        Thread.sleep(600); // not a double tap of the last tap
        MainScreen.press(card[0].findViewById(R.id.item_iv_device_more));
        Thread.sleep(600); // a second tap within half a second counts as a double tap
        java.util.Set<Thread> busy = busyThreads();
        MainScreen.press(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.device_manager_device_detail));
        DeviceFunctionCombineActivity<?> page = MainScreen.start(MainScreen.started());
        // the page queries its rows' states from the device or the cloud as it opens: their answers come in before
        // the test taps on (or ends), not into a later page or test
        int[] quiet = {0};
        assertTrue("the settings page still loads", MainScreen.await(() -> {
            quiet[0] = busyThreads().stream().anyMatch(t -> !busy.contains(t)) ? 0 : quiet[0] + 1;
            return quiet[0] == 5;
        }));
        return page;
    }

    private static final java.util.regex.Pattern APP_CODE = java.util.regex.Pattern.compile("com\\.(mm|company|cloud|telberen|lechange|velvara|android\\.dahua)\\.");

    /** The threads that run the app's code (a device SDK or cloud call, a task) at this moment. */
    private static java.util.Set<Thread> busyThreads() {
        java.util.Set<Thread> busy = new java.util.HashSet<>();
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            for (StackTraceElement frame : stack) {
                if (thread != Thread.currentThread() && APP_CODE.matcher(frame.getClassName()).lookingAt()) {
                    busy.add(thread);
                    break;
                }
            }
        });
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        if (!tasks.getQueue().isEmpty()) {
            busy.add(null);
        }
        return busy;
    }

    private static View cardOf(androidx.recyclerview.widget.RecyclerView cards, String name) {
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (shows(cards.getChildAt(i), name)) {
                return cards.getChildAt(i);
            }
        }
        return null;
    }

    /** Home (the main screen) → the named device's card menu → its settings page → the remote config list, as the user opens it. */
    static TeleConfigListActivity<?> openRemoteConfig(String name) throws Exception {
        Activity page = settingsFromHome(name);
        settle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        pressOnPage(page.findViewById(R.id.device_function_cloud_remote_config));
        Intent next = MainScreen.started();
        assertEquals(TeleConfigListActivity.class.getName(), next.getComponent().getClassName());
        listScreen = Robolectric.buildActivity(TeleConfigListActivity.class, next).setup();
        MainScreen.idle();
        return listScreen.get();
    }

    /** Picks a channel on the chooser the list started and hands the choice back to the list. */
    static void chooseChannel(Activity list, int channel) throws Exception {
        Activity chooser = open(ChannelChooseActivity.class);
        MainScreen.pressRow((ListView) chooser.findViewById(R.id.list), channel);
        assertTrue(chooser.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        MainScreen.deliver(list, chooser.getIntent(), chooser);
    }

    /** Reads a named config of a channel back from the device stand-in. */
    <C> C readBack(String command, int channel, C config) {
        char[] buf = new char[64 * 1024];
        assertTrue(INetSDK.GetNewDevConfig(LoginModule.instance().getLoginHandle(recorder).handle, command, channel, buf, buf.length, 0, 3000));
        assertTrue(INetSDK.ParseData(command, buf, config, null));
        return config;
    }

    /** Opens a channel's page from the list: the row, the channel chooser, then the page the list starts. */
    static <T extends Activity> T openForChannel(TeleConfigListActivity<?> list, int item, int channel, Class<T> type) throws Exception {
        tapItem(list, item);
        chooseChannel(list, channel);
        return openPage(type);
    }

    @Test
    public void motionDetectEnableIsSavedOnTheDeviceAndShownAgain() throws Exception {
        TeleConfigListActivity<?> list = openRemoteConfig("Recorder");
        tapItem(list, R.string.remote_type_camera);
        Activity page = openForChannel(list, R.string.remote_type_video_detect_motion, 1, MotionDetectConfigActivity.class);
        MainScreen.placeOnScreen(page.findViewById(R.id.enable_btn));
        assertEquals(R.drawable.common_body_switchoff_n, MainScreen.shownArt(page.findViewById(R.id.enable_btn)));
        pressOnPage(page.findViewById(R.id.motion_enable_layout));
        MainScreen.press(page.findViewById(R.id.title_right_text));
        assertTrue(MainScreen.await(() -> readBack("MotionDetect", 1, new CFG_MOTION_INFO()).bEnable));
        awaitWorkEnded();
        backToList();

        Activity again = openForChannel(list, R.string.remote_type_video_detect_motion, 1, MotionDetectConfigActivity.class);
        assertTrue(MainScreen.await(() -> MainScreen.shownArt(again.findViewById(R.id.enable_btn)) == R.drawable.common_body_switchon_n));
        MainScreen.placeOnScreen(again.findViewById(R.id.enable_btn));
    }

    /** The shown text view under root that reads text (a title's button has no id of its own). */
    static View textIn(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            View found = textIn(((android.view.ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void motionSchedulePeriodIsSwitchedOnAndSavedOnTheDevice() throws Exception {
        TeleConfigListActivity<?> list = openRemoteConfig("Recorder");
        tapItem(list, R.string.remote_type_camera);
        Activity page = openForChannel(list, R.string.remote_type_video_detect_motion, 2, MotionDetectConfigActivity.class);
        settle();
        pressOnPage(page.findViewById(R.id.more_config_btn_layout));
        Thread.sleep(550); // a second tap within half a second counts as a double tap
        pressOnPage(page.findViewById(R.id.detect_time_layout));
        Activity week = MainScreen.start(MainScreen.started());

        // the first period of Sunday, shown in the day's list, is switched on and the week saved, then the page
        androidx.recyclerview.widget.RecyclerView periods = week.findViewById(R.id.rv_period);
        MainScreen.idle();
        MainScreen.press(periods.getChildAt(0).findViewById(R.id.detect_time_check));
        MainScreen.press(textIn(week.findViewById(R.id.title), week.getString(R.string.common_save)));
        Thread.sleep(550);
        MainScreen.press(page.findViewById(R.id.title_right_text));

        assertTrue(MainScreen.await(() -> (readBack("MotionDetect", 2, new CFG_MOTION_INFO()).stuTimeSection[0][0].dwRecordMask & 1) == 1));
        assertEquals(0, readBack("MotionDetect", 2, new CFG_MOTION_INFO()).stuTimeSection[0][1].dwRecordMask & 1);
    }

    @Test
    public void motionRegionOfAFreshChannelOpensOnTheDevicesGridAndADrawnCellIsSaved() throws Exception {
        TeleConfigListActivity<?> list = openRemoteConfig("Recorder");
        tapItem(list, R.string.remote_type_camera);
        Activity page = openForChannel(list, R.string.remote_type_video_detect_motion, 3, MotionDetectConfigActivity.class);
        settle();
        pressOnPage(page.findViewById(R.id.region_layout));
        Activity area = open(DetectAreaActivity.class);
        settle();
        // the user draws in the top left cell, saves the area, then the page
        View cells = area.findViewById(com.mm.android.playmodule.R.id.motion_areaView);
        long now = SystemClock.uptimeMillis();
        cells.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
        cells.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 2, 2, 0));
        MainScreen.press(area.findViewById(com.mm.android.playmodule.R.id.motion_area_setting_save_btn));
        MainScreen.deliver(page, area.getIntent(), area);
        MainScreen.press(page.findViewById(R.id.title_right_text));

        assertTrue(MainScreen.await(() -> readBack("MotionDetect", 3, new CFG_MOTION_INFO()).byRegion[0][0] == 1));
        CFG_MOTION_INFO onDevice = readBack("MotionDetect", 3, new CFG_MOTION_INFO());
        assertEquals(18, onDevice.nMotionRow);
        assertEquals(22, onDevice.nMotionCol);
        assertEquals(0, onDevice.byRegion[0][1]);
    }

    @Test
    public void alarmInputEnableIsSavedOnTheDeviceAndShownAgain() throws Exception {
        TeleConfigListActivity<?> list = openRemoteConfig("Recorder");
        tapItem(list, R.string.remote_type_alarm);
        Activity page = openForChannel(list, R.string.remote_type_alarm_local, 2, AlarmMotionActivity.class);
        settle();
        MainScreen.placeOnScreen(page.findViewById(R.id.alarm_startup));
        assertEquals(R.drawable.common_body_switchoff_n, MainScreen.shownArt(page.findViewById(R.id.alarm_startup)));
        pressOnPage(page.findViewById(R.id.alarm_startup_layout));
        MainScreen.press(page.findViewById(R.id.title_right_text));
        assertTrue(MainScreen.await(() -> readBack("Alarm", 2, new CFG_ALARMIN_INFO()).bEnable));
        awaitWorkEnded();
        backToList();

        Activity again = openForChannel(list, R.string.remote_type_alarm_local, 2, AlarmMotionActivity.class);
        assertTrue(MainScreen.await(() -> MainScreen.shownArt(again.findViewById(R.id.alarm_startup)) == R.drawable.common_body_switchon_n));
        MainScreen.placeOnScreen(again.findViewById(R.id.alarm_startup));
    }

    @Test
    public void devicePasswordChangeIsTakenByTheDeviceAndStored() throws Exception {
        TeleConfigListActivity<?> list = openRemoteConfig("Recorder");
        tapItem(list, R.string.remote_type_system);
        tapItem(list, R.string.remote_type_account_pwd_modify);
        Activity page = open(ModifyPasswordActivity.class);
        ((EditText) page.findViewById(R.id.password_old_text)).setText("admin123");
        ((EditText) page.findViewById(R.id.password_new_text)).setText("Newpass123");
        MainScreen.press(page.findViewById(R.id.title_right_text));
        MainScreen.await(page::isFinishing);
        long handle = INetSDK.LoginEx2("127.0.0.1", 37777, "admin", "Newpass123", 0, null, null, 0);
        try {
            assertTrue(page.isFinishing());
            assertTrue(handle != 0);
            assertEquals("Newpass123", DeviceManager.instance().getDeviceByID(recorder.getId()).getPassWord());
        } finally {
            // The simulated device keeps its password for the other tests of this run.
            USER_INFO_NEW user = new USER_INFO_NEW();
            USER_INFO_NEW old = new USER_INFO_NEW();
            "admin".getChars(0, 5, user.name, 0);
            "admin123".getChars(0, 8, user.passWord, 0);
            "admin".getChars(0, 5, old.name, 0);
            "Newpass123".getChars(0, 10, old.passWord, 0);
            INetSDK.OperateUserInfoNew(handle, 6, user, old, 3000);
        }
    }

    @Test
    public void recordPlanSectionIsSavedOnTheDeviceAndHandedBack() throws Exception {
        TeleConfigListActivity<?> list = openRemoteConfig("Recorder");
        Activity week = openForChannel(list, R.string.remote_type_record_plan, 0, RecordPlanConfigActivity.class);
        settle();
        MainScreen.press(week.findViewById(R.id.title_right_image));
        Activity day = open(RecordPlanSettingActivity.class);
        pressOnPage(day.findViewById(R.id.time1_motion));
        MainScreen.press(day.findViewById(R.id.title_right_text));
        assertTrue(MainScreen.await(day::isFinishing));
        assertEquals(1, readBack("Record", 0, new CFG_RECORD_INFO()).stuTimeSection[0][0].dwRecordMask & 1);
        CFG_RECORD_INFO handedBack = (CFG_RECORD_INFO) shadowOf(day).getResultIntent().getSerializableExtra("time");
        assertEquals(1, handedBack.stuTimeSection[0][0].dwRecordMask & 1);
    }

    @Test
    public void tamperAlarmEnableIsSavedOnTheDevice() throws Exception {
        TeleConfigListActivity<?> list = openRemoteConfig("Recorder");
        tapItem(list, R.string.remote_type_camera);
        Activity page = openForChannel(list, R.string.remote_type_video_detect_blind, 3, BlindDetectConfigActivity.class);
        settle();
        MainScreen.placeOnScreen(page.findViewById(R.id.enable_btn));
        assertEquals(R.drawable.common_body_switchoff_n, MainScreen.shownArt(page.findViewById(R.id.enable_btn)));
        pressOnPage(page.findViewById(R.id.blind_enable_layout));
        MainScreen.press(page.findViewById(R.id.title_right_image));
        assertTrue(MainScreen.await(() -> readBack("BlindDetect", 3, new CFG_SHELTER_INFO()).bEnable));
    }
}
