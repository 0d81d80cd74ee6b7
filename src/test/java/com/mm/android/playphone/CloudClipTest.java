package com.mm.android.playphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCamera;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.widget.PullToRefreshStickyListHeadersGridView;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.mvp.constract.BasePlayConstract;
import com.mm.android.playphone.playback.cloud.CloudPlaybackFragment;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.phone.main.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import cloudserver.CloudServer;

/**
 * A cloud camera's alarm clip played on the cloud playback page, whose snapshot and record buttons
 * save to the local files. A person opens it from the channel's cloud records (the record tapped
 * there, BaseRecordQueryFragment.java:92-101). The alarm messages' own player (MediaPlayActivity)
 * is opened only from a hub peripheral's linkage list (AlarmPeripheralMessageActivity.java:280-287),
 * whose linkage the cloud stand-in serves no request for, and from the video message list
 * (PushVideoMessageFragment.java:295-298), which only PushCenterFragment hosts and nothing opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileImageDecoder.class)
public class CloudClipTest {

    private static final String SN = "6C0AA1BPAZ";

    private String user;
    private ActivityController<ContainActivity> playController;

    @After
    public void tearDown() {
        if (playController != null) {
            playController.pause().stop().destroy();
        }
        if (user != null) {
            DeviceDao dao = DeviceDao.getInstance(RuntimeEnvironment.getApplication(), user);
            dao.deleteById(dao.getDeviceBySN(SN).getId());
        }
        MainScreen.signOut();
    }

    @Test
    public void alarmClipPlaysAndIsCapturedAndRecorded() throws Exception {
        // an account signed in, with its camera bound and kept in the account's device list
        DatabaseHelper.clearHelper();
        CCTVMainActivity<?> main = MainScreen.open();
        MainScreen.signIn("clip@example.com");
        user = ProviderManager.getAccountCustomProvider().getUsername(3);
        ProviderManager.getSaasService().bindDevice(SN, "", "", "", "", "", "admin", "admin123", "", 15000);
        DeviceEntity camera = new DeviceEntity();
        camera.setSN(SN);
        camera.setDeviceName("Porch");
        camera.setDevPlatform(2);
        camera.setChannelCount(1);
        DeviceDao.getInstance(RuntimeEnvironment.getApplication(), user).add(camera);
        ChannelEntity channel = new ChannelEntity();
        channel.setDeviceSN(SN);
        channel.setNum(0);
        channel.setName("Porch-0");
        ChannelDao.getInstance(RuntimeEnvironment.getApplication(), user).updateAll(Collections.singletonList(channel));
        MyApplication.getInstance().setDeviceListQueryFinished(true);

        // the camera uploaded the clip of an alarm today
        File clip = File.createTempFile("clip", ".mp4");
        Files.write(clip.toPath(), new byte[] {1, 2, 3, 4});
        long now = System.currentTimeMillis() / 1000;
        CloudServer.postAlarmClip(SN, "0", "human", String.valueOf(now), clip.toURI().toString(), now - 10, now);

        // the cloud storage the main screen opens after a sign-in (CCTVMainActivity.java:214-217), the channel, its record
        main.openAccountContainer(false);
        FragmentActivity storage = MainScreen.start(MainScreen.started());
        GridView channels = storage.findViewById(com.mm.android.direct.cspssplus.R.id.cloud_storage_gv);
        assertTrue(MainScreen.await(() -> channels.getAdapter() != null && channels.getAdapter().getCount() == 1));
        MainScreen.press(channels.getChildAt(0).findViewById(com.mm.android.direct.cspssplus.R.id.channel_fl));
        FragmentActivity list = MainScreen.start(MainScreen.started());
        GridView records = ((PullToRefreshStickyListHeadersGridView) list.findViewById(com.mm.android.direct.cspssplus.R.id.pull_to_refresh_record_grid_view)).getRefreshableView();
        assertTrue(MainScreen.await(() -> records.getAdapter().getCount() == 1));
        Thread.sleep(600); // a tap within half a second of the last counts as a double tap
        MainScreen.pressRow(records, 0);
        playController = Robolectric.buildActivity(ContainActivity.class, MainScreen.started()).setup();
        ContainActivity play = playController.get();
        LiveViewTest.settle(60);

        PlayWindow window = play.findViewById(R.id.play_window);
        int selected = window.getSelectedWindowIndex();
        assertEquals(PlayManagerProxy.STATUS_PLAYING, window.getPlayerStatus(selected));
        CloudPlaybackFragment page = null;
        for (Fragment f : play.getSupportFragmentManager().getFragments()) {
            if (f instanceof CloudPlaybackFragment) {
                page = (CloudPlaybackFragment) f;
            }
        }
        CloudPBCamera played = (CloudPBCamera) ((BasePlayConstract.Presenter) page.mPresenter).getWindowInfo(selected).getChannelInfo().getCameraParam();
        assertEquals(clip.toURI().toString(), played.getCameraParam().getM3uExtInfo().getRecordPath());

        // a snapshot and a recording of the clip land among the local files
        MainScreen.press(play.findViewById(R.id.playback_cloud_menu_capture));
        MainScreen.press(play.findViewById(R.id.playback_cloud_menu_record));
        // a recording under a second is kept running
        LiveViewTest.settle(60);
        MainScreen.press(play.findViewById(R.id.playback_cloud_menu_record));
        LiveViewTest.settle(5);
        String[] pictures = new File(SDCardUtil.getSDCardPath() + "/snapshot/").list((dir, name) -> name.endsWith(".jpg"));
        String[] videos = new File(SDCardUtil.getSDCardPath() + "/snapshot/video/").list((dir, name) -> name.endsWith(".mp4"));
        assertEquals(1, pictures.length);
        assertEquals(1, videos.length);
    }
}
