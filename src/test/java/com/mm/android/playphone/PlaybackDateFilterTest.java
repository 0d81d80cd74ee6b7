package com.mm.android.playphone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.haibin.calendarview.CalendarView;
import com.mm.android.devicemodule.devicemanager_phone.p_home.HomeFragment;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.MainScreen;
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
import java.util.function.BooleanSupplier;

/** The playback page's date filter: another day picked on its calendar plays that day's recordings. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackDateFilterTest {

    private ActivityController<CCTVMainActivity> mainController;
    private ActivityController<PlayActivity> playController;
    private ActivityController<PlaybackDateActivity> dateController;

    @Before
    public void forget() {
        MainScreen.forgetEarlierRun();
    }

    @After
    public void close() {
        System.clearProperty("netsdk.stub.records");
        if (dateController != null) {
            dateController.pause().stop().destroy();
        }
        if (playController != null) {
            playController.pause().stop().destroy();
        }
        if (mainController != null) {
            mainController.destroy();
        }
    }

    @Test
    public void dayPickedInTheDateFilterPlaysThatDaysRecords() throws Exception {
        // another day of this month: yesterday, or tomorrow on the first
        Calendar other = Calendar.getInstance();
        other.add(Calendar.DATE, other.get(Calendar.DAY_OF_MONTH) == 1 ? 1 : -1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String day = format.format(other.getTime());
        System.setProperty("netsdk.stub.devices", "127.0.0.1:37777:admin:admin123:4");
        System.setProperty("netsdk.stub.records", "127.0.0.1:37777/1/" + format.format(new java.util.Date()) + "/08:00-09:30;127.0.0.1:37777/1/" + day + "/07:00-07:30");
        DssConfigPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).setFirstTimeGuidance(false);
        Device camera = new Device();
        camera.setDeviceName("Yard");
        camera.setIp("127.0.0.1");
        camera.setPort("37777");
        camera.setUserName("admin");
        camera.setPassWord("admin123");
        camera.setType(0);
        DeviceManager.instance().addDevice(camera);
        ChannelManager.instance().insertChannelsByDid(camera.getId(), 4, "Chn");
        Channel chosen = ChannelManager.instance().getNormalChannelsByDid(camera.getId()).get(1);

        // the channel tapped on the Home tab plays live, then live view's playback button opens its playback
        mainController = Robolectric.buildActivity(CCTVMainActivity.class).setup();
        CCTVMainActivity main = mainController.get();
        idle(1);
        ((HomeFragment) find(main, HomeFragment.class)).playChannel(chosen.getId(), chosen.getName(), camera, null);
        Intent next = shadowOf(main).getNextStartedActivity();
        mainController.pause().stop();
        playController = Robolectric.buildActivity(PlayActivity.class, next).setup();
        PlayActivity play = playController.get();
        idle(50);
        MainScreen.press(play.findViewById(R.id.home_menu_playback));
        idle(60);

        // the date filter's calendar marks the days the channel recorded; a tap on the other day, then OK
        swipeAndPress(play.findViewById(R.id.info_view));
        Intent filter = shadowOf(play).getNextStartedActivityForResult().intent;
        dateController = Robolectric.buildActivity(PlaybackDateActivity.class, filter).setup();
        CalendarView calendar = dateController.get().findViewById(R.id.calendarView);
        // the days marked on the calendar (the stand-in's scheme map, keyed yyyyMMdd)
        java.lang.reflect.Field marks = CalendarView.class.getDeclaredField("mSchemes");
        marks.setAccessible(true);
        assertTrue(await(() -> ((Map<?, ?>) get(marks, calendar)).containsKey(String.format(Locale.US, "%d%02d%02d",
                other.get(Calendar.YEAR), other.get(Calendar.MONTH) + 1, other.get(Calendar.DAY_OF_MONTH)))));
        // the calendar as laid out on the screen: seven columns, six rows
        MainScreen.placeOnScreen(calendar);
        float column = calendar.getWidth() / 7f;
        float row = calendar.getHeight() / 6f;
        Calendar first = (Calendar) other.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + other.get(Calendar.DAY_OF_MONTH) - 1;
        long t = SystemClock.uptimeMillis();
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, (cell % 7 + 0.5f) * column, (cell / 7 + 0.5f) * row, 0));
        MainScreen.press(dateController.get().findViewById(R.id.ok_btn));
        shadowOf(play).receiveResult(filter, shadowOf(dateController.get()).getResultCode(), shadowOf(dateController.get()).getResultIntent());

        PlayWindow window = play.findViewById(R.id.play_window);
        assertTrue(await(() -> {
            PlaybackWinCell shown = (PlaybackWinCell) window.getFlag(window.getSelectedWindowIndex(), "winCell");
            List<NET_RECORDFILE_INFO> records = shown == null ? null : shown.getRecords();
            return records != null && records.size() == 1 && records.get(0).starttime.toString().equals(day + " 07:00:00")
                    && records.get(0).endtime.toString().equals(day + " 07:30:00");
        }));
        assertTrue(await(() -> window.getPlayerStatus(window.getSelectedWindowIndex()) == PlayManagerProxy.STATUS_PLAYING));
    }

    /**
     * Taps the view as a person does on the playback page, whose controls scroll below the play
     * window: the page is swiped (up or down) until the view lies whole on the screen, then pressed.
     */
    private static void swipeAndPress(View view) {
        View page = view;
        while (page != null && !(page instanceof android.widget.ScrollView)) {
            page = page.getParent() instanceof View ? (View) page.getParent() : null;
        }
        android.graphics.Rect shown = new android.graphics.Rect();
        android.graphics.Rect pageShown = new android.graphics.Rect();
        for (int swipes = 0; page != null && swipes < 10; swipes++) {
            MainScreen.idle();
            if (view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight()) {
                break;
            }
            page.getGlobalVisibleRect(pageShown);
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            // a view above the shown part is brought down, one below it up
            float direction = at[1] < pageShown.top ? 1 : -1;
            float x = page.getWidth() / 2f;
            float y = page.getHeight() / 2f;
            float step = page.getHeight() / 30f;
            long t = SystemClock.uptimeMillis();
            page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                page.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + direction * step * i, 0));
            }
            // held still before the finger lifts, so the page does not fling on
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, x, y + direction * step * 10, 0));
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y + direction * step * 10, 0));
        }
        MainScreen.press(view);
    }

    private static Object get(java.lang.reflect.Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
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

    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Loops the main looper until the condition holds, at most 20 s of wall time. */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle(1);
        }
        return true;
    }
}
