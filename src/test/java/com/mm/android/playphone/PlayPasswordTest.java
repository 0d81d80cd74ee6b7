package com.mm.android.playphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.devicemodule.DeviceScreens;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.playmodule.mvp.constract.BasePlayConstract;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.saas.ISaasService;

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
        if (mainController != null) {
            mainController.destroy();
        }
        DeviceScreens.forgetCloud();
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
        typeAtTheLock(play, window, "admin123");

        // the login with the typed password ends in this test, the window playing
        assertTrue(MainScreen.await(() -> window.getPlayerStatus(window.getSelectedWindowIndex()) == PlayManagerProxy.STATUS_PLAYING));
        assertEquals("admin123", DeviceManager.instance().getDeviceByID(camera.getId()).getPassWord());
    }

    @Test
    public void typedVideoEncryptionPasswordOpensTheAccountCamerasStream() throws Exception {
        DeviceScreens.signIn("kay@example.com");
        DssConfigPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).setFirstTimeGuidance(false);
        // the account's camera, its stream encrypted with the owner's password (set from another phone)
        ISaasService cloud = ProviderManager.getSaasService();
        DeviceScreens.bindCloudDevice("5K0DD7FPAZ", "", 0);
        cloud.addSecretKey("5K0DD7FPAZ", StringUtils.getRTSPAuthPassword("Own24680", "5K0DD7FPAZ"),
                cloud.verifySecretKey("5K0DD7FPAZ", "", 15000).getAccessToken(), 15000);
        CCTVMainActivity<?> main = DeviceScreens.homeSignedIn("kay@example.com", "5K0DD7FPAZ");
        // a one-channel camera's card opens its channel
        RecyclerView list = main.findViewById(com.mm.android.devicemodule.R.id.rv_devices_list);
        MainScreen.press(list.findViewHolderForAdapterPosition(0).itemView.findViewById(com.mm.android.devicemodule.R.id.item_cl_device_root));
        playController = Robolectric.buildActivity(PlayActivity.class, MainScreen.started()).setup();
        PlayWindow window = playController.get().findViewById(R.id.play_window);

        // the stream does not open with the key made from the serial: the window shows the cloud password's lock
        typeAtTheLock(playController.get(), window, "Own24680");

        assertTrue(MainScreen.await(() -> window.getPlayerStatus(window.getSelectedWindowIndex()) == PlayManagerProxy.STATUS_PLAYING));
        // kept for the next time the camera plays
        assertEquals("Own24680", DeviceDao.getInstance(RuntimeEnvironment.getApplication(),
                ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN("5K0DD7FPAZ").getCloudFreePwd());
    }

    /** Presses the selected window's lock once it shows, and types the password into the dialog it opens. */
    private static void typeAtTheLock(PlayActivity play, PlayWindow window, String password) throws InterruptedException {
        View[] lock = {null};
        assertTrue(MainScreen.await(() -> {
            for (Fragment f : play.getSupportFragmentManager().getFragments()) {
                if (f instanceof PreviewFragment && ((PreviewFragment) f).mPresenter != null) {
                    View shown = ((BasePlayConstract.Presenter) ((PreviewFragment) f).mPresenter).getWindowView(window.getSelectedWindowIndex());
                    lock[0] = shown == null ? null : shown.findViewById(R.id.lock_img);
                }
            }
            return lock[0] != null && lock[0].isShown();
        }));
        MainScreen.press(lock[0]);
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
        ((EditText) prompt.getDialog().findViewById(R.id.pwd_edit)).setText(password);
        Thread.sleep(600); // a second tap within half a second counts as a double tap
        MainScreen.press(prompt.getDialog().findViewById(R.id.pwd_confirm_btn));
    }
}
