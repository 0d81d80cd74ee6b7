package com.mm.android.messagemodulebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.activity.BreakMsgDetailActivity;
import com.mm.android.mobilecommon.entity.message.BreakMsgBean;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.ext.NotificationExtKt;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.PushItem;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.phone.main.Taps;
import com.mm.android.playphone.preview.camera.MessagePlayBackAndPreviewActivity;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import cloudserver.CloudServer;

/** A push posts a notification; tapping it opens the main screen, which opens the alarm's playback or the fault's detail. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Before
    public void setUp() throws Exception {
        // The notification helper keeps the first application's manager for the process; each test has a new application.
        Field manager = NotificationExtKt.class.getDeclaredField("mNotificationManager");
        manager.setAccessible(true);
        manager.set(null, null);
        Pushes.freshMainScreen();
        Pushes.storeSubscribedCamera();
    }

    @After
    public void tearDown() {
        Accounts.logOut();
        CloudServer.stop();
        System.clearProperty("netsdk.stub.devices");
        System.clearProperty("netsdk.stub.records");
        Pushes.freshMainScreen();
    }

    @Test
    public void alarmNotificationOpensThePlaybackOfTheAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Pushes.receive(Pushes.alarm("VideoMotion", 1796700000000L));

        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertTrue(shown.get(0).extras.getString(Notification.EXTRA_TITLE).startsWith("Porch"));
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(CCTVMainActivity.class.getName(), tap.getComponent().getClassName());

        // the tap starts the main screen with the notification's intent (the system's entry: only a push opens this way)
        MainScreen.start(tap);
        Intent next = MainScreen.started();
        assertEquals(MessagePlayBackAndPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("msg").startsWith("Porch::"));
    }

    /** Two alarms of two cameras give two notifications; the first one tapped opens the playback of its own alarm (its camera, channel and time), not the newest. */
    @Test
    public void eachAlarmNotificationOpensItsOwnAlarm() throws Exception {
        // a second camera, "Kiln shed" (two channels), whose channel 2 is subscribed to motion pushes; both on the network
        Device shed = new Device();
        shed.setDeviceName("Kiln shed");
        shed.setIp("127.0.0.2");
        shed.setPort("37777");
        shed.setUid("KS2");
        shed.setUserName("admin");
        shed.setPassWord("admin123");
        shed.setChannelCount(2);
        DeviceManager.instance().addDevice(shed);
        ChannelManager.instance().insertChannelsByDid(shed.getId(), 2, "Chn");
        Channel second = ChannelManager.instance().getChannelByDIDAndNum(shed.getId(), 1);
        PushManager.instance().insertPushItem(new PushItem(second.getId(), shed.getId(), "KS2", "VideoMotion", 0, 0));
        System.setProperty("netsdk.stub.devices", "127.0.0.1:37777:admin:admin123:1:" + Pushes.SN + ",127.0.0.2:37777:admin:admin123:2:KS2");
        long shedTime = 1796699700000L; // 03:15, Porch's alarm comes at 05:10
        System.setProperty("netsdk.stub.records", "127.0.0.2:37777/1/" + new SimpleDateFormat("yyyy-MM-dd/HH:mm").format(new Date(shedTime - 300000))
                + new SimpleDateFormat("-HH:mm").format(new Date(shedTime + 300000)) + "/2");
        Pushes.receive(Pushes.notification(new JSONObject().put("msgDeviceName", "Kiln shed").put("msgDeviceId", "KS2")
                .put("msgChannelId", "1").put("msgType", "VideoMotion").put("msgDeviceTime", shedTime).put("msgId", "51")));
        Pushes.receive(Pushes.alarm("VideoMotion", shedTime + 6900000L));

        Application app = RuntimeEnvironment.getApplication();
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(2, shown.size());
        Notification first = shown.get(0).extras.getString(Notification.EXTRA_TITLE).startsWith("Kiln shed") ? shown.get(0) : shown.get(1);
        MainScreen.start(shadowOf(first.contentIntent).getSavedIntent());
        Intent next = MainScreen.started();
        assertEquals(MessagePlayBackAndPreviewActivity.class.getName(), next.getComponent().getClassName());
        MessagePlayBackAndPreviewActivity play = MainScreen.start(next);

        // the window plays the Kiln shed's channel 2 at the time of its alarm (the one recording on the network, five minutes around it)
        PlayWindow window = play.findViewById(com.mm.android.playmodule.R.id.play_window);
        TextView name = play.findViewById(com.mm.android.playmodule.R.id.tool_bar_txt);
        Accounts.until(() -> window.getPlayerStatus(window.getSelectedWindowIndex()) == PlayManagerProxy.STATUS_PLAYING && name.isShown());
        assertEquals(PlayManagerProxy.STATUS_PLAYING, window.getPlayerStatus(window.getSelectedWindowIndex()));
        assertEquals("Channel 2", Taps.shown(name));
    }

    /** A fault of the signed-in account's device, reported by the cloud and pushed to the phone while the main screen is up; returns its id. */
    private static long faultPushed(long begin) throws Exception {
        Accounts.startCloud();
        main = Robolectric.buildActivity(CCTVMainActivity.class).setup();
        Accounts.logIn("fay@example.com");
        long id = CloudServer.postFault("fay@example.com", "6C0AA1BPAZ", "1", begin);
        Pushes.receive(Pushes.notification(new JSONObject().put("msgType", "faultNotification").put("msgId", String.valueOf(id))
                .put("alert", new JSONObject().put("body", "Disk fault"))));
        return id;
    }

    /** The fault detail the tap on the fault's notification opens (the system's entry: in this build only the push opens it, the Message tab's fault row shows for app type 101 alone). */
    private static BreakMsgDetailActivity<?> faultDetail() {
        Application app = RuntimeEnvironment.getApplication();
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // the tap reaches the open main screen (single task)
        main.newIntent(shadowOf(shown.contentIntent).getSavedIntent());
        Intent next = MainScreen.started();
        assertEquals(BreakMsgDetailActivity.class.getName(), next.getComponent().getClassName());
        return MainScreen.start(next);
    }

    private static ActivityController<CCTVMainActivity> main;

    /** A fault of the signed-in account's device: its push opens the fault detail with the message's own data; "fixed" and the rating reach the cloud. */
    @Test
    public void faultNotificationOpensItsDetailWhoseAnswerAndRatingReachTheCloud() throws Exception {
        long begin = 1796700000000L;
        long id = faultPushed(begin);
        BreakMsgDetailActivity<?> detail = faultDetail();
        TextView type = detail.findViewById(R.id.break_type);
        Accounts.until(() -> type.getText().toString().endsWith(detail.getString(R.string.break_msg_disk_exception)));
        MainScreen.placeOnScreen(type);
        assertEquals(detail.getString(R.string.break_type) + detail.getString(R.string.break_msg_disk_exception), type.getText().toString());
        TextView beginTime = detail.findViewById(R.id.begin_time);
        MainScreen.placeOnScreen(beginTime);
        assertEquals(detail.getString(R.string.break_begin_time) + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(begin)),
                beginTime.getText().toString());

        // fixed: the rating dialog opens, and four stars are given
        MainScreen.press(detail.findViewById(R.id.break_msg_commit_btn));
        Accounts.until(() -> detail.getSupportFragmentManager().findFragmentByTag("BreakMsgStarFragment") != null);
        ViewGroup stars = detail.getSupportFragmentManager().findFragmentByTag("BreakMsgStarFragment").getView().findViewById(R.id.star_evaluate);
        MainScreen.press(stars.getChildAt(3));
        Accounts.until(() -> detail.getSupportFragmentManager().findFragmentByTag("BreakMsgStarFragment") == null);

        BreakMsgBean onCloud = ProviderManager.getSaasService().getBreakMessage(String.valueOf(id), 5000);
        assertEquals("1", onCloud.getSolved());
        assertEquals("4", onCloud.getAppraise());
    }

    /** "Not fixed" on the fault's detail reaches the cloud, and the page closes. */
    @Test
    public void faultNotFixedReachesTheCloud() throws Exception {
        long id = faultPushed(1796700000000L);
        BreakMsgDetailActivity<?> detail = faultDetail();
        View notFixed = detail.findViewById(R.id.break_msg_no_fix_btn);
        Accounts.until(notFixed::isShown);
        MainScreen.press(notFixed);
        Accounts.until(detail::isFinishing);

        assertTrue(detail.isFinishing());
        assertEquals("5", ProviderManager.getSaasService().getBreakMessage(String.valueOf(id), 5000).getSolved());
    }
}
