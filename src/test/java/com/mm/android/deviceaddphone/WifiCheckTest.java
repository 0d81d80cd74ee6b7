/*
 * Signs up and logs in, opens the Me tab's tools, finds the Wi-Fi check in the tool grid and
 * starts it, then presses its start button. It waits for the result page and checks only the shape
 * of what is shown: a delay such as "42ms" and speeds containing a digit, not any particular
 * values. tearDown logs out and stops the cloud server, so each test begins signed out.
 */
package com.mm.android.deviceaddphone;

import static com.mm.android.deviceaddphone.AddFlow.*;
import static com.mm.android.phone.main.MainScreen.press;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import android.widget.GridView;
import androidx.fragment.app.FragmentActivity;

import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.p_wificheck.WifiCheckResultFragment;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.phone.main.Taps;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import cloudserver.CloudServer;

/** The Wi-Fi check tool, opened from the Me tab's tools: the phone's network is rated against the cloud's check server. */
@RunWith(RobolectricTestRunner.class)
public class WifiCheckTest {

    @Before
    public void setUp() throws Exception {
        standIns("");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)); // the phone is on Wi-Fi
    }

    @After
    public void tearDown() {
        // Cleared so that a later test does not begin signed in.
        ProviderManager.getUserProvider().clearUserSession();
        CloudServer.stop();
    }

    @Test
    public void wifiIsRatedWithItsDelayAndSpeeds() throws Exception {
        CCTVMainActivity<?> main = main();
        signUpAndLogIn(ProviderManager.getUserProvider(), "wifi@example.com");
        // the Me tab's tools, then the Wi-Fi check among them
        MainScreen.press(main.findViewById(com.mm.android.direct.cspssplus.R.id.menu_me));
        // Lets the tab switch settle before its tools button is looked up.
        settle(20);
        Activity tools = MainScreen.start(Taps.pressed(main, com.mm.android.direct.cspssplus.R.id.check_tool));
        GridView grid = tools.findViewById(com.mm.android.direct.cspssplus.R.id.tool_grid);
        int wifi = 0;
        // The tool is searched for by its item rather than a fixed position, so the order of the
        // tools in the grid does not matter.
        while (!"TOOL_WIFI".equals(grid.getAdapter().getItem(wifi))) {
            wifi++;
        }
        MainScreen.pressRow(grid, wifi);
        // started() gives the intent that the grid press launched, and the check screen is built
        // from it.
        FragmentActivity check = MainScreen.start(MainScreen.started());
        settle(100);
        press(check.findViewById(R.id.btn_next_ll));

        // The rating comes back asynchronously, so the test waits until the result fragment has
        // replaced the start page.
        assertTrue(await(() -> check.getSupportFragmentManager().findFragmentById(R.id.content) instanceof WifiCheckResultFragment));
        String delay = shownText(check.findViewById(R.id.connect_delay));
        // "42ms" passes, while "42 ms" or a placeholder without digits fails; the shown text is
        // the failure message.
        assertTrue(delay, delay.matches("\\d+ms"));
        assertTrue(shownText(check.findViewById(R.id.download)).matches(".*\\d.*"));
        assertTrue(shownText(check.findViewById(R.id.upload)).matches(".*\\d.*"));
    }
}
