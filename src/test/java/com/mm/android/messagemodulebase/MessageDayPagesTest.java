package com.mm.android.messagemodulebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.messagemodulephone.p_local.MessageLocalChannelTimeFragment;
import com.mm.android.phone.main.MainScreen;
import com.mm.db.PushMsgHolder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A local channel's alarms by day: the date strip opens on today, each day's page lists that day's alarms, and a delete acts on the shown day alone. */
@RunWith(RobolectricTestRunner.class)
public class MessageDayPagesTest {

    @Before
    public void setUp() throws Exception {
        Pushes.freshMainScreen();
        // two days of the first channel, and the second channel's alarm of yesterday, which the first's pages do not list
        Pushes.storeSubscribedCamera(2);
        Pushes.receive(Pushes.alarm("VideoMotion", at(-1, 10, 15), 0));
        Pushes.receive(Pushes.alarm("VideoMotion", at(0, 0, 20), 0));
        Pushes.receive(Pushes.alarm("VideoMotion", at(-1, 11, 40), 1));
    }

    @After
    public void tearDown() {
        Pushes.freshMainScreen();
    }

    /** The strip opens on the selected day, today, which lies on the screen. */
    @Test
    public void dateStripOpensOnToday() throws Exception {
        FragmentActivity page = LocalTimeLineTest.openTimeLine();
        ViewGroup strip = strip(page);
        MainScreen.placeOnScreen(strip.getChildAt(strip.getChildCount() - 1));
    }

    @Test
    public void eachDayPageListsThatDaysAlarms() throws Exception {
        FragmentActivity page = LocalTimeLineTest.openTimeLine();
        assertEquals(List.of("00:20:00"), shownAlarms(page, "00:20:00"));

        pressDay(page, -1);
        assertEquals(List.of("10:15:00"), shownAlarms(page, "10:15:00"));
        pressDay(page, 0);
        assertEquals(List.of("00:20:00"), shownAlarms(page, "00:20:00"));
    }

    @Test
    public void deleteAllOnADayLeavesTheOtherDay() throws Exception {
        FragmentActivity page = LocalTimeLineTest.openTimeLine();
        pressDay(page, -1);
        assertEquals(List.of("10:15:00"), shownAlarms(page, "10:15:00"));

        // Edit, All, Delete, Confirm: yesterday's page is empty, today's alarm is kept
        MainScreen.press(page.findViewById(com.mm.android.messagemodule.R.id.title_right_txt));
        MainScreen.press(page.findViewById(com.mm.android.messagemodule.R.id.left_select_all));
        MainScreen.press(page.findViewById(com.mm.android.messagemodule.R.id.menu_delete_btn));
        MainScreen.press(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_confirm));
        assertEquals(List.of(), shownAlarms(page));

        pressDay(page, 0);
        assertEquals(List.of("00:20:00"), shownAlarms(page, "00:20:00"));
    }

    /** While yesterday shows, a new alarm comes: its tip brings today's page, which lists it. Today's page stands no tip bar above its rows, before or after. */
    @Test
    public void newAlarmTipBringsTodaysPage() throws Exception {
        FragmentActivity page = LocalTimeLineTest.openTimeLine();
        assertEquals(List.of("00:20:00"), shownAlarms(page, "00:20:00"));
        assertFalse(tip(page).isShown());
        pressDay(page, -1);
        assertEquals(List.of("10:15:00"), shownAlarms(page, "10:15:00"));

        Pushes.receive(Pushes.alarm("VideoMotion", at(0, 0, 40), 0));
        Pushes.afterLastTap();
        MainScreen.press(tip(page));
        assertEquals(List.of("00:40:00", "00:20:00"), shownAlarms(page, "00:40:00", "00:20:00"));
        assertFalse(tip(page).isShown());
    }

    /** The new-alarm tip bar of the shown day page. */
    private static View tip(FragmentActivity page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageLocalChannelTimeFragment && f.getUserVisibleHint()) {
                return f.getView().findViewById(com.mm.android.messagemodule.R.id.unknow_new_layout);
            }
        }
        throw new AssertionError("no day page shows");
    }

    /** The device time of an alarm that many days from today, at hh:mm. */
    private static long at(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis();
    }

    private static ViewGroup strip(FragmentActivity page) {
        return (ViewGroup) ((ViewGroup) page.findViewById(com.mm.android.messagemodule.R.id.alarm_message_date_view)).getChildAt(0);
    }

    /** Taps the strip's cell of the day that many days from today. */
    private static void pressDay(FragmentActivity page, int days) throws Exception {
        ViewGroup strip = strip(page);
        Pushes.afterLastTap();
        MainScreen.press(strip.getChildAt(strip.getChildCount() - 1 + days));
    }

    /** The times of the alarm rows the shown day page lays out on the screen, once they are these (or after 15 s). */
    private static List<String> shownAlarms(FragmentActivity page, String... times) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 150 && (i == 0 || !shown.equals(List.of(times))); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // the display draws the screen's frame: a page change the pager animates settles as it is drawn
            View screen = page.getWindow().getDecorView();
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
            MainScreen.idle();
            shown.clear();
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (!(f instanceof MessageLocalChannelTimeFragment) || f.getView() == null) {
                    continue;
                }
                ListView list = ((PullToRefreshListView) f.getView().findViewById(com.mm.android.messagemodule.R.id.refresh_layout)).getRefreshableView();
                for (int r = 0; list.isShown() && r < list.getChildCount(); r++) {
                    View row = list.getChildAt(r);
                    if (list.getItemAtPosition(list.getFirstVisiblePosition() + r) instanceof PushMsgHolder && row.getGlobalVisibleRect(new Rect())) {
                        shown.add(((TextView) row.findViewById(com.mm.android.messagemodule.R.id.time_tv)).getText().toString());
                    }
                }
            }
            sleep();
        }
        return shown;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
