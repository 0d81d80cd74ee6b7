package com.mm.android.playphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_ACCESS_OPEN;
import com.mm.android.devicemodule.devicemanager_phone.p_home.HomeFragment;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.phone.main.MainScreen;

import org.junit.After;
import org.junit.Test;
import android.Manifest;
import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A door station stored as a local device, its channel tapped on the Home tab: the program opens
 * the door live view, the lock button opens the door through the device SDK stand-in, and the
 * talk button speaks with the door.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorViewTest {

    private ActivityController<CCTVMainActivity> mainController;
    private ActivityController<PlayActivity> playController;

    @After
    public void closeScreens() {
        if (playController != null) {
            playController.pause().stop().destroy();
        }
        mainController.destroy();
    }

    @Test
    public void lockButtonOpensTheDoorAndTalkSpeaksWithIt() throws Exception {
        System.setProperty("netsdk.stub.devices", "127.0.0.1:37777:admin:admin123:1");
        Application app = RuntimeEnvironment.getApplication();
        DssConfigPreferencesUtils.getInstance(app).setFirstTimeGuidance(false);
        Device door = new Device();
        door.setDeviceName("Gate");
        door.setIp("127.0.0.1");
        door.setPort("37777");
        door.setUserName("admin");
        door.setPassWord("admin123");
        door.setType(1);
        DeviceManager.instance().addDevice(door);
        ChannelManager.instance().insertChannelsByDid(door.getId(), 1, "Chn");
        Channel channel = ChannelManager.instance().getNormalChannelsByDid(door.getId()).get(0);

        mainController = Robolectric.buildActivity(CCTVMainActivity.class).setup();
        CCTVMainActivity main = mainController.get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                ((HomeFragment) f).playChannel(channel.getId(), channel.getName(), door, null);
            }
        }
        Intent next = shadowOf(main).getNextStartedActivity();
        mainController.pause().stop();
        playController = Robolectric.buildActivity(PlayActivity.class, next).setup();
        PlayActivity play = playController.get();
        LiveViewTest.settle(50);

        MainScreen.press(play.findViewById(R.id.lock_btn));
        LiveViewTest.settle(5);
        MainScreen.press(ShadowDialog.getLatestDialog().findViewById(R.id.common_alertdialog_confirm));
        LiveViewTest.settle(40);

        NET_CTRL_ACCESS_OPEN open = (NET_CTRL_ACCESS_OPEN) INetSDK.controlState("127.0.0.1", 37777, 254);
        assertEquals(0, open.nChannelID);
        assertEquals(app.getString(R.string.open_door_success), ShadowToast.getTextOfLatestToast());

        // the door's video plays, and its talk button speaks with the door
        PlayWindow window = play.findViewById(R.id.play_window);
        assertEquals(PlayManagerProxy.STATUS_PLAYING, window.getPlayerStatus(window.getSelectedWindowIndex()));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertFalse(play.findViewById(R.id.talk_btn).isSelected());
        MainScreen.press(play.findViewById(R.id.talk_btn));
        LiveViewTest.settle(40);
        assertTrue(play.findViewById(R.id.talk_btn).isSelected());
    }
}
