/*
 * Robolectric tests of the main screen's Home tab: the device list and its cards, pins, cloud
 * devices shown after signing in, search and its history, the device card export as a QR code, a
 * recorder's gateway parts and the access page's door picker. Devices are stored locally through
 * DeviceScreens.storeLocal or bound on the cloud before the main screen opens, and each test then
 * polls with DeviceScreens.await until the asynchronously loaded list shows what it needs. The
 * cloud tests start with MainScreen.forgetEarlierRun and end in a finally block with
 * DeviceScreens.forgetCloud, so the account and its devices do not reach the tests that follow.
 * Helpers find the search page, a card's more menu and a result's clickable row the way a finger
 * would reach them.
 */
package com.mm.android.devicemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.company.NetSDK.INetSDK;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceManagerDeviceCardPwdActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.GatewayPartActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.QRCodeActivity;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.devicemodule.devicemanager_phone.p_devlist.DeviceListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_home.GenerateDevicecardActivity;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.devicemodule.devicemanager_phone.p_home.HomeDeviceSearchActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_home.HomeFragment;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.unifiedapimodule.ProviderManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;

import cloudserver.CloudServer;

/** The Home tab of the main screen: the stored devices, a tap that plays one, and the search from its title. */
@RunWith(RobolectricTestRunner.class)
public class HomeDevicesTest {

    /**
     * Opens the main screen and waits until the device list's text includes the name, since the
     * list fills after the screen starts.
     */
    private static CCTVMainActivity<?> mainShowing(String deviceName) {
        CCTVMainActivity<?> main = MainScreen.open();
        RecyclerView list = main.findViewById(R.id.rv_devices_list);
        assertTrue(DeviceScreens.await(() -> DeviceScreens.texts(list).contains(deviceName)));
        return main;
    }

