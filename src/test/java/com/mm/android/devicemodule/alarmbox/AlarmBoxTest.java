package com.mm.android.devicemodule.alarmbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_MMS_CFG;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.AlarmBoxFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.ContactNameListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.PartDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.AddContactNameActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.WiredDeviceManager;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.ModifyZoneConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment.SecurityFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment.ZonesAboutActivity;
import com.mm.android.dhqrscanner.CameraFrames;
import com.mm.android.dhqrscanner.DHScannerView;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.phone.main.Taps;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The local alarm box page: its mode is switched on the box (device SDK stand-in) and the page shows the box's new state. */
@RunWith(RobolectricTestRunner.class)
public class AlarmBoxTest {

    @BeforeClass
    public static void devices() {
        // a box of 4 alarm inputs, and a wired box of 8 (its zones)
        System.setProperty("netsdk.stub.devices", "127.0.0.1:37777:admin:admin123:4,127.0.0.1:37808:admin:admin123:8");
    }

    @After
    public void tearDown() {
        // The device SDK's logins outlive the test's application: end them as the process would.
        LoginModule.instance().logOutAll();
    }

    static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    private Device box;
    /** How the add flow registered the box (its device type): 0 by serial, 3 by address. */
    private int addedBy = 0;
    /** The port the box answers at. */
    private String boxPort = "37777";

    /** Taps the view as a person does, once a frame has laid out what the last answer showed. */
    private static void press(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        MainScreen.press(view);
    }

    /** An alarm box stored as the add flow stores it. */
    private Device storeBox() {
        AlarmBoxDevice device = new AlarmBoxDevice();
        device.setDeviceName("Alarm box");
        device.setIp("127.0.0.1");
        device.setPort(boxPort);
        device.setUserName("admin");
        device.setPassWord("admin123");
        device.setDeviceType(addedBy);
        DeviceManager.instance().addDevice(device);
        box = DeviceManager.instance().getDeviceByID(device.getId());
        // A fresh process holds no login from an earlier test's device of the same id.
        LoginModule.instance().getLoginHandle(box, true);
        return box;
    }

