package com.mm.android.playphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.INetSDK;
import com.mm.android.devicemodule.devicemanager_phone.p_home.HomeFragment;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.playmodule.mvp.constract.BasePlayConstract;
import com.mm.android.playphone.preview.camera.PreviewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Live view from the program: a camera stored with four channels, its second channel
 * tapped on the Home tab (HomeFragment.playChannel, as its device list does), the play screen the
 * program then starts. The device and player stand-ins answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileImageDecoder.class)
public class LiveViewTest {

    private Application app;
    private CCTVMainActivity main;
    private Channel chosen;
    private PlayActivity play;
    private PlayWindow window;

    static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private org.robolectric.android.controller.ActivityController<CCTVMainActivity> mainController;
    private org.robolectric.android.controller.ActivityController<PlayActivity> playController;

    /** The screens close as the user leaves them, so none outlives the test (they hear the app's events). */
    @After
    public void closeScreens() {
        playController.pause().stop().destroy();
        mainController.destroy();
    }

    @Before
    public void openLiveView() throws Exception {
        System.setProperty("netsdk.stub.devices", "127.0.0.1:37777:admin:admin123:4");
        app = RuntimeEnvironment.getApplication();
        // a returning user: the Home tab's first-time guidance was seen before
        DssConfigPreferencesUtils.getInstance(app).setFirstTimeGuidance(false);
        Device camera = new Device();
        camera.setDeviceName("Yard");
        camera.setIp("127.0.0.1");
        camera.setPort("37777");
        camera.setUserName("admin");
        camera.setPassWord("admin123");
        camera.setType(0);
        DeviceManager.instance().addDevice(camera);
        ChannelManager.instance().insertChannelsByDid(camera.getId(), 4, "Chn");
        List<Channel> channels = ChannelManager.instance().getNormalChannelsByDid(camera.getId());
        chosen = channels.get(1);

        mainController = Robolectric.buildActivity(CCTVMainActivity.class).setup();
        main = mainController.get();
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                home = (HomeFragment) f;
            }
        }
        home.playChannel(chosen.getId(), chosen.getName(), camera, null);
        Intent next = shadowOf(main).getNextStartedActivity();
        // the play screen comes to the front: the main screen goes to the background
        mainController.pause().stop();
        playController = Robolectric.buildActivity(PlayActivity.class, next).setup();
        play = playController.get();
        settle(50);
        window = play.findViewById(R.id.play_window);
    }

    private <F extends Fragment> F shown(Class<F> type) {
        for (Fragment f : play.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    @Test
    public void playWindowPlaysTheChosenChannel() {
        BasePlayConstract.Presenter presenter = (BasePlayConstract.Presenter) shown(PreviewFragment.class).mPresenter;
        int selected = window.getSelectedWindowIndex();

        assertEquals(PlayManagerProxy.STATUS_PLAYING, window.getPlayerStatus(selected));
        assertEquals(chosen.getNum(), presenter.getWindowInfo(selected).getChannelNum());
    }

    @Test
    public void snapshotAndRecordingAreListedInLocalFiles() throws Exception {
        play.findViewById(R.id.home_menu_capture).performClick();
        play.findViewById(R.id.home_menu_record).performClick();
        // a recording under a second is kept running
        settle(60);
        play.findViewById(R.id.home_menu_record).performClick();
        settle(5);

        main.openHomeContainer(true);
        ContainActivity files = Robolectric.buildActivity(ContainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settle(5);
        assertEquals(1, ((GridView) files.findViewById(com.mm.android.direct.gdmssphone.R.id.video_grid)).getAdapter().getCount());
        files.findViewById(com.mm.android.direct.gdmssphone.R.id.tag_photo).performClick();
        settle(5);
        assertEquals(1, ((GridView) files.findViewById(com.mm.android.direct.gdmssphone.R.id.photo_grid)).getAdapter().getCount());
    }

    @Test
    public void ptzPresetReachesTheDevice() throws Exception {
        play.findViewById(R.id.menu_cloud).performClick();
        settle(10);
        PopupWindow ptz = shadowOf(app).getLatestPopupWindow();
        assertTrue(ptz.isShowing());
        ptz.getContentView().findViewById(R.id.conform).performClick();
        settle(40);

        INetSDK.PtzState state = INetSDK.ptzState("127.0.0.1", 37777, chosen.getNum());
        assertEquals(10, state.lastCommand);
        assertEquals(0, state.preset);
        assertEquals(-1, state.moving);
    }
}
