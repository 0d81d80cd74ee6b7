/*
 * Drives Home "+" → online search against the one device listed in setUp. With Wi-Fi marked
 * connected, the search page lists the device, and picking it fills the details page with its
 * address. Saving stores the device and adds a Home row. tearDown only stops the cloud server, so
 * the next setUp starts a new one; no account is logged in, so there is no session to clear.
 */
package com.mm.android.deviceaddphone;

import static com.mm.android.deviceaddphone.AddFlow.*;
import static com.mm.android.phone.main.MainScreen.press;
import static com.mm.android.phone.main.MainScreen.pressRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.deviceaddphone.p_onlinesearch.OnlineSearchFragment;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.phone.main.CCTVMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import cloudserver.CloudServer;

/** Home "+" → "online search": the phone's Wi-Fi LAN is searched, a found device is picked and saved. */
@RunWith(RobolectricTestRunner.class)
public class AddFromSearchTest {

    @Before
    public void setUp() throws Exception {
        standIns("127.0.0.33:37777:admin:admin123:4:7M2FF9HRCB:IPC-HDW1230");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set before the main screen opens, because the search covers the phone's Wi-Fi LAN.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        // The test never logs in, so unlike the other tests no user session is cleared here.
        CloudServer.stop();
    }

    @Test
    public void deviceFoundOnTheLanIsStoredWithItsAddress() throws Exception {
        CCTVMainActivity<?> main = main();
        AddDeviceActivity<?> add = openAdd(main, com.mm.android.devicemodule.R.id.device_manager_add_device_type_online);
        OnlineSearchFragment<?> search = step(add, OnlineSearchFragment.class);
        settle(6000); // the search runs five seconds
        ListView found = search.getView().findViewById(R.id.device_listview);
        // Exactly the one listed device is found.
        assertEquals(1, found.getAdapter().getCount());
        // Picking the found row opens the details page with the device's data already filled in.
        pressRow(found, 0);

        View detail = step(add, DeviceDetailFragment.class).getView();
        // The address comes from the search result; the name, port and password still have to be
        // typed.
        assertEquals("127.0.0.33", shownText(detail.findViewById(R.id.device_edit_address)));
        type(detail, R.id.device_edit_name, "Hall");
        type(detail, R.id.device_edit_port, "37777");
        type(detail, R.id.device_edit_password, "admin123");
        press(detail.findViewById(R.id.title_right_text));

        // await polls for up to 10 s of wall time and returns false if the add screen never
        // finishes.
        assertTrue(await(() -> add.isFinishing()));
        List<Device> stored = DeviceManager.instance().getAllDevice(0);
        assertEquals(1, stored.size());
        assertEquals("Hall", stored.get(0).getDeviceName());
        // The device is stored under the LAN address that the search found.
        assertEquals("127.0.0.33", stored.get(0).getIp());
        assertTrue(await(() -> homeRows(main) == 1));
    }
}
