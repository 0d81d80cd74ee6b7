package com.mm.android.messagemodulebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_SYSTEM_ATTR_CFG;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.common.commonSpinner.CommonSpinnerActivity;
import com.mm.android.messagemodule.phone.PushConfigActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.phone.main.MainScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A channel's alarm push subscription on a local two-channel recorder, set from Home (the recorder's settings: the alarm subscription row and the motion row's channel picker, or an alarm output's name) on the device and read back from it. */
@RunWith(RobolectricTestRunner.class)
public class PushSubscriptionLocalTest {

    private static final String TOKEN = "tok-7";

    private Device recorder;

    @Before
    public void setUp() {
        System.setProperty("netsdk.stub.devices", "127.0.0.1:37777:admin:admin123:2");
        LoginModule.instance().logOutAll();
        recorder = new Device();
        recorder.setDeviceName("Recorder");
        recorder.setIp("127.0.0.1");
        recorder.setPort("37777");
        recorder.setUserName("admin");
        recorder.setPassWord("admin123");
        recorder.setType(0);
        recorder.setChannelCount(2);
        DeviceManager.instance().addDevice(recorder);
        ChannelManager.instance().insertChannelsByDid(recorder.getId(), 2, "Chn");
        recorder = DeviceManager.instance().getDeviceByID(recorder.getId());
        // the push platform (a host) registers the app
        Pushes.registered(TOKEN);
    }

    /** The push page the recorder's settings page (Home card -> settings) opens from its alarm subscription row. */
    private PushConfigActivity openPushPage() throws Exception {
        Activity settings = com.mm.android.devicemodule.remoteconfig.RemoteConfigTest.settingsFromHome("Recorder");
        View subscribe = settings.findViewById(com.mm.android.devicemodule.R.id.device_function_subscribe);
        Pushes.afterLastTap();
        MainScreen.press(subscribe);
        Intent next = MainScreen.started();
        assertEquals(PushConfigActivity.class.getName(), next.getComponent().getClassName());
        return MainScreen.start(next);
    }

    /** The motion row's channel picker, opened from the push page's list as a person taps the row. */
    private static CommonSpinnerActivity motionChannels(PushConfigActivity page) throws Exception {
        Pushes.afterLastTap();
        MainScreen.pressRow(page.findViewById(R.id.common_list), 0);
        Intent pick = MainScreen.started();
        assertEquals(CommonSpinnerActivity.class.getName(), pick.getComponent().getClassName());
        return MainScreen.start(pick);
    }

    /** The check box of the channel's row as the picker shows it on the screen. */
    private static View channelCheckBox(CommonSpinnerActivity picker, int channel) {
        ListView list = picker.findViewById(R.id.list);
        MainScreen.idle();
        return list.getChildAt(channel - list.getFirstVisiblePosition()).findViewById(R.id.device_arrow);
    }

    /** The channels the device pushes motion alarms of to this phone, as it keeps them. */
    private static String motionPushes() {
        long handle = INetSDK.LoginEx2("127.0.0.1", 37777, "admin", "admin123", 0, null, null, 0);
        char[] buf = new char[64 * 1024];
        assertTrue(INetSDK.GetNewDevConfig(handle, "MobilePushNotification", -1, buf, buf.length, 0, 5000));
        INetSDK.Logout(handle);
        JsonObject config = JsonParser.parseString(new String(buf).trim()).getAsJsonObject();
        return config.getAsJsonObject("Registers").getAsJsonObject(TOKEN).get("PushList").getAsJsonObject().get("VideoMotion").toString();
    }

    /** Each of the recorder's two alarm outputs' names (its settings, alarm out) opens the local push page of its channel, whose motion box subscribes that channel. */
    @Test
    public void eachAlarmOutputsNameOpensThePushPageOfItsChannel() throws Exception {
        long handle = INetSDK.LoginEx2("127.0.0.1", 37777, "admin", "admin123", 0, null, null, 0);
        SDKDEV_SYSTEM_ATTR_CFG attr = new SDKDEV_SYSTEM_ATTR_CFG();
        attr.byAlarmOutNum = 2;
        INetSDK.SetDevConfig(handle, 1, -1, new Object[]{attr}, 5000);
        INetSDK.Logout(handle);

        for (int output = 1; output <= 2; output++) {
            Intent next = Pushes.alarmOutputName(com.mm.android.devicemodule.remoteconfig.RemoteConfigTest.settingsFromHome("Recorder"), output);
            assertEquals(PushConfigActivity.class.getName(), next.getComponent().getClassName());
            PushConfigActivity page = MainScreen.start(next);
            View save = page.findViewById(R.id.sub_save_btn);
            if (output == 1) { // push on (the second page opens subscribed)
                Pushes.afterLastTap();
                MainScreen.press(page.findViewById(R.id.push_config_enable_img));
            }
            Accounts.until(() -> save.getVisibility() == View.VISIBLE);
            // the motion row's box: the output's channel
            Pushes.afterLastTap();
            MainScreen.press(((ListView) page.findViewById(R.id.common_list)).getChildAt(0).findViewById(R.id.device_arrow));
            Pushes.afterLastTap();
            MainScreen.press(save);
            Accounts.until(page::isFinishing);
            assertEquals(output == 1 ? "[0]" : "[0,1]", motionPushes());
        }
    }

    @Test
    public void motionPushOfTheChannelIsSubscribedOnTheDeviceAndReadBack() throws Exception {
        PushConfigActivity page = openPushPage();
        View save = page.findViewById(R.id.sub_save_btn);
        Pushes.afterLastTap();
        MainScreen.press(page.findViewById(R.id.push_config_enable_img));
        Accounts.until(() -> save.getVisibility() == View.VISIBLE);

        // motion pushes of channel 1 (the picker's second row, "Channel 2"; the first row shows the list's selection highlight, not its box)
        CommonSpinnerActivity picker = motionChannels(page);
        assertEquals(R.drawable.common_checkbox_off, MainScreen.shownArt(channelCheckBox(picker, 1)));
        MainScreen.press(channelCheckBox(picker, 1));
        Pushes.afterLastTap();
        MainScreen.press(picker.findViewById(R.id.title_left_image));
        MainScreen.deliver(page, picker.getIntent(), picker);
        Pushes.afterLastTap();
        MainScreen.press(save);
        Accounts.until(page::isFinishing);
        assertTrue(page.isFinishing());

        // the device keeps this phone's registration with motion pushes for channel 1
        assertEquals("[1]", motionPushes());
        assertTrue(PushManager.instance().isDeviceSubscribed(recorder.getId()));

        // the page opened again shows channel 1 checked for motion pushes
        PushConfigActivity again = openPushPage();
        Accounts.until(() -> again.findViewById(R.id.sub_save_btn).getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.common_checkbox_on, MainScreen.shownArt(channelCheckBox(motionChannels(again), 1)));
    }
}
