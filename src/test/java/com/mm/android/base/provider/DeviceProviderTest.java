/*
 * These Robolectric tests check the device provider the way the program's jobs call it. They cover
 * names and indexes of stored devices, the device-kind flags in MessageShowCache, and a stored
 * device key read back after the account database is closed. The last test removes a bound device
 * through UnBindDeviceTask against a local CloudServer.
 */
package com.mm.android.base.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cloud.buss.task.UnBindDeviceTask;
import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.mm.android.messagemodulebase.model.MessageShowCache;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.saas.ISaasService;
import com.telberen.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import cloudserver.CloudServer;

/** The device provider (ProviderManager.getDeviceProvider and the getters of its route) as the program's jobs use it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceProviderTest {

    /** A fresh process: nothing cached from an earlier test's devices, no account database open. */
    @Before
    public void freshProcess() {
        MainScreen.forgetEarlierRun();
        com.mm.android.mobilecommon.cloud.db.DatabaseHelper.clearHelper();
    }

    @After
    public void tearDown() {
        // Runs after every test; only the unbind test starts the server.
        CloudServer.stop();
    }

    @Test
    public void messageCenterSeesTheDeviceKindsOfTheDeviceTable() {
        // The DAO is opened for the name getUsername(3) returns, and the key test opens it the
        // same way. The provider is expected to read that same table.
        DeviceDao dao = DeviceDao.getInstance(RuntimeEnvironment.getApplication(), ProviderManager.getAccountCustomProvider().getUsername(3));
        DeviceEntity door = new DeviceEntity();
        door.setSN("DOOR0001");
        door.setDeviceName("Gate");
        // With one door device stored, only the second flag is expected to be true.
        door.setBelongModule(DeviceEntity.BELONG_DOOR);
        dao.add(door);

        // cameras, door stations, alarm boxes, access control
        assertArrayEquals(new boolean[]{false, true, false, false}, MessageShowCache.getInstance().getBelongTypeFlags());
        assertEquals("Gate", ProviderManager.getDeviceProvider().getDeviceName("DOOR0001"));
    }

    @Test
    public void aMessageOfADeviceNoLongerStoredGetsNoDeviceIndex() {
        // No device with this SN is ever added, so the provider is expected to answer "-1".
        assertEquals("-1", ProviderManager.getDeviceProvider().getDeviceIndex("GONE0001"));
    }

    @Test
    public void aCloudDevicesKeyIsReadAfterALoginClosedTheAccountDatabase() {
        DeviceEntity camera = new DeviceEntity();
        camera.setSN("CAM00001");
        camera.setDecodeAes256Token("key1");
        DeviceDao.getInstance(RuntimeEnvironment.getApplication(), ProviderManager.getAccountCustomProvider().getUsername(3)).add(camera);
        com.mm.android.mobilecommon.cloud.db.DatabaseHelper.clearHelper(); // as the main screen does on a login

        // The expected value is the one stored before clearHelper ran, so the lookup has to reach
        // the stored row again.
        assertEquals("key1", com.mm.android.mobilecommon.cloud.db.DeviceManager.instance().getDeviceDecodeAes256Token("CAM00001"));
    }

    @Test
    public void unbindTaskRemovesTheDeviceFromTheAccount() throws Exception {
        LCSDK_RestApi.getInstance().init("127.0.0.1:" + CloudServer.start(0), 1, "", "");
        ISaasService saas = ProviderManager.getSaasService();
        UniAccountUniversalInfo account = new UniAccountUniversalInfo();
        account.setAccountType(UniAccountUniversalInfo.AccountType.Email);
        account.setAccount("eve@example.com");
        // The password goes out as the lowercase MD5 hex of the plain text, and the same digest is
        // saved with the credentials below.
        account.setPassword(Utils.md5hex("Secret123"));
        saas.verifyAccount(account, "US", 5000);
        // In the Java literal "\\" is one backslash, so the key is account\ followed by the email
        // address.
        saas.saveCredentials("account\\eve@example.com", Utils.md5hex("Secret123"));
        UniLoginInfo login = saas.getLoginInfo(5000);
        saas.saveCredentials("token/" + login.getUsername(), login.getToken());
        saas.bindDevice("5K0DD7FPAZ", "", "", "", "0", "0", "admin", "admin123", "", 5000);

        DeviceEntity cloud = new DeviceEntity();
        cloud.setSN("5K0DD7FPAZ");
        Device device = new Device();
        device.setCloudDevice(cloud);
        AtomicInteger result = new AtomicInteger();
        new UnBindDeviceTask("5K0DD7FPAZ", device, result::set).execute();
        // Polls up to 100 times, 50 ms apart (about 5 s), until the callback sets a value. Each
        // round idles the main looper, because Robolectric runs work posted there only when idled.
        for (int i = 0; i < 100 && result.get() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // A value of 0 here means the callback never fired within the wait.
        assertEquals(20000, result.get());
        assertTrue(saas.listDeviceLites(new ArrayList<Boolean>(), 0, 20, "", "", 5000).isEmpty());
    }
}
