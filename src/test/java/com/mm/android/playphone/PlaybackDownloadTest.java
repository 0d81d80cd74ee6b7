package com.mm.android.playphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mm.android.mobilecommon.cache.WeakDataHolder;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.phone.main.Taps;
import com.mm.android.playmodule.dipatcher.DownloadDispatcher;
import com.mm.android.playmodule.views.timebar.DateSeekBar;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.playmodule.mvp.presenter.PlaybackPicturePresenter;
import com.mm.android.playphone.playback.image.PlaybackPicureFragment;
import com.mm.android.playphone.playback.camera.PlayBackRecordInfoActivity;
import com.mm.android.playphone.pfile.FilePlayActivity;
import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import com.mm.android.playmodule.playback.PlaybackWinCell;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Device playback against the device stand-in's stored recordings and pictures: a clip cut from the
 * playback that live view's playback button opens (a camera's second channel tapped on the Home tab),
 * the speed and frame buttons of that playback, and the pictures of a day on the playback page's picture tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileImageDecoder.class)
public class PlaybackDownloadTest {

    private final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    private ActivityController<PlayActivity> playController;
    private ActivityController<ContainActivity> filesController;
    private CCTVMainActivity<?> main;
    private PlayActivity play;
    private Device camera;
    private Channel chosen;

