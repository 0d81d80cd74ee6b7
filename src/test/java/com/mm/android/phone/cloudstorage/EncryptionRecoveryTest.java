package com.mm.android.phone.cloudstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.mm.android.direct.gdmssphone.R;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Forgotten video-encryption password: a code goes to the signed-in account, and once it checks out the new-password step opens. */
@RunWith(RobolectricTestRunner.class)
public class EncryptionRecoveryTest {

    @After
    public void tearDown() {
        MainScreen.signOut();
    }

    @Test
    public void accountCodeLeadsToTheNewPasswordStep() {
        MainScreen.open();
        MainScreen.signIn("kim@example.com");

        // As the player's cloud-password dialog opens it ("forgot password").
        Intent forgot = new Intent(RuntimeEnvironment.getApplication(),
                ProviderManager.getDMSSCompatibleProvider().getForgetPwdActivity()).putExtra("devSN", "5K0DD7FPAZ");
        Activity screen = MainScreen.start(forgot);
        assertTrue(((TextView) screen.findViewById(R.id.account_username)).getText().length() > 0);

        screen.findViewById(R.id.register_code_count_down).performClick();
        assertTrue(MainScreen.await(() -> !screen.getString(com.mm.logic.R.string.cloud_valid_code_send)
                .contentEquals(((TextView) screen.findViewById(R.id.register_code_count_down)).getText())));
        ((TextView) screen.findViewById(R.id.register_code)).setText("123456");
        screen.findViewById(R.id.register_code_next).performClick();

        Intent confirm = MainScreen.started();
        assertEquals(EncryptionConfirmPwdActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("5K0DD7FPAZ", confirm.getStringExtra("devSN"));
    }
}
