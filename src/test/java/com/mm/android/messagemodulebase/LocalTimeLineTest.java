/*
 * Drives the main screen under Robolectric from a pushed alarm to a channel's day list, and from a
 * row there to the page it starts. Each test feeds alarms in with Pushes.receive and opens the day
 * list through openTimeLine, which presses the Message tab, taps its first row and starts the page
 * that tap asks for. dayList then waits for a day fragment that has items. The tests tap a row,
 * check which activity the intent names, and check what that page shows: one capture picture,
 * three face pictures, or a playback that turns into live preview. setUp and tearDown reset the
 * screen and store one subscribed camera for each test; tearDown also clears the system properties
 * the tests set.
 */
package com.mm.android.messagemodulebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.messagemodule.phone.FaceDetectDetail;
import com.mm.android.messagemodulephone.p_center.MessageCenterFragment;
import com.mm.android.messagemodulephone.p_local.MessageLocalChannelTimeFragment;
import com.mm.android.messagemodulephone.p_local.TrafficJunctionActivity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.PushItem;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.playphone.ShadowFileImageDecoder;
import com.mm.android.playphone.preview.camera.MessagePlayBackAndPreviewActivity;
import com.mm.android.playphone.preview.camera.MessagePlayBackAndPreviewFragment;
import com.mm.android.playmodule.mvp.constract.BasePlayConstract;
import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.db.PushMsgHolder;
import com.company.NetSDK.INetSDK;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import javax.imageio.ImageIO;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** From the Message tab to a channel's day list of pushed alarms, and from there to an alarm's picture page or its recording. */
@RunWith(RobolectricTestRunner.class)
public class LocalTimeLineTest {

    /**
     * The camera stored in setUp; tests look up its channel 0 by this id to add subscription rows
     * for further alarm types.
     */
    private Device camera;
    /**
     * Set only by the motion test, so tearDown knows whether a playback activity must be taken
     * down; JUnit makes a new instance per test, so it is null in every other test.
     */
    private ActivityController<MessagePlayBackAndPreviewActivity> playback;

    @Before
    public void setUp() {
        // Called here before the camera is stored and again at the end of tearDown, so each test
        // starts from the same reset state.
        Pushes.freshMainScreen();
        camera = Pushes.storeSubscribedCamera();
    }

    @After
    public void tearDown() {
        // The order pause, stop, destroy walks the activity back down from the resumed state that
        // setup() left it in.
        if (playback != null) {
            playback.pause().stop().destroy();
        }
        // System properties live on in the JVM after a test, so the ones tests set are cleared
        // here whether the test passed or failed.
        System.clearProperty("netsdk.stub.records");
        System.clearProperty("netsdk.stub.devices");
        Pushes.freshMainScreen();
    }

