/*
 * Drives the live view end to end under Robolectric and checks what each control on the play
 * screen does. openLiveView stores a four-channel device, builds the main activity, presses that
 * device's second channel on Home, and then builds PlayActivity from the intent the main screen
 * started. Each test presses controls and reads back the play window's status, the presenter's
 * window info, toasts, pop-ups, or state held by INetSDK, ChannelManager, GroupManager and
 * MemoryChannelManager. Tests set system properties and may build extra activities; closeScreens
 * clears those properties and tears the activities down. The static helpers settle, rowOnHome and
 * pressChannelOnHome are package-visible and can be used by other tests.
 */
package com.mm.android.playphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.company.NetSDK.NET_CTRL_RAINBRUSH_MOVECONTINUOUSLY;
import com.company.NetSDK.NET_IN_CONTROL_COAXIAL_CONTROL_IO;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.playmodule.playback.PlaybackWinCell;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.MemoryChannel;
import com.mm.db.MemoryChannelManager;

import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.BasePlayPresenter;
import com.mm.android.playmodule.mvp.constract.BasePlayConstract;
import com.mm.android.playphone.pfile.FilePlayActivity;
import com.mm.android.playphone.preview.camera.PreviewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Live view from the program: a camera stored with four channels, its second channel
 * pressed on its card on the Home tab, the play screen the
 * program then starts. The device and player stand-ins answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileImageDecoder.class)
public class LiveViewTest {

    private Application app;
    private CCTVMainActivity main;
    /**
     * The channel at index 1 of the device's normal channels. Tests compare its number and id with
     * what the play screen, the presenter and the device state report.
     */
    private Channel chosen;
    private PlayActivity play;
    private PlayWindow window;

    /**
     * Each round sleeps 20 ms so work on other threads can post to the main looper, then runs
     * everything queued there. For example, settle(50) sleeps at least 1000 ms in all.
     */
    static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The controllers are kept so that closeScreens can drive each activity's lifecycle to its end
     * after the test.
     */
    private org.robolectric.android.controller.ActivityController<CCTVMainActivity> mainController;
    private org.robolectric.android.controller.ActivityController<PlayActivity> playController;

    /** The screens close as the user leaves them, so none outlives the test (they hear the app's events). */
    private org.robolectric.android.controller.ActivityController<FilePlayActivity> filePlayController;
    /**
     * Set only by the test that opens local files; otherwise it stays null and closeScreens skips
     * it.
     */
    private org.robolectric.android.controller.ActivityController<ContainActivity> filesController;

    /**
     * Screens opened later are destroyed first, and the main screen last. Destroying them keeps an
     * activity from one test from living on into the next.
     */
    @After
    public void closeScreens() {
        if (filePlayController != null) {
            filePlayController.pause().stop().destroy();
        }
        if (filesController != null) {
            filesController.pause().stop().destroy();
        }
        // The tests that set these properties rely on closeScreens to clear them, so a value set
        // in one test does not reach later tests in the same JVM.
        System.clearProperty("netsdk.stub.records");
        System.clearProperty("netsdk.stub.caps");
        // Null when a test has already destroyed the play screen itself and cleared the field.
        if (playController != null) {
            playController.pause().stop().destroy();
        }
        // Called without pause and stop: openLiveView has already paused and stopped the main
        // screen before building the play screen.
        mainController.destroy();
    }