    /** The search page the Home title's search icon (its fourth button) opens. */
    private static HomeDeviceSearchActivity<?> openSearch(CCTVMainActivity<?> main) {
        // Only the HomeFragment's title is used; its fourth child is the search button, and the
        // press queues the search page, which DeviceScreens.next starts.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                MainScreen.press(((ViewGroup) f.getView().findViewById(R.id.title)).getChildAt(3));
            }
        }
        return DeviceScreens.next(main, HomeDeviceSearchActivity.class);
    }

    @Test
    public void homeTabListsTheStoredDevicesAndATapPlaysOne() {
        DeviceScreens.storeLocal("Front yard", 0, 1);

        CCTVMainActivity<?> main = mainShowing("Front yard");
        RecyclerView list = main.findViewById(R.id.rv_devices_list);
        MainScreen.press(DeviceScreens.card(list, "Front yard").findViewById(R.id.item_cl_device_root));

        // getNextStartedActivity takes the intent the card's press queued; a null result means
        // nothing was started.
        Intent play = shadowOf(main).getNextStartedActivity();
        assertTrue(play != null && play.getComponent().getClassName().endsWith("PlayActivity"));
    }

    @Test
    public void threeDevicesShowTheirCardsTogetherEachWithItsName() {
        DeviceScreens.storeLocal("Front yard", 0, 1);
        DeviceScreens.storeLocal("Garage", 0, 1);
        DeviceScreens.storeLocal("Recorder", 0, 4);
        CCTVMainActivity<?> main = MainScreen.open();

        // the cards the list lays out on the screen, as a person sees them without scrolling
        RecyclerView list = main.findViewById(R.id.rv_devices_list);
        // The list is rebuilt from scratch on each poll, so the count of three reflects the
        // children laid out at that moment and not ones collected on earlier polls.
        java.util.List<String> cards = new java.util.ArrayList<>();
        assertTrue(DeviceScreens.await(() -> {
            cards.clear();
            for (int i = 0; i < list.getChildCount(); i++) {
                cards.add(DeviceScreens.shown(list.getChildAt(i)));
            }
            return cards.size() == 3;
        }));
        for (String name : new String[] {"Front yard", "Garage", "Recorder"}) {
            // Exactly one card must begin with the name followed by a line break, so the name is
            // its first line; the collected cards are the failure message.
            assertEquals(cards.toString(), 1, cards.stream().filter(card -> card.startsWith(name + "\n")).count());
        }
        // no text reads as the name of a view's id (a placeholder the layout kept)
        for (String card : cards) {
            for (String text : card.split("\n")) {
                // Each line is lowercased with spaces turned into underscores and compared with
                // every R.id field name through reflection, so a line reading "Device Name" would
                // match an id named device_name.
                String id = text.toLowerCase().replace(' ', '_');
                assertFalse(text, java.util.Arrays.stream(R.id.class.getFields()).anyMatch(f -> f.getName().equals(id)));
            }
        }
    }

    /** The more menu of the named device's card, opened by a press on the card's more button. */
    private static android.widget.PopupWindow moreMenu(RecyclerView list, String name) throws Exception {
        // Reads back the application's latest popup window, which is the menu the press opened.
        Thread.sleep(600); // a second tap within half a second counts as a double tap
        MainScreen.press(DeviceScreens.card(list, name).findViewById(R.id.item_iv_device_more));
        Thread.sleep(600);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Home's first two cards are the pinned devices', each card's menu offering the pin's cancel. */
    private static void pinnedFirst(RecyclerView list, String... pinned) throws Exception {
        // Exactly three cards are expected: the two pinned ones followed by the remaining device.
        assertTrue(DeviceScreens.texts(list), DeviceScreens.await(() -> list.getChildCount() == 3));
        java.util.Set<String> first = new java.util.HashSet<>();
        for (int i = 0; i < 2; i++) {
            // The first line of each of the first two cards is the device's name.
            first.add(DeviceScreens.texts(list.getChildAt(i)).split("\n")[0]);
        }
        // Compared as sets, so the two pinned cards may appear in either order.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(pinned)), first);
        for (String name : pinned) {
            android.widget.PopupWindow menu = moreMenu(list, name);
            android.widget.TextView top = menu.getContentView().findViewById(R.id.device_manager_tv_device_top);
            // A pinned card's menu item reads as the pin's cancel; the device's name is the
            // failure message.
            assertEquals(name, list.getContext().getString(R.string.device_top_cancel), top.getText().toString());
            // Dismissing the menu keeps it from being the latest popup that the next moreMenu call
            // reads.
            menu.dismiss(); // a tap beside the menu
        }
    }

    @Test
    public void pinsOfALocalAndACloudDeviceHoldAfterAPullDownAndANewStart() throws Exception {
        MainScreen.forgetEarlierRun();
        DeviceScreens.signIn("pia@example.com");
        // Two cameras are bound on the cloud and one device stored locally, so the pins are tried
        // on both kinds.
        DeviceScreens.bindCloudDevice("6C0CC3DPRC", "", 0);
        DeviceScreens.bindCloudDevice("6C0CC4EPRC", "", 0);
        DeviceScreens.storeLocal("Garage", 0, 1);
        try {
            // Signs in and waits until the second cloud camera appears, then the other cloud
            // camera and the local device are awaited too.
            CCTVMainActivity<?> main = DeviceScreens.homeSignedIn("pia@example.com", "6C0CC4EPRC");
            RecyclerView list = main.findViewById(R.id.rv_devices_list);
            assertTrue(DeviceScreens.await(() -> DeviceScreens.texts(list).contains("Garage") && DeviceScreens.texts(list).contains("6C0CC3DPRC")));
            // the local device first (its pin clears the others), then the cloud camera, each by its card's Device top
            for (String name : new String[] {"Garage", "6C0CC3DPRC"}) {
                MainScreen.press(moreMenu(list, name).getContentView().findViewById(R.id.device_manager_device_top));
                // After each pin the pinned card moves to the top of the list.
                assertTrue(DeviceScreens.await(() -> DeviceScreens.texts(list.getChildAt(0)).startsWith(name + "\n")));
            }

            // A pull-down reloads the list, after which both pins still lead.
            DeviceScreens.pullDown(main);
            pinnedFirst(list, "Garage", "6C0CC3DPRC");

            // on the next start, signed in again
            pinnedFirst(DeviceScreens.homeAgain("pia@example.com", "6C0CC4EPRC").findViewById(R.id.rv_devices_list), "Garage", "6C0CC3DPRC");
        } finally {
            // Runs even when an assertion fails, so the signed-in account and its devices are
            // cleared for the next test.
            DeviceScreens.forgetCloud();
        }
    }

    @Test
    public void cloudDevicesOfTheAccountSignedInOnTheLoginScreenAreListed() throws Exception {
        MainScreen.forgetEarlierRun();
        // the account has a camera bound on the cloud; this phone is signed out
        DeviceScreens.signIn("kim@example.com");
        // The camera is bound on the cloud with its credentials before the phone signs in, so Home
        // gets it only from the account.
        ProviderManager.getSaasService().bindDevice("6C0AA1BPRC", "", "", "", "", "", "admin", "admin123", "", 15000);
        try {
            // signed in on the login screen, Home lists the camera (homeSignedIn waits for it), its card naming
            // its owner by the account's own (masked) name
            RecyclerView list = DeviceScreens.homeSignedIn("kim@example.com", "6C0AA1BPRC").findViewById(R.id.rv_devices_list);
            // The owner line is the resource's text formatted with the account's masked name.
            String owner = list.getContext().getString(R.string.device_moudle_clouddev_prefiex, "ki***@example.com");
            assertTrue(DeviceScreens.texts(list), DeviceScreens.await(() -> DeviceScreens.shown(DeviceScreens.card(list, "6C0AA1BPRC")).contains(owner)));
        } finally {
            DeviceScreens.forgetCloud();
        }
    }

    @Test
    public void theCardsShownAfterARowWasUnfoldedEndWithTheListsFoot() {
        DeviceScreens.storeLocal("Garage", 0, 1);
        DeviceScreens.storeLocal("Recorder", 0, 4);
        CCTVMainActivity<?> main = mainShowing("Recorder");
        RecyclerView list = main.findViewById(R.id.rv_devices_list);
        // the recorder's row is unfolded to its channel rows (once the app knows its channels: the row shows its arrow)
        assertTrue(DeviceScreens.await(() -> {
            // The card is pressed only while the list has its two rows and the arrow shows, so the
            // row is unfolded once and not folded again on a later poll; unfolding adds channel
            // rows, which ends the wait.
            View recorder = DeviceScreens.card(list, "Recorder");
            if (list.getChildCount() == 2 && recorder.findViewById(R.id.item_iv_expend_channel).isShown()) {
                MainScreen.press(recorder.findViewById(R.id.item_cl_device_root));
            }
            return list.getChildCount() > 2;
        }));

        // the title's mode button shows the devices as cards; the last one ends with the list's foot
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                // The title's first child is the mode button.
                MainScreen.press(((ViewGroup) f.getView().findViewById(R.id.title)).getChildAt(0));
            }
        }
        // In card mode the two devices take two children, and the second, the last card, carries
        // the foot view.
        assertTrue(DeviceScreens.await(() -> list.getChildCount() == 2));
        View foot = list.getChildAt(1).findViewById(R.id.foot_view);
        assertTrue(DeviceScreens.await(foot::isShown));
    }

    @Test
    public void searchFromTheHomeTitleFindsADeviceByName() {
        DeviceScreens.storeLocal("Front yard", 0, 1);
        DeviceScreens.storeLocal("Garage", 0, 1);
        CCTVMainActivity<?> main = mainShowing("Front yard");

        HomeDeviceSearchActivity<?> search = openSearch(main);
        ((EditText) search.findViewById(R.id.device_search_search_edit)).setText("Gar");

        RecyclerView results = search.findViewById(R.id.rv_search_result);
        // The query "Gar" matches Garage by name and leaves out Front yard.
        assertTrue(DeviceScreens.await(() -> DeviceScreens.texts(results).contains("Garage")));
        assertFalse(DeviceScreens.texts(results).contains("Front yard"));
    }

    /** The clickable row of the search results that shows this text, as a finger taps it. */
    private static View resultRow(RecyclerView results, String text) {
        // Falls back to the list itself when no text view shows the text.
        View row = results;
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.add(results);
        // A breadth-first walk of the view tree from the result list, stopping at the first text
        // view whose text equals the given text.
        while (!views.isEmpty()) {
            View v = views.poll();
            if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
                row = v;
                break;
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                views.add(((ViewGroup) v).getChildAt(i));
            }
        }
        // Climbs from that text view to the nearest ancestor with a click listener, the row a tap
        // reaches.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void aDeviceOpenedTwiceFromTheSearchIsInItsHistoryOnce() {
        MainScreen.signIn("lee@example.com"); // the phone was signed in to an account once
        MainScreen.signOut();
        DeviceScreens.storeLocal("Lobby", 4, 1);
        CCTVMainActivity<?> main = mainShowing("Lobby");
        for (int i = 0; i < 2; i++) {
            HomeDeviceSearchActivity<?> search = openSearch(main);
            ((EditText) search.findViewById(R.id.device_search_search_edit)).setText("Lob");
            RecyclerView results = search.findViewById(R.id.rv_search_result);
            assertTrue(DeviceScreens.await(() -> DeviceScreens.texts(results).contains("Lobby")));
            MainScreen.press(resultRow(results, "Lobby"));
            // Idles the main looper for 200 ms so the press's work runs before the search page is
            // cancelled.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            // Cancel closes this search page so the next pass opens a new one.
            MainScreen.press(search.findViewById(R.id.tv_cancel));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }

        // the search page opens on its history
        RecyclerView history = openSearch(main).findViewById(R.id.rv_search_result);
        assertTrue(DeviceScreens.await(() -> DeviceScreens.texts(history).contains("Lobby")));
        String shown = DeviceScreens.texts(history);
        // The first and last index of "Lobby" in the history's text are equal only when the name
        // appears once.
        assertEquals(shown, shown.indexOf("Lobby"), shown.lastIndexOf("Lobby"));
    }

    @Test
    public void anAccessControllerFoundBySearchOpensTheAccessPage() {
        DeviceScreens.storeLocal("Lobby", 4, 1);
        CCTVMainActivity<?> main = mainShowing("Lobby");
        HomeDeviceSearchActivity<?> search = openSearch(main);
        ((EditText) search.findViewById(R.id.device_search_search_edit)).setText("Lob");
        RecyclerView results = search.findViewById(R.id.rv_search_result);
        assertTrue(DeviceScreens.await(() -> DeviceScreens.texts(results).contains("Lobby")));

        // the result's row, as a finger taps it
        View row = resultRow(results, "Lobby");
        MainScreen.press(row);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));

        // A found access controller opens ContainActivity with 8 as its index_type extra.
        Intent page = shadowOf(search).getNextStartedActivity();
        assertEquals(ContainActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(8, page.getIntExtra("index_type", -1));
    }

    @Test
    public void theGatewayOnARecordersCardListsItsPairedParts() {
        DeviceScreens.storeLocal("Recorder", 0, 4);
        // the recorder has a wireless (433) gateway, with a water and a smoke detector paired
        DeviceScreens.deviceAnswers("LowRateWPAN.getCaps", "{\"n433GatewayCount\":1}");
        // Two parts are paired at the recorder's address and port, each with its own code.
        INetSDK.pairCodedPart("127.0.0.1", 37777, "GW4WATER01", 0, 9);
        INetSDK.pairCodedPart("127.0.0.1", 37777, "GW4SMOKE01", 0, 7);
        CCTVMainActivity<?> main = mainShowing("Recorder");

        // the card, refreshed with the gateway the recorder reports, is unfolded to show it
        RecyclerView list = main.findViewById(R.id.rv_devices_list);
        // The gateway's row is named from the USB gateway string followed by "01".
        String gateway = main.getString(R.string.gateway_usb) + "01";
        assertTrue(DeviceScreens.await(() -> {
            // The card is pressed only while the list holds one folded item, so it is unfolded
            // once and left unfolded.
            if (list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1) {
                MainScreen.press(list.getChildAt(0).findViewById(R.id.item_cl_device_root));
            }
            return DeviceScreens.texts(list).contains(gateway); // the gateway follows the channels, on the same screen
        }));
        MainScreen.press(DeviceScreens.card(list, gateway).findViewById(R.id.item_cl_device_root));

        GatewayPartActivity page = DeviceScreens.next(main, GatewayPartActivity.class);
        android.widget.ListView shown = page.findViewById(R.id.gateway_listview);
        // Each part type is listed with its count in brackets, here one water and one smoke
        // detector.
        String water = page.getString(R.string.gateway_part_water) + "(1)";
        String smoke = page.getString(R.string.gateway_part_smoking) + "(1)";
        assertTrue(DeviceScreens.await(() -> DeviceScreens.texts(shown).contains(water) && DeviceScreens.texts(shown).contains(smoke)));
    }

    @Test
    public void theDevicesAreExportedAsACardThatTheImportReads() throws Exception {
        DeviceScreens.storeLocal("Front yard", 0, 1);
        CCTVMainActivity<?> main = mainShowing("Front yard");

        MainScreen.press(main.findViewById(R.id.device_export_img));
        GenerateDevicecardActivity card = DeviceScreens.next(main, GenerateDevicecardActivity.class);
        android.widget.TextView title = card.findViewById(R.id.title_center);
        // Before any device is chosen the title shows no count.
        assertEquals("Dev device card title", title.getText().toString());
        // The left title text selects all devices, and the title then counts the one stored
        // device.
        MainScreen.press(card.findViewById(R.id.title_leftex_txt)); // all of them
        assertEquals("Dev device card title (1)", title.getText().toString());
        MainScreen.press(card.findViewById(R.id.device_manager_device_card));
        // no card password
        MainScreen.press(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_cancel));
        // Pressing cancel on the password question goes straight to the QR code page.
        ImageView image = DeviceScreens.next(card, QRCodeActivity.class).findViewById(R.id.qrcode_image);

        assertTrue(DeviceScreens.await(() -> image.getDrawable() instanceof BitmapDrawable));
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // getPixels copies the bitmap row by row, with a stride of its width, into one ARGB array
        // that ZXing's luminance source reads.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The QR code is decoded with ZXing: the luminance source feeds a hybrid binarizer, and
        // MultiFormatReader returns the encoded text.
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // what the card import reads: the devices' JSON, gzipped, in Base64
        JSONArray devices = new JSONArray(new String(StringUtility.decompress(Base64Utils.decode(text)), StandardCharsets.UTF_8));
        // The decoded card holds exactly one device, the one stored.
        assertTrue(devices.length() == 1 && "Front yard".equals(devices.getJSONObject(0).getString("deviceName")));
    }

    @Test
    public void theCardsPasswordIsTakenOnlyWhenItsConfirmationMatches() throws Exception {
        DeviceScreens.storeLocal("Front yard", 0, 1);
        CCTVMainActivity<?> main = mainShowing("Front yard");

        MainScreen.press(main.findViewById(R.id.device_export_img));
        GenerateDevicecardActivity card = DeviceScreens.next(main, GenerateDevicecardActivity.class);
        MainScreen.press(card.findViewById(R.id.title_leftex_txt));
        MainScreen.press(card.findViewById(R.id.device_manager_device_card));
        // a card password
        MainScreen.press(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_confirm));
        // Confirming the question asks for a card password on its own page.
        DeviceManagerDeviceCardPwdActivity pwd = DeviceScreens.next(card, DeviceManagerDeviceCardPwdActivity.class);
        ((EditText) pwd.findViewById(R.id.password_old_text)).setText("abcd1234");
        ((EditText) pwd.findViewById(R.id.password_new_text)).setText("abcd1243");
        // The two fields differ in their last two characters, so saving is refused with a toast.
        MainScreen.press(pwd.findViewById(R.id.title_right_text));

        assertEquals(pwd.getString(R.string.common_msg_pwd_modify_dif_pwd), ShadowToast.getTextOfLatestToast());
        // No page starts while the confirmation differs.
        assertNull(shadowOf(pwd).getNextStartedActivity());
        ((EditText) pwd.findViewById(R.id.password_new_text)).setText("abcd1234");
        Thread.sleep(600); // a second tap within half a second counts as a double tap
        MainScreen.press(pwd.findViewById(R.id.title_right_text));
        // With matching fields the save goes on to the QR code page.
        DeviceScreens.next(pwd, QRCodeActivity.class);
    }

    @Test
    public void aCloudCameraShowsTheStatusAndAbilitiesItReportsOnItsCard() throws Exception {
        MainScreen.forgetEarlierRun();
        DeviceScreens.signIn("liv@example.com");
        ProviderManager.getSaasService().bindDevice("6C0BB2CPRC", "", "", "", "", "", "admin", "admin123", "", 15000);
        // what the camera reports to the cloud: its abilities, its type and that it is online
        CloudServer.deviceReports("6C0BB2CPRC", "ability", "DHPenetrate,PTZ");
        CloudServer.deviceReports("6C0BB2CPRC", "catalog", "IPC");
        CloudServer.deviceReports("6C0BB2CPRC", "status", "online");
        try {
            RecyclerView list = DeviceScreens.homeSignedIn("liv@example.com", "6C0BB2CPRC").findViewById(R.id.rv_devices_list);

            // the card shows the camera online, and the account's store keeps what it can do
            View card = null;
            // Searches the adapter positions for the card whose text holds the serial number; the
            // last match is kept.
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                View item = list.findViewHolderForAdapterPosition(i).itemView;
                if (DeviceScreens.texts(item).contains("6C0BB2CPRC")) {
                    card = item;
                }
            }
            // (an offline device's row is dimmed)
            assertEquals(1f, card.findViewById(R.id.item_cl_device_root).getAlpha(), 0f);
            // The device as stored in the account's own store, keyed by the signed-in username and
            // looked up by serial number.
            DeviceEntity stored = DeviceDao.getInstance(RuntimeEnvironment.getApplication(), ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN("6C0BB2CPRC");
            // The store keeps online status as the string "true".
            assertTrue(stored.hasAbility("DHPenetrate") && "true".equals(stored.getIsOnline()));
        } finally {
            DeviceScreens.forgetCloud();
        }
    }

    @Test
    public void anotherDoorIsPickedFromTheAccessPagesDeviceList() throws Exception {
        DeviceScreens.storeLocal("Lobby", 4, 1);
        DeviceScreens.storeLocal("Gate", 4, 1);
        CCTVMainActivity<?> main = mainShowing("Lobby");

        // the Home tab's menu item of the access page
        ContainActivity access = MainScreen.start(MainScreen.homeMenu(main, 2));
        android.widget.TextView shown = access.findViewById(R.id.title_center);
        // The access page first shows the first door, Lobby, in its title.
        assertTrue(DeviceScreens.await(() -> "Lobby".contentEquals(shown.getText())));
        Thread.sleep(600); // a second tap within half a second counts as a double tap
        // The title's right image opens the door picker for a result.
        MainScreen.press(access.findViewById(R.id.title_right_image));
        // The intent is peeked, not taken, so DeviceScreens.next can still start the picker while
        // its copy stays for delivering the result.
        ShadowActivity.IntentForResult pick = shadowOf(access).peekNextStartedActivityForResult();
        DeviceListActivity picker = DeviceScreens.next(access, DeviceListActivity.class);
        android.widget.ListView doors = picker.findViewById(R.id.list_tree);
        // the access devices: a tap on the other one
        assertTrue(DeviceScreens.await(() -> doors.getAdapter() != null && doors.getAdapter().getCount() == 2));
        // Each row is scrolled into view and its child index is the position minus the first
        // visible position; only Gate's row is pressed, and the loop stops once the picker
        // finishes.
        for (int i = 0; i < doors.getAdapter().getCount() && !picker.isFinishing(); i++) {
            doors.setSelection(i); // scrolled to the row, as a person scrolls the list
            MainScreen.idle();
            if (DeviceScreens.texts(doors.getChildAt(i - doors.getFirstVisiblePosition())).contains("Gate")) {
                MainScreen.pressRow(doors, i);
            }
        }

        assertTrue(picker.isFinishing());
        // Hands the picker's result for the peeked request back to the access page, which then
        // shows the picked door.
        MainScreen.deliver(access, pick.intent, picker);
        assertEquals("Gate", shown.getText().toString());
        // the access page's query of the picked door ends before the test does
        assertTrue(DeviceScreens.await(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
    }
}
