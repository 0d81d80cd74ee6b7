package com.mm.android.phone.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.base.provider.DssPasswordPreferencesProvider;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.utils.Aes256Utiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** App lock: the password typed twice on the confirm screen is stored encrypted and the screen closes with OK. */
@RunWith(RobolectricTestRunner.class)
public class PasswordConfirmActivityTest {

    @Test
    public void passwordTypedTwiceIsStored() throws Exception {
        PasswordConfirmActivity<?> activity = Robolectric.setupActivity(PasswordConfirmActivity.class);
        ((EditText) activity.findViewById(R.id.new_password_edit)).setText("1234");
        ((EditText) activity.findViewById(R.id.password_confirm_edit)).setText("1234");
        activity.findViewById(com.mm.android.playmodule.R.id.title_right_text).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("1234", Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER",
                DssPasswordPreferencesProvider.getInstance(activity).getPassword()));
    }
}
