/*
 * Checks that an alarm pushed for a stored camera shows under the play window of that camera's
 * live view. setUp resets through Pushes, stores the camera and sets the device stub setting. The
 * test receives the push, waits for Home to list the camera's card and presses it. It then builds
 * the play screen from the intent that press started and waits for the history list to fill.
 * tearDown winds both screens down and resets again.
 */
package com.mm.android.messagemodulebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.playmodule.base.PlayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The live view of a stored camera lists, under its play window, the alarms the camera pushed that day. */
@RunWith(RobolectricTestRunner.class)
public class AlarmHistoryTest {

    private ActivityController<CCTVMainActivity> main;
    private ActivityController<PlayActivity> live;

    @Before
    public void setUp() {
        Pushes.freshMainScreen();
        Pushes.storeSubscribedCamera();
        System.setProperty("netsdk.stub.devices", "127.0.0.1:37777:admin:admin123:1");
    }

    @After
    public void tearDown() {
        // live stays null when the test fails before building the play screen, so the check keeps
        // tearDown from hiding the real failure.
        if (live != null) {
            live.pause().stop().destroy();
        }
        // The test already paused and stopped Home, so only destroy is left.
        if (main != null) {
            main.destroy();
        }
        System.clearProperty("netsdk.stub.devices");
        Pushes.freshMainScreen();
    }

    @Test
    public void liveViewListsTheDaysPushedAlarms() throws Exception {
        Pushes.receive(Pushes.alarm("VideoMotion", System.currentTimeMillis()));

        // a press on Home's card of the one-channel camera plays its channel
        main = Robolectric.buildActivity(CCTVMainActivity.class).setup();
        RecyclerView cards = main.get().findViewById(com.mm.android.devicemodule.R.id.rv_devices_list);
        // Cards load on worker threads: until polls up to 500 times, 20 ms apart, idling the main
        // looper each time, so it gives up after about 10 s and card() keeps returning null.
        Accounts.until(() -> card(cards) != null);
        MainScreen.press(card(cards).findViewById(com.mm.android.devicemodule.R.id.item_cl_device_root));
        // Home is paused and stopped, as when a new screen covers it, before the play screen
        // starts.
        main.pause().stop();
        live = Robolectric.buildActivity(PlayActivity.class, MainScreen.started()).setup();

        ViewGroup history = live.get().findViewById(com.mm.android.playmodule.R.id.message_fl);
        // The list is looked up on each poll, since the history area may fill its views after the
        // play screen starts.
        Accounts.until(() -> {
            RecyclerView rows = history.findViewById(com.mm.android.messagemodule.R.id.refresh_layout);
            return rows != null && rows.getChildCount() > 0;
        });
        RecyclerView rows = history.findViewById(com.mm.android.messagemodule.R.id.refresh_layout);
        // Exactly one row, matching the single alarm pushed.
        assertTrue("no alarm listed under the play window", rows != null && rows.getChildCount() == 1);
        assertTrue(rows.getChildAt(0).isShown() && rows.getChildAt(0).getHeight() > 0);
        assertEquals(View.GONE, history.findViewById(com.mm.android.messagemodule.R.id.empty_message_lv).getVisibility());
    }

    /** The camera's card on Home, once Home lists it (or null). */
    private static View card(RecyclerView cards) {
        // Idling first lets pending adapter work lay out the rows before the scan.
        MainScreen.idle();
        for (int i = 0; i < cards.getChildCount(); i++) {
            TextView name = cards.getChildAt(i).findViewById(com.mm.android.devicemodule.R.id.item_tv_device_name);
            if (name != null && name.isShown() && "Porch".contentEquals(name.getText())) {
                return cards.getChildAt(i);
            }
        }
        return null;
    }
}
