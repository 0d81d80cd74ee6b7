package com.mm.android.phone.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.phone.storage.view.CloudStorageCreateListFragment;
import com.mm.android.phone.storage.view.CloudStorageFragment;
import com.mm.android.phone.storage.view.CloudStorageLoginFragment;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.login.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import cloudserver.CloudServer;

/**
 * Cloud storage. This build turns the cloud account and cloud storage off in its OEM settings
 * (UIUtility.configureOemSettings), so the Home menu has no cloud entry; the main screen still opens
 * the cloud-storage host from a push or a login return (openAccountContainer).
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

        Intent login = MainScreen.tap(host, com.mm.android.messagemodule.R.id.request_login_layout);
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(3, login.getIntExtra("from", -1));
    }

    @Test
    public void signedInCloudStorageOpensOrdersAndTheBuyList() {
        CCTVMainActivity<?> main = MainScreen.open();
        MainScreen.signIn("lee@example.com");
        try {
            main.openAccountContainer(false);
            Intent cloud = MainScreen.started();
            assertEquals(5, cloud.getIntExtra("index_type", -1));
            FragmentActivity host = MainScreen.start(cloud);
            Fragment shown = host.getSupportFragmentManager().findFragmentById(com.mm.logic.R.id.content);
            assertTrue(String.valueOf(shown), shown instanceof CloudStorageFragment);

            // My orders: the account's order page on the cloud's web server.
            Intent orders = MainScreen.tap(host, com.mm.android.playmodule.R.id.title_right_image);
            assertEquals(CommonWebViewActivity.class.getName(), orders.getComponent().getClassName());
            String url = orders.getStringExtra("URL");
            assertTrue(url, url.contains("/orderPage.html?") && url.contains(ProviderManager.getAccountCustomProvider().getUsername(3)));

            // Buy: the list of channels to buy storage for; the account has no cloud device yet.
            Intent buy = MainScreen.tap(host, R.id.create_cloud_storage_tv);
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
        DatabaseHelper.clearHelper();
        CCTVMainActivity<?> main = MainScreen.open();
        MainScreen.signIn("rec@example.com");
        String user = ProviderManager.getAccountCustomProvider().getUsername(3);
        try {
            // a camera bound on the cloud and stored as the cloud device list stores it, with one channel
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
            // today the camera uploaded a clip from channel 0 (and one from a channel 1)
            long now = System.currentTimeMillis() / 1000;
            CloudServer.postAlarmClip("6C0AA1BPRC", "0", "human", String.valueOf(now), "file:///clip0.mp4", now - 10, now);
            CloudServer.postAlarmClip("6C0AA1BPRC", "1", "human", String.valueOf(now), "file:///clip1.mp4", now - 10, now);

            main.openAccountContainer(false);
            FragmentActivity host = MainScreen.start(MainScreen.started());
            android.widget.GridView grid = host.findViewById(R.id.cloud_storage_gv);
            assertTrue(MainScreen.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1));

            grid.getAdapter().getView(0, null, grid).findViewById(R.id.channel_fl).performClick();
            Intent records = MainScreen.started();
            assertEquals(12, records.getIntExtra("index_type", -1));
            FragmentActivity list = MainScreen.start(records);
            CloudRecordQueryFragment day = (CloudRecordQueryFragment) list.getSupportFragmentManager().findFragmentById(com.mm.logic.R.id.content);
            assertTrue(MainScreen.await(() -> day.adapter.getPublicCount() == 1));
        } finally {
            DeviceDao.getInstance(RuntimeEnvironment.getApplication(), user).deleteById(DeviceDao.getInstance(RuntimeEnvironment.getApplication(), user).getDeviceBySN("6C0AA1BPRC").getId());
            MainScreen.signOut();
        }
    }
}