    @Before
    public void openLiveView() throws Exception {
        MainScreen.forgetEarlierRun();
        // The property carries the same address, port, user name and password as the Device stored
        // below. It also ends with 4, the channel count passed to insertChannelsByDid.
        System.setProperty("netsdk.stub.devices", "127.0.0.1:37777:admin:admin123:4");
        app = RuntimeEnvironment.getApplication();
        // a returning user: the Home tab's first-time guidance was seen before
        DssConfigPreferencesUtils.getInstance(app).setFirstTimeGuidance(false);
        // ... and the live view's talk tip
        DssConfigPreferencesUtils.getInstance(app).setFirstTimeTalkTip(false);
        Device camera = new Device();
        camera.setDeviceName("Yard");
        camera.setIp("127.0.0.1");
        camera.setPort("37777");
        camera.setUserName("admin");
        camera.setPassWord("admin123");
        camera.setType(0);
        DeviceManager.instance().addDevice(camera);
        // Inserts four channels for the new device id. getNormalChannelsByDid reads them back, and
        // get(1) picks the second one, which is the position pressed on Home below.
        ChannelManager.instance().insertChannelsByDid(camera.getId(), 4, "Chn");
        List<Channel> channels = ChannelManager.instance().getNormalChannelsByDid(camera.getId());
        chosen = channels.get(1);

        // setup() takes the main activity through create, start and resume, so Home is showing
        // before the card is pressed.
        mainController = Robolectric.buildActivity(CCTVMainActivity.class).setup();
        main = mainController.get();
        pressChannelOnHome(main, "Yard", 1);
        // The intent the main screen started when the channel row was pressed. It becomes the
        // launch intent of the PlayActivity built below.
        Intent next = MainScreen.started();
        // the play screen comes to the front: the main screen goes to the background
        mainController.pause().stop();
        playController = Robolectric.buildActivity(PlayActivity.class, next).setup();
        play = playController.get();
        // At least one second of sleeps, with the main looper drained between them, so the play
        // screen can open its window before any test looks at it.
        settle(50);
        // Looked up only after settling, so the view is taken from the layout the play screen
        // shows once it has opened.
        window = play.findViewById(R.id.play_window);
    }

