/*
 * The test stores a four-channel recorder and logs it in through the stubbed device SDK, then
 * seeds its second channel's motion config with an empty 12 by 16 grid. It walks the device
 * screens from the recorder's Home card through remote config and the channel chooser to the
 * motion page and its area page. A tap drawn in the grid and the saves of both pages must then
 * appear in the config read back through the same login handle.
 */
package com.mm.android.playphone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.TeleConfigListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.motiondetect.MotionDetectConfigActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.playmodule.p_areadetect.DetectAreaActivity;
import com.mm.android.devicemodule.remoteconfig.RemoteConfigTest;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The motion detection page of a recorder's channel (settings, remote config, motion detection)
 * opens the area page on the channel's live image; a cell drawn there and saved is stored on the
 * device with the page's save.
 */
@RunWith(RobolectricTestRunner.class)
public class DetectAreaTest {

    @After
    public void tearDown() {
        // the device SDK's logins outlive the test's application: end them as the process would
        LoginModule.instance().logOutAll();
    }

    @Test
    public void drawnCellIsSavedOnTheDevice() throws Exception {
        // This is set before the first login, so the stubbed SDK already knows the recorder that
        // the Device below points at.
        System.setProperty("netsdk.stub.devices", "127.0.0.1:37777:admin:admin123:4");
        Device device = new Device();
        device.setDeviceName("Recorder");
        device.setIp("127.0.0.1");
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord("admin123");
        device.setType(0);
        DeviceManager.instance().addDevice(device);
        ChannelManager.instance().insertChannelsByDid(device.getId(), 4, "Chn");
        // The login uses the device as read back from DeviceManager by the id that addDevice gave
        // it.
        Device recorder = DeviceManager.instance().getDeviceByID(device.getId());
        long handle = LoginModule.instance().getLoginHandle(recorder, true).handle;
        // the recorder's motion grid: 12 rows of 16 cells, none set
        CFG_MOTION_INFO grid = new CFG_MOTION_INFO();
        grid.nMotionRow = 12;
        grid.nMotionCol = 16;
        // The same 64K buffer size is used again for the read-back, so a packed grid fits either
        // way.
        char[] buf = new char[64 * 1024];
        // PacketData packs the grid into buf, and SetNewDevConfig writes it to channel 1, waiting
        // up to 3000 ms; chooser row 1 below picks that same channel.
        INetSDK.PacketData("MotionDetect", grid, buf, buf.length);
        INetSDK.SetNewDevConfig(handle, "MotionDetect", 1, buf, buf.length, 0, 0, 3000);

        // the recorder's settings from its card on Home, its remote config, motion detection of its second channel
        CCTVMainActivity<?> main = MainScreen.open();
        Activity page = RemoteConfigTest.settingsFromHome(main, "Recorder");
        LiveViewTest.settle(25);
        // Earlier starts are cleared so that MainScreen.started() returns the remote config list
        // and not a screen opened before it.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        RemoteConfigTest.pressOnPage(page.findViewById(R.id.device_function_cloud_remote_config));
        TeleConfigListActivity<?> list = MainScreen.start(MainScreen.started());
        LiveControlsTest.tapRow(list, list.getString(R.string.remote_type_camera));
        MainScreen.idle();
        LiveControlsTest.tapRow(list, list.getString(R.string.remote_type_video_detect_motion));
        // The motion row opens the chooser for a result, so its intent is read from the
        // started-for-result queue.
        Intent chooserIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        Activity chooser = MainScreen.start(chooserIntent);
        MainScreen.pressRow((ListView) chooser.findViewById(R.id.list), 1);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Delivering the chooser's result back to the list is what starts the motion page fetched
        // next.
        MainScreen.deliver(list, chooserIntent, chooser);
        Activity motion = MainScreen.start(MainScreen.started());

        RemoteConfigTest.pressOnPage(motion.findViewById(R.id.region_layout));
        Intent areaIntent = shadowOf(motion).getNextStartedActivityForResult().intent;
        Activity area = MainScreen.start(areaIntent);
        LiveViewTest.settle(40);
        // the user draws in the top left cell, then saves
        View cells = area.findViewById(com.mm.android.playmodule.R.id.motion_areaView);
        MainScreen.placeOnScreen(cells);
        long now = SystemClock.uptimeMillis();
        // Point 2,2 lies inside the view's first row and first column once placeOnScreen has laid
        // it out.
        cells.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
        cells.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 2, 2, 0));
        MainScreen.press(area.findViewById(com.mm.android.playmodule.R.id.motion_area_setting_save_btn));
        // The area page's result reaches the motion page before its title save, so that save
        // carries the drawn cell.
        MainScreen.deliver(motion, areaIntent, area);
        MainScreen.press(motion.findViewById(R.id.title_right_text));

        // the save's task ends in this test, with the cell stored on the recorder
        CFG_MOTION_INFO stored = new CFG_MOTION_INFO();
        char[] saved = new char[64 * 1024];
        // The save runs as a task, so the config is polled, parsed and checked until cell [0][0]
        // shows up.
        org.junit.Assert.assertTrue(MainScreen.await(() -> INetSDK.GetNewDevConfig(handle, "MotionDetect", 1, saved, saved.length, 0, 3000)
                && INetSDK.ParseData("MotionDetect", saved, stored, null) && stored.byRegion[0][0] == 1));
        // The cell's unset neighbour shows that the tap set one cell and not its whole row.
        assertEquals(0, stored.byRegion[0][1]);
    }
}