    @Before
    public void storeCamera() {
        MainScreen.forgetEarlierRun();
        System.setProperty("netsdk.stub.devices", "127.0.0.1:37777:admin:admin123:4");
        // the channel number 1 recorded this morning and took three pictures at noon
        System.setProperty("netsdk.stub.records", "127.0.0.1:37777/1/" + today + "/08:00-09:30;127.0.0.1:37777/1/" + today + "/12:00-12:03/9");
        DssConfigPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).setFirstTimeGuidance(false);
        camera = new Device();
        camera.setDeviceName("Yard");
        camera.setIp("127.0.0.1");
        camera.setPort("37777");
        camera.setUserName("admin");
        camera.setPassWord("admin123");
        camera.setType(0);
        camera.setChannelCount(4);
        DeviceManager.instance().addDevice(camera);
        ChannelManager.instance().insertChannelsByDid(camera.getId(), 4, "Chn");
        chosen = ChannelManager.instance().getNormalChannelsByDid(camera.getId()).get(1);
    }

    @After
    public void close() {
        System.clearProperty("netsdk.stub.records");
        if (filesController != null) {
            filesController.pause().stop().destroy();
        }
        if (playController != null) {
            playController.pause().stop().destroy();
        }
    }

    /** The channel pressed under the camera's row on the Home tab plays live, then live view's playback button opens its playback. */
    private void openPlaybackFromLiveView() throws Exception {
        main = MainScreen.open();
        // the camera's row unfolds its channels on the Home tab
        LiveViewTest.pressChannelOnHome(main, "Yard", 1);
        playController = Robolectric.buildActivity(PlayActivity.class, MainScreen.started()).setup();
        play = playController.get();
        LiveViewTest.settle(50);
        MainScreen.press(play.findViewById(R.id.home_menu_playback));
        LiveViewTest.settle(60);
    }

    @Test
    public void snapshotRecordingAndClipOfPlaybackAreListedInLocalFiles() throws Exception {
        openPlaybackFromLiveView();
        Taps.press(play.findViewById(R.id.playback_menucamera));
        Taps.press(play.findViewById(R.id.playback_menurecord));
        // a recording under a second is kept running
        LiveViewTest.settle(60);
        Taps.press(play.findViewById(R.id.playback_menurecord));
        LiveViewTest.settle(5);
        File folder = new File(SDCardUtil.getSDCardPath() + "/snapshot/video/");
        List<String> recorded = Arrays.asList(folder.list());
        // the cut buttons show only in the cut menu
        assertFalse(play.findViewById(R.id.cut_start).isShown() || play.findViewById(R.id.cut_stop).isShown() || play.findViewById(R.id.cut_close).isShown());
        Taps.press(play.findViewById(R.id.playback_menucut));
        // the cut menu takes the bottom controls' place once the device grants the backup right
        assertTrue(MainScreen.await(() -> play.findViewById(R.id.bottom_control_view).getVisibility() == View.GONE));

        // cut from 08:10 to 08:12: drag the timeline to 08:10, mark the start, drag it on two minutes, mark the end
        DateSeekBar bar = play.findViewById(R.id.playBackSeekBar);
        float perSecond = 12 / 60f;
        drag(bar, 0, -(8 * 3600 + 600.25f - bar.getProgress()) * perSecond);
        LiveViewTest.settle(20);
        assertTrue(play.findViewById(R.id.cut_start).isShown() && play.findViewById(R.id.cut_start).isEnabled());
        MainScreen.press(play.findViewById(R.id.cut_start));
        drag(bar, 0, -120 * perSecond);
        LiveViewTest.settle(20);
        // a person can tap only an enabled view
        View cutStop = play.findViewById(R.id.cut_stop);
        assertTrue(cutStop.isShown() && cutStop.isEnabled());
        MainScreen.press(cutStop);
        MainScreen.press(ShadowDialog.getLatestDialog().findViewById(R.id.common_alertdialog_confirm));

        // the clip and its picture land where the local files screen lists recordings
        String started = play.getString(R.string.pb_start_download_record);
        assertTrue(MainScreen.await(() -> started.equals(ShadowToast.getTextOfLatestToast()) && DownloadDispatcher.getInstance().getDownloadingWindow() == -1));
        File clip = folder.listFiles((dir, name) -> name.endsWith(".dav") && !recorded.contains(name))[0];
        List<String> frames = java.nio.file.Files.readAllLines(clip.toPath());
        // (from where the finger left the timeline, which the playback passes on within a second or two)
        String first = frames.get(1).substring(6);
        String last = frames.get(frames.size() - 1).substring(6);
        assertTrue(first, first.compareTo(today + " 08:10:00") >= 0 && first.compareTo(today + " 08:10:03") < 0);
        assertEquals(119, java.time.Duration.between(java.time.LocalTime.parse(first.substring(11)), java.time.LocalTime.parse(last.substring(11))).getSeconds());
        // back on the Home tab, its local files entry
        playController.pause().stop();
        filesController = Robolectric.buildActivity(ContainActivity.class, MainScreen.homeMenu(main, 4)).setup();
        ContainActivity files = filesController.get();
        LiveViewTest.settle(5);
        assertEquals(2, ((GridView) files.findViewById(com.mm.android.direct.gdmssphone.R.id.video_grid)).getAdapter().getCount());
        MainScreen.press(files.findViewById(com.mm.android.direct.gdmssphone.R.id.tag_photo));
        LiveViewTest.settle(5);
        assertEquals(1, ((GridView) files.findViewById(com.mm.android.direct.gdmssphone.R.id.photo_grid)).getAdapter().getCount());
    }

    @Test
    public void previousDayButtonPlaysThatDaysRecords() throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        System.setProperty("netsdk.stub.records", System.getProperty("netsdk.stub.records") + ";127.0.0.1:37777/1/" + yesterday + "/07:00-07:30");
        openPlaybackFromLiveView();
        Taps.press(play.findViewById(R.id.previous_img));
        // the day's query starts half a second after the last tap
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));

        PlayWindow window = play.findViewById(R.id.play_window);
        PlaybackWinCell cell = (PlaybackWinCell) window.getFlag(window.getSelectedWindowIndex(), "winCell");
        assertTrue(MainScreen.await(() -> cell.getRecords() != null && cell.getRecords().size() == 1
                && cell.getRecords().get(0).starttime.toString().startsWith(yesterday)));
        assertEquals(yesterday + " 07:30:00", cell.getRecords().get(0).endtime.toString());
        assertTrue(MainScreen.await(() -> window.getPlayerStatus(window.getSelectedWindowIndex()) == PlayManagerProxy.STATUS_PLAYING));

        // the fast and slow buttons change the playing speed, which the speed button shows
        View controls = play.findViewById(R.id.center_control_view);
        MainScreen.press(controls.findViewById(R.id.playBackfast));
        assertTrue(controls.findViewById(R.id.playBackspeed).isSelected());
        MainScreen.press(controls.findViewById(R.id.playBackslow));
        assertFalse(controls.findViewById(R.id.playBackspeed).isSelected());
        // the frame and speed buttons step the recording on by a frame each
        DateSeekBar bar = play.findViewById(R.id.playBackSeekBar);
        float at = bar.getProgress();
        MainScreen.press(controls.findViewById(R.id.playBackframe));
        MainScreen.press(controls.findViewById(R.id.playBackspeed));
        LiveViewTest.settle(5);
        assertEquals(at + 2, bar.getProgress(), 0.01);
    }

    @Test
    public void soundSwitchOfPlaybackTurnsTheSoundOnAndOffAndShowsIt() throws Exception {
        openPlaybackFromLiveView();
        PlayWindow window = play.findViewById(R.id.play_window);
        assertTrue(MainScreen.await(() -> window.getPlayerStatus(window.getSelectedWindowIndex()) == PlayManagerProxy.STATUS_PLAYING));
        View controls = play.findViewById(R.id.center_control_view);
        View sound = controls.findViewById(R.id.playback_sound_switch);
        com.mm.android.playmodule.mvp.presenter.PlaybackPresenter<?, ?> player = (com.mm.android.playmodule.mvp.presenter.PlaybackPresenter<?, ?>)
                ((com.mm.android.playphone.playback.camera.PlaybackFragment<?>) find(play, com.mm.android.playphone.playback.camera.PlaybackFragment.class)).mPresenter;
        // each press turns the playing window's sound over, and the switch shows the sound as it now is
        for (int press = 0; press < 2; press++) {
            boolean was = player.isCurrentAudioOn();
            MainScreen.press(sound);
            assertEquals(!was, player.isCurrentAudioOn());
            assertEquals(was ? R.drawable.livepreview_window_audiooff_n : R.drawable.livepreview_window_audioon_n, MainScreen.shownArt(sound));
        }
    }

    @Test
    public void fullscreenButtonOfPlaybackTurnsTheScreenToLandscape() throws Exception {
        openPlaybackFromLiveView();
        Taps.press(play.findViewById(R.id.window_fullscreen));
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, play.getRequestedOrientation());
    }

    @Test
    public void anAccountCamerasPreviousDayPlaysWithThatDaysRecordingsOnly() throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        // a camera of the account on the network, which recorded this morning and yesterday morning on its card
        System.setProperty("netsdk.stub.devices", "127.0.0.1:37777:admin:admin123:1:7F0AC3PAZB");
        System.setProperty("netsdk.stub.records", "127.0.0.1:37777/0/" + today + "/08:00-09:30;127.0.0.1:37777/0/" + yesterday + "/07:00-07:30");
        com.mm.android.devicemodule.DeviceScreens.signIn("lee@example.com");
        try {
            com.mm.android.devicemodule.DeviceScreens.bindCloudDevice("7F0AC3PAZB", "", 0);
            CCTVMainActivity<?> home = com.mm.android.devicemodule.DeviceScreens.homeSignedIn("lee@example.com", "7F0AC3PAZB");
            // its card opens its live view, whose playback button opens today's playback
            RecyclerView cards = home.findViewById(com.mm.android.devicemodule.R.id.rv_devices_list);
            MainScreen.press(cards.findViewHolderForAdapterPosition(0).itemView.findViewById(com.mm.android.devicemodule.R.id.item_cl_device_root));
            playController = Robolectric.buildActivity(PlayActivity.class, MainScreen.started()).setup();
            play = playController.get();
            LiveViewTest.settle(50);
            MainScreen.press(play.findViewById(R.id.home_menu_playback));
            LiveViewTest.settle(60);
            PlayWindow window = play.findViewById(R.id.play_window);
            assertTrue(MainScreen.await(() -> window.getPlayerStatus(window.getSelectedWindowIndex()) == PlayManagerProxy.STATUS_PLAYING));

            Taps.press(play.findViewById(R.id.previous_img));
            // the day's query starts half a second after the last tap
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            assertTrue(MainScreen.await(() -> {
                PlaybackWinCell cell = (PlaybackWinCell) window.getFlag(window.getSelectedWindowIndex(), "winCell");
                return cell != null && cell.getRecords() != null && !cell.getRecords().isEmpty()
                        && cell.getRecords().get(0).starttime.toString().startsWith(yesterday)
                        && window.getPlayerStatus(window.getSelectedWindowIndex()) == PlayManagerProxy.STATUS_PLAYING;
            }));
            // the stream is asked for yesterday's recording alone
            List<com.android.dahua.dhplaycomponent.common.RecordFileInfo> asked = recordFilesPlayed(window);
            assertEquals(1, asked.size());
            assertEquals(yesterday + " 07:00:00", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(asked.get(0).beginTime * 1000L)));
        } finally {
            com.mm.android.devicemodule.DeviceScreens.forgetCloud();
        }
    }

    /** The recordings the selected window's playback stream was opened with. */
    private List<com.android.dahua.dhplaycomponent.common.RecordFileInfo> recordFilesPlayed(PlayWindow window) throws Exception {
        Object camera = null;
        for (Fragment f : play.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.mm.android.playphone.playback.camera.PlaybackFragment) {
                camera = ((com.mm.android.playmodule.mvp.constract.BasePlayConstract.Presenter) ((com.mm.android.playphone.playback.camera.PlaybackFragment<?>) f).mPresenter)
                        .getWindowInfo(window.getSelectedWindowIndex()).getChannelInfo().getCameraParam();
            }
        }
        Object param = camera.getClass().getMethod("getCameraParam").invoke(camera);
        return ((com.android.dahua.dhplaycomponent.camera.inner.BaseCameraParam) param).recordFileList;
    }

    @Test
    public void recordFilesOfTheDayAreListedAndATappedOnePlays() throws Exception {
        openPlaybackFromLiveView();
        // the day's date opens the date filter and shows its down arrow
        MainScreen.placeOnScreen(play.findViewById(R.id.date_down_iv));
        assertTrue(MainScreen.shownArt(play.findViewById(R.id.date_down_iv)) != 0);
        // The list hands the day's records to the player through WeakDataHolder, which holds them only
        // weakly (the player plays nothing if they are collected first); a collection between the two
        // screens, likely in a JVM the earlier test classes have filled, must not decide this test.
        List<Object> handedOver = new java.util.ArrayList<>();
        java.lang.reflect.Field holder = WeakDataHolder.class.getDeclaredField("sInstance");
        holder.setAccessible(true);
        holder.set(null, new WeakDataHolder() {
            @Override
            public synchronized void saveData(String key, Object data) {
                handedOver.add(data);
                super.saveData(key, data);
            }
        });
        // the phone turned: the playback page shows its landscape bar, whose record info button opens the list
        RuntimeEnvironment.setQualifiers("+land");
        playController.configurationChange();
        LiveViewTest.settle(5);
        assertTrue(play.findViewById(R.id.playback_record_info).isShown());
        MainScreen.press(play.findViewById(R.id.playback_record_info));
        ActivityController<PlayBackRecordInfoActivity> list = Robolectric.buildActivity(PlayBackRecordInfoActivity.class, MainScreen.started()).setup();
        ActivityController<FilePlayActivity> file = null;
        try {
            // the list's title shows its back arrow and its name, and no blank part a person could tap
            ViewGroup title = list.get().findViewById(R.id.title);
            MainScreen.placeOnScreen(title);
            for (int i = 0; i < title.getChildCount(); i++) {
                View part = title.getChildAt(i);
                assertTrue("blank in the title: " + part, !part.isShown()
                        || (part instanceof ImageView ? MainScreen.shownArt(part) != 0 : ((TextView) part).length() > 0));
            }
            RecyclerView grid = list.get().findViewById(R.id.rv_list);
            // the device cuts the morning's recording by the hour: the 08:00 title and its hour's file, a
            // blank to end the row, the 09:00 title and its half hour's file
            assertTrue(MainScreen.await(() -> grid.getAdapter().getItemCount() == 5));
            // each file shows its own length
            assertEquals("30:00", ((TextView) shownRow(grid, 4).findViewById(R.id.time_tv)).getText().toString());
            assertEquals("01:00:00", ((TextView) shownRow(grid, 1).findViewById(R.id.time_tv)).getText().toString());
            MainScreen.press(shownRow(grid, 1).findViewById(R.id.root_view));
            file = Robolectric.buildActivity(FilePlayActivity.class, MainScreen.started()).setup();
            PlayWindow window = file.get().findViewById(R.id.play_window);
            assertTrue(MainScreen.await(() -> window.getPlayerStatus(window.getSelectedWindowIndex()) == PlayManagerProxy.STATUS_PLAYING));
            // the time bar is labelled with the file's own clock times
            // the phone is still turned: the file plays with its landscape bar
            View bar = file.get().findViewById(R.id.bottom_control_view_hor);
            MainScreen.placeOnScreen(bar.findViewById(R.id.start_time));
            MainScreen.placeOnScreen(bar.findViewById(R.id.end_time));
            assertTrue(((TextView) bar.findViewById(R.id.start_time)).getText().toString().startsWith("08:0"));
            assertEquals("09:00:00", ((TextView) bar.findViewById(R.id.end_time)).getText().toString());
        } finally {
            if (file != null) {
                file.pause().stop().destroy();
            }
            list.pause().stop().destroy();
        }
    }

    @Test
    public void picturesOfTheDayPlayAsASlideshow() throws Exception {
        // The playback page with its picture tab (PlayParentFragment) opens only on requests that nothing a person
        // reaches sends: PlayActivity's playback type (PlayActivity.java:107-108), which no startPlay caller passes
        // (they pass preview, door or access); the main screen's playback mode (BaseCCTVMainActivity.java:145-146,
        // 209-210), a class the running main screen does not extend (CCTVMainActivity.java:134); and
        // CCTVMainActivity.openPlayFragment (CCTVMainActivity.java:935-936, 1730-1740), for action 2, which no
        // caller gives (handleAction is called with 101 and 7 only). Live view's playback button opens the video
        // playback alone (PlayActivity.java:34-39, ContainActivity.java:48-56). So the page is opened as the play
        // route would open it, with the parameters live view's playback button gives.
        Bundle day = new Bundle();
        day.putInt("channelId", chosen.getId());
        day.putSerializable("startTime", TimeUtils.getBeginDate(new Date()));
        day.putSerializable("endTime", TimeUtils.getEndDate(new Date()));
        ProviderManager.getDMSSPlayCompatibleProvider().startPlay(day, AppDefine.PlayType.playback.ordinal());
        playController = Robolectric.buildActivity(PlayActivity.class, MainScreen.started()).setup();
        play = playController.get();
        LiveViewTest.settle(20);
        MainScreen.press(play.findViewById(R.id.pic_pb_tab));
        LiveViewTest.settle(5);
        PlaybackPicureFragment<?> pictures = (PlaybackPicureFragment<?>) find(play, PlaybackPicureFragment.class);
        PlaybackPicturePresenter<?, ?> presenter = (PlaybackPicturePresenter<?, ?>) pictures.mPresenter;

        // the three pictures come down from the device and are shown one a second until the last
        assertTrue(MainScreen.await(() -> presenter.getWinState() == PlaybackPicturePresenter.WinState.playFinish));
        MainScreen.placeOnScreen(pictures.getView().findViewById(R.id.smartpic_text));
        assertEquals("Yard-" + ChannelManager.instance().getChannelByID(chosen.getId()).getName(), ((TextView) pictures.getView().findViewById(R.id.smartpic_text)).getText().toString());
        String date = today.replace("-", "");
        String[] shown = new File(SDCardUtil.getSDCardPath() + "/snapshot/playback/").list();
        Arrays.sort(shown);
        assertEquals(Arrays.asList(date + "120000.jpg", date + "120100.jpg", date + "120200.jpg"), Arrays.asList(shown));
    }

    /** The list's row at that position, scrolled onto the screen as a person scrolls the list. */
    private static View shownRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        MainScreen.idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        MainScreen.placeOnScreen(row);
        return row;
    }

    /** A finger drag along the timeline by dx pixels. */
    private static void drag(View view, float x, float dx) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500 + x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 500 + x + dx, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 500 + x + dx, 10, 0));
    }

    private static Fragment find(FragmentActivity activity, Class<?> type) {
        List<Fragment> fragments = new java.util.ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            if (type.isInstance(fragments.get(i))) {
                return fragments.get(i);
            }
            if (fragments.get(i).isAdded()) {
                fragments.addAll(fragments.get(i).getChildFragmentManager().getFragments());
            }
        }
        return null;
    }
}
