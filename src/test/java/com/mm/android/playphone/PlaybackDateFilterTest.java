/*
 * Checks that a day picked in the playback date filter replaces the day's recordings with that
 * day's. The test stores a four-channel camera whose device stub records channel 1 today and on
 * one other day of this month, then opens live view from the Home tab and switches to playback. It
 * opens the date filter and waits until the calendar marks the other day. It then taps that day's
 * cell, confirms, and hands the result back to the play screen. Finally it waits for the selected
 * window to hold only that day's recording and to be playing.
 */
package com.mm.android.playphone;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;


import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.haibin.calendarview.CalendarView;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.phone.main.Taps;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.playmodule.playback.PlaybackWinCell;
import com.mm.android.playphone.playback.camera.PlaybackDateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The playback page's date filter: another day picked on its calendar plays that day's recordings. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackDateFilterTest {

    /**
     * Kept in fields so close() can destroy whichever screens the test got as far as opening; each
     * stays null if a failure came first.
     */
    private ActivityController<PlayActivity> playController;
    private ActivityController<PlaybackDateActivity> dateController;

    @Before
    public void forget() {
        MainScreen.forgetEarlierRun();
    }

    @After
    public void close() {
        // Cleared so the recordings stubbed here do not reach later tests.
        System.clearProperty("netsdk.stub.records");
        // Screens are torn down in the reverse of the order they were opened, the date filter
        // before the play screen beneath it.
        if (dateController != null) {
            dateController.pause().stop().destroy();
        }
        if (playController != null) {
            playController.pause().stop().destroy();
        }
    }

    @Test
    public void dayPickedInTheDateFilterPlaysThatDaysRecords() throws Exception {
        // another day of this month: yesterday, or tomorrow on the first
        Calendar other = Calendar.getInstance();
        // This keeps the other day inside the current month, so the calendar shows it without
        // turning a page. On the 1st the test adds a day, giving the 2nd; on the 15th it subtracts
        // one, giving the 14th.
        other.add(Calendar.DATE, other.get(Calendar.DAY_OF_MONTH) == 1 ? 1 : -1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String day = format.format(other.getTime());
        System.setProperty("netsdk.stub.devices", "127.0.0.1:37777:admin:admin123:4");
        // Channel 1 gets two recordings, today 08:00–09:30 and the other day 07:00–07:30; only the
        // second should survive the filter.
        System.setProperty("netsdk.stub.records", "127.0.0.1:37777/1/" + format.format(new java.util.Date()) + "/08:00-09:30;127.0.0.1:37777/1/" + day + "/07:00-07:30");
        DssConfigPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).setFirstTimeGuidance(false);
        Device camera = new Device();
        camera.setDeviceName("Yard");
        camera.setIp("127.0.0.1");
        camera.setPort("37777");
        camera.setUserName("admin");
        camera.setPassWord("admin123");
        camera.setType(0);
        camera.setChannelCount(4);
        DeviceManager.instance().addDevice(camera);
        ChannelManager.instance().insertChannelsByDid(camera.getId(), 4, "Chn");

        // the channel pressed under the camera's row (which unfolds its channels) on the Home tab plays live, then
        // live view's playback button opens its playback
        CCTVMainActivity<?> main = MainScreen.open();
        LiveViewTest.pressChannelOnHome(main, "Yard", 1);
        playController = Robolectric.buildActivity(PlayActivity.class, MainScreen.started()).setup();
        PlayActivity play = playController.get();
        LiveViewTest.settle(50);
        MainScreen.press(play.findViewById(R.id.home_menu_playback));
        LiveViewTest.settle(60);

        // the date filter's calendar marks the days the channel recorded; a tap on the other day, then OK
        Taps.press(play.findViewById(R.id.info_view));
        // Kept so deliver can route the filter's result back as the answer to this very request.
        Intent filter = MainScreen.started();
        dateController = Robolectric.buildActivity(PlaybackDateActivity.class, filter).setup();
        CalendarView calendar = dateController.get().findViewById(R.id.calendarView);
        // the days marked on the calendar (the stand-in's scheme map, keyed yyyyMMdd)
        java.lang.reflect.Field marks = CalendarView.class.getDeclaredField("mSchemes");
        marks.setAccessible(true);
        assertTrue(MainScreen.await(() -> ((Map<?, ?>) get(marks, calendar)).containsKey(String.format(Locale.US, "%d%02d%02d",
                other.get(Calendar.YEAR), other.get(Calendar.MONTH) + 1, other.get(Calendar.DAY_OF_MONTH)))));
        // the calendar as laid out on the screen: seven columns, six rows
        MainScreen.placeOnScreen(calendar);
        // Each cell is a seventh of the width and a sixth of the height, matching a six-row month
        // grid.
        float column = calendar.getWidth() / 7f;
        float row = calendar.getHeight() / 6f;
        Calendar first = (Calendar) other.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The 1st's DAY_OF_WEEK minus 1 gives its column in a week starting on Sunday. Adding the
        // day minus 1 gives the cell index: a month starting on Wednesday (4) puts the 14th at 3 +
        // 13 = 16, which is column 2, row 2.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + other.get(Calendar.DAY_OF_MONTH) - 1;
        long t = SystemClock.uptimeMillis();
        // A single ACTION_UP at the cell's centre, in the calendar's own coordinates because it is
        // dispatched to the calendar directly.
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, (cell % 7 + 0.5f) * column, (cell / 7 + 0.5f) * row, 0));
        MainScreen.press(dateController.get().findViewById(R.id.ok_btn));
        MainScreen.deliver(play, filter, dateController.get());

        PlayWindow window = play.findViewById(R.id.play_window);
        // The selected window's "winCell" flag must end up with exactly one record, spanning the
        // other day's 07:00:00 to 07:30:00.
        assertTrue(MainScreen.await(() -> {
            PlaybackWinCell shown = (PlaybackWinCell) window.getFlag(window.getSelectedWindowIndex(), "winCell");
            List<NET_RECORDFILE_INFO> records = shown == null ? null : shown.getRecords();
            return records != null && records.size() == 1 && records.get(0).starttime.toString().equals(day + " 07:00:00")
                    && records.get(0).endtime.toString().equals(day + " 07:30:00");
        }));
        assertTrue(MainScreen.await(() -> window.getPlayerStatus(window.getSelectedWindowIndex()) == PlayManagerProxy.STATUS_PLAYING));
    }

    /**
     * Turns the checked IllegalAccessException into an AssertionError, so a failed reflective read
     * fails the test.
     */
    private static Object get(java.lang.reflect.Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
