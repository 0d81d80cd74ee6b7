package com.mm.android.playphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.playmodule.mvp.constract.BasePlayConstract;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.phone.main.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A camera stored with a password it no longer has: live view asks for the password, plays with
 * the one typed, and the device keeps it for the next login.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayPasswordTest {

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
    public void typedPasswordPlaysAndIsKept() throws Exception {
        MainScreen.forgetEarlierRun();
        System.setProperty("netsdk.stub.devices", "127.0.0.1:37777:admin:admin123:1");
        DssConfigPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).setFirstTimeGuidance(false);
        Device camera = new Device();
        camera.setDeviceName("Porch");
        camera.setIp("127.0.0.1");
        camera.setPort("37777");
        camera.setUserName("admin");
        camera.setPassWord("old-password");
        camera.setType(0);
        DeviceManager.instance().addDevice(camera);
        ChannelManager.instance().insertChannelsByDid(camera.getId(), 1, "Chn");

        mainController = Robolectric.buildActivity(CCTVMainActivity.class).setup();
        CCTVMainActivity main = mainController.get();
        // the camera's card pressed on Home, then its channel's row
        LiveViewTest.pressChannelOnHome(main, "Porch", 0);
        Intent next = MainScreen.started();
        mainController.pause().stop();
        playController = Robolectric.buildActivity(PlayActivity.class, next).setup();
        PlayActivity play = playController.get();
        LiveViewTest.settle(50);

        // the window shows it is locked by a password; a tap on the lock asks for it
        PlayWindow window = play.findViewById(R.id.play_window);
        View lock = null;
        for (Fragment f : play.getSupportFragmentManager().getFragments()) {
            if (f instanceof PreviewFragment) {
                lock = ((BasePlayConstract.Presenter) ((PreviewFragment) f).mPresenter).getWindowView(window.getSelectedWindowIndex()).findViewById(R.id.lock_img);
            }
        }
        assertTrue(lock.isShown());
        MainScreen.press(lock);
        LiveViewTest.settle(5);
        DialogFragment prompt = null;
        for (Fragment f : play.getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof DialogFragment) {
                    prompt = (DialogFragment) c;
                }
            }
            if (f instanceof DialogFragment) {
                prompt = (DialogFragment) f;
            }
        }
        ((EditText) prompt.getDialog().findViewById(R.id.pwd_edit)).setText("admin123");
        MainScreen.press(prompt.getDialog().findViewById(R.id.pwd_confirm_btn));

        // the login with the typed password ends in this test, the window playing
        assertTrue(MainScreen.await(() -> window.getPlayerStatus(window.getSelectedWindowIndex()) == PlayManagerProxy.STATUS_PLAYING));
        assertEquals("admin123", DeviceManager.instance().getDeviceByID(camera.getId()).getPassWord());
    }
}
