package com.mm.android.playphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_RAINBRUSH_MOVEONCE;
import com.company.NetSDK.NET_IN_CONTROL_COAXIAL_CONTROL_IO;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.devicemodule.DeviceScreens;
import com.mm.android.devicemodule.devicemanager_phone.p_devlist.DeviceListActivity;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.playmodule.mvp.constract.BasePlayConstract;
import com.mm.android.playphone.preview.camera.PreviewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The live view's play window under a person's finger: a recorder of eight channels on Home, its live view in
 * four windows touched at the cells' centres (taps, a double tap, a swipe, a held drag), and turned to landscape.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileImageDecoder.class)
public class PlayWindowTouchTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private ActivityController<CCTVMainActivity> main;
    private ActivityController<PlayActivity> playController;
    private PlayActivity play;
    private PlayWindow window;
    private long downTime;

    @Before
    public void storeRecorder() {
        MainScreen.forgetEarlierRun();
        DssConfigPreferencesUtils.getInstance(app).setFirstTimeGuidance(false);
        DssConfigPreferencesUtils.getInstance(app).setFirstTimeTalkTip(false);
        DeviceScreens.storeLocal("Hall", 0, 8);
        main = start(Robolectric.buildActivity(CCTVMainActivity.class));
    }

    @After
    public void closeScreens() {
        System.clearProperty("netsdk.stub.caps");
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
    }

    @Test
    public void anEmptyWindowOpensAChannelAndWindowsAreSelectedInTurn() throws Exception {
        LiveViewTest.pressChannelOnHome(main.get(), "Hall", 0);
        openPlayScreen();
        // the first of four windows plays the channel; the second shows its open control, which picks one
        tap(1);
        ShadowActivity.IntentForResult pick = shadowOf(play).peekNextStartedActivityForResult();
        DeviceListActivity picker = start(Robolectric.buildActivity(DeviceListActivity.class, MainScreen.started())).get();
        ListView rows = picker.findViewById(R.id.list_tree);
        assertTrue(MainScreen.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1));
        MainScreen.pressRow(rows, 0);
        assertTrue(MainScreen.await(() -> rows.getAdapter().getCount() == 9));
        MainScreen.pressRow(rows, 3);
        assertTrue(picker.isFinishing());
        MainScreen.deliver(play, pick.intent, picker);
        assertTrue(MainScreen.await(() -> window.getPlayerStatus(1) == PlayManagerProxy.STATUS_PLAYING));
        assertEquals(2, presenter().getWindowInfo(1).getChannelNum());

        tap(0);
        assertEquals(0, window.getSelectedWindowIndex());
        tap(1);
        assertEquals(1, window.getSelectedWindowIndex());
    }

    @Test
    public void windowIsShownAloneItsPageTurnedAndTwoSwapped() throws Exception {
        assertTrue(MainScreen.await(() -> LiveViewTest.rowOnHome(main.get(), "Hall") != null));
        MainScreen.press(LiveViewTest.rowOnHome(main.get(), "Hall").findViewById(R.id.item_iv_device_playall));
        openPlayScreen();
        // channels 1 to 4 in four windows: the second shown alone, then the four again
        doubleTap(1);
        assertEquals(1, shownCells());
        assertEquals(0, slotOf(1));
        doubleTap(0);
        assertEquals(4, shownCells());
        assertEquals(1, slotOf(1));

        // a swipe to the left brings channels 5 to 8, playing
        draw(1, 0, false);
        assertEquals(0, slotOf(4));
        assertFalse(window.getWindow(0).isShown());
        assertTrue(MainScreen.await(() -> window.getPlayerStatus(7) == PlayManagerProxy.STATUS_PLAYING));
        // and nothing records on the page left
        String[] videos = new File(SDCardUtil.getSDCardPath() + "/snapshot/video/").list();
        assertTrue(videos == null || videos.length == 0);

        // the fifth channel held and dragged onto the sixth: they trade places
        draw(0, 1, true);
        assertEquals(0, slotOf(5));
        assertEquals(1, slotOf(4));
    }

    @Test
    public void landscapeTapShowsTheBarThatSnapshotsAndRecords() throws Exception {
        View bar = landscapeBar();
        assertFalse(bar.isShown());

        tap(0);
        assertTrue(bar.isShown());
        MainScreen.press(bar.findViewById(R.id.menu_h_camera));
        LiveViewTest.settle(10);
        // the bar went away with the snapshot: another tap brings it back
        if (!bar.isShown()) {
            tap(0);
        }
        MainScreen.press(bar.findViewById(R.id.menu_h_record));
        // a recording under a second is kept running
        LiveViewTest.settle(60);
        assertEquals(R.drawable.livepreview_body_record_selector_on, MainScreen.shownArt(bar.findViewById(R.id.menu_h_record)));
        MainScreen.press(bar.findViewById(R.id.menu_h_record));
        LiveViewTest.settle(5);

        assertEquals(1, new File(SDCardUtil.getSDCardPath() + "/snapshot/").list((dir, name) -> name.endsWith(".jpg")).length);
        assertEquals(1, new File(SDCardUtil.getSDCardPath() + "/snapshot/video/").list((dir, name) -> name.endsWith(".mp4")).length);
    }

    @Test
    public void landscapePirAndWiperBarsActOnTheCamera() throws Exception {
        // a camera with a PIR light and a wiper
        System.setProperty("netsdk.stub.caps", "127.0.0.1:37777=pirlight+wiper");
        View bar = landscapeBar();
        tap(0);
        MainScreen.press(bar.findViewById(R.id.pir_btn));
        View pir = play.findViewById(R.id.land_pir_control_view);
        assertTrue(MainScreen.await(pir::isShown));
        MainScreen.press(pir.findViewById(R.id.pir_light));
        assertTrue(MainScreen.await(() -> {
            NET_IN_CONTROL_COAXIAL_CONTROL_IO light = (NET_IN_CONTROL_COAXIAL_CONTROL_IO) INetSDK.controlState("127.0.0.1", 37777, 65559);
            return light != null && light.nChannel == 0 && light.stInfo[0].emType == 1 && light.stInfo[0].emSwicth == 1;
        }));

        MainScreen.press(pir.findViewById(R.id.back));
        LiveViewTest.settle(5);
        MainScreen.press(bar.findViewById(R.id.raninbrush_btn));
        View wiper = play.findViewById(R.id.land_rainbrush_control_view);
        assertTrue(MainScreen.await(wiper::isShown));
        MainScreen.press(wiper.findViewById(R.id.rainbrush_once));
        assertTrue(MainScreen.await(() -> INetSDK.controlState("127.0.0.1", 37777, 428) instanceof NET_CTRL_RAINBRUSH_MOVEONCE
                && ((NET_CTRL_RAINBRUSH_MOVEONCE) INetSDK.controlState("127.0.0.1", 37777, 428)).nChannel == 0));
    }

    /** Channel 1 of Hall opened from Home, the phone turned to landscape: the play screen's landscape bar. */
    private View landscapeBar() throws InterruptedException {
        LiveViewTest.pressChannelOnHome(main.get(), "Hall", 0);
        openPlayScreen();
        RuntimeEnvironment.setQualifiers("+land");
        playController.configurationChange();
        LiveViewTest.settle(10);
        return play.findViewById(R.id.land_bottom_control_view);
    }

    /** The play screen the program starts, its selected window playing, looked at a moment before a touch. */
    private void openPlayScreen() {
        Intent next = MainScreen.started();
        main.pause().stop();
        playController = start(Robolectric.buildActivity(PlayActivity.class, next));
        play = playController.get();
        window = play.findViewById(R.id.play_window);
        assertTrue(MainScreen.await(() -> window.getPlayerStatus(window.getSelectedWindowIndex()) == PlayManagerProxy.STATUS_PLAYING));
        later(500);
    }

    private BasePlayConstract.Presenter presenter() {
        for (Fragment f : play.getSupportFragmentManager().getFragments()) {
            if (f instanceof PreviewFragment) {
                return (BasePlayConstract.Presenter) ((PreviewFragment<?>) f).mPresenter;
            }
        }
        throw new AssertionError("no live view");
    }

    private static Rect place(View view) {
        return MainScreen.placeOnScreen(view);
    }

    /** The cells the play window shows. */
    private int shownCells() {
        MainScreen.idle();
        int shown = 0;
        for (int i = 0; i < window.getChildCount(); i++) {
            shown += window.getChildAt(i).isShown() ? 1 : 0;
        }
        return shown;
    }

    /** The place in the shown grid (a grid as wide as high, row by row) where the window's cell lies. */
    private int slotOf(int winIndex) {
        Rect shown = place(window);
        Rect cell = place(window.getWindow(winIndex));
        int columns = (int) Math.round(Math.sqrt(shownCells()));
        return (cell.centerY() - shown.top) * columns / shown.height() * columns + (cell.centerX() - shown.left) * columns / shown.width();
    }

    /** The centre of the cell at that place of the shown grid, on the screen. */
    private float[] centre(int slot) {
        Rect shown = place(window);
        int columns = (int) Math.round(Math.sqrt(shownCells()));
        float w = shown.width() / (float) columns;
        float h = shown.height() / (float) columns;
        return new float[] {shown.left + (slot % columns + 0.5f) * w, shown.top + (slot / columns + 0.5f) * h};
    }

    /** A finger's event at that point of the screen, as the screen hands it to its views. */
    private void finger(int action, float[] at) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
        play.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Down and up at the cell's centre, then no second tap. */
    private void tap(int slot) {
        float[] at = centre(slot);
        finger(MotionEvent.ACTION_DOWN, at);
        later(50);
        finger(MotionEvent.ACTION_UP, at);
        later(ViewConfiguration.getDoubleTapTimeout() + 100);
    }

    private void doubleTap(int slot) {
        float[] at = centre(slot);
        finger(MotionEvent.ACTION_DOWN, at);
        later(50);
        finger(MotionEvent.ACTION_UP, at);
        later(100);
        finger(MotionEvent.ACTION_DOWN, at);
        later(50);
        finger(MotionEvent.ACTION_UP, at);
        later(ViewConfiguration.getDoubleTapTimeout() + 100);
    }

    /** A finger drawn from one cell's centre to another's, at once (a swipe) or after holding it down (a drag). */
    private void draw(int fromSlot, int toSlot, boolean held) {
        float[] from = centre(fromSlot);
        float[] to = centre(toSlot);
        finger(MotionEvent.ACTION_DOWN, from);
        later(held ? ViewConfiguration.getLongPressTimeout() + 100 : 50);
        for (int step = 1; step <= 4; step++) {
            finger(MotionEvent.ACTION_MOVE, new float[] {from[0] + (to[0] - from[0]) * step / 4, from[1] + (to[1] - from[1]) * step / 4});
            later(20);
        }
        finger(MotionEvent.ACTION_UP, to);
        later(ViewConfiguration.getDoubleTapTimeout() + 100);
    }

    private <C extends ActivityController<?>> C start(C controller) {
        controller.setup();
        screens.add(controller);
        return controller;
    }
}