    /** The alarm box page, opened by a press on the box's card on the Home tab; its state and parts read. */
    private AlarmBoxFragment openBoxPage() throws Exception {
        storeBox();
        FragmentActivity page = openFromHome("Alarm box");
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof AlarmBoxFragment) {
                loaded((AlarmBoxFragment) f);
                return (AlarmBoxFragment) f;
            }
        }
        throw new AssertionError("no alarm box page");
    }

    /** Waits until the page shows the box's state and has read its parts (its spinner stops). */
    private static void loaded(AlarmBoxFragment fragment) throws Exception {
        TextView state = fragment.getView().findViewById(R.id.state_text);
        SwipeRefreshLayout refresh = fragment.getView().findViewById(R.id.refresh_layout);
        List<String> shown = Arrays.asList(fragment.getString(R.string.alarmbox_state_disarm),
                fragment.getString(R.string.alarmbox_state_outdoor), fragment.getString(R.string.alarmbox_state_indoor));
        assertTrue(state.getText().toString(), await(() -> shown.contains(state.getText().toString()) && !refresh.isRefreshing()));
    }

    /** Waits until the tasks the pages started in the background (AsyncTask's queue) have ended and their answers are shown. */
    private static void tasksEnded() throws Exception {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(15, java.util.concurrent.TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a mode in the dialog the state image opens; the page shows the box's state it reads back. */
    private static void chooseMode(AlarmBoxFragment fragment, int row, int shown) throws Exception {
        View root = fragment.getView();
        press(root.findViewById(R.id.iv_state_img));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment modes = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("1");
        press(modes.getDialog().getWindow().getDecorView().findViewById(row));
        TextView state = root.findViewById(R.id.state_text);
        String expected = fragment.getString(shown);
        assertTrue(state.getText().toString(), await(() -> expected.contentEquals(state.getText())));
        loaded(fragment);
        MainScreen.placeOnScreen(state);
    }

    private CFG_COMMGLOBAL_INFO boxState() {
        CFG_COMMGLOBAL_INFO onBox = new CFG_COMMGLOBAL_INFO();
        char[] buf = new char[16 * 1024];
        assertTrue(INetSDK.GetNewDevConfig(LoginModule.instance().getLoginHandle(box).handle, "CommGlobal", -1, buf, buf.length, 0, 3000));
        assertTrue(INetSDK.ParseData("CommGlobal", buf, onBox, null));
        return onBox;
    }

    @Test
    public void armingAwayAndDisarmingChangeTheBoxStateOnTheDeviceAndPage() throws Exception {
        AlarmBoxFragment fragment = openBoxPage();

        chooseMode(fragment, R.id.devicemodule_box_mode_outdoor, R.string.alarmbox_state_outdoor);
        assertTrue(boxState().bEnable);
        assertEquals(1, boxState().emCurrentScene);

        chooseMode(fragment, R.id.devicemodule_box_mode_disarm, R.string.alarmbox_state_disarm);
        assertFalse(boxState().bEnable);
    }

    @Test
    public void contactNumberAddedIsStoredOnTheBoxAndListed() throws Exception {
        AlarmBoxFragment fragment = openBoxPage();
        // The page hides its contacts icon as it shows the box's state and never shows it again
        // (AlarmBoxFragment.java:909, its only setVisibility): no tap opens the list (the icon's tap,
        // AlarmBoxFragment.java:1050-1055, is the only start of the page), so it starts as that tap would start it.
        assertFalse(fragment.getView().findViewById(R.id.contact_namelist).isShown());
        Intent contactsIntent = new Intent(fragment.getActivity(), ContactNameListActivity.class).putExtra("alarmBoxInfo", box);
        Activity contacts = MainScreen.start(contactsIntent);
        press(contacts.findViewById(R.id.title_right_image));
        Intent addIntent = MainScreen.started();
        Activity add = MainScreen.start(addIntent);
        assertTrue(add instanceof AddContactNameActivity);
        ((EditText) add.findViewById(R.id.devicemodule_edit_text)).setText("5550100");
        press(add.findViewById(R.id.title_right_text));
        assertTrue(await(add::isFinishing));
        MainScreen.deliver(contacts, addIntent, add);

        SDKDEV_MMS_CFG[] onBox = {new SDKDEV_MMS_CFG()};
        assertTrue(INetSDK.GetDevConfig(LoginModule.instance().getLoginHandle(box).handle, 40, -1, onBox, 0, 3000));
        assertEquals("5550100", new String(onBox[0].SZReceiver[0]).trim());
        ListView list = contacts.findViewById(R.id.fav_list);
        assertTrue(await(() -> list.getChildCount() == 1));
        assertEquals("5550100", Taps.shown(list.getChildAt(0).findViewById(R.id.common_text)));
    }

    /**
     * Pulls the part list down from its top as a finger does; the list's spinner settles and asks
     * the page to refresh. The spinner asks only as the screen draws the end of its settling
     * (View.onAnimationEnd, which the screen's drawing calls): Robolectric runs the animation
     * but draws no screen, so that one call is made here once the animation has run.
     */
    private static void pullDown(AlarmBoxFragment fragment) throws Exception {
        SwipeRefreshLayout pull = fragment.getView().findViewById(R.id.refresh_layout);
        MainScreen.placeOnScreen(pull);
        float x = pull.getWidth() / 2f;
        float y = pull.getHeight() / 5f;
        float step = pull.getHeight() / 20f;
        long t = android.os.SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE, x, y + step * i, 0));
        }
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 400, android.view.MotionEvent.ACTION_UP, x, y + step * 10, 0));
        assertTrue("the pull started no refresh", pull.isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View spinner = pull.getChildAt(0) instanceof androidx.core.widget.NestedScrollView ? pull.getChildAt(1) : pull.getChildAt(0);
        assertEquals(null, spinner.getAnimation());
        java.lang.reflect.Method settled = View.class.getDeclaredMethod("onAnimationEnd");
        settled.setAccessible(true);
        settled.invoke(spinner);
    }

    /** Swipes the page that holds the view up by a third of its height, as a finger does; false once it scrolls no further. */
    private static boolean swipeUp(View view) {
        View page = view;
        while (!(page instanceof androidx.core.widget.NestedScrollView)) {
            page = (View) page.getParent();
        }
        int before = page.getScrollY();
        float x = page.getWidth() / 2f;
        float y = page.getHeight() * 3 / 4f;
        float step = page.getHeight() / 30f;
        long t = android.os.SystemClock.uptimeMillis();
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE, x, y - step * i, 0));
        }
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 400, android.view.MotionEvent.ACTION_MOVE, x, y - step * 10, 0));
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 400, android.view.MotionEvent.ACTION_UP, x, y - step * 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        return page.getScrollY() != before || page.getScrollY() == 0;
    }

    /** The names of the part rows the list shows on the laid-out screen. */
    private static String rows(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.location_text);
            if (name.isShown() && name.getGlobalVisibleRect(new android.graphics.Rect())) {
                out.append(name.getText()).append('\n');
            }
        }
        return out.toString();
    }

    @Test
    public void partPairedWithTheBoxIsListedOnThePageOnceItIsPulledDown() throws Exception {
        AlarmBoxFragment fragment = openBoxPage();

        // the box pairs a door contact, then the user pulls the page to refresh it
        INetSDK.pairCodedPart("127.0.0.1", 37777, "7H1C0D2DOOR", 2, 1);
        pullDown(fragment);
        RecyclerView parts = fragment.getView().findViewById(R.id.recyclerView_list);
        String doorContact = fragment.getString(R.string.part_detail_magnetomer);
        loaded(fragment);
        assertTrue(await(() -> rows(parts).contains(doorContact) || !swipeUp(parts)));
        assertTrue(rows(parts), rows(parts).contains(doorContact));
    }

    @Test
    public void everyPartOfABoxWithMoreThanTwentyPartsIsListed() throws Exception {
        // a box of its own, with 25 door contacts paired: more than the box reports in one answer
        String devices = System.getProperty("netsdk.stub.devices");
        System.setProperty("netsdk.stub.devices", devices + ",127.0.0.1:37813:admin:admin123:4");
        try {
            for (int i = 1; i <= 25; i++) {
                INetSDK.pairCodedPart("127.0.0.1", 37813, String.format("7H1C0D%02dDOOR", i), 2, 1);
            }
            boxPort = "37813";
            AlarmBoxFragment fragment = openBoxPage();
            RecyclerView parts = fragment.getView().findViewById(R.id.recyclerView_list);
            // the box's 4 alarm inputs and its 25 door contacts, each kept as the page stores its list
            assertEquals(4 + 25, parts.getAdapter().getItemCount());
            java.util.Set<String> kept = new java.util.TreeSet<>();
            for (String sn : com.mm.db.AlarmPartManager.getInstance().getPartMapByBoxSn("127.0.0.1").keySet()) {
                kept.add(sn.trim());
            }
            for (int i = 1; i <= 25; i++) {
                assertTrue(kept.toString(), kept.contains(String.format("7H1C0D%02dDOOR", i)));
            }
        } finally {
            System.setProperty("netsdk.stub.devices", devices);
        }
    }

    @Test
    public void partRenamedOnItsPageIsKeptAndListed() throws Exception {
        AlarmBoxFragment fragment = openBoxPage();
        RecyclerView parts = fragment.getView().findViewById(R.id.recyclerView_list);
        assertTrue(await(() -> rows(parts).contains(fragment.getString(R.string.part_detail_detect_area) + " 1")));

        Thread.sleep(600); // a second tap within half a second counts as a double tap
        press(parts.getChildAt(0));
        Intent detail = MainScreen.started();
        assertEquals(PartDetailActivity.class.getName(), detail.getComponent().getClassName());
        FragmentActivity page = MainScreen.start(detail);
        tasksEnded(); // the part's alarm state, read as the page opens
        ((EditText) page.findViewById(R.id.part_edit_name)).setText("Hall door");
        Thread.sleep(600);
        press(page.findViewById(R.id.title_right_text));
        assertTrue(page.isFinishing());

        // back on the box page, which reads the box again
        MainScreen.deliver(fragment.getActivity(), detail, page);
        loaded(fragment);
        assertTrue(await(() -> rows(parts).contains("Hall door")));
    }

    /** The main screen; a press on the card of the Home tab that shows the name, where the list lays it out, opens the page it starts. */
    private static FragmentActivity openFromHome(String name) {
        CCTVMainActivity<?> main = MainScreen.open();
        RecyclerView list = main.findViewById(R.id.rv_devices_list);
        View[] row = new View[1];
        assertTrue(name, MainScreen.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            // Home redraws the box's card as it reads the box's parts in the background: a card whose new
            // drawing is still to be laid out is not the one a person then sees and presses
            if (list.hasPendingAdapterUpdates() || list.isLayoutRequested()) {
                return false;
            }
            // (the layout's children: a card that fades out as Home shows it anew is not among them)
            RecyclerView.LayoutManager cards = list.getLayoutManager();
            for (int i = 0; i < cards.getChildCount(); i++) {
                TextView shown = cards.getChildAt(i).findViewById(R.id.item_tv_device_name);
                if (shown != null && name.contentEquals(shown.getText())) {
                    row[0] = cards.getChildAt(i).findViewById(R.id.item_cl_device_root);
                    // (a card of a list that Home has since loaded anew is no longer on the screen)
                    return row[0].isShown() && row[0].getGlobalVisibleRect(new android.graphics.Rect());
                }
            }
            return false;
        }));
        MainScreen.press(row[0]); // (at once: a frame more could bring the card's new drawing)
        Intent next = MainScreen.started();
        assertEquals(ContainActivity.class.getName(), next.getComponent().getClassName());
        return MainScreen.start(next);
    }

    private Activity settings;
    private Intent editIntent;

    /** The box's edit page, opened by presses from its page's settings icon; the box's online state read. */
    private Activity editPage() throws Exception {
        AlarmBoxFragment fragment = openBoxPage();
        Thread.sleep(600); // a second tap within half a second counts as a double tap
        press(fragment.getView().findViewById(R.id.title_right_image)); // the settings icon of a page opened from its Home card
        settings = MainScreen.start(MainScreen.started());
        Taps.press(settings.findViewById(R.id.device_function_edit));
        editIntent = MainScreen.started();
        Activity edit = MainScreen.start(editIntent);
        View checking = edit.findViewById(R.id.pb_switch_progressbar);
        assertTrue(await(() -> !checking.isShown())); // the box's online state, read as the page opens
        return edit;
    }

    @Test
    public void boxRenamedOnItsEditPageIsStoredAndShownInItsSettings() throws Exception {
        Activity edit = editPage();
        ((EditText) edit.findViewById(R.id.alarmbox_edit_name)).setText("Garage box");
        Thread.sleep(600);
        press(edit.findViewById(R.id.title_right_text));
        assertTrue(await(edit::isFinishing));
        MainScreen.deliver(settings, editIntent, edit);

        assertEquals("Garage box", DeviceManager.instance().getDeviceByID(box.getId()).getDeviceName());
        assertEquals("Garage box", Taps.shown(settings.findViewById(R.id.device_name)));
    }

    @Test
    public void boxAddedByAddressRenamedOnItsEditPageIsStored() throws Exception {
        addedBy = 3;
        Activity edit = editPage();
        ((EditText) edit.findViewById(R.id.alarmbox_edit_name)).setText("Shed box");
        Thread.sleep(600);
        press(edit.findViewById(R.id.title_right_text));
        assertTrue(await(edit::isFinishing));
        MainScreen.deliver(settings, editIntent, edit);

        assertEquals("Shed box", DeviceManager.instance().getDeviceByID(box.getId()).getDeviceName());
        assertEquals("127.0.0.1", DeviceManager.instance().getDeviceByID(box.getId()).getIp());
        assertEquals("Shed box", Taps.shown(settings.findViewById(R.id.device_name)));
    }

    /** The zones page of the wired box's first area, opened by presses from the box's card on the Home tab. */
    private Activity zonesPage(String name, String port) throws Exception {
        AlarmBoxDevice wired = new AlarmBoxDevice();
        wired.setDeviceName(name);
        wired.setIp("127.0.0.1");
        wired.setPort(port);
        wired.setUserName("admin");
        wired.setPassWord("admin123");
        wired.setType(3);
        DeviceManager.instance().addDevice(wired);
        box = wired;
        LoginModule.instance().getLoginHandle(box, true);
        // the box's card on the Home tab opens its page with the box as stored
        FragmentActivity page = openFromHome(name);
        Fragment security = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof AlarmBoxFragment) {
                SwipeRefreshLayout refresh = f.getView().findViewById(R.id.refresh_layout);
                assertTrue(await(() -> !refresh.isRefreshing())); // the box's state and parts, read as the page opens
            }
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof SecurityFragment) {
                    security = child;
                }
            }
        }
        ListView areas = security.getView().findViewById(R.id.devicemodule_list);
        assertTrue(await(() -> areas.getAdapter() != null && areas.getAdapter().getCount() > 0));

        assertTrue(await(() -> areas.getChildCount() > 0));
        MainScreen.pressRow(areas, 0);
        Activity zonesPage = MainScreen.start(MainScreen.started());
        assertTrue(zonesPage instanceof ZonesAboutActivity);
        return zonesPage;
    }

    @Test
    public void zoneBypassedOnTheWiredBoxIsSetOnTheBoxAndShown() throws Exception {
        Activity zonesPage = zonesPage("Wired box", "37777");
        ListView zones = zonesPage.findViewById(R.id.zones_list);
        assertTrue(await(() -> zones.getAdapter() != null && zones.getAdapter().getCount() > 0));
        assertTrue(await(() -> zones.getChildCount() > 0));
        MainScreen.pressRow(zones, 0);
        Intent modifyIntent = MainScreen.started();
        Activity modify = MainScreen.start(modifyIntent);
        assertTrue(modify instanceof ModifyZoneConfigActivity);
        // the bypass list opens under its field; the third mode is picked
        press(modify.findViewById(R.id.devicemodule_zone_bypass_spinner));
        ListView modes = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        MainScreen.pressRow(modes, 2);
        press(modify.findViewById(R.id.title_right_text));
        assertTrue(await(modify::isFinishing));
        MainScreen.deliver(zonesPage, modifyIntent, modify);

        WiredDeviceManager.BypassModes onBox = new WiredDeviceManager.BypassModes();
        assertTrue(INetSDK.GetConfig(LoginModule.instance().getLoginHandle(box).handle, 0x7A02, -1, onBox, 3000, null));
        assertEquals(3, onBox.arrModes[0]);
        String bypassed = zonesPage.getString(R.string.bypass_state_bypassed);
        assertTrue(await(() -> {
            TextView shown = zones.getChildAt(0).findViewById(R.id.devicemodule_zone_bypass);
            return bypassed.contentEquals(shown.getText()) && shown.getGlobalVisibleRect(new android.graphics.Rect());
        }));
    }

    /** The arm type the box keeps for its first area (the device SDK stand-in's config): 2 P1, 4 disarmed. */
    private int areaArmType() {
        com.company.NetSDK.NET_IN_SET_ALARMMODE onBox = new com.company.NetSDK.NET_IN_SET_ALARMMODE();
        assertTrue(INetSDK.GetConfig(LoginModule.instance().getLoginHandle(box).handle, 0x7A01, 1, onBox, 3000, null));
        return onBox.emArmType;
    }

    @Test
    public void areaOfAWiredBoxOfEightZonesIsArmedAndDisarmedOnItsZonesPage() throws Exception {
        Activity zonesPage = zonesPage("Eight zone box", "37808");
        ListView zones = zonesPage.findViewById(R.id.zones_list);
        assertTrue(await(() -> zones.getAdapter() != null && zones.getAdapter().getCount() == 8));

        // the area's P1 button, below the list of its 8 zones, arms P1 on the box
        View p1 = zonesPage.findViewById(R.id.p1_btn);
        press(p1);
        assertTrue(await(() -> MainScreen.shownArt(p1) == R.drawable.alarmbox_mode_btn_selector_on));
        assertEquals(2, areaArmType());

        View disarm = zonesPage.findViewById(R.id.disarm_btn);
        press(disarm);
        assertTrue(await(() -> MainScreen.shownArt(disarm) == R.drawable.alarmbox_mode_btn_selector_on
                && MainScreen.shownArt(p1) == R.drawable.alarmbox_mode_btn_selector_off));
        assertEquals(4, areaArmType());
    }

    @Test
    public void scanIconOfTheEditPageFillsTheSerialWithTheScannedCode() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        CameraFrames.addBackCamera();
        Activity edit = editPage();
        press(edit.findViewById(R.id.pic_scan));
        Intent scan = MainScreen.started();
        CaptureActivity scanner = MainScreen.start(scan);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600)); // it asks the camera for a frame half a second after it resumes
        CameraFrames.show((DHScannerView) scanner.findViewById(R.id.devicemodule_capture_scanner), "6B0A7C1PAZ00042");
        assertTrue(await(scanner::isFinishing));
        MainScreen.deliver(edit, scan, scanner);
        assertEquals("6B0A7C1PAZ00042", Taps.shown(edit.findViewById(R.id.alarmbox_edit_serial)));
    }

    @Test
    public void linkListOfAPartTicksOnlyTheChosenChannel() throws Exception {
        Device camera = new Device();
        camera.setDeviceName("Yard");
        camera.setIp("127.0.0.1");
        camera.setPort("37777");
        camera.setUserName("admin");
        camera.setPassWord("admin123");
        camera.setType(0);
        DeviceManager.instance().addDevice(camera);
        ChannelManager.instance().insertChannelsByDid(camera.getId(), 4, "Channel "); // as the camera names them
        AlarmBoxFragment fragment = openBoxPage();
        RecyclerView parts = fragment.getView().findViewById(R.id.recyclerView_list);
        assertTrue(await(() -> parts.getChildCount() > 0));
        Thread.sleep(600); // a second tap within half a second counts as a double tap
        press(parts.getChildAt(0));
        FragmentActivity part = MainScreen.start(MainScreen.started());
        tasksEnded(); // the part's alarm state, read as the page opens
        Thread.sleep(600);
        press(part.findViewById(R.id.link_device_row));
        Activity links = MainScreen.start(MainScreen.started());
        ExpandableListView list = links.findViewById(R.id.link_device_list);
        MainScreen.pressRow(list, row(list, "Yard")); // the camera's row opens its channels
        MainScreen.pressRow(list, row(list, "Channel 02"));
        assertEquals("Channel 02\n", ticked(list));
    }

    /** The position of the list's laid-out row that shows the title. */
    private static int row(ExpandableListView list, String title) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.item_title)).getText())) {
                return list.getFirstVisiblePosition() + i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The titles of the rows of the laid-out list that show a tick. */
    private static String ticked(ExpandableListView list) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View tick = list.getChildAt(i).findViewById(R.id.item_right_icon);
            if (tick.isShown() && tick.getGlobalVisibleRect(new android.graphics.Rect())) {
                out.append(((TextView) list.getChildAt(i).findViewById(R.id.item_title)).getText()).append('\n');
            }
        }
        return out.toString();
    }

    @Test
    public void addIconOfThePageWithNoBoxStartsAddingOne() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        MainScreen.open();
        // the main screen's route to a box by its id (a notification opened while it is up), for a box no longer stored
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.mm.android.mobilecommon.dmss.message.MessageHWOpenEvent(null,
                new Intent(RuntimeEnvironment.getApplication(), CCTVMainActivity.class).putExtra("source", 11).putExtra("box_id", 404)));
        Intent next = MainScreen.started();
        assertEquals(ContainActivity.class.getName(), next.getComponent().getClassName());
        FragmentActivity page = MainScreen.start(next);

        View add = page.findViewById(R.id.alarmbox_add_img);
        android.graphics.Rect title = MainScreen.placeOnScreen(page.findViewById(R.id.title));
        assertTrue(title.contains(MainScreen.placeOnScreen(add)));
        press(add);
        Activity adding = MainScreen.start(MainScreen.started());
        assertTrue(adding instanceof com.mm.android.deviceaddphone.AddDeviceActivity);
        assertTrue(await(() -> ((FragmentActivity) adding).getSupportFragmentManager()
                .findFragmentById(R.id.adddevice_framelayout) != null));
    }
}
