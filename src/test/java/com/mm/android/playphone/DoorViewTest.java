package com.mm.android.playphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import java.io.File;


import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_ACCESS_OPEN;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.phone.main.MainScreen;

import org.junit.After;
import org.junit.Test;
import android.Manifest;
import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A door station stored as a local device, its row pressed on the Home tab: the program opens
 * the door live view, the lock button opens the door through the device SDK stand-in, the
 * talk button speaks with the door and the mute button ends the talk, and the capture and record
 * buttons keep a picture and a recording of the door.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileImageDecoder.class)
public class DoorViewTest {

    private ActivityController<PlayActivity> playController;

    @After
    public void closeScreens() {
        if (playController != null) {
            playController.pause().stop().destroy();
        }
    }

    /** The device's row as the Home tab lays it out, once its list has loaded. */
    static View homeCard(CCTVMainActivity<?> main, String name) {
        assertTrue("no row of " + name, MainScreen.await(() -> LiveViewTest.rowOnHome(main, name) != null));
        return LiveViewTest.rowOnHome(main, name);
    }

    @Test
    public void lockButtonOpensTheDoorAndTalkSpeaksWithIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayActivity play = openDoorView();

        MainScreen.press(play.findViewById(R.id.lock_btn));
        LiveViewTest.settle(5);
        MainScreen.press(ShadowDialog.getLatestDialog().findViewById(R.id.common_alertdialog_confirm));
        LiveViewTest.settle(40);

        NET_CTRL_ACCESS_OPEN open = (NET_CTRL_ACCESS_OPEN) INetSDK.controlState("127.0.0.1", 37777, 254);
        assertEquals(0, open.nChannelID);
        assertEquals(app.getString(R.string.open_door_success), ShadowToast.getTextOfLatestToast());

        // the door's video plays, and its talk button speaks with the door
        PlayWindow window = play.findViewById(R.id.play_window);
        assertEquals(PlayManagerProxy.STATUS_PLAYING, window.getPlayerStatus(window.getSelectedWindowIndex()));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertFalse(play.findViewById(R.id.talk_btn).isSelected());
        MainScreen.press(play.findViewById(R.id.talk_btn));
        LiveViewTest.settle(40);
        assertTrue(play.findViewById(R.id.talk_btn).isSelected());
        // the mute button ends the talk
        MainScreen.press(play.findViewById(R.id.mute_btn));
        LiveViewTest.settle(10);
        assertFalse(play.findViewById(R.id.talk_btn).isSelected());

        // the capture and record buttons keep a picture and a recording of the door among the local files
        File pictures = new File(SDCardUtil.getSDCardPath() + "/snapshot/");
        int picturesBefore = count(pictures, ".jpg");
        long videosBefore = videos(pictures);
        MainScreen.press(play.findViewById(R.id.capture_btn));
        MainScreen.press(play.findViewById(R.id.record_btn));
        // a recording under a second is kept running
        LiveViewTest.settle(60);
        assertTrue(play.findViewById(R.id.record_btn).isSelected());
        MainScreen.press(play.findViewById(R.id.record_btn));
        LiveViewTest.settle(5);
        assertEquals(picturesBefore + 1, count(pictures, ".jpg"));
        assertEquals(videosBefore + 1, videos(pictures));
    }

    @Test
    public void streamButtonSwitchesTheStreamOfThePlayingDoor() throws Exception {
        PlayActivity play = openDoorView();
        PlayWindow window = play.findViewById(R.id.play_window);
        assertEquals(PlayManagerProxy.STATUS_PLAYING, window.getPlayerStatus(window.getSelectedWindowIndex()));
        View stream = play.findViewById(R.id.stream_btn);
        boolean before = stream.isSelected();
        MainScreen.press(stream);
        assertTrue(MainScreen.await(() -> stream.isSelected() != before));
        // the door plays on in the other stream, and the start switch shows it playing
        assertEquals(PlayManagerProxy.STATUS_PLAYING, window.getPlayerStatus(window.getSelectedWindowIndex()));
        assertTrue(play.findViewById(R.id.start_switch).isSelected());
    }

    /** The door live view that the row of a door station stored as a local device opens on the Home tab. */
    private PlayActivity openDoorView() throws Exception {
        DoorCallTest.storedDoor();
        // the door's row on the Home tab plays the door
        CCTVMainActivity<?> main = MainScreen.open();
        MainScreen.press(homeCard(main, "Gate").findViewById(com.mm.android.devicemodule.R.id.item_cl_device_root));
        playController = Robolectric.buildActivity(PlayActivity.class, MainScreen.started()).setup();
        LiveViewTest.settle(50);
        return playController.get();
    }

    static int count(File folder, String type) {
        String[] names = folder.list((dir, name) -> name.endsWith(type));
        return names == null ? 0 : names.length;
    }

    /** The recordings kept in the folder and the folders under it. */
    static long videos(File folder) throws java.io.IOException {
        if (!folder.exists()) {
            return 0;
        }
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(folder.toPath())) {
            return files.filter(f -> f.toString().endsWith(".mp4") || f.toString().endsWith(".dav")).count();
        }
    }
}
