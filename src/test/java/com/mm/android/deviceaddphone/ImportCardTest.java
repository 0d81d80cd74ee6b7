package com.mm.android.deviceaddphone;

import static com.mm.android.deviceaddphone.AddFlow.*;
import static com.mm.android.phone.main.MainScreen.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.p_qrcard.ImportQRCodeDePwdFragment;
import com.mm.android.deviceaddphone.p_scan.AddScanFragment;
import com.mm.android.dhqrscanner.CameraFrames;
import com.mm.android.dhqrscanner.DHScannerView;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.buss.commonmodule.device.DeviceModule;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import cloudserver.CloudServer;

/** Home "+" → "scan", shown a device card: the devices the card lists are added. */
@RunWith(RobolectricTestRunner.class)
public class ImportCardTest {

    @Before
    public void setUp() throws Exception {
        standIns("127.0.0.34:37777:admin:admin123:4");
        CameraFrames.addBackCamera();
    }

    @After
    public void tearDown() {
        CloudServer.stop();
    }

    /** A card as the importer reads it: the devices' JSON, gzipped, in Base64. */
    private static String card(Device... devices) throws Exception {
        // Builds the card from the devices' JSON objects, turns the array's text into UTF-8 bytes,
        // compresses them, and encodes the result in Base64: the order in which the importer
        // undoes it.
        JSONArray list = new JSONArray();
        for (Device d : devices) {
            list.put(StringUtility.deviceToJsonObject(d));
        }
        return Base64Utils.encode(StringUtility.compress(list.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Every device gets the same port, credentials, four channels and playback type 2; its uid is
     * its name, so two devices with different names never share a uid.
     */
    private static Device device(String name, String ip) {
        Device d = new Device();
        d.setDeviceName(name);
        d.setIp(ip);
        d.setPort("37777");
        d.setUserName("admin");
        d.setPassWord("admin123");
        d.setChannelCount(4);
        d.setPlaybackType(2);
        d.setUid(name);
        return d;
    }

    @Test
    public void scannedCardAddsItsDevices() throws Exception {
        CCTVMainActivity<?> main = main();
        AddDeviceActivity<?> add = openAdd(main, com.mm.android.devicemodule.R.id.device_manager_add_device_type_scan);
        AddScanFragment<?> scan = step(add, AddScanFragment.class);
        // The scanner asks for a frame half a second after it resumes, so the frame is shown only
        // after that delay.
        settle(600);
        CameraFrames.show((DHScannerView) scan.getView().findViewById(R.id.dh_scanview),
                card(device("Shop", "127.0.0.34"), device("Yard", "127.0.0.35")));

        // This card's import ends in a toast rather than a finished screen, so the test waits for
        // the toast's text.
        String done = add.getString(R.string.import_device_card_success);
        assertTrue(await(() -> done.equals(ShadowToast.getTextOfLatestToast())));
        List<Device> stored = DeviceManager.instance().getAllDevice(0);
        assertEquals(2, stored.size());
        assertEquals("Shop", stored.get(0).getDeviceName());
        assertEquals("127.0.0.35", stored.get(1).getIp());
    }

    @Test
    public void cardWithACardPasswordAddsItsDevicesAfterThePassword() throws Exception {
        CCTVMainActivity<?> main = main();
        AddDeviceActivity<?> add = openAdd(main, com.mm.android.devicemodule.R.id.device_manager_add_device_type_scan);
        AddScanFragment<?> scan = step(add, AddScanFragment.class);
        settle(600);
        // a card exported with the card password "cardpw1" (the device card screen's export)
        CameraFrames.show((DHScannerView) scan.getView().findViewById(R.id.dh_scanview),
                DeviceModule.getInstance().encodeDevices(Arrays.asList(device("Shop", "127.0.0.34")), "cardpw1"));

        // The password page is a step of the same add screen; its title's right text submits the
        // password the card was exported with.
        View page = step(add, ImportQRCodeDePwdFragment.class).getView();
        type(page, R.id.password_new_text, "cardpw1");
        press(page.findViewById(R.id.title_right_text));
        assertTrue(await(add::isFinishing));
        List<Device> stored = DeviceManager.instance().getAllDevice(0);
        assertEquals(1, stored.size());
        assertEquals("Shop", stored.get(0).getDeviceName());
        // Only the one device the card held is stored, with its name and address intact.
        assertEquals("127.0.0.34", stored.get(0).getIp());
    }
}
