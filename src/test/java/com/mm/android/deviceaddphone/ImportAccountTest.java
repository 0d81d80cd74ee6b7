package com.mm.android.deviceaddphone;

import static com.mm.android.deviceaddphone.AddFlow.*;
import static com.mm.android.phone.main.MainScreen.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.p_cloudImport.CloudDeviceImportFragment;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.phone.main.CCTVMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cloudserver.CloudServer;

/** Home "+" → "import": the devices of a P2P account are read from the name service and stored. */
@RunWith(RobolectricTestRunner.class)
public class ImportAccountTest {

    @Before
    public void setUp() throws Exception {
        standIns("127.0.0.38:37777:admin:admin123:4,127.0.0.39:37778:admin:admin123:2");
        System.setProperty("namesolution.stub.accounts", "alice:Secret9=Office@127.0.0.38:37777,Store@127.0.0.39:37778");
    }

    @After
    public void tearDown() {
        // System properties are shared across the JVM, so clearing it keeps this account out of
        // later tests.
        System.clearProperty("namesolution.stub.accounts");
        CloudServer.stop();
    }

    @Test
    public void accountDevicesAreImportedAndListedOnHome() throws Exception {
        CCTVMainActivity<?> main = main();
        AddDeviceActivity<?> add = openAdd(main, com.mm.android.devicemodule.R.id.device_manager_add_device_type_import);
        View page = step(add, CloudDeviceImportFragment.class).getView();
        type(page, R.id.ddns_username, "alice");
        type(page, R.id.ddns_password, "Secret9");
        press(page.findViewById(R.id.ddns_login));

        // The add screen finishing marks the end of the import, so the store is read only after
        // it.
        assertTrue(await(() -> add.isFinishing()));
        List<Device> stored = DeviceManager.instance().getAllDevice(0);
        assertEquals(2, stored.size());
        // The assertions expect the store to return the devices in the order the account lists
        // them: Office first, then Store.
        assertEquals("Office", stored.get(0).getDeviceName());
        assertEquals("127.0.0.39", stored.get(1).getIp());
        assertEquals(2, stored.get(1).getChannelCount());
        assertTrue(await(() -> homeRows(main) == 2));
    }

    @Test
    public void accountPasswordIsKeptOnlyAsItsDigest() throws Exception {
        CCTVMainActivity<?> main = main();
        AddDeviceActivity<?> add = openAdd(main, com.mm.android.devicemodule.R.id.device_manager_add_device_type_import);
        View page = step(add, CloudDeviceImportFragment.class).getView();
        type(page, R.id.ddns_username, "alice");
        type(page, R.id.ddns_password, "Secret9");
        press(page.findViewById(R.id.ddns_login));

        assertTrue(await(() -> add.isFinishing()));
        assertEquals(2, DeviceManager.instance().getAllDevice(0).size()); // the name service took the password as typed
        // The "dss_config" preferences hold MD5Helper.encode of the typed password under
        // "ddnsPassword", never the plain text that the line above shows the stub accepted.
        assertEquals(MD5Helper.encode("Secret9"), add.getSharedPreferences("dss_config", Context.MODE_PRIVATE).getString("ddnsPassword", null));
    }
}
