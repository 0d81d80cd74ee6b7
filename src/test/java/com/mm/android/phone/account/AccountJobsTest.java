/*
 * Drives each cloud account task through the real screens under Robolectric, with a local
 * CloudServer started before every test and ACCOUNT registered on it by
 * AccountScreens.cloudWithAccount. A test opens a screen with AccountScreens.start, or follows the
 * intent the previous screen started via next or nextIntent. It then fills fields, presses buttons
 * through Taps or MainScreen, and waits with await for the asynchronous cloud reply. Results are
 * checked on the server's record of the account, on the account provider, or by calling login
 * again, where a reply what of 1 counts as success. AccountScreens.end tears down the session, the
 * server and every screen it started after each test, so no login carries over.
 */
package com.mm.android.phone.account;

import static com.mm.android.phone.account.AccountScreens.ACCOUNT;
import static com.mm.android.phone.account.AccountScreens.PASSWORD;
import static com.mm.android.phone.account.AccountScreens.login;
import static com.mm.android.phone.account.AccountScreens.loginPrompt;
import static com.mm.android.phone.account.AccountScreens.next;
import static com.mm.android.phone.account.AccountScreens.nextIntent;
import static com.mm.android.phone.account.AccountScreens.showing;
import static com.mm.android.phone.account.AccountScreens.start;
import static com.mm.android.phone.account.AccountScreens.shown;
import static com.mm.android.phone.main.MainScreen.await;
import static com.mm.android.phone.account.AccountScreens.tapInDialog;
import static com.mm.android.phone.account.AccountScreens.typeCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.phone.main.Taps;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.account.AccountCancellationActivity;
import com.mm.android.usermodule.account.AccountInfoExportActivity;
import com.mm.android.usermodule.account.AccountNickNameActivity;
import com.mm.android.usermodule.account.UpdatePasswordActivity;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.usermodule.login.UserLoginActivity;
import com.mm.android.usermodule.register.UserVerificationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import cloudserver.CloudServer;

