/*
 * Tests app protection by driving the real screens through the MainScreen and Taps helpers.
 * protection opens the settings page from the Me tab. lockOn turns the lock on by typing the
 * password twice on the confirm page, then hands that page's result back to settings. unlock
 * checks that the lock page keeps a wrong password out and finishes with RESULT_OK on the right
 * one. The tests call these in that order, since lockOn needs the page protection returns and
 * unlock needs the Intent the app starts once the lock is on.
 */
package com.mm.android.phone.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.base.devicemain.SplashActivity;
import com.mm.android.base.provider.DssPasswordPreferencesProvider;
import com.mm.android.base.views.PwdDialogActivity;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.utils.Aes256Utiles;
import com.mm.android.phone.main.CCTVMainActivity;

import com.mm.android.phone.main.MainScreen;
import com.mm.android.phone.main.Taps;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * App protection, from the Me tab's password row: the lock password typed twice is stored encrypted
 * and the lock turned on; the lock then asks for it at launch and on return to the foreground; the
 * device authorisation mode is chosen on the same screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordConfirmActivityTest {

    /** The Me tab's password row: the app protection page. */
    private static PasswordSettingActivity<?> protection(CCTVMainActivity<?> main) {
        Intent settings = Taps.pressed(main, R.id.pwd_protect);
        // Asserting the class first gives a clear failure here instead of a bad cast inside start.
        assertEquals(PasswordSettingActivity.class.getName(), settings.getComponent().getClassName());
        return MainScreen.start(settings);
    }

    /** On the protection page, the lock switch and the password typed twice; returns the confirm page, done. */
    private static Activity lockOn(PasswordSettingActivity<?> settings, String password) {
        MainScreen.press(settings.findViewById(R.id.protect_passwd_switch));
        // The switch does not turn the lock on by itself; it starts the confirm page, which is
        // asserted next.
        Intent confirmIntent = MainScreen.started();
        assertEquals(PasswordConfirmActivity.class.getName(), confirmIntent.getComponent().getClassName());
        Activity confirm = MainScreen.start(confirmIntent);
        ((EditText) confirm.findViewById(R.id.new_password_edit)).setText(password);
        ((EditText) confirm.findViewById(R.id.password_confirm_edit)).setText(password);
        // The title bar's right text confirms both entries; when they match, the page must finish
        // at once.
        MainScreen.press(confirm.findViewById(com.mm.android.playmodule.R.id.title_right_text));
        assertTrue(confirm.isFinishing());
        // The finished confirm page's result goes back to the settings page that started it, so
        // settings sees the new state.
        MainScreen.deliver(settings, confirmIntent, confirm);
        return confirm;
    }

    /** The lock page the app started: a wrong password keeps it, the right one opens the lock. */
    private static PwdDialogActivity<?> unlock(Intent lockIntent, String password) throws InterruptedException {
        assertEquals(PwdDialogActivity.class.getName(), lockIntent.getComponent().getClassName());
        PwdDialogActivity<?> lock = MainScreen.start(lockIntent);
        ((TextView) lock.findViewById(R.id.enter_password_edit)).setText("9999");
        // "9999" is never a password these tests set, so the lock page must stay open.
        MainScreen.press(lock.findViewById(R.id.group_confirm));
        assertFalse(lock.isFinishing());
        Thread.sleep(600); // a second tap within half a second counts as a double tap
        ((TextView) lock.findViewById(R.id.enter_password_edit)).setText(password);
        MainScreen.press(lock.findViewById(R.id.group_confirm));
        assertTrue(lock.isFinishing());
        // The page that started the lock reads this result code to go on.
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        return lock;
    }

    @Test
    public void lockPasswordTypedTwiceIsStoredAndTurnsTheLockOn() throws Exception {
        PasswordSettingActivity<?> settings = protection(MainScreen.openMeTab());
        lockOn(settings, "1234");

        // getIsOpen returning 1 means the lock is switched on.
        DssPasswordPreferencesProvider stored = DssPasswordPreferencesProvider.getInstance(settings);
        assertEquals(1, stored.getIsOpen());
        // The password is stored encrypted, not as typed; decrypting it with this key must give
        // back "1234".
        assertEquals("1234", Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER", stored.getPassword()));
    }

    @Test
    public void launchAsksForTheLockPasswordBeforeTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        lockOn(protection(MainScreen.openMeTab()), "1234");
        // Clearing the queue drops the activities the setup started, so the next started() is the
        // one the launch caused.
        shadowOf(app).clearNextStartedActivities();

        // the app started again from the launcher
        SplashActivity<?> splash = MainScreen.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // With the lock on, the splash screen starts the lock page before anything else.
        Intent lockIntent = MainScreen.started();
        PwdDialogActivity<?> lock = unlock(lockIntent, "1234");
        // The splash starts the main screen only after it receives the lock's result.
        MainScreen.deliver(splash, lockIntent, lock);

        assertEquals(CCTVMainActivity.class.getName(), MainScreen.started().getComponent().getClassName());
    }

    @Test
    public void returnToTheForegroundAsksForTheLockPassword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CCTVMainActivity<?> main = MainScreen.openMeTab();
        PasswordSettingActivity<?> settings = protection(main);
        Activity confirm = lockOn(settings, "1234");
        // The queue is emptied for the same reason as in the launch test.
        shadowOf(app).clearNextStartedActivities();

        // the Home key: every screen of the app stops; then the app is brought back
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // Each screen pauses and then stops, top screen first, as the Home key leaves them.
        for (Activity screen : new Activity[] {confirm, settings, main}) {
            system.callActivityOnPause(screen);
            system.callActivityOnStop(screen);
        }
        // Only settings returns, because confirm has finished; a stopped activity goes through
        // restart, start and resume in that order.
        system.callActivityOnRestart(settings);
        system.callActivityOnStart(settings);
        system.callActivityOnResume(settings);
        // Idling 600 ms lets delayed work run before started() is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        unlock(MainScreen.started(), "1234");
    }

    @Test
    public void compatibleAuthorisationModeIsStoredAfterTheWarning() {
        PasswordSettingActivity<?> settings = protection(MainScreen.openMeTab());
        MainScreen.press(settings.findViewById(R.id.authoriztion_mode_layout));
        Intent modeIntent = MainScreen.started();
        ChangeAuthModeActivity<?> mode = MainScreen.start(modeIntent);
        MainScreen.press(mode.findViewById(R.id.compatible_mode_layout));
        // Choosing compatible mode shows a warning; its confirm button is pressed before the
        // stored mode is read.
        Dialog warning = ShadowDialog.getLatestDialog();
        MainScreen.press(warning.getWindow().getDecorView().findViewById(R.id.common_alertdialog_confirm));
        // Back finishes the mode page so that its result can be delivered.
        mode.onBackPressed();

        // The stored mode is checked before delivery, so only the mode page can have stored the 1.
        assertEquals(1, DssPasswordPreferencesProvider.getInstance(settings).getAuthMode());
        MainScreen.deliver(settings, modeIntent, mode);
        // Taps.shown places the label on screen before reading it, so this checks the text
        // settings shows after the result arrives.
        assertEquals(settings.getString(com.mm.logic.R.string.gx_auth_compatible_mode),
                Taps.shown(settings.findViewById(R.id.authoriztion_mode_value)));
    }
}