    /** The row (a device's card or a channel's row) of Home's list that reads the name, once Home lists it (or null). */
    static android.view.View rowOnHome(CCTVMainActivity main, String name) {
        // Only rows the RecyclerView currently has as children are scanned. A card scrolled out of
        // view is not found and gives null.
        androidx.recyclerview.widget.RecyclerView rows = main.findViewById(R.id.rv_devices_list);
        MainScreen.idle();
        for (int i = 0; i < rows.getChildCount(); i++) {
            android.widget.TextView shown = rows.getChildAt(i).findViewById(R.id.item_tv_device_name);
            // A row matches only if its name text view exists, is shown, and reads exactly the
            // name. Rows without that view, such as other row types, are skipped.
            if (shown != null && shown.isShown() && name.contentEquals(shown.getText())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** Presses the row of the device's channel at that position, under its card on Home (a press of the card unfolds its channel rows), as a person opens one channel. */
    static void pressChannelOnHome(CCTVMainActivity main, String device, int position) {
        // Each MainScreen.await polls its condition and gives false if it never holds. The
        // assertion message names the device whose card never appeared.
        assertTrue("no card of " + device, MainScreen.await(() -> rowOnHome(main, device) != null));
        androidx.recyclerview.widget.RecyclerView rows = main.findViewById(R.id.rv_devices_list);
        // a press before the card shows its unfold arrow (its channels not yet loaded) plays them all
        assertTrue("no unfold arrow on " + device, MainScreen.await(() -> rowOnHome(main, device).findViewById(R.id.item_iv_expend_channel).isShown()));
        // The card's index among the RecyclerView's children. Its channel rows are expected right
        // after it, at card + 1 + position.
        int card = rows.indexOfChild(rowOnHome(main, device));
        MainScreen.press(rowOnHome(main, device).findViewById(R.id.item_cl_device_root));
        // the channel rows follow the card (named as the device names them); a list Home loaded anew meanwhile shows
        // the card folded, and a person presses it again
        long[] pressed = {System.nanoTime()};
        assertTrue("no channel rows", MainScreen.await(() -> {
            // With the card at child 0 and position 1, the row pressed is child 2, so at least
            // three children must be attached.
            if (rows.getChildCount() > card + 1 + position) {
                return true;
            }
            // If the rows have not appeared three seconds (3_000_000_000 ns) after the last press
            // and the card is still listed, the card is pressed again and the timer restarts. This
            // covers a list that reloaded folded.
            if (System.nanoTime() - pressed[0] > 3_000_000_000L && rowOnHome(main, device) != null) {
                MainScreen.press(rowOnHome(main, device).findViewById(R.id.item_cl_device_root));
                pressed[0] = System.nanoTime();
            }
            return false;
        }));
        // Index card + 1 + position is recomputed from the card index taken before the unfolding.
        // It assumes the card kept its place among the children.
        MainScreen.press(rows.getChildAt(card + 1 + position).findViewById(R.id.item_cl_device_root));
    }

    /**
     * Needs a PreviewFragment among the play screen's fragments. Without one, shown gives null and
     * reading mPresenter throws.
     */
    private BasePlayConstract.Presenter presenter() {
        return (BasePlayConstract.Presenter) shown(PreviewFragment.class).mPresenter;
    }

    /**
     * Returns the first top-level fragment of the play activity that is an instance of the type,
     * or null. Child fragments are not searched.
     */
    private <F extends Fragment> F shown(Class<F> type) {
        for (Fragment f : play.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    @Test
    public void playWindowPlaysTheChosenChannel() throws Exception {
        BasePlayConstract.Presenter presenter = (BasePlayConstract.Presenter) shown(PreviewFragment.class).mPresenter;
        int selected = window.getSelectedWindowIndex();

        // The window the play screen selects must already be playing, and the presenter's info for
        // that window must carry the chosen channel's number.
        assertEquals(PlayManagerProxy.STATUS_PLAYING, window.getPlayerStatus(selected));
        assertEquals(chosen.getNum(), presenter.getWindowInfo(selected).getChannelNum());
        // the sound switch opens the window's sound, the start switch stops the play
        MainScreen.press(play.findViewById(R.id.sound_switch));
        assertTrue(play.findViewById(R.id.sound_switch).isSelected());
        MainScreen.press(play.findViewById(R.id.start_switch));
        // About 100 ms for the stop to reach the player before its status is read.
        settle(5);
        assertEquals(PlayManagerProxy.STATUS_STOPPED, window.getPlayerStatus(selected));
    }

    @Test
    public void snapshotAndRecordingAreListedInLocalFiles() throws Exception {
        MainScreen.press(play.findViewById(R.id.home_menu_capture));
        // The record button is pressed right after the snapshot, so both files come from the same
        // live view.
        MainScreen.press(play.findViewById(R.id.home_menu_record));
        // a recording under a second is kept running
        settle(60);
        MainScreen.press(play.findViewById(R.id.home_menu_record));
        settle(5);

        // back to Home by the title's back arrow, then its menu's local files
        MainScreen.press(((android.view.ViewGroup) play.findViewById(R.id.title)).getChildAt(0));
        assertTrue(play.isFinishing());
        // The play screen is destroyed here and the field set to null, so closeScreens does not
        // destroy it a second time.
        playController.pause().stop().destroy();
        playController = null;
        // Brings the stopped main screen back to the front, as happens when the user returns to
        // Home.
        mainController.restart().resume();
        // The local files screen is built from the intent that MainScreen.homeMenu gives for entry
        // 4 of Home's menu.
        filesController = Robolectric.buildActivity(ContainActivity.class, MainScreen.homeMenu(main, 4)).setup();
        ContainActivity files = filesController.get();
        settle(5);
        // The video grid must hold exactly one item: the single recording made above.
        assertEquals(1, ((GridView) files.findViewById(com.mm.android.direct.gdmssphone.R.id.video_grid)).getAdapter().getCount());
        MainScreen.press(files.findViewById(com.mm.android.direct.gdmssphone.R.id.tag_photo));
        settle(5);
        // After switching to the photo tab, exactly one item is expected: the snapshot.
        assertEquals(1, ((GridView) files.findViewById(com.mm.android.direct.gdmssphone.R.id.photo_grid)).getAdapter().getCount());

        // the recording plays from the local files screen
        MainScreen.press(files.findViewById(com.mm.android.direct.gdmssphone.R.id.tag_video));
        settle(5);
        MainScreen.pressRow((GridView) files.findViewById(com.mm.android.direct.gdmssphone.R.id.video_grid), 0);
        // Takes the activity the files screen started when its first video was pressed, and builds
        // it so it goes through the full lifecycle.
        filePlayController = Robolectric.buildActivity(FilePlayActivity.class, shadowOf(files).getNextStartedActivity()).setup();
        PlayWindow fileWindow = filePlayController.get().findViewById(R.id.play_window);
        assertTrue(MainScreen.await(() -> fileWindow.getPlayerStatus(fileWindow.getSelectedWindowIndex()) == PlayManagerProxy.STATUS_PLAYING));
        // its fast and slow buttons change the playing speed, which the speed button shows; the frame button steps it on
        View controls = filePlayController.get().findViewById(R.id.bottom_control_view);
        MainScreen.press(controls.findViewById(R.id.play_fast_btn));
        // After one fast press the speed button shows as selected; one slow press after it clears
        // the selection again.
        assertTrue(controls.findViewById(R.id.playBackspeed).isSelected());
        MainScreen.press(controls.findViewById(R.id.play_slow_btn));
        assertFalse(controls.findViewById(R.id.playBackspeed).isSelected());
        MainScreen.press(controls.findViewById(R.id.play_frame_btn));
        settle(5);
        // After one frame step, the start time must read one second.
        assertEquals("00:00:01", ((TextView) controls.findViewById(R.id.start_time)).getText().toString());
    }

    @Test
    public void ptzPresetReachesTheDevice() throws Exception {
        MainScreen.press(play.findViewById(R.id.menu_cloud));
        settle(10);
        // The PTZ pop-up is taken as the most recent PopupWindow the application shadow saw after
        // the cloud menu was pressed.
        PopupWindow ptz = shadowOf(app).getLatestPopupWindow();
        assertTrue(ptz.isShowing());
        // the preset wheel shows in place of the pad once the preset button is pressed
        MainScreen.press(ptz.getContentView().findViewById(R.id.preset_img));
        // the pop-up drops below the controls with little room: its confirm is reached by swiping the wheel up
        com.mm.android.phone.main.Taps.press(ptz.getContentView().findViewById(R.id.conform));
        // Polls the state that INetSDK keeps for this address, port and chosen channel number
        // until both values the test checks appear, then reads the state once more for the
        // asserts.
        assertTrue(MainScreen.await(() -> INetSDK.ptzState("127.0.0.1", 37777, chosen.getNum()).lastCommand == 10
                && INetSDK.ptzState("127.0.0.1", 37777, chosen.getNum()).moving == -1));

        INetSDK.PtzState state = INetSDK.ptzState("127.0.0.1", 37777, chosen.getNum());
        assertEquals(10, state.lastCommand);
        assertEquals(0, state.preset);
        assertEquals(-1, state.moving);
    }

    @Test
    public void ptzZoomReachesTheDeviceWhilePressed() throws Exception {
        MainScreen.press(play.findViewById(R.id.menu_cloud));
        settle(10);
        MainScreen.press(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.zoom_img));
        settle(10);
        android.view.View plus = play.findViewById(R.id.child_plus);
        // Prepares the button with MainScreen.placeOnScreen before raw touch events are sent to
        // it.
        MainScreen.placeOnScreen(plus);
        long t = android.os.SystemClock.uptimeMillis();
        // The touch goes down at (5, 5) inside the button, and the state is read after at least
        // 400 ms of settling while the button is still held.
        plus.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        settle(20);
        INetSDK.PtzState pressed = INetSDK.ptzState("127.0.0.1", 37777, chosen.getNum());
        // The release comes 100 ms of event time after the press, at the same point on the button.
        plus.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        settle(20);

        INetSDK.PtzState released = INetSDK.ptzState("127.0.0.1", 37777, chosen.getNum());
        // While held, the zoom must be nonzero and moving must equal the last command. After
        // release, the last command stays the same and moving must read -1.
        assertEquals(pressed.lastCommand, released.lastCommand);
        assertTrue(pressed.zoom != 0 && pressed.moving == pressed.lastCommand);
        assertEquals(-1, released.moving);
    }

    @Test
    public void playbackButtonListsTheChannelsRecordsOfTheDay() throws Exception {
        // Formatted with Locale.US so the digits of the date in the property do not depend on the
        // default locale.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // the camera recorded the chosen channel (number 1) this morning, channel 0 later
        System.setProperty("netsdk.stub.records", "127.0.0.1:37777/1/" + today + "/08:00-09:30;127.0.0.1:37777/0/" + today + "/10:00-11:00");
        MainScreen.press(play.findViewById(R.id.home_menu_playback));

        // the playback page's window, once its record search has ended (in this test)
        assertTrue(MainScreen.await(() -> {
            PlayWindow shown = play.findViewById(R.id.play_window);
            Object winCell = shown.getFlag(shown.getSelectedWindowIndex(), "winCell");
            return winCell instanceof PlaybackWinCell && ((PlaybackWinCell) winCell).getRecords() != null
                    && ((PlaybackWinCell) winCell).getRecords().size() == 2;
        }));
        PlayWindow playback = play.findViewById(R.id.play_window);
        PlaybackWinCell cell = (PlaybackWinCell) playback.getFlag(playback.getSelectedWindowIndex(), "winCell");
        List<NET_RECORDFILE_INFO> records = cell.getRecords();
        // Only the first record's channel is checked against the chosen number, which is 1 for the
        // second of four channels.
        assertEquals(chosen.getNum(), records.get(0).ch);
        // substring(11) drops the first eleven characters. When toString starts with the date and
        // a space, what remains is the time of day.
        assertEquals("08:00:00", records.get(0).starttime.toString().substring(11));
        // The second record ends at 09:30, so it is not channel 0's 10:00 to 11:00 record.
        assertEquals("09:30:00", records.get(1).endtime.toString().substring(11));
    }

    @Test
    public void fullscreenButtonTurnsTheScreenToLandscape() throws Exception {
        // the fullscreen button beside the play window turns the screen to landscape
        MainScreen.press(play.findViewById(R.id.window_fullscreen));
        // The fullscreen press must request landscape orientation from the activity.
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, play.getRequestedOrientation());
    }

    @Test
    public void streamSwitchPlaysTheMainStreamAndKeepsTheChoice() throws Exception {
        MainScreen.press(play.findViewById(R.id.stream_switch));
        int selected = window.getSelectedWindowIndex();
        // Polls until the channel stored in ChannelManager has preview stream 1 and the selected
        // window is playing again after the switch.
        assertTrue(MainScreen.await(() -> ChannelManager.instance().getChannelByID(chosen.getId()).getPreviewStream() == 1
                && window.getPlayerStatus(selected) == PlayManagerProxy.STATUS_PLAYING));

        // The camera parameter of the presenter's window info is cast to DirectRTCamera. Its
        // stream type must match the stored preview stream, 1.
        DirectRTCamera camera = (DirectRTCamera) presenter().getWindowInfo(selected).getChannelInfo().getCameraParam();
        assertEquals(1, camera.getCameraParam().getStreamType());
        assertEquals(1, ChannelManager.instance().getChannelByID(chosen.getId()).getPreviewStream());
        assertEquals(PlayManagerProxy.STATUS_PLAYING, window.getPlayerStatus(selected));
    }

    @Test
    public void talkOpensClosesAndOpensAgainWithTheDevice() throws Exception {
        // Without the RECORD_AUDIO grant, a tap may not open talk, and the toasts awaited below
        // might not appear.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ImageView talk = play.findViewById(R.id.menu_talk);
        // Expected per tap: open, then close, then open again. Index tap of each array gives that
        // tap's toast, button image and talking state.
        String[] toasts = {app.getString(R.string.device_talk_open), app.getString(R.string.device_talk_close),
                app.getString(R.string.device_talk_open)};
        int[] buttons = {R.drawable.livepreview_body_talkon_h, R.drawable.livepreview_body_talkoff_n,
                R.drawable.livepreview_body_talkon_h};
        for (int tap = 0; tap < 3; tap++) {
            // The toast record is reset before each tap. Taps 0 and 2 show the same text, so
            // without the reset the await could pass on the earlier tap's toast.
            ShadowToast.reset();
            MainScreen.press(talk);
            String toast = toasts[tap];
            assertTrue(MainScreen.await(() -> toast.equals(ShadowToast.getTextOfLatestToast())));

            assertEquals(toasts[tap], ShadowToast.getTextOfLatestToast());
            assertEquals(buttons[tap], shadowOf(talk.getDrawable()).getCreatedFromResId());
            // The talk must be open after taps 0 and 2 and closed after tap 1.
            assertEquals(tap != 1, deviceTalking());
        }
    }

    /** The talk stand-in's own state: whether its talk to the device is open. */
    private boolean deviceTalking() throws Exception {
        java.lang.reflect.Field dispatcher = com.mm.android.playmodule.mvp.presenter.BasePreviewPresenter.class.getDeclaredField("talkDispatcher");
        dispatcher.setAccessible(true);
        java.lang.reflect.Field sdk = com.mm.android.playmodule.dipatcher.TalkDispatcher.class.getDeclaredField("talkSdk");
        sdk.setAccessible(true);
        Object talker = sdk.get(dispatcher.get(presenter()));
        java.lang.reflect.Field talking = talker.getClass().getDeclaredField("talking");
        talking.setAccessible(true);
        return talking.getBoolean(talker);
    }

    @Test
    public void lightSirenAndWiperReachTheDevice() throws Exception {
        // a camera with a wiper on its head
        System.setProperty("netsdk.stub.caps", "127.0.0.1:37777=wiper");
        MainScreen.press(play.findViewById(R.id.menu_pir));
        settle(10);
        PopupWindow pir = shadowOf(app).getLatestPopupWindow();
        MainScreen.press(pir.getContentView().findViewById(R.id.livepreview_light));
        settle(40);
        // INetSDK.controlState gives the last input sent for this control type to the device. Here
        // it must target the chosen channel, with type 1 switched on.
        NET_IN_CONTROL_COAXIAL_CONTROL_IO light = (NET_IN_CONTROL_COAXIAL_CONTROL_IO) INetSDK.controlState("127.0.0.1", 37777, 65559);
        assertEquals(chosen.getNum(), light.nChannel);
        assertEquals(1, light.stInfo[0].emType);
        assertEquals(1, light.stInfo[0].emSwicth);
        MainScreen.press(pir.getContentView().findViewById(R.id.livepreview_sound));
        settle(40);
        NET_IN_CONTROL_COAXIAL_CONTROL_IO siren = (NET_IN_CONTROL_COAXIAL_CONTROL_IO) INetSDK.controlState("127.0.0.1", 37777, 65559);
        // The same control type read after the siren press now carries type 2, switched on.
        assertEquals(2, siren.stInfo[0].emType);
        assertEquals(1, siren.stInfo[0].emSwicth);

        // Closes the light and siren pop-up before the wiper menu, so the next pop-up read is the
        // wiper's.
        MainScreen.press(pir.getContentView().findViewById(R.id.close_btn));
        MainScreen.press(play.findViewById(R.id.menu_wiper));
        settle(40);
        MainScreen.press(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rainbrush_start));
        String done = app.getString(R.string.rain_brush_control_success);
        // Waits until a control input of type 429 has reached the device and the success toast has
        // shown.
        assertTrue(MainScreen.await(() -> INetSDK.controlState("127.0.0.1", 37777, 429) != null && done.equals(ShadowToast.getTextOfLatestToast())));
        NET_CTRL_RAINBRUSH_MOVECONTINUOUSLY wiper = (NET_CTRL_RAINBRUSH_MOVECONTINUOUSLY) INetSDK.controlState("127.0.0.1", 37777, 429);
        assertEquals(chosen.getNum(), wiper.nChannel);
        assertEquals(app.getString(R.string.rain_brush_control_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void channelIsAddedToAFavouriteGroup() throws Exception {
        // Takes the account user name, and the same name is later used to read the group back.
        String user = ProviderManager.getAccountCustomProvider().getUsername(3);
        Group group = new Group();
        group.setGroupName("Front");
        // The group starts with an empty channel list, so the single id checked below can only
        // come from the favourite press.
        GroupManager.instance().addGroupWithChannels(group, new ArrayList<Integer>(), app, user);
        MainScreen.press(play.findViewById(R.id.favorite_switch));
        settle(10);
        ListView list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.favorite_list);
        // row 0 is the list's empty header
        MainScreen.pressRow(list, 1);
        String added = app.getString(R.string.fav_channel_success);
        assertTrue(MainScreen.await(() -> added.equals(ShadowToast.getTextOfLatestToast())));

        // The group must now hold exactly the chosen channel's id.
        assertEquals(Collections.singletonList(chosen.getId()), GroupManager.instance().getGroupById(group.getGroupId(), app, user).getChannelIds());
        assertEquals(app.getString(R.string.fav_channel_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouritePopupsAddMakesANamedGroupOfTheChannel() throws Exception {
        MainScreen.press(play.findViewById(R.id.favorite_switch));
        settle(10);
        // Pressing add in the favourite pop-up starts the naming screen; its intent is read from
        // the application shadow.
        MainScreen.press(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.add));
        settle(10);
        Intent naming = shadowOf(app).getNextStartedActivity();
        assertEquals(com.mm.android.phone.favorite.view.FavoriteNewNameActivity.class.getName(), naming.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<com.mm.android.phone.favorite.view.FavoriteNewNameActivity> named =
                Robolectric.buildActivity(com.mm.android.phone.favorite.view.FavoriteNewNameActivity.class, naming).setup();
        android.app.Activity page = named.get();
        ((android.widget.TextView) page.findViewById(com.mm.logic.R.id.name_text)).setText("Porch");
        // The title's right button confirms the typed name "Porch".
        MainScreen.press(page.findViewById(com.mm.android.usermodule.R.id.title_right_text_round));
        settle(5);
        named.pause().stop().destroy();

        String user = ProviderManager.getAccountCustomProvider().getUsername(3);
        List<Group> groups = GroupManager.instance().getAllGroups(app, user);
        // Exactly one group must exist for the user: the one made from the naming screen, holding
        // just the chosen channel.
        assertEquals(1, groups.size());
        assertEquals("Porch", groups.get(0).getGroupName());
        assertEquals(Collections.singletonList(chosen.getId()), groups.get(0).getChannelIds());
    }

    @Test
    public void lastPreviewIsRemembered() throws Exception {
        MainScreen.press(play.findViewById(R.id.home_memory_switch));
        settle(10);

        // The remembered preview must list only the chosen channel's id.
        MemoryChannel memory = MemoryChannelManager.getInstance().loadChannel(false);
        assertEquals(Collections.singletonList(chosen.getId()), memory.getChannelIds());
    }

    @Test
    public void fisheyeViewOpensOnAFisheyeCamera() throws Exception {
        // Makes the device report the fisheye capability before the fisheye menu is pressed.
        System.setProperty("netsdk.stub.caps", "127.0.0.1:37777=fisheye");
        MainScreen.press(play.findViewById(R.id.menu_fisheye));
        String fisheye = app.getString(R.string.fisheye_start);
        assertTrue(MainScreen.await(() -> fisheye.equals(ShadowToast.getTextOfLatestToast())));

        assertEquals(app.getString(R.string.fisheye_start), ShadowToast.getTextOfLatestToast());
        // Besides the toast, the presenter's window mode must have switched to fisheye.
        assertEquals(PlayHelper.WindowMode.fisheye, ((BasePlayPresenter) presenter()).getWindowMode());
    }
}
