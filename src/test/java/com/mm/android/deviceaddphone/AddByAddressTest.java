/*
 * Drives the Home "+" → IP/domain add flow through the app's own activities, using the devices and
 * cloud server that setUp configures through standIns. Each test opens the main screen with main()
 * and the add screen with openAdd. It then walks the type grid and details page through fillIn,
 * and checks the device store, the Home list or the error message. tearDown clears the user
 * session and stops the cloud server, so the next setUp starts from a fresh one.
 */
package com.mm.android.deviceaddphone;

import static com.mm.android.deviceaddphone.AddFlow.*;
import static com.mm.android.phone.main.MainScreen.press;
import static com.mm.android.phone.main.MainScreen.pressRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.p_deivceType.AddDeviceTypeSelectFragment;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cloudserver.CloudServer;

/** Home "+" → "IP/domain": pick a type, fill in name, address, port, user and password, save. */
@RunWith(RobolectricTestRunner.class)
public class AddByAddressTest {

    @Before
    public void setUp() throws Exception {
        standIns("127.0.0.31:37777:admin:admin123:4,127.0.0.38:37777:admin:admin123:8");
    }

    @After
    public void tearDown() {
        ProviderManager.getUserProvider().clearUserSession(); // the session outlives the test's application
        // Stopped after each test because standIns starts a new server and points the app at it in
        // every setUp.
        CloudServer.stop();
    }

    private void fillIn(AddDeviceActivity<?> add, String name, String password) throws Exception {
        fillIn(add, name, "127.0.0.31", password);
    }

    private void fillIn(AddDeviceActivity<?> add, String name, String address, String password) throws Exception {
        // The details page only appears once a type is picked from the grid; step waits up to 5 s
        // for each page.
        AddDeviceTypeSelectFragment<?> types = step(add, AddDeviceTypeSelectFragment.class);
        GridView grid = types.getView().findViewById(R.id.add_select_type_grid);
        pressRow(grid, 0); // the first type: wired camera
        View detail = step(add, DeviceDetailFragment.class).getView();
        type(detail, R.id.device_edit_name, name);
        type(detail, R.id.device_edit_address, address);
        // 37777 is the port of both listed devices, and the user name admin matches both entries.
        type(detail, R.id.device_edit_port, "37777");
        type(detail, R.id.device_edit_user_name, "admin");
        type(detail, R.id.device_edit_password, password);
        // Pressing save only starts the add; callers await the screen finishing or the error
        // message to see the result.
        press(detail.findViewById(R.id.title_right_text));
    }

    @Test
    public void deviceAddedByAddressIsStoredAndListedOnHome() throws Exception {
        CCTVMainActivity<?> main = main();
        // The store starts empty, so the later count of one shows that this add created exactly
        // one entry.
        assertEquals(0, homeRows(main));
        List<Device> stored = addPorch(main);
        assertEquals("127.0.0.31", stored.get(0).getIp());
        assertEquals("37777", stored.get(0).getPort());
        // Polled with await because the Home list may change after the add screen closes.
        assertTrue(await(() -> homeRows(main) == 1));
    }

    @Test
    public void signedInUserInTheUsSavesADeviceAddedByAddress() throws Exception {
        CCTVMainActivity<?> main = main(); // country US
        signUpAndLogIn(ProviderManager.getUserProvider(), "us@example.com");
        // The test passes if addPorch's checks hold while signed in, that is, if the device is
        // still saved to the phone.
        addPorch(main);
    }

    /** Adds "Porch" by address from Home "+": the page closes and the one device stored is it. */
    private List<Device> addPorch(CCTVMainActivity<?> main) throws Exception {
        AddDeviceActivity<?> add = openAdd(main, com.mm.android.devicemodule.R.id.device_manager_add_device_type_ip);
        fillIn(add, "Porch", "admin123");

        // await polls for up to 10 s of wall time and returns false if the screen never finishes.
        assertTrue(await(() -> add.isFinishing()));
        List<Device> stored = DeviceManager.instance().getAllDevice(0);
        assertEquals(1, stored.size());
        assertEquals("Porch", stored.get(0).getDeviceName());
        return stored;
    }

    @Test
    public void recorderKeepsItsChannelCountAndNamesAfterASecondLogin() throws Exception {
        CCTVMainActivity<?> main = main();
        AddDeviceActivity<?> add = openAdd(main, com.mm.android.devicemodule.R.id.device_manager_add_device_type_ip);
        fillIn(add, "Recorder", "127.0.0.38", "admin123");
        assertTrue(await(() -> add.isFinishing()));
        Device stored = DeviceManager.instance().getAllDevice(0).get(0);
        assertEquals(8, stored.getChannelCount());

        // the device names its channels itself ("Channel 1" ...), the app's defaults are "Channel 01" ...
        LoginModule.instance().getLoginHandle(stored, true);
        settle(1500); // the login's channel update runs in the background
        // The device is read again by id from the store, so the count is the one left by the
        // second login, not by the first.
        assertEquals(8, DeviceManager.instance().getDeviceByID(stored.getId()).getChannelCount());
        List<String> names = ChannelManager.instance().getNormalChannelNamesByDid(stored.getId());
        assertEquals(8, names.size());
        assertEquals("Channel 1", names.get(0));
        assertEquals("Channel 8", names.get(7));
    }

    @Test
    public void wrongPasswordShowsTheLoginErrorAndStoresNothing() throws Exception {
        CCTVMainActivity<?> main = main();
        AddDeviceActivity<?> add = openAdd(main, com.mm.android.devicemodule.R.id.device_manager_add_device_type_ip);
        // "wrong1" does not match the listed admin123, so the device refuses the login.
        fillIn(add, "Porch", "wrong1");

        String expected = add.getString(R.string.common_msg_pwd_modify_login_error);
        // message() reads the message view of the latest showing dialog and falls back to the last
        // toast.
        assertTrue(await(() -> expected.equals(message())));
        assertEquals(0, DeviceManager.instance().getAllDevice(0).size());
    }
}