/**
 * The cloud account jobs as a user does them: from the Me tab (or the login screen), through the
 * account screens, against the cloud server stand-in; the result read back from the stand-in or by
 * logging in again.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Differs from AccountScreens.PASSWORD so the password change and reset tests can tell which
     * password the server now accepts.
     */
    private static final String NEW_PASSWORD = "Newpass456";
    /**
     * It is not registered in setUp, so the registration test creates it fresh on the server
     * started for that test.
     */
    private static final String NEW_ACCOUNT = "kim@example.com"; // the login page registers an email account (no phone accounts in the US)

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage and location are granted before any screen starts; camera is granted only in the
        // avatar test that needs it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // The chosen country is set before registration runs, and cloudWithAccount also registers
        // with "US".
        SharedPreferUtility.setFirstSelectCountry(app, "US");
        // Starts a fresh server on a free port and registers ACCOUNT with PASSWORD; setUp fails if
        // the registration reply is not 1.
        AccountScreens.cloudWithAccount();
    }

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so the next test starts logged out, with no server
        // and no open screens.
        AccountScreens.end();
    }

    /** The account screen, as the Me tab's avatar opens it. */
    private static UserAccountInfoActivity accountScreen() {
        // AccountScreens.start calls setup(), so the screen is created, started and resumed before
        // it is returned, and its controller is kept for end() to close.
        return start(UserAccountInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserAccountInfoActivity.class).putExtra("from", "0"));
    }

    @Test
    public void accountLoggedInFromThePromptShowsOnTheMeTab() {
        // The Me tab is opened first so a main screen exists to take the login screen's hand-back.
        CCTVMainActivity<?> main = MainScreen.openMeTab();
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // Pausing the main screen by hand models it going to the background under the login
        // screen; the new-intent and resume calls below replay its return.
        system.callActivityOnPause(main);
        UserLoginActivity loginScreen = loginPrompt();
        ((EditText) loginScreen.findViewById(R.id.login_username)).setText(ACCOUNT);
        ((EditText) loginScreen.findViewById(R.id.login_password)).setText(PASSWORD);
        Taps.press(loginScreen.findViewById(R.id.login_login));
        // the login screen hands back to the main screen, which (a single task) takes the intent and resumes
        Intent back = nextIntent(CCTVMainActivity.class);
        assertTrue(loginScreen.isFinishing());
        // The new intent is delivered before resume, as the platform orders them, so the resumed
        // main screen already holds the login result.
        system.callActivityOnNewIntent(main, back);
        system.callActivityOnResume(main);
        // where a FragmentActivity resumes its fragments
        ReflectionHelpers.callInstanceMethod(main, "onPostResume");

        // The Me tab's name field shows the account only if the resumed main screen has read the
        // new session.
        assertEquals(ACCOUNT, ((TextView) main.findViewById(R.id.logined_name)).getText().toString());
    }

    @Test
    public void registeredAccountIsLoggedInByTheLoginScreen() {
        UserLoginActivity loginScreen = loginPrompt();
        Taps.press(loginScreen.findViewById(R.id.title_direct_btn));
        // The register request is kept, because its result is later handed back to the login
        // screen under this same intent.
        Intent request = nextIntent(UserVerificationActivity.class);
        UserVerificationActivity register = start(UserVerificationActivity.class, request);
        ((EditText) shown(register, R.id.account_username)).setText(NEW_ACCOUNT);
        ((EditText) shown(register, R.id.account_password)).setText(NEW_PASSWORD);
        Taps.press(shown(register, R.id.protocol_iv)); // the terms accepted, the submit button is enabled
        Taps.press(shown(register, R.id.submit_button));
        // The code input appears only after the server answers the first submit, so the test waits
        // for it instead of looking at once.
        assertTrue(await(() -> showing(register, R.id.vciv_code_input) != null));
        // The same code cloudWithAccount registers with; typeCode writes it into the input's first
        // child text view.
        typeCode(register, R.id.vciv_code_input, "123456");
        Taps.press(shown(register, R.id.submit_button));
        assertTrue(await(register::isFinishing));
        // MainScreen.deliver gets the caller, the original request and the finished screen, so the
        // login screen can act on what registration returned.
        MainScreen.deliver(loginScreen, request, register);

        // logged in, the login screen hands on to the main screen
        nextIntent(CCTVMainActivity.class);
        assertTrue(loginScreen.isFinishing());
        // The nickname equals the email here, showing that the user info now held belongs to the
        // new account.
        assertEquals(NEW_ACCOUNT, ProviderManager.getAccountProvider().getUserInfo().getNickName());
    }

    @Test
    public void photoTakenForTheAvatarIsUploadedAndKept() throws Exception {
        // A reply what of 1 is the success code for login and registration throughout these tests.
        assertEquals(1, login(PASSWORD));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The avatar file name is built from the logged-in user's id, so it depends on the login
        // above; deleting it first means exists() below can only pass for a file written in this
        // test.
        File head = new File(SDCardUtil.getThumbPath(), ProviderManager.getAccountProvider().getUserId() + ".jpg.xxxx");
        head.delete();
        UserAccountInfoActivity account = accountScreen();
        MainScreen.press(account.findViewById(R.id.account_head));
        // The avatar press opens a popup rather than a screen, so its option list is taken from
        // the latest popup window.
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.option_list);
        // "take a photo"
        MainScreen.pressRow(options, 0);
        ShadowActivity.IntentForResult camera = shadowOf(account).getNextStartedActivityForResult();
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The camera request is answered with a 40x40 red bitmap in the "data" extra, the form in
        // which a capture intent returns a thumbnail.
        shadowOf(account).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        assertTrue(await(head::exists));
        // Both must hold: the photo is saved locally and the server has recorded an avatar
        // checksum for the account.
        assertFalse(CloudServer.account(ACCOUNT).optString("avatarMD5").isEmpty());
    }

    @Test
    public void changedNicknameShowsAndIsReadBack() {
        assertEquals(1, login(PASSWORD));
        UserAccountInfoActivity account = accountScreen();
        MainScreen.press(account.findViewById(R.id.account_nick_name_layout));
        Intent request = nextIntent(AccountNickNameActivity.class);
        AccountNickNameActivity nickName = start(AccountNickNameActivity.class, request);
        ((EditText) nickName.findViewById(R.id.acc_modify_nickname_confirm)).setText("Ann");
        Taps.press(nickName.findViewById(R.id.title_right_text));
        assertTrue(await(nickName::isFinishing));
        MainScreen.deliver(account, request, nickName);

        // The account screen shows the new nickname as soon as the result is delivered, before any
        // new login.
        assertEquals("Ann", ((TextView) account.findViewById(R.id.account_nick_name)).getText().toString());
        // a new login reads the user info from the cloud again
        assertEquals(1, login(PASSWORD));
        assertEquals("Ann", ProviderManager.getAccountProvider().getUserInfo().getNickName());
    }

    @Test
    public void logoutClearsTheSessionTheMeTabReads() {
        assertEquals(1, login(PASSWORD));
        UserAccountInfoActivity account = accountScreen();
        MainScreen.press(account.findViewById(R.id.account_logout));
        // This confirm label comes from the logic module's resources, unlike the other dialogs in
        // these tests.
        tapInDialog(account, com.mm.logic.R.string.common_confirm);

        assertTrue(await(account::isFinishing));
        // An empty phone from the account provider is the logged-out state the test checks for.
        assertEquals("", ProviderManager.getAccountProvider().getUserPhone());
    }

    @Test
    public void exportRequestReachesTheCloud() throws Exception {
        assertEquals(1, login(PASSWORD));
        MainScreen.press(accountScreen().findViewById(R.id.account_info_export));
        AccountInfoExportActivity export = next(AccountInfoExportActivity.class);
        Taps.press(export.findViewById(R.id.user_account_apply_export));
        // Export is confirmed by identity: the account is retyped on UserChangeActivity and then
        // the code step is passed.
        UserChangeActivity change = next(UserChangeActivity.class);
        ((EditText) shown(change, R.id.account_username)).setText(ACCOUNT);
        Taps.press(shown(change, R.id.submit_button));
        assertTrue(await(() -> showing(change, R.id.vciv_code_input) != null));
        typeCode(change, R.id.vciv_code_input, "123456");
        Taps.press(shown(change, R.id.submit_button));

        assertTrue(await(change::isFinishing));
        // Exactly one export request is recorded, so the two submits send a single request.
        assertEquals(1, CloudServer.account(ACCOUNT).getInt("exportRequests"));
    }

    @Test
    public void exportScreenLeftBeforeTheCloudAnswersClosesWithoutACrash() throws Exception {
        assertEquals(1, login(PASSWORD));
        MainScreen.press(accountScreen().findViewById(R.id.account_info_export));
        AccountInfoExportActivity export = next(AccountInfoExportActivity.class);
        Taps.press(export.findViewById(R.id.user_account_apply_export));
        UserChangeActivity change = next(UserChangeActivity.class);
        ((EditText) shown(change, R.id.account_username)).setText(ACCOUNT);
        Taps.press(shown(change, R.id.submit_button));
        assertTrue(await(() -> showing(change, R.id.vciv_code_input) != null));
        typeCode(change, R.id.vciv_code_input, "123456");
        Taps.press(shown(change, R.id.submit_button));
        // the user goes back before the cloud has answered
        AccountScreens.leave(change);

        // the cloud's answer reaches the left screen's handler
        for (int i = 0; i < 40; i++) {
            // Forty rounds of idling the main looper with 50 ms pauses give about two seconds for
            // the reply to reach the destroyed screen's handler.
            MainScreen.idle();
            Thread.sleep(50);
        }
        // The test passes only if idling threw nothing and the screen stayed destroyed; the
        // request still counts once on the server.
        assertTrue(change.isDestroyed());
        assertEquals(1, CloudServer.account(ACCOUNT).getInt("exportRequests"));
    }

    @Test
    public void qrCardEncodesTheAccount() throws Exception {
        assertEquals(1, login(PASSWORD));
        // the Me tab's card icon
        QRCodeActivity card = start(QRCodeActivity.class, new Intent(RuntimeEnvironment.getApplication(), QRCodeActivity.class));

        ImageView image = card.findViewById(R.id.qrcode_image);
        // The QR bitmap arrives asynchronously, so the test waits until the image view holds a
        // BitmapDrawable.
        assertTrue(await(() -> image.getDrawable() instanceof BitmapDrawable));
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // RGBLuminanceSource takes packed ARGB ints, so the pixels are copied with a stride equal
        // to the width, e.g. 1600 ints for a 40x40 bitmap.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals(ACCOUNT, text);
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() {
        assertEquals(1, login(PASSWORD));
        UserAccountInfoActivity account = accountScreen();
        MainScreen.press(account.findViewById(R.id.modify_account_password));
        UpdatePasswordActivity update = next(UpdatePasswordActivity.class);
        // the title bar is the page's first row, above the fields
        View title = update.findViewById(R.id.title);
        assertTrue(title.getHeight() > 0 && title.getBottom() <= update.findViewById(R.id.user_module_modify_passwd_old_et).getTop());
        ((EditText) update.findViewById(R.id.user_module_modify_passwd_old_et)).setText(PASSWORD);
        ((EditText) update.findViewById(R.id.user_module_modify_passwd_new_et)).setText(NEW_PASSWORD);
        try {
            Thread.sleep(600); // a second tap within half a second counts as a double tap
        } catch (InterruptedException e) {
            // An interrupted sleep fails the test instead of being ignored.
            throw new AssertionError(e);
        }
        Taps.press(update.findViewById(R.id.user_module_modify_passwd_done_btn));
        // the page waits on the cloud's answer behind its progress dialog (a login meanwhile would replace the session it changes)
        android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(MainScreen.await(() -> !progress.isShowing()));

        // The new password logs in and the old one no longer does, both checked against the same
        // server.
        assertEquals(1, login(NEW_PASSWORD));
        assertNotEquals(1, login(PASSWORD));
    }

    @Test
    public void wrongPasswordOnTheLoginScreenShowsTheTriesLeft() {
        UserLoginActivity loginScreen = loginPrompt();
        ((EditText) loginScreen.findViewById(R.id.login_username)).setText(ACCOUNT);
        ((EditText) loginScreen.findViewById(R.id.login_password)).setText("Wrong999");
        Taps.press(loginScreen.findViewById(R.id.login_login));

        TextView tip = loginScreen.findViewById(R.id.login_error_tip);
        // four tries are left after the first wrong one
        String expected = loginScreen.getString(R.string.user_pwd_login_get_password_by_forget_pwd_when_login_failed);
        // The tip is compared with the resource string, and the wait covers the server's
        // asynchronous refusal.
        assertTrue(await(() -> expected.contentEquals(tip.getText())));
        assertEquals(View.VISIBLE, tip.getVisibility());
    }

    @Test
    public void forgottenPasswordIsResetWithTheCode() {
        UserLoginActivity loginScreen = loginPrompt();
        ((EditText) loginScreen.findViewById(R.id.login_username)).setText(ACCOUNT);
        // Only the username is filled before the forget link; the reset screen is then given just
        // the new password and the code.
        Taps.press(loginScreen.findViewById(R.id.login_forget));
        UserVerificationActivity reset = next(UserVerificationActivity.class);
        ((EditText) shown(reset, R.id.account_password)).setText(NEW_PASSWORD);
        Taps.press(shown(reset, R.id.submit_button));
        assertTrue(await(() -> showing(reset, R.id.vciv_code_input) != null));
        typeCode(reset, R.id.vciv_code_input, "123456");
        Taps.press(shown(reset, R.id.submit_button));

        assertTrue(await(reset::isFinishing));
        // The reset is proven only by logging in with the new password.
        assertEquals(1, login(NEW_PASSWORD));
    }

    @Test
    public void cancelledAccountIsGoneFromTheCloud() throws Exception {
        assertEquals(1, login(PASSWORD));
        MainScreen.press(accountScreen().findViewById(R.id.account_cancellation));
        AccountCancellationActivity cancel = next(AccountCancellationActivity.class);
        Taps.press(cancel.findViewById(R.id.user_module_cancellation_apply));
        // Cancellation asks for confirmation in a dialog before the code screen starts.
        tapInDialog(cancel, R.string.mobile_common_confirm);
        UserChangeActivity change = next(UserChangeActivity.class);
        // Unlike export, no account is typed here: the code goes straight into the step first
        // shown.
        typeCode(change, R.id.vciv_code_input, "123456");
        Taps.press(shown(change, R.id.submit_button));

        assertTrue(await(change::isFinishing));
        // The server keeps no record of the account afterwards.
        assertNull(CloudServer.account(ACCOUNT));
    }
}
