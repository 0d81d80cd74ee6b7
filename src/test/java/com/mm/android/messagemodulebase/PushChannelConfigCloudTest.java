package com.mm.android.messagemodulebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_SYSTEM_ATTR_CFG;
import com.mm.android.messagemodule.R;
import com.mm.android.devicemodule.DeviceScreens;
import com.mm.android.devicemodule.remoteconfig.RemoteConfigTest;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.messagemodule.common.commonSpinner.CommonSpinnerActivity;
import com.mm.android.messagemodule.phone.PushCloudConfigActivity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.phone.main.Taps;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.mobilecommon.utils.StringUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cloudserver.CloudServer;

/** The motion push switch of a cloud camera, set on its push page (IPushConfig's page, which device settings open from an alarm output row's name) and read back from the cloud. */
@RunWith(RobolectricTestRunner.class)
public class PushChannelConfigCloudTest {

    private static final String SN = "5K0DD7FPAZ";

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Accounts.startCloud();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("netsdk.stub.devices");
        Accounts.logOut();
        CloudServer.stop();
        // the sign-in on the login screen pointed the token server at the stand-in (as DeviceScreens.forgetCloud undoes)
        ReflectionHelpers.setField(OEMMoudle.instance(), "tokenSvrAddrPortHttp", "80");
    }

    /** The account's cloud device, on the network with these channels and two alarm outputs, bound as the add flow binds it. */
    private static void deviceOnTheNetwork(String account, int channels) throws Exception {
        DeviceScreens.signIn(account);
        System.setProperty("netsdk.stub.devices", "127.0.0.1:37777:admin:admin123:" + channels + ":" + SN);
        // the device's login encoded with its serial
        ProviderManager.getSaasService().bindDevice(SN, "", "", "", "", "", StringUtils.getRTSPAuthPassword("admin", SN),
                StringUtils.getRTSPAuthPassword("admin123", SN), "", 15000);
        DeviceScreens.bindCloudDevice(SN, "AlarmMD", 0);
        long handle = INetSDK.LoginEx2(SN, 37777, "admin", "admin123", 0, null, null, null);
        SDKDEV_SYSTEM_ATTR_CFG attr = new SDKDEV_SYSTEM_ATTR_CFG();
        attr.byAlarmOutNum = 2;
        INetSDK.SetDevConfig(handle, 1, -1, new Object[]{attr}, 5000);
        INetSDK.Logout(handle);
    }

    /** The push switch page a cloud device's settings open from the name of its alarm output of this number (1 the first), once its cloud query has answered. */
    private static Activity openPage(CCTVMainActivity<?> main, int output) throws Exception {
        Intent next = Pushes.alarmOutputName(RemoteConfigTest.settingsFromHome(main, SN), output);
        assertEquals(ProviderManager.getPushConfigProvider().getPushActivityClass().getName(), next.getComponent().getClassName());
        Activity page = MainScreen.start(next);
        View progress = page.findViewById(R.id.motion_switch_progressbar);
        Accounts.until(() -> progress.getVisibility() != View.VISIBLE);
        return page;
    }

    @Test
    public void channelPushSwitchSetIsReadBackFromTheCloud() throws Exception {
        deviceOnTheNetwork("eve@example.com", 1);
        CCTVMainActivity<?> main = DeviceScreens.homeSignedIn("eve@example.com", SN);
        View motion = openPage(main, 1).findViewById(R.id.push_enable_config_motion_img);
        assertEquals(R.drawable.common_body_switchoff_n, MainScreen.shownArt(motion));
        MainScreen.press(motion);
        Accounts.until(() -> MainScreen.shownArt(motion) == R.drawable.common_body_switchon_n);
        assertEquals(R.drawable.common_body_switchon_n, MainScreen.shownArt(motion));

        // the page opened again shows what the cloud keeps for the channel
        assertEquals(R.drawable.common_body_switchon_n, MainScreen.shownArt(openPage(main, 1).findViewById(R.id.push_enable_config_motion_img)));
    }

    /** A four-channel recorder bound to the account plays its four channels from Home; the push switch page of its second alarm output turns the second channel's motion push on and off in the cloud. */
    @Test
    public void recordersSecondOutputSwitchesTheSecondChannelsPush() throws Exception {
        deviceOnTheNetwork("ida@example.com", 4);
        // the recorder's second channel reports motion detection
        CloudServer.deviceReports(SN, "channel/1/ability", "AlarmMD");
        CCTVMainActivity<?> main = DeviceScreens.homeSignedIn("ida@example.com", SN);

        // Home's card of the recorder plays all its channels: four windows, each named by its channel
        RecyclerView cards = main.findViewById(com.mm.android.devicemodule.R.id.rv_devices_list);
        View playAll = cards.getChildAt(0).findViewById(com.mm.android.devicemodule.R.id.item_iv_device_playall);
        Accounts.until(playAll::isShown);
        MainScreen.press(playAll);
        ActivityController<PlayActivity> live = Robolectric.buildActivity(PlayActivity.class, MainScreen.started()).setup();
        View window = live.get().findViewById(com.mm.android.playmodule.R.id.play_window);
        Accounts.until(() -> windowNames(window).size() == 4);
        List<String> names = new ArrayList<>();
        for (View name : windowNames(window)) {
            names.add(Taps.shown(name));
        }
        assertEquals(Arrays.asList(SN + "-0", SN + "-1", SN + "-2", SN + "-3"), names);
        live.pause().stop().destroy();

        View motion = openPage(main, 2).findViewById(R.id.push_enable_config_motion_img);
        MainScreen.press(motion);
        Accounts.until(motion::isSelected);
        assertEquals("on", CloudServer.deviceState(SN).optString("ability/1/motionDetect"));
        Pushes.afterLastTap();
        MainScreen.press(motion);
        Accounts.until(() -> !motion.isSelected());
        assertEquals("off", CloudServer.deviceState(SN).optString("ability/1/motionDetect"));
        assertFalse(CloudServer.deviceState(SN).has("ability/0/motionDetect"));
    }

    /** From the main screen a signed-in user saves a cloud camera's motion alarm subscription: it reaches the cloud with the push id (the platform's token). */
    /** Home's card of a four-channel recorder bound to the account unfolds, by a press on its arrow, into its four channel rows. */
    @Test
    public void recordersCardUnfoldsItsFourChannels() throws Exception {
        deviceOnTheNetwork("jon@example.com", 4);
        CCTVMainActivity<?> main = DeviceScreens.homeSignedIn("jon@example.com", SN);
        RecyclerView cards = main.findViewById(com.mm.android.devicemodule.R.id.rv_devices_list);
        // a list Home loads anew meanwhile shows the card folded, and a person presses its arrow again
        long[] pressed = {0};
        Accounts.until(() -> {
            View arrow = cards.getChildAt(0).findViewById(com.mm.android.devicemodule.R.id.item_iv_expend_channel);
            if (rowsUnderCard(cards).isEmpty() && arrow.isShown() && System.nanoTime() - pressed[0] > 3_000_000_000L) {
                MainScreen.press(arrow);
                pressed[0] = System.nanoTime();
            }
            return rowsUnderCard(cards).size() >= 4;
        });
        // the channel rows come first (gateway parts the device reports follow them)
        List<String> rows = rowsUnderCard(cards);
        assertEquals(Arrays.asList(SN + "-0", SN + "-1", SN + "-2", SN + "-3"), rows.subList(0, Math.min(4, rows.size())));
    }

    /** The names of the rows Home's list shows, laid out on the screen, below its first card. */
    private static List<String> rowsUnderCard(RecyclerView cards) {
        List<String> names = new ArrayList<>();
        for (int i = 1; i < cards.getChildCount(); i++) {
            android.widget.TextView name = cards.getChildAt(i).findViewById(com.mm.android.devicemodule.R.id.item_tv_device_name);
            if (name != null && name.isShown() && name.getGlobalVisibleRect(new android.graphics.Rect())) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void alarmSubscriptionIsSavedWithThePushToken() throws Exception {
        DeviceScreens.signIn("gus@example.com");
        Pushes.registered("fcm-token-31");
        DeviceScreens.bindCloudDevice(SN, "AlarmMD", 0);
        Activity settings = RemoteConfigTest.settingsFromHome(DeviceScreens.homeSignedIn("gus@example.com", SN), SN);
        View subscribe = settings.findViewById(com.mm.android.devicemodule.R.id.device_function_subscribe);
        Accounts.until(subscribe::isShown);
        com.mm.android.phone.main.Taps.swipeTo(subscribe);
        MainScreen.press(subscribe);
        Intent next = MainScreen.started();
        assertEquals(PushCloudConfigActivity.class.getName(), next.getComponent().getClassName());
        Activity page = MainScreen.start(next);
        MainScreen.press(page.findViewById(R.id.push_config_enable_img));
        // the motion row's channel picker: all channels
        ListView types = page.findViewById(R.id.common_list);
        MainScreen.pressRow(types, 0);
        Intent pick = MainScreen.started();
        assertEquals(CommonSpinnerActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = MainScreen.start(pick);
        MainScreen.press(picker.findViewById(R.id.title_right_text));
        MainScreen.press(picker.findViewById(R.id.title_left_image));
        MainScreen.deliver(page, pick, picker);
        MainScreen.press(page.findViewById(R.id.title_right_text));
        Accounts.until(page::isFinishing);

        assertTrue(page.isFinishing());
        assertEquals(page.getString(R.string.push_push_success), ShadowToast.getTextOfLatestToast());
        // the cloud keeps the channel's motion alarm subscription, and this phone's push settings under its token
        assertEquals("on", ProviderManager.getSaasService().getAbilityStatus(SN, null,
                Collections.singletonMap("0", Collections.singletonList("motionDetect")), 5000).getChannelArray().get(0).get("motionDetect"));
        assertNotNull(ProviderManager.getSaasService().getPushConfig(OEMMoudle.instance().getSenderID(), "fcm-token-31", 5000));
    }

    /** The name views of the play windows under root that are shown. */
    private static List<View> windowNames(View root) {
        List<View> names = new ArrayList<>();
        List<View> views = new ArrayList<>(Collections.singletonList(root));
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v.getId() == com.mm.android.playmodule.R.id.tool_bar_txt && v.isShown()) {
                names.add(v);
            }
            for (int c = 0; v instanceof android.view.ViewGroup && c < ((android.view.ViewGroup) v).getChildCount(); c++) {
                views.add(((android.view.ViewGroup) v).getChildAt(c));
            }
        }
        return names;
    }
}
