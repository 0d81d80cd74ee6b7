package com.mm.android.messagemodulebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.messagemodulephone.p_center.MessageCenterFragment;
import com.mm.android.messagemodulephone.p_local.MessageLocalChannelTimeFragment;
import com.mm.android.messagemodulephone.p_local.TrafficJunctionActivity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.PushItem;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.db.PushMsgHolder;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** From the Message tab to a channel's day list of pushed alarms, and from there to an alarm's snapshot page. */
@RunWith(RobolectricTestRunner.class)
public class LocalTimeLineTest {

    private Device camera;

    @Before
    public void setUp() {
        Pushes.freshMainScreen();
        camera = Pushes.storeSubscribedCamera();
    }

    @After
    public void tearDown() {
        Pushes.freshMainScreen();
    }

    /** Message tab, tap the channel's row: the day list page the program starts. */
    private static FragmentActivity openTimeLine() throws Exception {
        CCTVMainActivity<?> main = Robolectric.buildActivity(CCTVMainActivity.class).setup().get();
        main.findViewById(R.id.menu_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageCenterFragment && f.isVisible()) {
                rows = (ListView) f.getView().findViewById(com.mm.android.messagemodule.R.id.refresh_layout);
            }
        }
        Pushes.afterLastTap();
        rows.performItemClick(null, 0, 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return (FragmentActivity) Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    /** The day page that lists messages, once its query has answered. */
    private static ListView dayList(FragmentActivity page) {
        MessageLocalChannelTimeFragment[] found = new MessageLocalChannelTimeFragment[1];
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
        return ((PullToRefreshListView) found[0].getView().findViewById(com.mm.android.messagemodule.R.id.refresh_layout)).getRefreshableView();
    }

    @Test
    public void channelTimeLineListsTheDaysAlarms() throws Exception {
        Pushes.receive(Pushes.alarm("VideoMotion", System.currentTimeMillis()));
        Pushes.receive(Pushes.alarm("VideoMotion", System.currentTimeMillis() + 1000));

        ListView day = dayList(openTimeLine());
        int alarms = 0;
        for (int i = 0; i < day.getAdapter().getCount(); i++) {
            if (day.getAdapter().getItem(i) instanceof PushMsgHolder) {
                assertEquals("VideoMotion", ((PushMsgHolder) day.getAdapter().getItem(i)).getmStrAlarmType());
                alarms++;
            }
        }
        assertEquals(2, alarms);
    }

    /** A traffic-junction capture with its pictures on the device: its row opens the capture detail page with the alarm's detail. */
    @Test
    public void captureAlarmOpensItsPictureDetail() throws Exception {
        Channel channel = ChannelManager.instance().getChannelByDIDAndNum(camera.getId(), 0);
        PushManager.instance().insertPushItem(new PushItem(channel.getId(), camera.getId(), Pushes.SN, "TrafficJunction", 0, 0));
        String header = "Cam::" + Pushes.SN + "::0::TrafficJunction::" + TimeUtils.long2String(System.currentTimeMillis());
        Pushes.receive(new RemoteMessage.Builder("app").addData("msg",
                header + "::||{\"EventDetail\":{\"snap_FilePath\":\"/mnt/sd/2026-12-16/001/jpg/07.jpg\"}}").build());

        ListView day = dayList(openTimeLine());
        Pushes.afterLastTap();
        day.performItemClick(null, 1, 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TrafficJunctionActivity.class.getName(), next.getComponent().getClassName());
        PushMsgHolder shown = (PushMsgHolder) next.getSerializableExtra("msgHolder");
        assertEquals("TrafficJunction", shown.getmStrAlarmType());
        assertEquals("/mnt/sd/2026-12-16/001/jpg/07.jpg", new org.json.JSONObject(shown.getmEventDetail()).getString("snap_FilePath"));
    }
}
