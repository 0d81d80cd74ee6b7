package com.mm.android.phone.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.CalendarAdapterItemBean;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.phone.cloudstorage.RecordCalendarFragment;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.phone.main.Taps;
import com.mm.android.phone.storage.view.CloudStorageCreateListFragment;
import com.mm.android.phone.storage.view.CloudStorageFragment;
import com.mm.android.phone.storage.view.CloudStorageLoginFragment;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.login.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Collections;

import cloudserver.CloudServer;

/**
 * Cloud storage. This build turns the cloud account and cloud storage off in its OEM settings
 * (UIUtility.configureOemSettings), so the Home menu has no cloud entry (HomeModel.getMenuItems); the
 * main screen opens the cloud-storage host (openAccountContainer) only from within it (the return of
 * its own login, action 9 that nothing passes), so the tests call openAccountContainer as those do.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudStorageTest {

    @Test
    public void withoutLoginCloudStorageAsksForLoginAndComesBack() {
        CCTVMainActivity<?> main = MainScreen.open();
        main.openAccountContainer(false);
        Intent cloud = MainScreen.started();
        assertEquals(ContainActivity.class.getName(), cloud.getComponent().getClassName());
        assertEquals(10, cloud.getIntExtra("index_type", -1));
        FragmentActivity host = MainScreen.start(cloud);
        Fragment shown = host.getSupportFragmentManager().findFragmentById(com.mm.logic.R.id.content);
        assertTrue(String.valueOf(shown), shown instanceof CloudStorageLoginFragment);

        Intent login = Taps.pressed(host, com.mm.android.messagemodule.R.id.request_login_layout);
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(3, login.getIntExtra("from", -1));
    }

    @Test
    public void signedInCloudStorageOpensOrdersAndTheBuyList() {
        CCTVMainActivity<?> main = MainScreen.open();
        MainScreen.signIn("lee@example.com");
        MyApplication.getInstance().setDeviceListQueryFinished(true); // the launcher's device list query is over
        try {
            main.openAccountContainer(false);
            Intent cloud = MainScreen.started();
            assertEquals(5, cloud.getIntExtra("index_type", -1));
            FragmentActivity host = MainScreen.start(cloud);
            Fragment shown = host.getSupportFragmentManager().findFragmentById(com.mm.logic.R.id.content);
            assertTrue(String.valueOf(shown), shown instanceof CloudStorageFragment);

            // My orders: the account's order page on the cloud's web server.
            Intent orders = Taps.pressed(host, com.mm.android.playmodule.R.id.title_right_image);
            assertEquals(CommonWebViewActivity.class.getName(), orders.getComponent().getClassName());
            String url = orders.getStringExtra("URL");
            assertTrue(url, url.contains("/orderPage.html?") && url.contains(ProviderManager.getAccountCustomProvider().getUsername(3)));

            // Buy: the list of channels to buy storage for; the account has no cloud device yet.
            assertTrue(MainScreen.await(() -> host.findViewById(R.id.create_cloud_storage_tv).isShown())); // the channels load off the main thread
            Intent buy = Taps.pressed(host, R.id.create_cloud_storage_tv);
            assertEquals(11, buy.getIntExtra("index_type", -1));
            FragmentActivity list = MainScreen.start(buy);
            Fragment create = list.getSupportFragmentManager().findFragmentById(com.mm.logic.R.id.content);
            assertTrue(String.valueOf(create), create instanceof CloudStorageCreateListFragment);
            assertEquals(View.VISIBLE, create.getView().findViewById(R.id.cloud_no_device_layout).getVisibility());
        } finally {
            MainScreen.signOut();
        }
    }

    @Test
    public void aChannelsCloudRecordsOfTheDayAreListed() throws Exception {
        signInWithCamera("rec@example.com");
        try {
            // today the camera uploaded a clip from channel 0 (and one from a channel 1)
            long now = System.currentTimeMillis() / 1000;
            CloudServer.postAlarmClip("6C0AA1BPRC", "0", "human", String.valueOf(now), "file:///clip0.mp4", now - 10, now);
            CloudServer.postAlarmClip("6C0AA1BPRC", "1", "human", String.valueOf(now), "file:///clip1.mp4", now - 10, now);

            CloudRecordQueryFragment day = openChannelRecords();
            assertTrue(MainScreen.await(() -> day.adapter.getPublicCount() == 1));
        } finally {
            forgetCamera();
        }
    }

    @Test
    public void theCalendarMarksTheChannelsRecordDaysAndListsAPickedDay() throws Exception {
        signInWithCamera("cal@example.com");
        try {
            // channel 0 recorded today and on the 1st of last month at noon; channel 1 on the 2nd of last month
            long now = System.currentTimeMillis() / 1000;
            Calendar first = Calendar.getInstance();
            first.add(Calendar.MONTH, -1);
            first.set(first.get(Calendar.YEAR), first.get(Calendar.MONTH), 1, 12, 0, 0);
            long firstNoon = first.getTimeInMillis() / 1000;
            CloudServer.postAlarmClip("6C0AA1BPRC", "0", "human", String.valueOf(now), "file:///today.mp4", now - 10, now);
            CloudServer.postAlarmClip("6C0AA1BPRC", "0", "human", String.valueOf(firstNoon), "file:///first.mp4", firstNoon, firstNoon + 30);
            CloudServer.postAlarmClip("6C0AA1BPRC", "1", "human", String.valueOf(firstNoon), "file:///second.mp4", firstNoon + 86400, firstNoon + 86430);

            CloudRecordQueryFragment list = openChannelRecords();
            assertTrue(MainScreen.await(() -> list.adapter.getPublicCount() == 1));
            Thread.sleep(600); // the date picker ignores a tap within half a second of the last
            MainScreen.press(list.getView().findViewById(R.id.tv_choose_date));
            MainScreen.idle();
            RecordCalendarFragment calendar = (RecordCalendarFragment) list.getChildFragmentManager().findFragmentByTag("RecordCalendarFragment");
            GridView days = calendar.getView().findViewById(R.id.grid_date);
            assertTrue(MainScreen.await(() -> marked(days, Calendar.getInstance()) == 1));

            Thread.sleep(600);
            MainScreen.press(calendar.getView().findViewById(R.id.iv_last_month));
            assertTrue(MainScreen.await(() -> marked(days, first) == 1));
            Calendar second = (Calendar) first.clone();
            second.add(Calendar.DATE, 1);
            assertEquals(2, marked(days, second));

            // picking the 1st lists that day's record alone
            MainScreen.press(shownCell(days, cell(days, first)).findViewById(R.id.root_layout));
            assertTrue(MainScreen.await(() -> list.adapter.getPublicCount() == 1 && list.adapter.getRecordAt(0).getStartTime() == firstNoon * 1000));
        } finally {
            forgetCamera();
        }
    }

    /** The calendar cell of this day of the shown month. */
    private static int cell(GridView days, Calendar day) {
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            CalendarAdapterItemBean item = (CalendarAdapterItemBean) days.getAdapter().getItem(i);
            if (item != null && item.getCalendar().get(Calendar.YEAR) == day.get(Calendar.YEAR)
                    && item.getCalendar().get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
                return i;
            }
        }
        return -1;
    }

    /** 1 where the calendar marks the day as having records, 2 where not, -1 when it is not shown. */
    private static int marked(GridView days, Calendar day) {
        int i = cell(days, day);
        return i < 0 ? -1 : days.getAdapter().getItemViewType(i);
    }

    private CCTVMainActivity<?> main;
    private String user;

    /** Opens the main screen, signs in and binds a one-channel camera, stored as the cloud device list stores it. */
    private void signInWithCamera(String account) throws Exception {
        DatabaseHelper.clearHelper();
        main = MainScreen.open();
        MainScreen.signIn(account);
        user = ProviderManager.getAccountCustomProvider().getUsername(3);
        ProviderManager.getSaasService().bindDevice("6C0AA1BPRC", "", "", "", "", "", "admin", "admin123", "", 15000);
        DeviceEntity camera = new DeviceEntity();
        camera.setSN("6C0AA1BPRC");
        camera.setDeviceName("Porch");
        camera.setDevPlatform(2);
        camera.setChannelCount(1);
        DeviceDao.getInstance(RuntimeEnvironment.getApplication(), user).add(camera);
        ChannelEntity channel = new ChannelEntity();
        channel.setDeviceSN("6C0AA1BPRC");
        channel.setNum(0);
        channel.setName("Porch-0");
        ChannelDao.getInstance(RuntimeEnvironment.getApplication(), user).updateAll(Collections.singletonList(channel));
        MyApplication.getInstance().setDeviceListQueryFinished(true);
    }

    /** From the main screen's cloud storage, taps the camera's channel and opens its record list. */
    private CloudRecordQueryFragment openChannelRecords() {
        main.openAccountContainer(false);
        FragmentActivity host = MainScreen.start(MainScreen.started());
        android.widget.GridView grid = host.findViewById(R.id.cloud_storage_gv);
        assertTrue(MainScreen.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1));

        MainScreen.press(shownCell(grid, 0).findViewById(R.id.channel_fl));
        Intent records = MainScreen.started();
        assertEquals(12, records.getIntExtra("index_type", -1));
        FragmentActivity list = MainScreen.start(records);
        return (CloudRecordQueryFragment) list.getSupportFragmentManager().findFragmentById(com.mm.logic.R.id.content);
    }

    private void forgetCamera() {
        DeviceDao dao = DeviceDao.getInstance(RuntimeEnvironment.getApplication(), user);
        dao.deleteById(dao.getDeviceBySN("6C0AA1BPRC").getId());
        MainScreen.signOut();
    }

    /** The grid's cell at that position as the grid shows it on the screen. */
    private static View shownCell(android.widget.GridView grid, int position) {
        MainScreen.idle();
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        assertTrue("cell " + position + " not shown", cell != null);
        return cell;
    }
}
