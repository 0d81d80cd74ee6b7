package com.mm.android.messagemodulebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.messagemodule.ui.activity.AlarmMessageActivity;
import com.mm.android.messagemodule.ui.activity.AlarmMessageFragment;
import com.mm.android.messagemodule.ui.activity.DetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.messagemodule.provider.LocalMessageManager;
import com.mm.android.messagemodulephone.p_center.MessageCenterFragment;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.ext.NotificationExtKt;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.phone.main.Taps;
import com.mm.android.playphone.preview.camera.MessagePlayBackAndPreviewActivity;
import com.mm.android.playphone.preview.camera.MessagePlayBackAndPreviewFragment;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Collections;
import java.util.List;

import cloudserver.CloudServer;

/** A camera bound to the account raises alarms on the cloud: its channel shows in the Message tab, the channel's alarm list shows them, delete there removes one (or a day's all) from the cloud, and mark has them read (through a pull-down that brings a new one). */
@RunWith(RobolectricTestRunner.class)
public class CloudAlarmMessagesTest {

    private static final String ACCOUNT = "ann@example.com";
    private static final String SN = "6C0AA1BPAZ";
    private static final String SN2 = "6C0AA1BPBQ";

    @Before
    public void setUp() throws Exception {
        Pushes.freshMainScreen();
        // a fresh start: the last test's app dir is gone, not the open cloud store nor the alarm caches kept in statics
        DatabaseHelper.clearHelper();
        LocalMessageManager.getInstance().clearDiskCaches();
        LocalMessageManager.getInstance().clearAlarmMemoryCache();
        Accounts.startCloud();
    }

    @After
    public void tearDown() {
        System.clearProperty("netsdk.stub.devices");
        System.clearProperty("netsdk.stub.records");
        Accounts.logOut();
        CloudServer.stop();
        Pushes.freshMainScreen();
    }

    /** The cameras bound to the signed-in account and kept in its device list, as the add flow leaves them (cloud cameras, access PaaS). */
    private static void bindCameras(String... sns) throws Exception {
        String user = ProviderManager.getAccountCustomProvider().getUsername(3);
        List<ChannelEntity> channels = new ArrayList<>();
        for (String sn : sns) {
            ProviderManager.getSaasService().bindDevice(sn, "", "", "", "0", "0", "admin", "admin123", "", 5000);
            DeviceEntity device = new DeviceEntity();
            device.setSN(sn);
            device.setDeviceName("Garage " + sn);
            device.setChannelCount(1);
            device.setDevPlatform(2);
            DeviceDao.getInstance(RuntimeEnvironment.getApplication(), user).add(device);
            ChannelEntity channel = new ChannelEntity();
            channel.setDeviceSN(sn);
            channel.setNum(0);
            channel.setName("Garage-0 " + sn);
            channels.add(channel);
        }
        ChannelDao.getInstance(RuntimeEnvironment.getApplication(), user).addAllWithClear(channels);
    }

