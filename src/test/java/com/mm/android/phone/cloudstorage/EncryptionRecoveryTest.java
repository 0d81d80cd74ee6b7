package com.mm.android.phone.cloudstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.direct.gdmssphone.R;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.saas.ISaasService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Forgotten video-encryption password: a code goes to the signed-in account, once it checks out the
 * new password is set on the cloud in place of the lost one, and the success goes back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptionRecoveryTest {

    @After
    public void tearDown() {
        MainScreen.signOut();
    }

    @Test
    public void accountCodeLetsTheOwnerSetANewPassword() throws Exception {
        MainScreen.open();
        MainScreen.signIn("kim@example.com");
        // the account's camera, whose stream key was set with a password now forgotten
        ISaasService cloud = ProviderManager.getSaasService();
        cloud.bindDevice("5K0DD7FPAZ", "", "", "", "", "", "admin", "admin123", "", 15000);
        cloud.addSecretKey("5K0DD7FPAZ", key("Lost1234"), cloud.verifySecretKey("5K0DD7FPAZ", "", 15000).getAccessToken(), 15000);

        // As the player's cloud-password dialog opens it ("forgot password", PlayPwdDialogFragment.onForgetClick). No
        // screen a person reaches shows that link: the live view's lock (its stream fails on the key) opens the dialog
        // with needDeleteForgetPwd true (BaseCustomView.java:689), kept for every window but cloud-record playback
        // (BasePlayFragment.java:120-126, CameraType.cloud only for a CloudPBCamera, PlayHelper.java:368-369), and the
        // dialog then hides the link (PlayPwdDialogFragment.java:136-137); cloud-record playback's own call for the
        // dialog (CloudPlaybackPresenter.showCloudPwdDialog) has no caller.
        Intent forgot = new Intent(RuntimeEnvironment.getApplication(),
                ProviderManager.getDMSSCompatibleProvider().getForgetPwdActivity()).putExtra("devSN", "5K0DD7FPAZ");
        Activity screen = MainScreen.start(forgot);
        assertTrue(((TextView) screen.findViewById(R.id.account_username)).getText().length() > 0);

        MainScreen.press(screen.findViewById(R.id.register_code_count_down));
        assertTrue(MainScreen.await(() -> !screen.getString(com.mm.logic.R.string.cloud_valid_code_send)
                .contentEquals(((TextView) screen.findViewById(R.id.register_code_count_down)).getText())));
        ((TextView) screen.findViewById(R.id.register_code)).setText("123456");
        MainScreen.press(screen.findViewById(R.id.register_code_next));

        Intent confirm = MainScreen.started();
        assertEquals(EncryptionConfirmPwdActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("5K0DD7FPAZ", confirm.getStringExtra("devSN"));

        Activity newPassword = MainScreen.start(confirm);
        ViewGroup form = (ViewGroup) ((ViewGroup) newPassword.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("Fresh987");
        ((EditText) form.getChildAt(1)).setText("Fresh987");
        MainScreen.press(form.getChildAt(2));
        assertTrue(MainScreen.await(newPassword::isFinishing));
        assertTrue(cloud.verifySecretKey("5K0DD7FPAZ", key("Fresh987"), 15000).isValid());
        assertFalse(cloud.verifySecretKey("5K0DD7FPAZ", key("Lost1234"), 15000).isValid());

        // the code screen hands the success on to the player's dialog that opened it
        MainScreen.deliver(screen, confirm, newPassword);
        assertTrue(screen.isFinishing());
        assertEquals(163, shadowOf(screen).getResultCode());
        assertEquals("success", shadowOf(screen).getResultIntent().getStringExtra("success"));
    }

    /** The form the cloud keeps a stream key in. */
    private static String key(String password) {
        return StringUtils.getRTSPAuthPassword(password, "5K0DD7FPAZ");
    }
}
