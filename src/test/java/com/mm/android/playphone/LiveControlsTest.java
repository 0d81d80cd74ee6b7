/*
 * Stores a four-channel camera before each test and picks its second channel. Every screen is
 * started through start, which records its controller so closeScreens can destroy them
 * newest-first and then log out all logins. The tests cover three things. The first plays all
 * channels from the Home card and changes the split. The second sets an alarm output's mode from
 * the live view's pop-up. The third raises brightness through the remote config list, the channel
 * chooser and the config preview. Each result is checked on the device side by querying INetSDK
 * with the camera's login handle, not just by reading the screen.
 */
package com.mm.android.playphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_SYSTEM_ATTR_CFG;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.TeleConfigListActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.phone.main.Taps;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.ConfigPreviewActivity;
import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Controls of a playing channel that change the camera: its alarm outputs from live view (the channel
 * tapped on the Home tab) and its picture colour from the config preview the remote config list opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileImageDecoder.class)
public class LiveControlsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers in the order they were started. closeScreens walks this list backwards.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private Device camera;
    /**
     * The channel at list index 1. The chooser row pressed and the channel whose colour
     * brightness() reads are both taken from its number.
     */
    private Channel chosen;

    @Before
    public void storeCamera() {
        MainScreen.forgetEarlierRun();
        // The address and port match the camera stored below, and the channel count of 4 matches
        // the four channels inserted for it.
        System.setProperty("netsdk.stub.devices", "127.0.0.1:37777:admin:admin123:4");
        // a returning user: the Home tab's and the talk button's first-time guidance were seen before
        DssConfigPreferencesUtils.getInstance(app).setFirstTimeGuidance(false);
        DssConfigPreferencesUtils.getInstance(app).setFirstTimeTalkTip(false);
        camera = new Device();
        camera.setDeviceName("Yard");
        camera.setIp("127.0.0.1");
        camera.setPort("37777");
        camera.setUserName("admin");
        camera.setPassWord("admin123");
        camera.setType(0);
        DeviceManager.instance().addDevice(camera);
        ChannelManager.instance().insertChannelsByDid(camera.getId(), 4, "Chn");
        // Index 1 exists because four channels were inserted just above.
        chosen = ChannelManager.instance().getNormalChannelsByDid(camera.getId()).get(1);
    }

    @After
    public void closeScreens() {
        // Destroying from the last controller back, so a screen opened on top of another is torn
        // down before the one beneath it.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        // Runs after the screens are gone, so no screen is still using the logins when they are
        // dropped.
        LoginModule.instance().logOutAll();
    }

    @Test
    public void deviceCardPlaysEachChannelInAWindowAndTheSplitChanges() throws Exception {
        ActivityController<CCTVMainActivity> main = start(Robolectric.buildActivity(CCTVMainActivity.class));
        // The Home list loads asynchronously. Polling until the "Yard" row appears keeps the press
        // below from hitting an empty list.
        assertTrue(MainScreen.await(() -> LiveViewTest.rowOnHome(main.get(), "Yard") != null));
        // the card's play-all button
        MainScreen.press(LiveViewTest.rowOnHome(main.get(), "Yard").findViewById(R.id.item_iv_device_playall));
        Intent next = MainScreen.started();
        main.pause().stop();
        PlayActivity play = start(Robolectric.buildActivity(PlayActivity.class, next)).get();
        PlayWindow window = play.findViewById(R.id.play_window);
        // Waiting on window 3, the last of four, before reading window states. The loop below then
        // checks every window.
        assertTrue(MainScreen.await(() -> window.getPlayerStatus(3) == PlayManagerProxy.STATUS_PLAYING));
        PreviewPresenter<?, ?> presenter = null;
        // If more than one PreviewFragment is present, the last one found supplies the presenter.
        for (Fragment f : play.getSupportFragmentManager().getFragments()) {
            if (f instanceof PreviewFragment) {
                presenter = (PreviewPresenter<?, ?>) ((PreviewFragment<?>) f).mPresenter;
            }
        }
        for (int i = 0; i < 4; i++) {
            assertEquals(PlayManagerProxy.STATUS_PLAYING, window.getPlayerStatus(i));
            // Window i shows channel number i, so the four windows cover channels 0 to 3 in order.
            assertEquals(i, presenter.getWindowInfo(i).getChannelNum());
        }

        assertEquals(PlayHelper.SpliteMode.four, presenter.getSpliteMode());
        MainScreen.press(play.findViewById(R.id.spilt_switch));
        // A final copy for the lambda, because presenter is reassigned in the loop above and so
        // cannot be captured.
        PreviewPresenter<?, ?> shown = presenter;
        // Both conditions must hold together: the split has become nine and window 3 has kept
        // playing through the new layout.
        assertTrue(MainScreen.await(() -> shown.getSpliteMode() == PlayHelper.SpliteMode.nine && window.getPlayerStatus(3) == PlayManagerProxy.STATUS_PLAYING));
    }

    @Test
    public void alarmOutputModeIsSetFromLiveView() throws Exception {
        // the camera reports two alarm outputs
        SDKDEV_SYSTEM_ATTR_CFG attr = new SDKDEV_SYSTEM_ATTR_CFG();
        // Written to the camera before the live view opens, so that the pop-up later finds two
        // outputs and lists two rows.
        attr.byAlarmOutNum = 2;
        long handle = LoginModule.instance().getLoginHandle(DeviceManager.instance().getDeviceByID(camera.getId())).handle;
        INetSDK.SetDevConfig(handle, 1, -1, new Object[]{attr}, 5000);
        // both off (the camera keeps what an earlier test set)
        INetSDK.IOControl(handle, 7, new Object[]{new TRIGGER_MODE_CONTROL(), new TRIGGER_MODE_CONTROL()});

        ActivityController<CCTVMainActivity> main = start(Robolectric.buildActivity(CCTVMainActivity.class));
        LiveViewTest.pressChannelOnHome(main.get(), "Yard", 1);
        Intent next = MainScreen.started();
        main.pause().stop();
        PlayActivity play = start(Robolectric.buildActivity(PlayActivity.class, next)).get();
        LiveViewTest.settle(50);

        MainScreen.press(play.findViewById(R.id.menu_alarm));
        // outputRows returns null until the pop-up shows, so the null check keeps the poll going
        // instead of throwing.
        assertTrue(MainScreen.await(() -> outputRows() != null && outputRows().getChildCount() == 2));
        View second = outputRows().getChildAt(1);
        // the pop-up is as high as the controls it covers: its second row is reached by swiping its rows up
        Taps.press(second.findViewById(R.id.device_alarm_trigger_manual));

        TRIGGER_MODE_CONTROL[] modes = {new TRIGGER_MODE_CONTROL(), new TRIGGER_MODE_CONTROL()};
        // The query fills the fresh modes array on every poll. The poll ends once the second
        // output, the row that was tapped, reads mode 1.
        assertTrue(MainScreen.await(() -> INetSDK.QueryIOControlState(handle, 7, modes, new Integer(0), 5000) && modes[1].mode == 1));
        // The first output is unchanged, so only the tapped row was affected.
        assertEquals(0, modes[0].mode);
    }

    @Test
    public void brightnessIsRaisedFromTheConfigPreview() throws Exception {
        // the camera's settings page, its remote config list, the config preview row and the channel
        ActivityController<CCTVMainActivity> main = start(Robolectric.buildActivity(CCTVMainActivity.class));
        Activity page = com.mm.android.devicemodule.remoteconfig.RemoteConfigTest.settingsFromHome(main.get(), "Yard");
        LiveViewTest.settle(25);
        // Clearing the queue of started activities means the next MainScreen.started() returns the
        // screen started by the press below, not one left over from the settings page.
        shadowOf(app).clearNextStartedActivities();
        com.mm.android.devicemodule.remoteconfig.RemoteConfigTest.pressOnPage(page.findViewById(com.mm.android.devicemodule.R.id.device_function_cloud_remote_config));
        TeleConfigListActivity<?> list = (TeleConfigListActivity<?>) start(Robolectric.buildActivity(TeleConfigListActivity.class, MainScreen.started())).get();
        tapRow(list, list.getString(com.mm.android.devicemodule.R.string.remote_type_config_preview));
        // The chooser is started for a result, so it is read from the for-result queue and not
        // from the plain one.
        Intent chooserIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        Activity chooser = start(Robolectric.buildActivity(ChannelChooseActivity.class, chooserIntent)).get();
        shadowOf(app).clearNextStartedActivities();
        // The row index pressed is the channel number, so the chooser's rows must be in
        // channel-number order.
        MainScreen.pressRow((ListView) chooser.findViewById(com.mm.android.devicemodule.R.id.list), chosen.getNum());
        ConfigPreviewActivity preview = (ConfigPreviewActivity) start(Robolectric.buildActivity(ConfigPreviewActivity.class, MainScreen.started())).get();
        LiveViewTest.settle(50);

        // image adjustment, brightness, then plus
        MainScreen.press(preview.findViewById(R.id.livepreview_body_imageadjustment));
        MainScreen.press(preview.findViewById(R.id.color_bri));
        LiveViewTest.settle(5);
        MainScreen.press(preview.findViewById(R.id.child_plus));

        long handle = LoginModule.instance().getLoginHandle(DeviceManager.instance().getDeviceByID(camera.getId())).handle;
        // One plus tap on brightness should leave 60 in the camera's first colour profile. Polling
        // allows for the asynchronous write.
        assertTrue(MainScreen.await(() -> brightness(handle) == 60));
    }

    /** The rows of the alarm outputs pop-up, once it shows. */
    private ViewGroup outputRows() {
        PopupWindow latest = shadowOf(app).getLatestPopupWindow();
        // Null until a pop-up has shown. Otherwise it returns the row container of the latest
        // pop-up.
        return latest == null ? null : latest.getContentView().findViewById(R.id.alarm_layout);
    }

    /** The channel's first colour profile's brightness, as the camera keeps it. */
    private int brightness(long handle) {
        // A 64K-char buffer that receives the raw "VideoColor" config text before ParseData fills
        // color from it.
        char[] buf = new char[64 * 1024];
        AV_CFG_ChannelVideoColor color = new AV_CFG_ChannelVideoColor();
        INetSDK.GetNewDevConfig(handle, "VideoColor", chosen.getNum(), buf, buf.length, 0, 3000);
        INetSDK.ParseData("VideoColor", buf, color, null);
        return color.stuColor[0].nBrightness;
    }

    /**
     * The generic type keeps the caller's exact controller type, so get() returns the concrete
     * activity. setup() drives the activity up to resumed before the controller is recorded.
     */
    private <C extends ActivityController<?>> C start(C controller) {
        controller.setup();
        screens.add(controller);
        return controller;
    }

    /** Taps the row of the remote config list that shows the text. */
    static void tapRow(TeleConfigListActivity<?> list, String text) throws Exception {
        ListView view = list.findViewById(com.mm.android.devicemodule.R.id.list);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // Builds each row fresh from the adapter, so rows are found even if the ListView has
            // not laid them out yet.
            View row = view.getAdapter().getView(i, null, view);
            // A row matches on either of its two text fields. contentEquals compares against the
            // CharSequence that getText returns.
            if (text.contentEquals(((TextView) row.findViewById(com.mm.android.devicemodule.R.id.changel_item_dname)).getText())
                    || text.contentEquals(((TextView) row.findViewById(com.mm.android.devicemodule.R.id.changel_item_cname)).getText())) {
                // a tap right after the list opened counts as a double tap
                Thread.sleep(550);
                MainScreen.pressRow(view, i);
                return;
            }
        }
        // Fails the test with the missing text when no row matches.
        throw new AssertionError("no row " + text);
    }
}
