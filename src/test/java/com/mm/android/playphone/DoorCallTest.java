package com.mm.android.playphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.preview.door.DoorCallingActivity;
import com.mm.android.phone.main.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

/**
 * A door call push tapped within 30 s: the main screen routes it to the calling screen, which
 * names the calling door station and shows its video; answer opens the talk with the door (the
 * answered controls, talk on), snap keeps a picture of the caller, mute ends the talk, and hang up
 * closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileImageDecoder.class)
public class DoorCallTest {

    private ActivityController<CCTVMainActivity> mainController;
    private ActivityController<DoorCallingActivity> callController;
    private ActivityController<ContainActivity> containController;

    @After
    public void closeScreens() {
        if (callController != null) {
            callController.pause().stop().destroy();
        }
        if (containController != null) {
            containController.pause().stop().destroy();
        }
        mainController.destroy();
    }

    @Test
    public void pushOpensTheCallAnswerTalksAndHangUpCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DoorDevice door = storedDoor();

        Intent push = new Intent(app, CCTVMainActivity.class).putExtra("source", 8)
                .putExtra("msg_notify_time", System.currentTimeMillis())
                .putExtra("msg", "call1::0::0::" + door.getId() + "::0::0::2026-12-16 07:00:00");
        mainController = Robolectric.buildActivity(CCTVMainActivity.class, push).setup();
        LiveViewTest.settle(5);
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && !DoorCallingActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        mainController.pause().stop();
        callController = Robolectric.buildActivity(DoorCallingActivity.class, next).setup();
        DoorCallingActivity call = callController.get();
        LiveViewTest.settle(5);
        // the screen plays the door a moment after it shows the call
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        LiveViewTest.settle(50);
        MainScreen.placeOnScreen(call.findViewById(R.id.door_calling_title));
        assertEquals("Gate", ((TextView) call.findViewById(R.id.door_calling_title)).getText().toString());
        PlayWindow window = call.findViewById(R.id.play_window);
        assertEquals(PlayManagerProxy.STATUS_PLAYING, window.getPlayerStatus(window.getSelectedWindowIndex()));

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainScreen.press(call.findViewById(R.id.call_answer_btn));
        LiveViewTest.settle(40);
        assertEquals(View.GONE, call.findViewById(R.id.call_container).getVisibility());
        assertEquals(View.VISIBLE, call.findViewById(R.id.answered_container).getVisibility());
        assertTrue(call.findViewById(R.id.talk_btn).isSelected());
        // the snap button keeps a picture of the caller among the local files, the mute button ends the talk (and greys out)
        long pictures = pictures();
        MainScreen.press(call.findViewById(R.id.snap_btn));
        MainScreen.press(call.findViewById(R.id.mute_btn));
        LiveViewTest.settle(10);
        assertEquals(pictures + 1, pictures());
        assertFalse(call.findViewById(R.id.mute_btn).isEnabled());

        MainScreen.press(call.findViewById(R.id.call_hungup_btn));
        LiveViewTest.settle(5);
        assertTrue(call.isFinishing());
    }

    @Test
    public void talkButtonOfAnAnsweredCallStopsAndRestartsTheTalk() throws Exception {
        DoorCallingActivity call = answeredCall(storedDoor());
        assertTrue(call.findViewById(R.id.mute_btn).isEnabled());

        // the talk button ends the talk (the mute button greys out) and keeps the call open; a
        // second tap talks again
        MainScreen.press(call.findViewById(R.id.talk_btn));
        LiveViewTest.settle(10);
        assertFalse(call.isFinishing());
        assertFalse(call.findViewById(R.id.mute_btn).isEnabled());
        MainScreen.press(call.findViewById(R.id.talk_btn));
        LiveViewTest.settle(40);
        assertFalse(call.isFinishing());
        assertTrue(call.findViewById(R.id.mute_btn).isEnabled());
    }

    @Test
    public void callOfADoorStationNoLongerStoredClosesTheCallScreen() throws Exception {
        DoorDevice door = storedDoor();
        int id = door.getId();
        DeviceManager.instance().delDeviceById(id);
        DoorCallingActivity call = openCall(id);
        assertTrue(call.isFinishing());
    }

    @Test
    public void doorCallPushOpenedLaterShowsTheDoorStationsVideo() throws Exception {
        DoorDevice door = storedDoor();
        Application app = RuntimeEnvironment.getApplication();
        // a door call push of ten fields, tapped a minute after it came
        Intent push = new Intent(app, CCTVMainActivity.class).putExtra("source", 8)
                .putExtra("msg_notify_time", System.currentTimeMillis() - 60000)
                .putExtra("msg", "call1::0::0::" + door.getId() + "::0::0::2026-12-16 07:00:00::0::0::0");
        mainController = Robolectric.buildActivity(CCTVMainActivity.class, push).setup();
        LiveViewTest.settle(5);
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && !ContainActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertTrue("no door page started", next != null);
        mainController.pause().stop();
        containController = Robolectric.buildActivity(ContainActivity.class, next).setup();
        ContainActivity page = containController.get();
        LiveViewTest.settle(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        LiveViewTest.settle(50);
        PlayWindow window = page.findViewById(R.id.play_window);
        assertEquals(PlayManagerProxy.STATUS_PLAYING, window.getPlayerStatus(window.getSelectedWindowIndex()));
    }

    @Test
    public void orientationLockedDuringACallLeavesNoSensorListenerWhenTheCallCloses() throws Exception {
        // a phone that senses its turning; the call screen follows it while it shows
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        DoorCallingActivity call = openCall(storedDoor().getId());
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        // the orientation is locked during the call, then the call is hung up and the screen closes
        app.getSharedPreferences("dss_config", Context.MODE_PRIVATE).edit().putBoolean("screen_orientation_locked", true).commit();
        MainScreen.press(call.findViewById(R.id.call_hungup_btn));
        callController.pause().stop().destroy();
        callController = null;
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    /** A door station stored as a local device with one channel, answering at the SDK stand-in. */
    static DoorDevice storedDoor() {
        System.setProperty("netsdk.stub.devices", "127.0.0.1:37777:admin:admin123:1");
        DssConfigPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).setFirstTimeGuidance(false);
        DoorDevice door = new DoorDevice();
        door.setDeviceName("Gate");
        door.setIp("127.0.0.1");
        door.setPort("37777");
        door.setUserName("admin");
        door.setPassWord("admin123");
        door.setType(1);
        door.setChannelCount(1);
        DeviceManager.instance().addDevice(door);
        ChannelManager.instance().insertChannelsByDid(door.getId(), 1, "Chn");
        return door;
    }

    /** The calling screen that a door call push of the device, tapped within 30 s, opens. */
    private DoorCallingActivity openCall(int deviceId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent(app, CCTVMainActivity.class).putExtra("source", 8)
                .putExtra("msg_notify_time", System.currentTimeMillis())
                .putExtra("msg", "call1::0::0::" + deviceId + "::0::0::2026-12-16 07:00:00");
        mainController = Robolectric.buildActivity(CCTVMainActivity.class, push).setup();
        LiveViewTest.settle(5);
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && !DoorCallingActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertTrue("no call screen started", next != null);
        mainController.pause().stop();
        callController = Robolectric.buildActivity(DoorCallingActivity.class, next).setup();
        LiveViewTest.settle(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        LiveViewTest.settle(50);
        return callController.get();
    }

    /** The calling screen of the door after its answer button is pressed. */
    private DoorCallingActivity answeredCall(DoorDevice door) throws Exception {
        DoorCallingActivity call = openCall(door.getId());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainScreen.press(call.findViewById(R.id.call_answer_btn));
        LiveViewTest.settle(40);
        return call;
    }

    /** The pictures kept in the local files' snapshot folder and the folders under it. */
    private static long pictures() throws java.io.IOException {
        java.io.File folder = new java.io.File(SDCardUtil.getSDCardPath() + "/snapshot/");
        if (!folder.exists()) {
            return 0;
        }
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(folder.toPath())) {
            return files.filter(f -> f.toString().endsWith(".jpg")).count();
        }
    }
}
