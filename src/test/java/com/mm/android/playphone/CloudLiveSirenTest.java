package com.mm.android.playphone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.devicemodule.DeviceScreens;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cloudserver.CloudServer;

/** The siren and light of a signed-in account's cloud camera, on its live view opened on the Home tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileImageDecoder.class)
public class CloudLiveSirenTest {

    private static final String SN = "7D1BB2CQ";

    private ActivityController<PlayActivity> play;

    @After
    public void tearDown() {
        if (play != null) {
            play.pause().stop().destroy();
        }
        // the screens of the sign-in, the build's token server and the session (DeviceScreens.homeSignedIn set them)
        DeviceScreens.forgetCloud();
        MainScreen.signOut();
    }

    @Test
    public void liveViewOpensWithTheCamerasLightAndSirenWhichSoundsAndCountsDown() throws Exception {
        MainScreen.forgetEarlierRun();
        DatabaseHelper.clearHelper();
        Application app = RuntimeEnvironment.getApplication();
        DssConfigPreferencesUtils.getInstance(app).setFirstTimeGuidance(false);
        MainScreen.signIn("ivy@example.com");
        // the account's camera, with a white light and a siren that sounds 30 s
        ProviderManager.getSaasService().bindDevice(SN, "", "", "", "", "", "admin", "admin123", "", 15000);
        CloudServer.deviceReports(SN, "ability", "WhiteLight,Siren");
        CloudServer.deviceReports(SN, "status", "online");
        CloudServer.deviceReports(SN, "sirenTime", 30);
        // its white light switched on through the account, as the live view's light button does
        ProviderManager.getSaasService().setFlagThree(SN, "0", "whiteLight", true, 15000);

        // signed in on the login screen; Home lists the account's camera
        CCTVMainActivity<?> main = DeviceScreens.homeSignedIn("ivy@example.com", SN);

        // the camera tapped on the Home tab
        RecyclerView list = main.findViewById(com.mm.android.devicemodule.R.id.rv_devices_list);
        assertTrue(MainScreen.await(() -> list.findViewHolderForAdapterPosition(0) != null));
        MainScreen.press(list.findViewHolderForAdapterPosition(0).itemView.findViewById(com.mm.android.devicemodule.R.id.item_cl_device_root));
        play = Robolectric.buildActivity(PlayActivity.class, MainScreen.started()).setup();
        LiveViewTest.settle(50);

        // the live view opens with the camera's siren and its light, lit as the camera reports
        View siren = play.get().findViewById(R.id.bottom_control_view).findViewById(R.id.menu_siren);
        View light = play.get().findViewById(R.id.bottom_control_view).findViewById(R.id.menu_light);
        assertTrue(siren.isShown());
        assertTrue(MainScreen.await(() -> light.isShown() && light.isSelected()));
        // siren and light sit in the controls' fold-out panel: it unfolds at a tap
        MainScreen.press(play.get().findViewById(R.id.bottom_control_view).findViewById(R.id.expand_control));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        MainScreen.placeOnScreen(light);
        MainScreen.press(siren);
        MainScreen.press(ShadowDialog.getLatestDialog().findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_confirm));
        TextView count = play.get().findViewById(R.id.bottom_control_view).findViewById(R.id.siren_count_txt);
        assertTrue(MainScreen.await(() -> count.getVisibility() == View.VISIBLE && count.getText().toString().matches("\\d+S")));

        long left = CloudServer.deviceState(SN).getLong("sirenUntil") - System.currentTimeMillis();
        assertTrue(left > 25000 && left <= 30000);
        // the seconds the camera gives, less half of those passed since the tap (whole seconds)
        MainScreen.placeOnScreen(count);
        int shown = Integer.parseInt(count.getText().toString().replace("S", ""));
        assertTrue(shown > 25 && shown <= 30);
    }
}
