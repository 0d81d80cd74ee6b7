/*
 * Robolectric tests of the in-app banner for an equipmentTransfer push. Each test builds the main
 * screen, logs in, hands a notification built from a JSON payload to Pushes.receive, and idles the
 * main looper. It then looks up the DialogFragment tagged "innerNotify" on the main screen's
 * fragment manager. The first test checks the company name and info text and then presses the
 * banner's root to check the started intent. The second leaves out msgTime and checks only that
 * the banner still appears with the company name.
 */
package com.mm.android.messagemodulebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.mm.android.messagemodule.R;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.MainScreen;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloudserver.CloudServer;

/** A device-transfer push while the app is in front shows the in-app banner on the main screen; a tap opens the message. */
@RunWith(RobolectricTestRunner.class)
public class PushInAppBannerTest {

    @Before
    public void setUp() throws Exception {
        Pushes.freshMainScreen();
        Accounts.startCloud();
    }

    @After
    public void tearDown() {
        Accounts.logOut();
        CloudServer.stop();
        Pushes.freshMainScreen();
    }

    @Test
    public void transferPushShowsTheBannerThatOpensTheMessage() throws Exception {
        CCTVMainActivity<?> main = Robolectric.buildActivity(CCTVMainActivity.class).setup().get();
        Accounts.logIn("tess@example.com");

        Pushes.receive(Pushes.notification(new JSONObject().put("msgType", "equipmentTransfer").put("msgId", "77")
                .put("alert", new JSONObject().put("body", "Devices transferred to you"))
                .put("companyName", "Acme Installers").put("companyEmail", "desk@acme.example")
                .put("msgTime", "1796700000").put("transferDeviceIds", new JSONArray().put("SN1").put("SN2"))));
        // Runs the tasks queued on the main looper, so work posted while the push was handled has
        // happened before the fragment manager is searched.
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment banner = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("innerNotify");
        assertNotNull(banner);
        TextView company = banner.getView().findViewById(R.id.transfer_company_name);
        TextView info = banner.getView().findViewById(R.id.transfer_info);
        MainScreen.placeOnScreen(company);
        MainScreen.placeOnScreen(info);
        assertEquals("Acme Installers", company.getText().toString());
        // The info text only has to begin with the company email; anything after it is not
        // checked.
        assertTrue(info.getText().toString().startsWith("desk@acme.example"));

        // Pressing the banner's root view opens the main screen again, and the intent carries
        // msgId, the same "77" as the payload, and sys_push set to true. The default of false
        // passed to getBooleanExtra means a missing extra fails the check.
        MainScreen.press(banner.getView().findViewById(R.id.root));
        Intent open = MainScreen.started();
        assertEquals(CCTVMainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("77", open.getStringExtra("msgId"));
        assertTrue(open.getBooleanExtra("sys_push", false));
    }

    @Test
    public void transferPushWithoutTimeStillShowsTheBanner() throws Exception {
        CCTVMainActivity<?> main = Robolectric.buildActivity(CCTVMainActivity.class).setup().get();
        Accounts.logIn("tess@example.com");

        // The payload has no msgTime key and only one transfer device id, which tests that the
        // banner does not depend on a time being present.
        Pushes.receive(Pushes.notification(new JSONObject().put("msgType", "equipmentTransfer").put("msgId", "78")
                .put("alert", new JSONObject().put("body", "Devices transferred to you"))
                .put("companyName", "Acme Installers").put("companyEmail", "desk@acme.example")
                .put("transferDeviceIds", new JSONArray().put("SN1"))));
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment banner = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("innerNotify");
        assertNotNull(banner);
        TextView company = banner.getView().findViewById(R.id.transfer_company_name);
        MainScreen.placeOnScreen(company);
        assertEquals("Acme Installers", company.getText().toString());
    }
}
