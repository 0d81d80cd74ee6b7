package com.mm.android.phone.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.base.devicemain.SplashActivity;
import com.mm.android.base.provider.DssPasswordPreferencesProvider;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.base.views.PwdDialogActivity;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.utils.Aes256Utiles;
import com.mm.android.phone.main.CCTVMainActivity;

import com.mm.android.phone.main.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * App protection, from the Me tab's password row: the lock password typed twice is stored encrypted
 * and the lock turned on; the lock then asks for it at launch and on return to the foreground; the
 * device authorisation mode is chosen on the same screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordConfirmActivityTest {

    /** The Me tab's password row, then the lock switch and the password typed twice. */
    private static ActivityController<PasswordSettingActivity> lockOn(String password) {
        ActivityController<PasswordSettingActivity> controller = Robolectric.buildActivity(PasswordSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PasswordSettingActivity.class)).setup();
        PasswordSettingActivity<?> settings = controller.get();
        MainScreen.press(settings.findViewById(R.id.protect_passwd_switch));
        Intent confirmIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(PasswordConfirmActivity.class.getName(), confirmIntent.getComponent().getClassName());
        ActivityController<PasswordConfirmActivity> confirmController = Robolectric.buildActivity(PasswordConfirmActivity.class, confirmIntent).setup();
        PasswordConfirmActivity<?> confirm = confirmController.get();
        ((EditText) confirm.findViewById(R.id.new_password_edit)).setText(password);
        ((EditText) confirm.findViewById(R.id.password_confirm_edit)).setText(password);
        MainScreen.press(confirm.findViewById(com.mm.android.playmodule.R.id.title_right_text));
        assertTrue(confirm.isFinishing());
        shadowOf(settings).receiveResult(confirmIntent, shadowOf(confirm).getResultCode(), null);
        confirmController.pause().stop().destroy();
        return controller;
    }

    private static Intent nextStarted() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull(next);
        return next;
    }

    private static PwdDialogActivity<?> unlock(Intent lockIntent, String password) {
        assertEquals(PwdDialogActivity.class.getName(), lockIntent.getComponent().getClassName());
        PwdDialogActivity<?> lock = Robolectric.buildActivity(PwdDialogActivity.class, lockIntent).setup().get();
        ((TextView) lock.findViewById(R.id.enter_password_edit)).setText(password);
        MainScreen.press(lock.findViewById(R.id.group_confirm));
        return lock;
    }

    @Test
    public void lockPasswordTypedTwiceIsStoredAndTurnsTheLockOn() throws Exception {
        PasswordSettingActivity<?> settings = lockOn("1234").get();

        DssPasswordPreferencesProvider stored = DssPasswordPreferencesProvider.getInstance(settings);
        assertEquals(1, stored.getIsOpen());
        assertEquals("1234", Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER", stored.getPassword()));
    }

    @Test
    public void launchAsksForTheLockPasswordBeforeTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        lockOn("1234").pause().stop().destroy();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SharedPreferUtility.setFirstSelectCountry(app, "US");
        SharedPreferUtility.setForceSelectCountry(app, false);
        shadowOf(app).clearNextStartedActivities();

        SplashActivity<?> splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent lockIntent = nextStarted();
        assertFalse(unlock(lockIntent, "9999").isFinishing());
        PwdDialogActivity<?> lock = unlock(lockIntent, "1234");
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());

        shadowOf(splash).receiveResult(lockIntent, Activity.RESULT_OK, shadowOf(lock).getResultIntent());
        assertEquals(CCTVMainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void returnToTheForegroundAsksForTheLockPassword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<PasswordSettingActivity> controller = lockOn("1234");
        controller.pause().stop();
        shadowOf(app).clearNextStartedActivities();

        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        PwdDialogActivity<?> lock = unlock(nextStarted(), "1234");
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    @Test
    public void compatibleAuthorisationModeIsStoredAfterTheWarning() {
        PasswordSettingActivity<?> settings = Robolectric.buildActivity(PasswordSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PasswordSettingActivity.class)).setup().get();
        MainScreen.press(settings.findViewById(R.id.authoriztion_mode_layout));
        Intent modeIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
        ChangeAuthModeActivity<?> mode = Robolectric.buildActivity(ChangeAuthModeActivity.class, modeIntent).setup().get();
        MainScreen.press(mode.findViewById(R.id.compatible_mode_layout));
        Dialog warning = ShadowDialog.getLatestDialog();
        MainScreen.press(warning.getWindow().getDecorView().findViewById(R.id.common_alertdialog_confirm));
        mode.onBackPressed();

        assertEquals(1, DssPasswordPreferencesProvider.getInstance(settings).getAuthMode());
        shadowOf(settings).receiveResult(modeIntent, shadowOf(mode).getResultCode(), shadowOf(mode).getResultIntent());
        assertEquals(settings.getString(com.mm.logic.R.string.gx_auth_compatible_mode),
                ((TextView) settings.findViewById(R.id.authoriztion_mode_value)).getText().toString());
    }
}
