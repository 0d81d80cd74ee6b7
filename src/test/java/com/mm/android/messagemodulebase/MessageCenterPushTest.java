/*
 * Checks what the main screen's Message tab shows after pushes for the camera that setUp stores as
 * subscribed. Each test feeds a message in through Pushes.receive, then builds a fresh main
 * activity with openMessageTab and reads the visible list. The tests cover an alarm row's device
 * name and type, an unsubscribed type that leaves both the list and the store empty, a long-press
 * delete with confirm, a row tap that starts the channel time line with the serial as uid, and the
 * text of a queue-stay alarm.
 */
package com.mm.android.messagemodulebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mm.android.direct.cspssplus.R;
import com.mm.android.messagemodulephone.p_center.MessageCenterFragment;
import com.mm.android.messagemodulephone.p_local.MessageLocalChannelTimeActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.PushItem;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.phone.main.Taps;
import com.mm.db.PushMsgHolder;
import com.mm.db.PushMsgManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A push for a subscribed stored camera comes in through the app's messaging service and shows in the main screen's Message tab; delete there removes it. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterPushTest {

    @Before
    public void setUp() throws Exception {
        Pushes.freshMainScreen();
        // Only VideoMotion is pushed as a subscribed type without extra setup; the queue-stay test
        // adds its own subscription row.
        Pushes.storeSubscribedCamera();
    }

    @After
    public void tearDown() {
        Pushes.freshMainScreen();
    }

    /**
     * Each call builds a new main activity and returns the list of the visible
     * MessageCenterFragment, so the list is read after the push has been stored.
     */
    private static ListView openMessageTab() {
        CCTVMainActivity<?> main = Robolectric.buildActivity(CCTVMainActivity.class).setup().get();
        MainScreen.press(main.findViewById(R.id.menu_message));
        MainScreen.idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageCenterFragment && f.isVisible()) {
                return (ListView) f.getView().findViewById(com.mm.android.messagemodule.R.id.refresh_layout);
            }
        }
        // Reached only when no visible MessageCenterFragment is attached after the tab press.
        throw new AssertionError("no Message tab");
    }

    @Test
    public void pushedAlarmShowsInTheMessageTab() throws Exception {
        // A fixed time makes the row identical on every run.
        Pushes.receive(Pushes.alarm("VideoMotion", 1796700000000L));

        ListView list = openMessageTab();
        assertEquals(1, list.getAdapter().getCount());
        PushMsgHolder row = (PushMsgHolder) list.getAdapter().getItem(0);
        assertEquals("Porch", row.getmStrDevName());
        assertEquals("VideoMotion", row.getmStrAlarmType());
    }

    @Test
    public void unsubscribedAlarmTypeIsDropped() throws Exception {
        Pushes.receive(Pushes.alarm("VideoBlind", 1796700000000L));

        assertEquals(0, openMessageTab().getAdapter().getCount());
        // The store is checked as well as the list, which shows the push was not kept at all, not
        // merely hidden.
        assertTrue(PushMsgManager.getInstance().getMessageHolders(0).isEmpty());
    }

    @Test
    public void confirmedDeleteRemovesTheMessage() throws Exception {
        Pushes.receive(Pushes.alarm("VideoMotion", 1796700000000L));
        ListView list = openMessageTab();

        // a long press on the shown row, as a person holds it
        Taps.longPressRow(list, 0);
        // The long press opens a confirm dialog, and only pressing its confirm button deletes.
        MainScreen.press(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_confirm));

        assertEquals(0, list.getAdapter().getCount());
        // Both the shown list and the stored messages must be empty after the delete.
        assertTrue(PushMsgManager.getInstance().getMessageHolders(0).isEmpty());
    }

    /** Local per-channel time line: a tap on the row opens the channel's day list. */
    @Test
    public void tapOpensTheChannelTimeLine() throws Exception {
        Pushes.receive(Pushes.alarm("VideoMotion", 1796700000000L));
        ListView list = openMessageTab();

        // Runs before each tap whose started intent is then read, in this test as in the other
        // test files.
        Pushes.afterLastTap();
        MainScreen.pressRow(list, 0);
        Intent next = MainScreen.started();
        assertEquals(MessageLocalChannelTimeActivity.class.getName(), next.getComponent().getClassName());
        // The uid extra carries the camera's serial, Pushes.SN.
        assertEquals(Pushes.SN, next.getStringExtra("uid"));
    }

    /** A queue-stay alarm reads in the Message tab as a queue stay, not as a plain stay. */
    @Test
    public void queueStayAlarmReadsAsQueueStay() throws Exception {
        // setUp does not keep the stored camera, so it is looked up again by serial.
        Device camera = DeviceManager.instance().getDeviceByUID(Pushes.SN);
        Channel channel = ChannelManager.instance().getChannelByDIDAndNum(camera.getId(), 0);
        // Adds a subscription row for queueStayDetection on channel 0 before the push, so the push
        // is kept rather than dropped.
        PushManager.instance().insertPushItem(new PushItem(channel.getId(), camera.getId(), Pushes.SN, "queueStayDetection", 0, 0));
        Pushes.receive(Pushes.alarm("queueStayDetection", 1796700000000L));

        ListView list = openMessageTab();
        // Idles again so the list has laid out its child views before getChildAt(0) is read.
        MainScreen.idle();
        TextView shown = list.getChildAt(0).findViewById(com.mm.android.messagemodule.R.id.message_tv);
        MainScreen.placeOnScreen(shown);
        // The expected text is the string resource, so the check holds in any locale and fails if
        // the plain stay text shows instead.
        assertEquals(list.getContext().getString(com.mm.android.messagemodule.R.string.push_type_queue_stay), shown.getText().toString());
    }
}
