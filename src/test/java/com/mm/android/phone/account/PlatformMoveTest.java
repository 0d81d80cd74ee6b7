/*
 * Walks an account that exists only on the old platform through signing in, through the prompts
 * the main screen raises afterwards, and through its move to the new platform from About's upgrade
 * page. There is no setUp: the Me tab is opened before the server is started and the old-platform
 * account created on it. After the test, the current platform is reset and AccountScreens.end
 * runs. A wrong password must leave the server's upgraded flag false. The right one must set it,
 * hide the upgrade row and let a new-platform login reply 1.
 */
package com.mm.android.phone.account;

import static com.mm.android.phone.account.AccountScreens.loginPrompt;
import static com.mm.android.phone.account.AccountScreens.nextIntent;
import static com.mm.android.phone.account.AccountScreens.start;
import static com.mm.android.phone.account.AccountScreens.tapInDialog;
import static com.mm.android.phone.account.AccountScreens.typeInDialog;
import static com.mm.android.phone.main.MainScreen.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.dialog.CommonEnterPasswordDialog;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.phone.kotlin.UniAboutActivity;
import com.mm.android.phone.kotlin.UniUpgradePlatformActivity;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.login.UserLoginActivity;
import com.telberen.client.TelberenClientEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import cloudserver.CloudServer;

/** An account of the old platform, signed in on the login page, moves to the new platform from the Me tab's About page. */
@RunWith(RobolectricTestRunner.class)
public class PlatformMoveTest {
    /**
     * Created on the server only as an old-platform account, apart from the account AccountScreens
     * registers.
     */
    private static final String ACCOUNT = "ines@harbour.example";
    private static final String PASSWORD = "Quay7Lights";

    @After
    public void tearDown() {
        // Set before end() so the next test starts on this platform even if this one fails part
        // way; the final login uses the same value.
        ProviderManager.getAppProvider().setCurrentPlatform(101);
        AccountScreens.end();
    }

    private static List<Dialog> passwordPrompts() {
        List<Dialog> shown = new ArrayList<>();
        // ShadowDialog lists every dialog ever shown, dismissed ones included, so isShowing keeps
        // only the prompts still up.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CommonEnterPasswordDialog && dialog.isShowing()) {
                shown.add(dialog);
            }
        }
        return shown;
    }

    @Test
    public void oldPlatformAccountMovesWithItsPassword() throws Exception {
        CCTVMainActivity<?> main = MainScreen.openMeTab();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TelberenClientEnvironment.setServer("127.0.0.1:" + CloudServer.start(0));
        // Points the token server port at the local server as cloudWithAccount does; end() sets it
        // back to "80".
        ReflectionHelpers.setField(OEMMoudle.instance(), "tokenSvrAddrPortHttp", TelberenClientEnvironment.getServerHost().split(":")[1]);
        CloudServer.oldPlatformAccount(ACCOUNT, PASSWORD);

        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // The main screen is paused by hand so its return can be replayed with a new intent and
        // resume below.
        system.callActivityOnPause(main);
        UserLoginActivity loginScreen = loginPrompt();
        ((EditText) loginScreen.findViewById(R.id.login_username)).setText(ACCOUNT);
        ((EditText) loginScreen.findViewById(R.id.login_password)).setText(PASSWORD);
        MainScreen.press(loginScreen.findViewById(R.id.login_login));
        // the new platform knows no such account, the old one signs it in and the login page hands back to the main screen
        Intent back = nextIntent(CCTVMainActivity.class);
        system.callActivityOnNewIntent(main, back);
        system.callActivityOnResume(main);
        ReflectionHelpers.callInstanceMethod(main, "onPostResume");
        // past the video guide a first sign-in offers; the main screen asks for the password to move the account
        // (on its return unless the guide is up, and past the guide): the user leaves each for the Me tab
        assertTrue(await(() -> main.getSupportFragmentManager().findFragmentByTag("GuideVideoDialog") != null));
        DialogFragment guide = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("GuideVideoDialog");
        MainScreen.press(guide.getDialog().findViewById(R.id.basephone_dialog_negative));
        // The first password prompt must appear before the cancel loop starts.
        assertTrue(await(() -> !passwordPrompts().isEmpty()));
        // The loop idles until 1500 ms pass with no prompt showing; each cancel restarts the
        // timer, because another prompt can follow a cancel.
        for (long quiet = System.currentTimeMillis(); System.currentTimeMillis() - quiet < 1500; Thread.sleep(50)) {
            MainScreen.idle();
            for (Dialog prompt : passwordPrompts()) {
                MainScreen.press(AccountScreens.withText(prompt.getWindow().getDecorView(), main.getString(R.string.mobile_common_cancel)));
                quiet = System.currentTimeMillis();
            }
        }

        MainScreen.press(main.findViewById(R.id.about));
        Intent aboutRequest = nextIntent(UniAboutActivity.class);
        UniAboutActivity about = start(UniAboutActivity.class, aboutRequest);
        View upgradeRow = about.findViewById(R.id.rl_platform_upgrade_info);
        MainScreen.press(upgradeRow);
        Intent upgradeRequest = nextIntent(UniUpgradePlatformActivity.class);
        UniUpgradePlatformActivity upgrade = start(UniUpgradePlatformActivity.class, upgradeRequest);
        MainScreen.press(upgrade.findViewById(R.id.start_upgrade_btn));
        // One character short of PASSWORD, so the server refuses it and the dialog is shown again.
        typeInDialog("Quay7Light");
        tapInDialog(upgrade, R.string.mobile_common_confirm);
        // refused: the password is asked for again, with the error shown
        String error = upgrade.getString(R.string.login_psw_error);
        assertTrue(await(() -> AccountScreens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), error) != null));
        // The refused attempt must leave the account unmoved on the server.
        assertFalse(CloudServer.account(ACCOUNT).getBoolean("upgraded"));

        typeInDialog(PASSWORD);
        tapInDialog(upgrade, R.string.mobile_common_confirm);
        assertTrue(await(upgrade::isFinishing));
        // The finished upgrade screen's result is handed back to About before the row is checked
        // as hidden.
        MainScreen.deliver(about, upgradeRequest, upgrade);
        assertEquals(View.GONE, upgradeRow.getVisibility());
        assertTrue(CloudServer.account(ACCOUNT).getBoolean("upgraded"));
        // the new platform now signs the account in
        ProviderManager.getAppProvider().setCurrentPlatform(101);
        // Same login call as AccountScreens.login, but for this file's account.
        assertEquals(1, AccountScreens.call(h -> ProviderManager.getUserProvider().login(ACCOUNT, PASSWORD, 0, 0, true, h)).what);
    }
}
