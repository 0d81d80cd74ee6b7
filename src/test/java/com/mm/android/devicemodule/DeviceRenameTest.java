/*
 * Three Robolectric tests rename local devices or channels through the app's own pages and check
 * the result in the device store, the channel store or the simulated device itself. Each starts
 * from DeviceScreens.storeLocal and opens Home, then reaches a settings page either from a card's
 * menu or from live view's title icon. Each later page is built from the intent the previous one
 * started. For edit pages, MainScreen.deliver hands the finished page's result back so the
 * settings page shows the new name. The play field is shared only with the After method, which
 * closes live view if the channel test opened it.
 */
package com.mm.android.devicemodule;

import static com.mm.android.devicemodule.remoteconfig.RemoteConfigTest.pressOnPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.ModifyChannelNameActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.door.DoorDeviceDetailActivity;
import com.company.NetSDK.AV_CFG_ChannelName;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.playmodule.base.PlayActivity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Renaming a local device from its settings page: the name is stored after the login test and the settings page shows it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRenameTest {

    @Test
    public void renameIsStoredAndShown() throws Exception {
        // Type 0 with 2 channels; storeLocal also sets the simulated device to that channel count
        // and clears cached device logins.
        Device camera = DeviceScreens.storeLocal("Garage", 0, 2);
        CCTVMainActivity<?> main = MainScreen.open();
        assertTrue(DeviceScreens.await(() -> DeviceScreens.texts(main.findViewById(R.id.rv_devices_list)).contains("Garage")));
        // Home: the card's more menu, its details, then the device's details page
        DeviceFunctionCombineActivity<?> settings = DeviceScreens.settingsFromHome(main, "Garage");
        Thread.sleep(600); // a second tap within half a second counts as a double tap
        pressOnPage((settings.findViewById(R.id.device_function_edit)));
        // The intent is peeked, not consumed, so next() can still build the edit page from it and
        // deliver can later answer this same request.
        Intent editIntent = shadowOf(settings).peekNextStartedActivityForResult().intent;
        DeviceDetailActivity edit = DeviceScreens.next(settings, DeviceDetailActivity.class);
        ((EditText) edit.findViewById(R.id.device_edit_name)).setText("Garage east");
        MainScreen.press(edit.findViewById(R.id.title_right_text));

        // Polled, because the store is checked while the save may still be running; only then does
        // the test wait for the edit page to finish.
        assertTrue(DeviceScreens.await(() -> "Garage east".equals(DeviceManager.instance().getDeviceByID(camera.getId()).getDeviceName())));
        assertTrue(DeviceScreens.await(edit::isFinishing));
        // Returns the edit page's result to the settings page under the peeked request, as the
        // system would; the name view is read only after this.
        MainScreen.deliver(settings, editIntent, edit);
        TextView name = settings.findViewById(R.id.device_name);
        MainScreen.placeOnScreen(name);
        assertEquals("Garage east", name.getText().toString());
    }

    /**
     * JUnit makes a new instance per test, so this is null in every test except the channel one,
     * and the After method then does nothing.
     */
    private org.robolectric.android.controller.ActivityController<PlayActivity> play;

    /** Live view closes as the user leaves it, so none outlives the test (it hears the app's events). */
    @After
    public void closeLiveView() {
        if (play != null) {
            play.pause().stop().destroy();
        }
    }

    @Test
    public void aChannelRenamedFromItsSettingsIsStoredOnTheDevice() {
        // Four channels, so the card has channel rows to unfold.
        Device recorder = DeviceScreens.storeLocal("Recorder", 0, 4);
        CCTVMainActivity<?> main = MainScreen.open();
        // Home: a press of the card unfolds its channel rows; a press of the second one opens live view
        RecyclerView rows = main.findViewById(R.id.rv_devices_list);
        assertTrue(DeviceScreens.await(() -> DeviceScreens.texts(rows).contains("Recorder")));
        // Walks the laid-out children until the name view matches; the loop stops only at a match,
        // so the card must be among them.
        int card = 0;
        while (!"Recorder".contentEquals(((TextView) rows.getChildAt(card).findViewById(R.id.item_tv_device_name)).getText())) {
            card++;
        }
        int cardAt = card;
        // (once the app knows its channels: the card shows its unfold arrow)
        assertTrue(DeviceScreens.await(() -> {
            // Presses the card only while no row sits two places below it and its arrow shows;
            // once rows appear the press stops. For a card at 0, three children (card, first row,
            // second row) end the wait.
            if (rows.getChildCount() <= cardAt + 2 && rows.getChildAt(cardAt).findViewById(R.id.item_iv_expend_channel).isShown()) {
                MainScreen.press(rows.getChildAt(cardAt).findViewById(R.id.item_cl_device_root));
            }
            return rows.getChildCount() > cardAt + 2;
        }));
        // card + 1 is the first channel row, card + 2 the second.
        MainScreen.press(rows.getChildAt(card + 2).findViewById(R.id.item_cl_device_root));
        // Live view is built from the intent Home started and kept in the field so the After
        // method can close it.
        play = Robolectric.buildActivity(PlayActivity.class, MainScreen.started()).setup();
        // live view's settings icon (the title's right icon, as the channel opened from Home shows it) opens the settings of the channel it plays
        ViewGroup title = play.get().findViewById(com.mm.android.playmodule.R.id.title);
        // Child 2 is the right icon; it may be hidden at first, so it is polled before the press.
        assertTrue(DeviceScreens.await(() -> title.getChildAt(2).isShown()));
        MainScreen.press(title.getChildAt(2));
        DeviceFunctionCombineActivity<?> settings = (DeviceFunctionCombineActivity<?>) MainScreen.start(MainScreen.started());

        pressOnPage((settings.findViewById(R.id.device_function_channel_name)));
        ModifyChannelNameActivity rename = DeviceScreens.next(settings, ModifyChannelNameActivity.class);
        ((EditText) rename.findViewById(R.id.area_name_edit)).setText("Gate");
        MainScreen.press(rename.findViewById(R.id.title_right_text));

        TextView shown = settings.findViewById(R.id.device_function_channel_name_value);
        assertTrue(DeviceScreens.await(() -> "Gate".contentEquals(shown.getText())));
        // The second row is channel 1 here, the same number the device read below uses.
        assertEquals("Gate", ChannelManager.instance().getChannelByDIDAndNum(recorder.getId(), 1).getName());
        char[] buf = new char[1024];
        // Uses the app's own login to the recorder, so the read reaches the same simulated device
        // the rename wrote to.
        long handle = LoginModule.instance().getLoginHandle(recorder).handle;
        AV_CFG_ChannelName onDevice = new AV_CFG_ChannelName();
        // Reads the ChannelTitle config of channel 1 into buf with a 5000 ms timeout; both the
        // read and the parse must succeed.
        assertTrue(INetSDK.GetNewDevConfig(handle, "ChannelTitle", 1, buf, buf.length, 0, 5000) && INetSDK.ParseData("ChannelTitle", buf, onDevice, null));
        // szName is a fixed-size byte array; trim drops the zero padding after the name, as it
        // removes every char up to a space.
        assertEquals("Gate", new String(onDevice.szName, java.nio.charset.StandardCharsets.UTF_8).trim());
    }

    @Test
    public void aDoorStationSavedAgainAfterAWrongPasswordIsStored() throws Exception {
        // Type 1 with one channel; the device type is then changed and written back so the store
        // holds it before Home opens.
        Device door = DeviceScreens.storeLocal("Porch", 1, 1);
        door.setDeviceType(3); // reached by IP address
        DeviceManager.instance().updateDevice(door);
        CCTVMainActivity<?> main = MainScreen.open();
        DeviceFunctionCombineActivity<?> settings = DeviceScreens.settingsFromHome(main, "Porch");
        Thread.sleep(600); // a second tap within half a second counts as a double tap
        pressOnPage((settings.findViewById(R.id.device_function_edit)));
        Intent editIntent = shadowOf(settings).peekNextStartedActivityForResult().intent;
        DoorDeviceDetailActivity edit = DeviceScreens.next(settings, DoorDeviceDetailActivity.class);
        ((EditText) edit.findViewById(R.id.device_edit_password)).setText("admin12");
        // The first save uses admin12, which differs from the admin123 the simulated device
        // accepts, so the device refuses it.
        MainScreen.press(edit.findViewById(R.id.title_right_text));
        // the device refuses the password: the page says so and stays
        assertTrue(DeviceScreens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_cancel) != null));
        // Dismisses the refusal through its cancel button; the edit page stays open for the second
        // try.
        MainScreen.press(ShadowDialog.getLatestDialog().findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_cancel));
        ((EditText) edit.findViewById(R.id.device_edit_password)).setText("admin123");
        ((EditText) edit.findViewById(R.id.device_edit_name)).setText("Porch east");
        // The same half-second pause as before the first press, so the second save is not taken as
        // a double tap.
        Thread.sleep(600);
        MainScreen.press(edit.findViewById(R.id.title_right_text));

        assertTrue(DeviceScreens.await(edit::isFinishing));
        assertEquals("Porch east", DeviceManager.instance().getDeviceByID(door.getId()).getDeviceName());
        // The settings page refreshes only once the edit page's result is delivered under the
        // peeked request.
        MainScreen.deliver(settings, editIntent, edit);
        TextView name = settings.findViewById(R.id.device_name);
        MainScreen.placeOnScreen(name);
        assertEquals("Porch east", name.getText().toString());
    }
}
