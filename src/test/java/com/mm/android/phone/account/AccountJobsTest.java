package com.mm.android.phone.account;

import static com.mm.android.phone.account.AccountScreens.ACCOUNT;
import static com.mm.android.phone.account.AccountScreens.PASSWORD;
import static com.mm.android.phone.account.AccountScreens.await;
import static com.mm.android.phone.account.AccountScreens.login;
import static com.mm.android.phone.account.AccountScreens.next;
import static com.mm.android.phone.account.AccountScreens.showing;
import static com.mm.android.phone.account.AccountScreens.shown;
import static com.mm.android.phone.account.AccountScreens.tapInDialog;
import static com.mm.android.phone.account.AccountScreens.typeInDialog;
import static com.mm.android.phone.account.AccountScreens.typeCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.phone.kotlin.UniAboutActivity;
import com.mm.android.phone.kotlin.UniUpgradePlatformActivity;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.account.AccountCancellationActivity;
import com.mm.android.usermodule.account.AccountInfoExportActivity;
import com.mm.android.usermodule.account.UpdatePasswordActivity;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.usermodule.login.UserLoginActivity;
import com.mm.android.usermodule.register.UserVerificationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloudserver.CloudServer;

/**
 * The cloud account jobs as a user does them: from the Me tab (or the login screen), through the
 * account screens, against the cloud server stand-in; the result read back from the stand-in or by
 * logging in again.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static final String NEW_PASSWORD = "Newpass456";

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SharedPreferUtility.setFirstSelectCountry(app, "US");
        AccountScreens.cloudWithAccount();
    }

    @After
    public void tearDown() {
        AccountScreens.end();
    }

    /** The account screen, as the Me tab's avatar opens it. */
    private static UserAccountInfoActivity accountScreen() {
        return Robolectric.buildActivity(UserAccountInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserAccountInfoActivity.class).putExtra("from", "0")).setup().get();
    }

    @Test
    public void logoutClearsTheSessionTheMeTabReads() {
        assertEquals(1, login(PASSWORD));
        UserAccountInfoActivity account = accountScreen();
        account.findViewById(R.id.account_logout).performClick();
        tapInDialog(account, com.mm.logic.R.string.common_confirm);

        assertTrue(await(account::isFinishing));
        assertEquals("", ProviderManager.getAccountProvider().getUserPhone());
    }

    @Test
    public void exportRequestReachesTheCloud() throws Exception {
        assertEquals(1, login(PASSWORD));
        accountScreen().findViewById(R.id.account_info_export).performClick();
        AccountInfoExportActivity export = next(AccountInfoExportActivity.class);
        export.findViewById(R.id.user_account_apply_export).performClick();
        UserChangeActivity change = next(UserChangeActivity.class);
        ((EditText) shown(change, R.id.account_username)).setText(ACCOUNT);
        shown(change, R.id.submit_button).performClick();
        assertTrue(await(() -> showing(change, R.id.vciv_code_input) != null));
        typeCode(change, R.id.vciv_code_input, "123456");
        shown(change, R.id.submit_button).performClick();

        assertTrue(await(change::isFinishing));
        assertEquals(1, CloudServer.account(ACCOUNT).getInt("exportRequests"));
    }

    @Test
    public void qrCardEncodesTheAccount() throws Exception {
        assertEquals(1, login(PASSWORD));
        // the Me tab's card icon
        QRCodeActivity card = Robolectric.buildActivity(QRCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QRCodeActivity.class)).setup().get();

        ImageView image = card.findViewById(R.id.qrcode_image);
        assertTrue(await(() -> image.getDrawable() instanceof BitmapDrawable));
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals(ACCOUNT, text);
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() {
        assertEquals(1, login(PASSWORD));
        UserAccountInfoActivity account = accountScreen();
        account.findViewById(R.id.modify_account_password).performClick();
        UpdatePasswordActivity update = next(UpdatePasswordActivity.class);
        ((EditText) update.findViewById(R.id.user_module_modify_passwd_old_et)).setText(PASSWORD);
        ((EditText) update.findViewById(R.id.user_module_modify_passwd_new_et)).setText(NEW_PASSWORD);
        update.findViewById(R.id.user_module_modify_passwd_done_btn).performClick();

        assertTrue(await(() -> login(NEW_PASSWORD) == 1));
        assertNotEquals(1, login(PASSWORD));
    }

    @Test
    public void wrongPasswordOnTheLoginScreenShowsTheTriesLeft() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        UserLoginActivity loginScreen = Robolectric.buildActivity(UserLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class).putExtra("from", 0)).setup().get();
        ((EditText) loginScreen.findViewById(R.id.login_username)).setText(ACCOUNT);
        ((EditText) loginScreen.findViewById(R.id.login_password)).setText("Wrong999");
        loginScreen.findViewById(R.id.login_login).performClick();

        TextView tip = loginScreen.findViewById(R.id.login_error_tip);
        // four tries are left after the first wrong one
        String expected = loginScreen.getString(R.string.user_pwd_login_get_password_by_forget_pwd_when_login_failed);
        assertTrue(await(() -> expected.contentEquals(tip.getText())));
        assertEquals(View.VISIBLE, tip.getVisibility());
    }

    @Test
    public void forgottenPasswordIsResetWithTheCode() {
        UserLoginActivity loginScreen = Robolectric.buildActivity(UserLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class).putExtra("from", 0)).setup().get();
        ((EditText) loginScreen.findViewById(R.id.login_username)).setText(ACCOUNT);
        loginScreen.findViewById(R.id.login_forget).performClick();
        UserVerificationActivity reset = next(UserVerificationActivity.class);
        ((EditText) shown(reset, R.id.account_password)).setText(NEW_PASSWORD);
        shown(reset, R.id.submit_button).performClick();
        assertTrue(await(() -> showing(reset, R.id.vciv_code_input) != null));
        typeCode(reset, R.id.vciv_code_input, "123456");
        shown(reset, R.id.submit_button).performClick();

        assertTrue(await(reset::isFinishing));
        assertEquals(1, login(NEW_PASSWORD));
    }

    @Test
    public void cancelledAccountIsGoneFromTheCloud() throws Exception {
        assertEquals(1, login(PASSWORD));
        accountScreen().findViewById(R.id.account_cancellation).performClick();
        AccountCancellationActivity cancel = next(AccountCancellationActivity.class);
        cancel.findViewById(R.id.user_module_cancellation_apply).performClick();
        tapInDialog(cancel, R.string.mobile_common_confirm);
        UserChangeActivity change = next(UserChangeActivity.class);
        typeCode(change, R.id.vciv_code_input, "123456");
        shown(change, R.id.submit_button).performClick();

        assertTrue(await(change::isFinishing));
        assertNull(CloudServer.account(ACCOUNT));
    }

    @Test
    public void oldPlatformAccountMovesToTheNewPlatform() throws Exception {
        int platform = ProviderManager.getAppProvider().getCurrentPlatform();
        try {
            // an account of the old platform, where the login screen falls back to
            ProviderManager.getAppProvider().setCurrentPlatform(100);
            assertEquals(1, login(PASSWORD));
            // the Me tab's About row, with the upgrade flag the main screen reported
            UniAboutActivity about = Robolectric.buildActivity(UniAboutActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), UniAboutActivity.class).putExtra("needShowUpgrade", true)).setup().get();
            assertEquals(View.VISIBLE, about.findViewById(R.id.rl_platform_upgrade_info).getVisibility());
            about.findViewById(R.id.rl_platform_upgrade_info).performClick();
            UniUpgradePlatformActivity upgrade = next(UniUpgradePlatformActivity.class);
            upgrade.findViewById(R.id.start_upgrade_btn).performClick();
            typeInDialog(PASSWORD);
            tapInDialog(upgrade, R.string.mobile_common_confirm);

            assertTrue(await(upgrade::isFinishing));
            assertEquals(Activity.RESULT_OK, shadowOf(upgrade).getResultCode());
            assertTrue(CloudServer.account(ACCOUNT).getBoolean("upgraded"));
        } finally {
            ProviderManager.getAppProvider().setCurrentPlatform(platform);
        }
    }
}