    /** Message tab, tap the newest channel row: the day list page the program starts. */
    static FragmentActivity openTimeLine() throws Exception {
        // setup() takes the activity through create, start and resume, so the tab button exists
        // before it is pressed.
        CCTVMainActivity<?> main = Robolectric.buildActivity(CCTVMainActivity.class).setup().get();
        MainScreen.press(main.findViewById(R.id.menu_message));
        MainScreen.idle();
        ListView rows = null;
        // Several fragments can be attached at once; only the visible MessageCenterFragment holds
        // the message rows, and rows stays null if none matches.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageCenterFragment && f.isVisible()) {
                rows = (ListView) f.getView().findViewById(com.mm.android.messagemodule.R.id.refresh_layout);
            }
        }
        Pushes.afterLastTap();
        // Row 0 is the newest channel row; the intent this tap fires is read by MainScreen.started
        // and handed to MainScreen.start, whose activity is returned as the day page.
        MainScreen.pressRow(rows, 0);
        return MainScreen.start(MainScreen.started());
    }

    /** The day page that lists messages, once its query has answered. */
    private static ListView dayList(FragmentActivity page) {
        // A one-element array, because the lambda can capture only effectively final locals but
        // must hand back the fragment it finds.
        MessageLocalChannelTimeFragment[] found = new MessageLocalChannelTimeFragment[1];
        // The day fragment fills its list only after its query answers, so the check is passed to
        // Accounts.until rather than run once; the assert below fails if no fragment with items
        // was found.
        Accounts.until(() -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f instanceof MessageLocalChannelTimeFragment && ((MessageLocalChannelTimeFragment) f).hasItems()) {
                    found[0] = (MessageLocalChannelTimeFragment) f;
                    return true;
                }
            }
            return false;
        });
        assertNotNull("no day page lists the alarm", found[0]);
        // refresh_layout is a pull-to-refresh wrapper, and the ListView that holds the rows is its
        // refreshable view.
        return ((PullToRefreshListView) found[0].getView().findViewById(com.mm.android.messagemodule.R.id.refresh_layout)).getRefreshableView();
    }

    @Test
    public void channelTimeLineListsTheDaysAlarms() throws Exception {
        // Two motion alarms one second apart, both expected on the page for the current day.
        Pushes.receive(Pushes.alarm("VideoMotion", System.currentTimeMillis()));
        Pushes.receive(Pushes.alarm("VideoMotion", System.currentTimeMillis() + 1000));

        ListView day = dayList(openTimeLine());
        int alarms = 0;
        // Only PushMsgHolder items count as alarm rows, so any other kind of item the adapter
        // holds leaves the total of 2 unchanged.
        for (int i = 0; i < day.getAdapter().getCount(); i++) {
            if (day.getAdapter().getItem(i) instanceof PushMsgHolder) {
                assertEquals("VideoMotion", ((PushMsgHolder) day.getAdapter().getItem(i)).getmStrAlarmType());
                alarms++;
            }
        }
        assertEquals(2, alarms);
    }

    /** A traffic-junction capture whose scene picture the camera keeps, on a fresh install: its row opens the capture page, which fetches the picture from the camera and shows it. */
    @Test
    @Config(shadows = ShadowFileImageDecoder.class)
    public void captureAlarmShowsItsPictureFromTheCamera() throws Exception {
        // Names the same host and port that putDeviceFile below stores the picture under; tearDown
        // clears the property.
        System.setProperty("netsdk.stub.devices", "127.0.0.1:37777:admin:admin123:1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 32 by 18 PNG; a drawable 32 wide on the page shows that these bytes were the ones
        // decoded.
        ImageIO.write(new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB), "png", png);
        // Runs before the picture is placed and before the push arrives, so no snapshot folder
        // exists when the capture page loads.
        freshInstall();
        // The path stored here must be the same string the push body gives as SceneImageUrl.
        INetSDK.putDeviceFile("127.0.0.1", 37777, "/mnt/sd/2026-12-16/001/jpg/07.jpg", png.toByteArray());
        Channel channel = ChannelManager.instance().getChannelByDIDAndNum(camera.getId(), 0);
        // Subscribes channel 0 to this alarm type before the push comes in; the push test shows
        // that an unsubscribed type is dropped.
        PushManager.instance().insertPushItem(new PushItem(channel.getId(), camera.getId(), Pushes.SN, "TrafficJunction", 0, 0));
        // Header fields joined by '::' are the serial Pushes.SN, channel 0, the alarm type and the
        // formatted current time; the event detail JSON follows after '::||'.
        String header = "Cam::" + Pushes.SN + "::0::TrafficJunction::" + TimeUtils.long2String(System.currentTimeMillis());
        Pushes.receive(new RemoteMessage.Builder("app").addData("msg",
                header + "::||{\"EventDetail\":{\"SceneImageUrl\":\"/mnt/sd/2026-12-16/001/jpg/07.jpg\"}}").build());

        ListView day = dayList(openTimeLine());
        Pushes.afterLastTap();
        // Position 1 is where this test expects the single alarm row.
        MainScreen.pressRow(day, 1);
        Intent next = MainScreen.started();
        // The target is checked before the page starts, so a wrong page fails here with both class
        // names instead of later with a cast error.
        assertEquals(TrafficJunctionActivity.class.getName(), next.getComponent().getClassName());
        TrafficJunctionActivity page = MainScreen.start(next);
        // big_pic is a container, and the picture view is its first child.
        ImageView scene = (ImageView) ((ViewGroup) page.findViewById(com.mm.android.messagemodule.R.id.big_pic)).getChildAt(0);
        // The picture is fetched after the page starts, so its drawable is waited for before its
        // width is read.
        Accounts.until(() -> scene.getDrawable() != null);
        assertEquals(32, scene.getDrawable().getIntrinsicWidth());
    }

    /** A face alarm on a fresh install (no snapshot folder yet): its row opens the face detail, which fetches its three pictures from the camera and shows them. */
    @Test
    @Config(shadows = ShadowFileImageDecoder.class)
    public void faceAlarmShowsItsPicturesOnAFreshInstall() throws Exception {
        freshInstall();
        System.setProperty("netsdk.stub.devices", "127.0.0.1:37777:admin:admin123:1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB), "png", png);
        // The same bytes go under each of the three paths the push gives as ObjPath, CandPath and
        // OriPath.
        for (String path : new String[] {"/face/obj.jpg", "/face/cand.jpg", "/face/ori.jpg"}) {
            INetSDK.putDeviceFile("127.0.0.1", 37777, path, png.toByteArray());
        }
        Channel channel = ChannelManager.instance().getChannelByDIDAndNum(camera.getId(), 0);
        PushManager.instance().insertPushItem(new PushItem(channel.getId(), camera.getId(), Pushes.SN, "FaceComparision", 0, 0));
        String header = "Cam::" + Pushes.SN + "::0::FaceComparision::" + TimeUtils.long2String(System.currentTimeMillis());
        Pushes.receive(new RemoteMessage.Builder("app").addData("msg", header + "::||{\"EventDetail\":{\"ObjPath\":\"/face/obj.jpg\","
                + "\"CandPath\":\"/face/cand.jpg\",\"OriPath\":\"/face/ori.jpg\",\"Range\":\"Staff\",\"Sim\":\"90\",\"Name\":\"Ann\",\"ChName\":\"Gate\"}}").build());

        ListView day = dayList(openTimeLine());
        Pushes.afterLastTap();
        MainScreen.pressRow(day, 1);
        Intent next = MainScreen.started();
        assertEquals(FaceDetectDetail.class.getName(), next.getComponent().getClassName());
        FaceDetectDetail page = MainScreen.start(next);
        // Each of the three picture views is waited on in turn and must show a drawable 32 wide,
        // the width of the PNG above.
        for (int id : new int[] {com.mm.android.messagemodule.R.id.capture_pic, com.mm.android.messagemodule.R.id.dataBase_pic, com.mm.android.messagemodule.R.id.original_pic}) {
            ImageView picture = page.findViewById(id);
            Accounts.until(() -> picture.getDrawable() != null);
            assertEquals(32, picture.getDrawable().getIntrinsicWidth());
        }
    }

    /** No snapshot folder yet, as on a fresh install that has taken no snapshot. */
    private static void freshInstall() throws Exception {
        // The snapshot folder under the app's SD card path, which a fresh install does not have
        // yet.
        File snapshots = new File(SDCardUtil.getAppSDCardPath(), "snapshot");
        if (snapshots.exists()) {
            // Files.walk yields a folder before its contents; reverse order deletes the deepest
            // entries first, so each folder is already empty when its own delete runs.
            java.nio.file.Files.walk(snapshots.toPath()).sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
    }

    /** A motion alarm's row opens the message playback screen, which plays the camera's recording of the alarm, then live. */
    @Test
    public void motionAlarmPlaysItsRecordingThenLive() throws Exception {
        // Only hour and minute are set: 00:30 today lies inside the 00:00-01:00 record window
        // given below, so a recording covers the alarm.
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 0);
        at.set(Calendar.MINUTE, 30);
        // Locale.US keeps the yyyy-MM-dd digits in the same form whatever the default locale is.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(at.getTime());
        System.setProperty("netsdk.stub.devices", "127.0.0.1:37777:admin:admin123:1");
        // One recording on channel 0 for today, from 00:00 to 01:00, which holds the 00:30 alarm.
        System.setProperty("netsdk.stub.records", "127.0.0.1:37777/0/" + today + "/00:00-01:00");
        Pushes.receive(Pushes.alarm("VideoMotion", at.getTimeInMillis()));

        ListView day = dayList(openTimeLine());
        Pushes.afterLastTap();
        MainScreen.pressRow(day, 1);
        Intent next = MainScreen.started();
        assertEquals(MessagePlayBackAndPreviewActivity.class.getName(), next.getComponent().getClassName());
        // Built from the started intent so the activity gets the alarm's extras; it is kept in the
        // field so tearDown can take it down.
        playback = Robolectric.buildActivity(MessagePlayBackAndPreviewActivity.class, next).setup();
        PlayWindow window = playback.get().findViewById(com.mm.android.playmodule.R.id.play_window);
        // Up to 300 rounds; each one moves the main looper's clock on 100 ms and sleeps 20 ms of
        // real time so other threads can progress, and the loop stops once window 0 plays.
        for (int i = 0; i < 300 && window.getPlayerStatus(0) != PlayManagerProxy.STATUS_PLAYING; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Fails if the recording never reached the playing state within those rounds.
        assertEquals(PlayManagerProxy.STATUS_PLAYING, window.getPlayerStatus(0));

        // one tap on the return button plays the channel live
        MainScreen.press(playback.get().findViewById(com.mm.android.playmodule.R.id.return_preview_btn));
        BasePlayConstract.Presenter presenter = null;
        for (Fragment f : playback.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MessagePlayBackAndPreviewFragment) {
                // presenter is read from the fragment's mPresenter field and stays null if no
                // MessagePlayBackAndPreviewFragment is attached.
                presenter = (BasePlayConstract.Presenter) ((MessagePlayBackAndPreviewFragment<?>) f).mPresenter;
            }
        }
        // Waits for window 0 to be a preview window and also playing, because a playing status
        // alone could still belong to the recording.
        for (int i = 0; i < 300 && !(presenter.getWindowInfo(0) != null && presenter.getWindowInfo(0).isPreviewWindow()
                && window.getPlayerStatus(0) == PlayManagerProxy.STATUS_PLAYING); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(PlayManagerProxy.STATUS_PLAYING, window.getPlayerStatus(0));
        // Live play must be on channel 0, the channel the recording and the alarm belong to.
        assertEquals(0, presenter.getWindowInfo(0).getChannelNum());
        assertEquals(true, presenter.getWindowInfo(0).isPreviewWindow());
    }
}