    private static <T> List<T> rows(ListView list, Class<T> type) {
        List<T> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (type.isInstance(adapter.getItem(i))) {
                out.add(type.cast(adapter.getItem(i)));
            }
        }
        return out;
    }

    /** The alarms of the rows the list shows on the laid-out screen, top down. */
    private static List<UniAlarmMessageInfo> onScreen(ListView list) {
        // the display draws the screen's frame: a page change the pager animates settles as it is drawn
        View screen = list.getRootView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        MainScreen.idle();
        List<UniAlarmMessageInfo> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (item instanceof UniAlarmMessageInfo && list.isShown() && list.getChildAt(i).getGlobalVisibleRect(new Rect())) {
                out.add((UniAlarmMessageInfo) item);
            }
        }
        return out;
    }

    /** The list position of the row that shows this alarm (the list's own header rows counted). */
    private static int positionOf(ListView list, UniAlarmMessageInfo alarm) {
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == alarm) {
                return i;
            }
        }
        throw new AssertionError("no row of " + alarm.getTimeStr());
    }

    private static ListView messageTab(CCTVMainActivity<?> main) {
        MainScreen.press(main.findViewById(R.id.menu_message));
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageCenterFragment && f.isVisible()) {
                // the user pulls the list down to load the cloud channels' latest alarms
                Pushes.pullDown(f.getView().findViewById(com.mm.android.messagemodule.R.id.message_module_srl));
                return (ListView) f.getView().findViewById(com.mm.android.messagemodule.R.id.refresh_layout);
            }
        }
        throw new AssertionError("no Message tab");
    }

    /** As Accounts.until, with the main looper's clock let run (the page starts its refresh 200 ms after it opens). */
    private static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The list of the day page the pager shows. */
    private static ListView todaysAlarms(AlarmMessageActivity page) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof AlarmMessageFragment && f.isVisible() && f.getUserVisibleHint()) {
                return ((PullToRefreshListView) f.getView().findViewById(com.mm.android.messagemodule.R.id.refresh_layout)).getRefreshableView();
            }
        }
        throw new AssertionError("no alarm page");
    }

    /** Today at hh:mm, as the device reports its alarm time. */
    private static String today(int hour, int minute) {
        return day(0, hour, minute);
    }

    /** hh:mm of the day that many days from today. */
    private static String day(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(c.getTime());
    }

    /** From the Message tab, the camera channel's row opens its page of today's alarms. */
    private static AlarmMessageActivity channelPage(CCTVMainActivity<?> main) throws Exception {
        return channelPage(main, SN);
    }

    /** From the Message tab, the row of camera sn's channel opens its page of today's alarms. */
    private static AlarmMessageActivity channelPage(CCTVMainActivity<?> main, String sn) throws Exception {
        ListView tab = messageTab(main);
        Accounts.until(() -> rows(tab, UniChannelLatestMessageInfo.class).stream().anyMatch(m -> sn.equals(m.getDeviceId())));

        Pushes.afterLastTap();
        int at = 0;
        while (!(tab.getAdapter().getItem(at) instanceof UniChannelLatestMessageInfo)
                || !sn.equals(((UniChannelLatestMessageInfo) tab.getAdapter().getItem(at)).getDeviceId())) {
            at++;
        }
        MainScreen.pressRow(tab, at);
        Intent next = MainScreen.started();
        assertEquals(AlarmMessageActivity.class.getName(), next.getComponent().getClassName());
        return MainScreen.start(next);
    }

    @Test
    public void channelAlarmsListedAndOneDeleted() throws Exception {
        CCTVMainActivity<?> main = Robolectric.buildActivity(CCTVMainActivity.class).setup().get();
        Accounts.logIn(ACCOUNT);
        bindCameras(SN);
        CloudServer.postAlarm(SN, "0", "VideoMotion", today(0, 10));
        CloudServer.postAlarm(SN, "0", "VideoMotion", today(0, 20));

        // today's page lists the channel's two alarms
        ListView alarms = todaysAlarms(channelPage(main));
        until(() -> onScreen(alarms).size() == 2);
        assertEquals(2, onScreen(alarms).size());

        // a long press on the first and the confirm delete it
        long deleted = onScreen(alarms).get(0).getId();
        Taps.longPressRow(alarms, positionOf(alarms, onScreen(alarms).get(0)));
        MainScreen.press(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_confirm));
        until(() -> onScreen(alarms).size() == 1);
        assertEquals(1, onScreen(alarms).size());

        List<UniAlarmMessageInfo> onCloud = ProviderManager.getSaasService().listAlarmMessages(SN, "0", "", "", 0, 0, 0, 5000);
        assertEquals(1, onCloud.size());
        assertTrue(onCloud.get(0).getId() != deleted);
    }

    @Test
    public void aMotionAlarmOpensItsPlaybackAndAnElectricityAlarmTheGeneralDetail() throws Exception {
        CCTVMainActivity<?> main = Robolectric.buildActivity(CCTVMainActivity.class).setup().get();
        Accounts.logIn(ACCOUNT);
        bindCameras(SN);
        // the camera on the network, with a motion recording on its card around its alarm
        System.setProperty("netsdk.stub.devices", "127.0.0.1:37777:admin:admin123:1:" + SN);
        System.setProperty("netsdk.stub.records", "127.0.0.1:37777/0/" + today(0, 0).substring(0, 10) + "/00:05-00:15/2");
        CloudServer.postAlarm(SN, "0", "VideoMotion", today(0, 10));
        CloudServer.postAlarm(SN, "0", "electricity", today(0, 20), "15");

        ListView alarms = todaysAlarms(channelPage(main));
        until(() -> onScreen(alarms).size() == 2);
        List<UniAlarmMessageInfo> shown = onScreen(alarms);
        assertEquals(2, shown.size());
        for (int row = 0; row < shown.size(); row++) {
            Pushes.afterLastTap();
            MainScreen.pressRow(alarms, positionOf(alarms, shown.get(row)));
            Intent opened = MainScreen.started();
            if ("VideoMotion".equals(shown.get(row).getAlarmMessageType())) {
                assertEquals(MessagePlayBackAndPreviewActivity.class.getName(), opened.getComponent().getClassName());
                assertTrue(opened.getStringExtra("msg").contains("::0::VideoMotion::"));
                // the camera's own motion recording of the alarm's time plays
                MessagePlayBackAndPreviewActivity play = MainScreen.start(opened);
                PlayWindow window = play.findViewById(com.mm.android.playmodule.R.id.play_window);
                until(() -> window.getPlayerStatus(window.getSelectedWindowIndex()) == PlayManagerProxy.STATUS_PLAYING);
                assertEquals(PlayManagerProxy.STATUS_PLAYING, window.getPlayerStatus(window.getSelectedWindowIndex()));
                // a person sees it play in the window, with the play button and the playback's progress bar beside it, not under it
                Rect playing = MainScreen.placeOnScreen(window);
                assertTrue(!Rect.intersects(playing, MainScreen.placeOnScreen(play.findViewById(com.mm.android.playmodule.R.id.menu_start))));
                assertTrue(!Rect.intersects(playing, MainScreen.placeOnScreen(play.findViewById(com.mm.android.playmodule.R.id.message_seek_bar))));
                MessagePlayBackAndPreviewFragment<?> pb = (MessagePlayBackAndPreviewFragment<?>) play.getSupportFragmentManager().findFragmentById(com.mm.android.playmodule.R.id.content);
                RTSPPBCamera camera = (RTSPPBCamera) pb.mPresenter.getWindowInfo(window.getSelectedWindowIndex()).getChannelInfo().getCameraParam();
                assertTrue(camera.getCameraParam().getRtspExtInfo().getFileId().contains("/00.05.00-00.15.00[2]"));
            } else {
                assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals("electricity", ((UniAlarmMessageInfo) opened.getSerializableExtra("MESSAGE_INFO")).getAlarmMessageType());
                // the detail tells the battery level the camera reported
                DetailActivity detail = MainScreen.start(opened);
                TextView content = detail.findViewById(com.mm.android.messagemodule.R.id.tv_content);
                MainScreen.placeOnScreen(content);
                assertEquals("Message content db10 low power 15%", content.getText().toString());
            }
        }
    }

    @Test
    public void aDayPageListsThatDaysAndThatCamerasAlarmsOnly() throws Exception {
        CCTVMainActivity<?> main = Robolectric.buildActivity(CCTVMainActivity.class).setup().get();
        Accounts.logIn(ACCOUNT);
        bindCameras(SN, SN2);
        CloudServer.postAlarm(SN, "0", "VideoMotion", day(-1, 0, 10));
        CloudServer.postAlarm(SN, "0", "VideoMotion", today(0, 20));
        CloudServer.postAlarm(SN2, "0", "VideoMotion", today(0, 30));

        // the first camera's page of today lists its alarm of today
        AlarmMessageActivity page = channelPage(main, SN);
        ListView today = todaysAlarms(page);
        until(() -> !onScreen(today).isEmpty());
        assertEquals(today(0, 20), onScreen(today).get(0).getTimeStr());

        // yesterday in the date strip: its page lists yesterday's alarm alone
        Pushes.afterLastTap();
        ViewGroup strip = (ViewGroup) ((ViewGroup) page.findViewById(com.mm.android.messagemodule.R.id.alarm_message_date_view)).getChildAt(0);
        MainScreen.press(strip.getChildAt(strip.getChildCount() - 2));
        ListView earlier = todaysAlarms(page);
        until(() -> !onScreen(earlier).isEmpty());
        assertEquals(Collections.singletonList(day(-1, 0, 10)), times(onScreen(earlier)));

        // the second camera's page of today lists its own alarm alone
        ListView other = todaysAlarms(channelPage(main, SN2));
        until(() -> !onScreen(other).isEmpty());
        assertEquals(Collections.singletonList(today(0, 30)), times(onScreen(other)));
        assertEquals(SN2, onScreen(other).get(0).getDeviceId());
    }

    @Test
    public void twoAlarmsMarkedReadAndADaysAlarmsDeletedAll() throws Exception {
        CCTVMainActivity<?> main = Robolectric.buildActivity(CCTVMainActivity.class).setup().get();
        Accounts.logIn(ACCOUNT);
        bindCameras(SN);
        CloudServer.postAlarm(SN, "0", "VideoMotion", day(-1, 9, 10));
        CloudServer.postAlarm(SN, "0", "VideoMotion", day(-1, 9, 20));
        CloudServer.postAlarm(SN, "0", "VideoMotion", day(-1, 9, 30));
        CloudServer.postAlarm(SN, "0", "VideoMotion", today(0, 10));
        CloudServer.postAlarm(SN, "0", "VideoMotion", today(0, 20));

        // yesterday's three alarms show unread; Edit, two of them, Mark: their markers are gone, the third's stays
        AlarmMessageActivity page = channelPage(main);
        Pushes.afterLastTap();
        ViewGroup strip = (ViewGroup) ((ViewGroup) page.findViewById(com.mm.android.messagemodule.R.id.alarm_message_date_view)).getChildAt(0);
        MainScreen.press(strip.getChildAt(strip.getChildCount() - 2));
        ListView alarms = todaysAlarms(page);
        until(() -> onScreen(alarms).size() == 3);
        assertEquals(List.of(true, true, true), unreadMarks(alarms));
        MainScreen.press(page.findViewById(com.mm.android.messagemodule.R.id.title_right_txt));
        MainScreen.pressRow(alarms, positionOf(alarms, onScreen(alarms).get(0)));
        MainScreen.pressRow(alarms, positionOf(alarms, onScreen(alarms).get(2)));
        MainScreen.press(page.findViewById(com.mm.android.messagemodule.R.id.menu_mark_btn));
        assertEquals(List.of(false, true, false), unreadMarks(alarms));

        // a new alarm of that day comes in and the page is pulled down: the two keep no marker, the new one shows on top and is marked by Edit, it, Mark
        CloudServer.postAlarm(SN, "0", "VideoMotion", day(-1, 9, 40));
        Pushes.pullDown((View) alarms.getParent());
        until(() -> onScreen(alarms).size() == 4);
        assertEquals(List.of(true, false, true, false), unreadMarks(alarms));
        MainScreen.press(page.findViewById(com.mm.android.messagemodule.R.id.title_right_txt));
        MainScreen.pressRow(alarms, positionOf(alarms, onScreen(alarms).get(0)));
        MainScreen.press(page.findViewById(com.mm.android.messagemodule.R.id.menu_mark_btn));
        assertEquals(List.of(false, false, true, false), unreadMarks(alarms));

        // Edit, All, Delete, Confirm empties yesterday's page, and the cloud keeps today's alarms alone
        MainScreen.press(page.findViewById(com.mm.android.messagemodule.R.id.title_right_txt));
        MainScreen.press(page.findViewById(com.mm.android.messagemodule.R.id.left_select_all));
        MainScreen.press(page.findViewById(com.mm.android.messagemodule.R.id.menu_delete_btn));
        MainScreen.press(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_confirm));
        until(() -> onScreen(alarms).isEmpty());
        assertEquals(List.of(), onScreen(alarms));
        List<UniAlarmMessageInfo> onCloud = ProviderManager.getSaasService().listAlarmMessages(SN, "0", "", "", 0, 0, 0, 5000);
        assertEquals(List.of(today(0, 20), today(0, 10)), times(onCloud));
    }

    @Test
    public void newAlarmTipOnAnEarlierDayBringsTodaysPage() throws Exception {
        CCTVMainActivity<?> main = Robolectric.buildActivity(CCTVMainActivity.class).setup().get();
        Accounts.logIn(ACCOUNT);
        bindCameras(SN);
        CloudServer.postAlarm(SN, "0", "VideoMotion", day(-1, 0, 10));

        // yesterday in the date strip, then the camera raises an alarm, which the cloud keeps and pushes to the phone
        AlarmMessageActivity page = channelPage(main);
        Pushes.afterLastTap();
        ViewGroup strip = (ViewGroup) ((ViewGroup) page.findViewById(com.mm.android.messagemodule.R.id.alarm_message_date_view)).getChildAt(0);
        MainScreen.press(strip.getChildAt(strip.getChildCount() - 2));
        ListView earlier = todaysAlarms(page);
        until(() -> !onScreen(earlier).isEmpty());
        CloudServer.postAlarm(SN, "0", "electricity", today(0, 20), "15");
        Pushes.receive(Pushes.notification(new JSONObject().put("msgDeviceName", "Garage").put("msgDeviceId", SN)
                .put("msgChannelId", "0").put("msgType", "electricity").put("msgDeviceTime", System.currentTimeMillis()).put("msgId", "42")));

        // the tip above yesterday's list (the list's page holds both) brings today's page with the new alarm
        Pushes.afterLastTap();
        MainScreen.press(((View) earlier.getParent().getParent()).findViewById(com.mm.android.messagemodule.R.id.unknow_new_layout));
        until(() -> times(onScreen(todaysAlarms(page))).equals(List.of(today(0, 20))));
        assertEquals(List.of(today(0, 20)), times(onScreen(todaysAlarms(page))));
    }

    /** A tripwire alarm of a cloud camera, which no push setting on the phone names, still posts its notification. */
    @Test
    public void cloudTripwireAlarmWithNoPushSettingPostsItsNotification() throws Exception {
        Field held = NotificationExtKt.class.getDeclaredField("mNotificationManager");
        held.setAccessible(true);
        held.set(null, null);
        Robolectric.buildActivity(CCTVMainActivity.class).setup();
        Accounts.logIn(ACCOUNT);
        bindCameras(SN);
        Pushes.receive(Pushes.notification(new JSONObject().put("msgDeviceName", "Garage").put("msgDeviceId", SN)
                .put("msgChannelId", "0").put("msgType", "CrossLineDetection").put("msgDeviceTime", System.currentTimeMillis()).put("msgId", "43")));

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    /** Whether each alarm row laid out on the screen shows its unread marker, top down. */
    private static List<Boolean> unreadMarks(ListView list) {
        List<Boolean> out = new ArrayList<>();
        for (UniAlarmMessageInfo alarm : onScreen(list)) {
            View row = list.getChildAt(positionOf(list, alarm) - list.getFirstVisiblePosition());
            out.add(row.findViewById(com.mm.android.messagemodule.R.id.mark_img).isShown());
        }
        return out;
    }

    private static List<String> times(List<UniAlarmMessageInfo> alarms) {
        return alarms.stream().map(UniAlarmMessageInfo::getTimeStr).collect(java.util.stream.Collectors.toList());
    }
}
