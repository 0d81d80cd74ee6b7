/*
 * Checks the device store against the PHONE database opened in setUp. A door device with two
 * channels is added, its stored form is checked for an encrypted login, and then it is read back
 * through the type filter, the channel lookup and the existence check. It is finally deleted.
 * DeviceManager and ChannelManager both work on the database DBHelper opens, so nothing here runs
 * without setUp.
 */
package com.mm.android.mobilecommon.cloud.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.DoorDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // DBHelper gets the application context before initDataBase opens the PHONE database that
        // every manager call below queries.
        DBHelper.instance().init(context);
        DBHelper.instance().initDataBase(context, DBHelper.DB_TYPE.PHONE);
    }

    @Test
    public void addedDeviceIsReadBackByTypeAndChannelWithItsLoginDecrypted() {
        DoorDevice door = new DoorDevice();
        door.setDeviceName("Gate");
        door.setIp("127.0.0.1");
        door.setPort("37777");
        door.setUserName("admin");
        door.setPassWord("secret1");
        door.setmRoomNo("9901");
        DeviceManager.instance().addDevice(door);
        // Two channels are inserted under the new device's id, so channel numbers 0 and 1 exist
        // for the lookups further down.
        ChannelManager.instance().insertChannelsByDid(door.getId(), 2, "Chn");

        // the login fields are stored encrypted, and nowhere in plain text
        Device stored = DeviceManager.instance().getAllDeviceNoDecrypt99().get(0);
        // getAllDeviceNoDecrypt99 returns the stored device without decrypting it, so its password
        // differs from the plain value set at 338.
        assertNotEquals("secret1", stored.getPassWord());
        // The raw data column is searched as well, so the plain password would fail the test
        // wherever it appeared in the stored record.
        android.database.Cursor c = DBHelper.instance().getDatabase().rawQuery("SELECT data FROM devices", null);
        assertTrue(c.moveToFirst());
        assertFalse(c.getString(0).contains("secret1"));
        c.close();

        // The argument is the device type: the door is found under 1, and the list for 0 is empty,
        // so the filter separates types.
        List<Device> doors = DeviceManager.instance().getAllDevice(1);
        assertEquals(1, doors.size());
        // The cast shows the read-back object keeps its DoorDevice class, and getmRoomNo shows its
        // extra field survives the round trip.
        DoorDevice read = (DoorDevice) doors.get(0);
        assertEquals("secret1", read.getPassWord());
        assertEquals("9901", read.getmRoomNo());
        assertTrue(DeviceManager.instance().getAllDevice(0).isEmpty());

        // Channel number 1 is the second of the two inserted, and with prefix "Chn" its name is
        // "Chn02", so stored names count from 1 with two digits.
        int channelId = ChannelManager.instance().getChannelByDIDAndNum(door.getId(), 1).getId();
        assertEquals("Gate", DeviceManager.instance().getDeviceByChannelID(channelId).getDeviceName());
        assertEquals("Chn02", ChannelManager.instance().getChannelByID(channelId).getName());
        // isDevExist matches ip, port and type together, so the same address with type 0 is not
        // found.
        assertTrue(DeviceManager.instance().isDevExist("127.0.0.1", "37777", 1));
        assertFalse(DeviceManager.instance().isDevExist("127.0.0.1", "37777", 0));

        // After the delete, getDeviceByID returns null instead of throwing.
        DeviceManager.instance().delDeviceById(door.getId());
        assertNull(DeviceManager.instance().getDeviceByID(door.getId()));
    }
}
