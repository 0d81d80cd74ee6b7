package com.mm.android.playphone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.playback.PlaybackWinCell;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Device playback of a channel for today, opened on the play screen with the bundle that live
 * view's playback button hands on (BasePreviewPresenter.goPlayback; PlayActivity shows it as
 * playback_video). The list of records comes from the device stand-in's recordings.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    private org.robolectric.android.controller.ActivityController<PlayActivity> playController;

    @After
    public void forgetRecordings() {
        System.clearProperty("netsdk.stub.records");
        if (playController != null) {
            playController.pause().stop().destroy();
        }
    }

    @Test
    public void playbackListsTheChannelsRecordsOfTheDay() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        System.setProperty("netsdk.stub.devices", "127.0.0.1:37777:admin:admin123:4");
        // the camera recorded channel 2 (number 1) this morning, channel 1 later
        System.setProperty("netsdk.stub.records", "127.0.0.1:37777/1/" + today + "/08:00-09:30;127.0.0.1:37777/0/" + today + "/10:00-11:00");
        Device camera = new Device();
        camera.setIp("127.0.0.1");
        camera.setPort("37777");
        camera.setUserName("admin");
        camera.setPassWord("admin123");
        camera.setType(0);
        DeviceManager.instance().addDevice(camera);
        ChannelManager.instance().insertChannelsByDid(camera.getId(), 4, "Chn");
        Channel chosen = ChannelManager.instance().getNormalChannelsByDid(camera.getId()).get(1);

        Bundle data = new Bundle();
        data.putInt("channelId", chosen.getId());
        data.putInt("playbackType", -1);
        data.putSerializable("startTime", TimeUtils.getBeginDate(new Date()));
        data.putSerializable("endTime", TimeUtils.getEndDate(new Date()));
        data.putString("data_form_param", PlayHelper.PlayDeviceType.preview_nav.name());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
                .putExtra("play_param", data).putExtra("play_type", AppDefine.PlayType.playback_video.ordinal());
        playController = Robolectric.buildActivity(PlayActivity.class, intent).setup();
        PlayActivity play = playController.get();
        for (int i = 0; i < 60; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        PlayWindow window = play.findViewById(R.id.play_window);
        PlaybackWinCell cell = (PlaybackWinCell) window.getFlag(window.getSelectedWindowIndex(), "winCell");
        List<NET_RECORDFILE_INFO> records = cell.getRecords();
        assertEquals(2, records.size());
        assertEquals(chosen.getNum(), records.get(0).ch);
        assertEquals("08:00:00", records.get(0).starttime.toString().substring(11));
        assertEquals("09:30:00", records.get(1).endtime.toString().substring(11));
    }
}
