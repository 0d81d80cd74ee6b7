package com.mm.android.playphone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCamera;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.MediaPlayActivity;
import com.mm.android.playmodule.mvp.constract.BasePlayConstract;
import com.mm.android.playphone.playback.cloud.CloudPlaybackFragment;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.user.IUser;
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

import cloudserver.CloudServer;

/**
 * A cloud camera's alarm with the clip it uploaded, opened as the video message list opens it
 * (route /playModule/activity/MediaPlayActivity with the message): the clip plays on the cloud
 * playback page, whose snapshot and record buttons save to the local files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileImageDecoder.class)
public class CloudClipTest {

    private static final String SN = "6C0AA1BPAZ";

    private ActivityController<MediaPlayActivity> playController;

    @After
    public void tearDown() {
        if (playController != null) {
            playController.pause().stop().destroy();
        }
        ProviderManager.getUserProvider().clearUserSession();
        CloudServer.stop();
    }

    /** Waits for a provider's reply, idling the main looper where it is delivered. */
    private static Message await(LCBusinessHandlerCall call) throws Exception {
        final Message[] got = new Message[1];
        call.run(new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                got[0] = Message.obtain(msg);
            }
        });
        for (int i = 0; i < 500 && got[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return got[0];
    }

    private interface LCBusinessHandlerCall {
        void run(LCBusinessHandler handler) throws Exception;
    }

    @Test
    public void alarmClipPlaysAndIsCapturedAndRecorded() throws Exception {
        LCSDK_RestApi.getInstance().init("127.0.0.1:" + CloudServer.start(0), 1, "", "");
        // an account signed up and logged in, with its camera bound
        IUser user = ProviderManager.getUserProvider();
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccountType(UniAccountUniversalInfo.AccountType.Email);
        info.setUsage(UniAccountUniversalInfo.Usage.Register);
        info.setAccount("clip@example.com");
        info.setPassword(StringUtils.getAccountPasswd("Secret123"));
        info.setValideCode("123456");
        await(h -> user.register(info, "US", h));
        assertEquals(1, await(h -> user.login("clip@example.com", "Secret123", 0, 0, true, h)).what);
        ProviderManager.getSaasService().bindDevice(SN, "", "", "", "0", "0", "admin", "admin123", "", 5000);

        File clip = File.createTempFile("clip", ".mp4");
        Files.write(clip.toPath(), new byte[] {1, 2, 3, 4});
        long now = System.currentTimeMillis() / 1000;
        long alarmId = CloudServer.postAlarmClip(SN, "0", "human", String.valueOf(now), clip.toURI().toString(), now - 10, now);

        UniAlarmMessageInfo message = new UniAlarmMessageInfo();
        message.setId(alarmId);
        message.setDeviceId(SN);
        message.setChildId("0");
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_MESSAGE_PLAY_BACK", true);
        bundle.putBoolean("is_message_switch_support", false);
        bundle.putSerializable("MESSAGE_INFO", message);
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(bundle).navigation();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        playController = Robolectric.buildActivity(MediaPlayActivity.class, next).setup();
        LiveViewTest.settle(60);

        PlayWindow window = playController.get().findViewById(R.id.play_window);
        int selected = window.getSelectedWindowIndex();
        assertEquals(PlayManagerProxy.STATUS_PLAYING, window.getPlayerStatus(selected));
        CloudPlaybackFragment page = (CloudPlaybackFragment) playController.get().getSupportFragmentManager().findFragmentById(R.id.content);
        CloudPBCamera camera = (CloudPBCamera) ((BasePlayConstract.Presenter) page.mPresenter).getWindowInfo(selected).getChannelInfo().getCameraParam();
        assertEquals(clip.toURI().toString(), camera.getCameraParam().getM3uExtInfo().getRecordPath());

        // a snapshot and a recording of the clip land among the local files
        MainScreen.press(playController.get().findViewById(R.id.playback_cloud_menu_capture));
        MainScreen.press(playController.get().findViewById(R.id.playback_cloud_menu_record));
        // a recording under a second is kept running
        LiveViewTest.settle(60);
        MainScreen.press(playController.get().findViewById(R.id.playback_cloud_menu_record));
        LiveViewTest.settle(5);
        String[] pictures = new File(SDCardUtil.getSDCardPath() + "/snapshot/").list((dir, name) -> name.endsWith(".jpg"));
        String[] videos = new File(SDCardUtil.getSDCardPath() + "/snapshot/video/").list((dir, name) -> name.endsWith(".mp4"));
        assertEquals(1, pictures.length);
        assertEquals(1, videos.length);
    }
}
